/*
 * Static helpers for a PIN-guarded launcher: dialogs, home-app checks, grid setup and alarm
 * scheduling. Dialogs read and write the PIN and flags through Prefs and store chosen apps and
 * per-app timer times through MySQLiteHelper. Results go straight into static views and lists on
 * MainActivity, so those fields must be set before most methods here run. Alarms are told apart by
 * the PendingIntent request code: -1 for the repeating app watcher, -2 for the full lock timer,
 * and an app's ID for that app's timer. stopTimer cancels one by rebuilding the same intent class
 * and code.
 */
package com.dornevia.androidparentalcontrol.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.adapter.AppListAdapter;
import com.dornevia.androidparentalcontrol.adapter.OptionAdapter;
import com.dornevia.androidparentalcontrol.adapter.SelectedAppListAdapter;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;
import com.dornevia.androidparentalcontrol.model.OptionItem;
import com.dornevia.androidparentalcontrol.timer.AppTimerReceiver;
import com.dornevia.androidparentalcontrol.timer.AppWatcherReceiver;
import com.dornevia.androidparentalcontrol.timer.TimerReceiver;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class Helper {
	
	/**
	 * Sorts AppItems by label with the default-locale Collator, so order follows that locale's
	 * rules rather than raw character codes.
	 */
	public static final Comparator<AppItem> ALPHA_COMPARATOR = new Comparator<AppItem>() {
        private final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(AppItem object1, AppItem object2) {
            return sCollator.compare(object1.getLabel(), object2.getLabel());
        }
    };
    
    /**
     * Non-cancelable dialog that stays up until this app is the resolved home app. The Finish
     * button dismisses only after that check passes. The Set button either sends the user to the
     * current launcher's settings to clear its defaults, or clears this app's own preference and
     * fires a HOME intent so the system asks again.
     */
    public static void alertSetAsDefaultLauncher(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_defaultlauncher, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		Button bSet = (Button) dialogview.findViewById(R.id.button1);
		Button bFinish = (Button) dialogview.findViewById(R.id.button2);
		
		bSet.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Cancels the watcher alarm (code -1, as in setAppWatcher). Through stopTimer this
            	// also resets the "timer" prefs and blanks the countdown text.
            	Helper.stopTimer(c, new Intent(c, AppWatcherReceiver.class), -1);
    			
            	//If not already default launcher
    			String currentDefaultLauncher = getDefaultLauncher(c);
    			// "android" is the package returned when no home app is preferred and the system
    			// chooser would open. So this branch runs only when some other launcher holds the
    			// default.
    			if(!currentDefaultLauncher.equals("android") && !currentDefaultLauncher.equals(c.getPackageName()))
    			{
    				showInstalledAppDetails(c, currentDefaultLauncher); //Show system app details
                    Toast.makeText(c, "CLEAR DEFAULTS the current launcher first", Toast.LENGTH_LONG).show();
    			}
    			//If already default launcher
                else
                {
                	// Reached both when no default is set and when this app already is the
                	// default. Either way preferences are cleared and HOME is relaunched.
                	clearCurrentDefaultLauncher(c);
                }
            }
        });
		
		bFinish.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	//If is set default launcher
				if(getDefaultLauncher(c).equals(c.getPackageName()))
				{
					alert.dismiss();
				}
				//If isn't set default launcher
				else
				{
					Toast.makeText(c, "Please set this app as a default launcher first!", Toast.LENGTH_LONG).show();
				}
            }
        });
		
		// Back and outside taps can't close it, so Finish is the only way out.
		alert.setCancelable(false);
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * Lock screen dialog. A matching PIN cancels the full lock alarm (code -2), which also clears
     * the timer prefs and countdown, then dismisses. Being non-cancelable, it stays until the
     * right PIN is entered.
     */
    public static void alertInputPinToUnlock(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_pin, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		TextView tvInfo = (TextView) dialogview.findViewById(R.id.textView1);
		final EditText etInput = (EditText) dialogview.findViewById(R.id.editText1);
		Button bSave = (Button) dialogview.findViewById(R.id.button1);
		
		bSave.setText("Unlock");
		tvInfo.setText("Your system has been lock\nPlease input your PIN to unlock");
		bSave.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	Prefs sp = new Prefs(c);
            	String currentPin = sp.getString("PIN");
            	
            	// Plain string comparison, so "0123" and "123" do not match.
            	if(currentPin.equals(etInput.getText().toString()))
				{
            		Helper.stopTimer(c, new Intent(c, TimerReceiver.class), -2);
					alert.dismiss();
				}
				else
				{
					Toast.makeText(c, "Wrong PIN!", Toast.LENGTH_SHORT).show();
				}
			}
        });
		alert.setCancelable(false);
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * PIN gate that routes to an action after a correct entry. If item is null, app picks the
     * route: non-null opens that app's timer; null opens the app picker, or toggles delete mode
     * when isDelete is set. If item is non-null, its menu ID picks settings or exit. Returns true
     * at once, before any PIN is typed; the action runs later from the click.
     */
    public static boolean alertMenu(final Context c, final MenuItem item, final AppItem app, final boolean isDelete)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_pin, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		final EditText etInput = (EditText) dialogview.findViewById(R.id.editText1);
		TextView tvInfo = (TextView) dialogview.findViewById(R.id.textView1);
		Button bSave = (Button) dialogview.findViewById(R.id.button1);
		
		bSave.setText("Validate");
		tvInfo.setText("Input PIN to access");
		bSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Prefs sp = new Prefs(c);
				String currentPin = sp.getString("PIN");
				if(currentPin.equals(etInput.getText().toString()))
				{
					// Dismissed before the next dialog opens, so only one dialog is on screen.
					alert.dismiss();
					if(item == null)
					{
						//indicator timer
						if(app != null)
						{
							Helper.alertTimer(c, app.getID(), app.getLabel());
						}
						//indicator applist
						else
						{
							if(!isDelete) alertAppList(c);
							else Helper.deleteMode(c);
						}
					}
					else
					{
						// A correct PIN with any other menu ID closes the dialog and does nothing
						// else.
						switch(item.getItemId())
						{
						case R.id.action_settings:
							alertOption(c);
							break;
						case R.id.action_exit:
							alertExit(c);
							break;
						}
					}
				}
				else
				{
					Toast.makeText(c, "Wrong PIN!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// No setCancelable(false) here, so backing out skips the guarded action.
		alert.setView(dialogview);
		alert.show();
		return true;
	}
    
    /**
     * Toggles the static delete-mode flag read by SelectedAppListAdapter and swaps the
     * MainActivity buttons to match. Leaving the mode rebuilds the grid adapter so cells redraw
     * for normal mode. Entering it only changes the flag and the buttons.
     */
    protected static void deleteMode(Context c)
    {
    	//If delete mode ON
		if(SelectedAppListAdapter.deleteMode)
		{
			SelectedAppListAdapter.deleteMode = false; //change delete mode to false
			MainActivity.ibDeleteApps.setVisibility(View.GONE);
			MainActivity.ibDeleteMode.setBackgroundResource(R.drawable.btn_delete); //change mode to delete mode
			refreshSelectedApps(c);
		}
		//If delete mode OFF
		else
		{
			Toast.makeText(c, "Select apps you want to delete", Toast.LENGTH_LONG).show();
			SelectedAppListAdapter.deleteMode = true; //change delete mode to true
			MainActivity.ibDeleteApps.setVisibility(View.VISIBLE);
			MainActivity.ibDeleteMode.setBackgroundResource(R.drawable.btn_delete_clicked); //change mode to delete apps mode
		}
    }
    
    /**
     * Timer dialog shared by the full lock timer (ID -2) and per-app timers (the app's row ID).
     * Spinner positions: 0 means no timer, 1–6 are presets, 7 takes typed minutes, 8 takes a time
     * of day. Apply picks its branch from which input is visible, so the visibility toggling below
     * is what selects the custom modes.
     */
    public static void alertTimer(final Context c, final int ID, String label)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_options_timer, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		
		final Spinner sTime = (Spinner) dialogview.findViewById(R.id.spinner1);
		final Button bApply = (Button) dialogview.findViewById(R.id.button1);
		final TimePicker tpTime = (TimePicker) dialogview.findViewById(R.id.timePicker1);
		final EditText etTime = (EditText) dialogview.findViewById(R.id.editText1);
		TextView tvInfo = (TextView) dialogview.findViewById(R.id.textView1);
		
		//For individual AppTimer :
		if(label != null)
		{
			// Adds the app's label in upper case under the dialog's existing text.
			tvInfo.setText(tvInfo.getText().toString() + "\n" + label.toUpperCase());
		}
		
		sTime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				//Position 7 takes minutes as text, position 8 a time of day
				if(position == 7)
				{
					tpTime.setVisibility(View.GONE);
					etTime.setVisibility(View.VISIBLE);
				}
				else if(position == 8)
				{
					etTime.setVisibility(View.GONE);
					tpTime.setVisibility(View.VISIBLE);
				}
				else
				{
					etTime.setVisibility(View.GONE);
					tpTime.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
		
		// Branch order matters. The visible custom inputs are checked before the spinner position,
		// so positions 7 and 8 never reach the preset switch.
		bApply.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				//If edittext visible
				if(etTime.getVisibility() == View.VISIBLE)
				{
					// Empty input keeps the dialog open with a prompt.
					if(etTime.getText().toString().length() == 0)
					{
						Toast.makeText(c, "Specify your time!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Minutes are counted from now. For example, 45 typed at 10:30 gives an
						// alarm at 11:15.
						Calendar cal = getTimer(null, Integer.parseInt(etTime.getText().toString()));
						// -2 routes to the full lock alarm; any other ID is treated as an app row
						// ID.
						if(ID == -2) setAlarmNotify(c, cal.getTimeInMillis());
						else setAppTimer(c, ID, cal.getTimeInMillis());
						alert.dismiss();
					}
				}
				//If timepicker visible
				else if(tpTime.getVisibility() == View.VISIBLE)
				{
					// Uses today's date at the picked hour and minute. A time earlier than now
					// gives a past instant, which AlarmManager delivers right away.
					Calendar cal = getTimer(tpTime, 0);
					if(ID == -2) setAlarmNotify(c, cal.getTimeInMillis());
					else setAppTimer(c, ID, cal.getTimeInMillis());
					alert.dismiss();
				}
				//If choose "no timer"
				else if(sTime.getSelectedItemPosition() == 0)
				{
					// "No timer" cancels the matching alarm: code -2 for the full lock, otherwise
					// the app's ID with AppTimerReceiver.
					if(ID == -2) stopTimer(c, new Intent(c, TimerReceiver.class), -2); //clear timer system
					else stopTimer(c, new Intent(c, AppTimerReceiver.class), ID); //clear timer
					alert.dismiss();
				}
				else
				{
					// Positions 0, 7 and 8 were handled above, so only 1–6 arrive here. For
					// example, position 4 gives 30 minutes from now.
					int minute = 0;
					switch(sTime.getSelectedItemPosition())
					{
					case 1:
						minute = 5;
						break;
					case 2:
						minute = 10;
						break;
					case 3:
						minute = 15;
						break;
					case 4:
						minute = 30;
						break;
					case 5:
						minute = 60;
						break;
					case 6:
						minute = 120;
						break;
					}
					Calendar cal = getTimer(null, minute);
					if(ID == -2) setAlarmNotify(c, cal.getTimeInMillis());
					else setAppTimer(c, ID, cal.getTimeInMillis());
					alert.dismiss();
				}
			}
		});
		
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * App picker. The grid is configured, then the grid, Add button and dialog go to
     * AppListLoader, which runs through execute(). Add saves every entry in
     * AppListAdapter.selectedApps with addApp, then reloads the home grid from the database.
     */
    public static void alertAppList(final Context c)
	{
		//Load Dialog View
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_menu_applist, null);
		
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		Button bAdd = (Button) dialogview.findViewById(R.id.button1);
		GridView grid = (GridView) dialogview.findViewById(R.id.gridView1);
		
		loadGridViewConfig(c, grid);
		//load all app and event set
		new AppListLoader(c, grid, bAdd, alert).execute();
		
		bAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				MySQLiteHelper helper = new MySQLiteHelper(c);
				
				// With nothing selected the dialog stays open.
				if(AppListAdapter.selectedApps.size() != 0)
				{
					for(AppItem app : AppListAdapter.selectedApps)
					{
						helper.addApp(app);
					}
					
					//load selected apps
					Helper.loadSelectedApps(c);
					alert.dismiss();
				}
				else
				{
					Toast.makeText(c, "Please select your app!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		alert.setView(dialogview);
	}
    
    /**
     * Settings grid. Click positions follow the order the options are added, 0 to 3. The dialog is
     * dismissed after any click, including those that open another dialog or activity.
     */
    public static void alertOption(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_menu_options, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		final GridView grid = (GridView) dialogview.findViewById(R.id.gridView1);
		
		//Load available options
		ArrayList<OptionItem> options = new ArrayList<OptionItem>();
		options.add(new OptionItem("Choose Default Launcher", R.drawable.option_default_launcher));
		options.add(new OptionItem("Set Full Lock Timer", R.drawable.option_timer));
		options.add(new OptionItem("Change Wallpaper", R.drawable.option_wallpaper));
		options.add(new OptionItem("Change PIN", R.drawable.option_pin));
		OptionAdapter adapter = new OptionAdapter(c, options);
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch(position)
				{
				//Choose Default Launcher
				case 0:
					//If not already default launcher
					String currentDefaultLauncher = getDefaultLauncher(c);
					if(!currentDefaultLauncher.equals("android") && !currentDefaultLauncher.equals(c.getPackageName()))
					{
						showInstalledAppDetails(c, currentDefaultLauncher); //Show system app details
                        Toast.makeText(c, "CLEAR DEFAULTS the current launcher first", Toast.LENGTH_LONG).show();
					}
					//If already default launcher
                    else
                    {
                    	clearCurrentDefaultLauncher(c);
                    }
					
					break;
				//Set Full Lock Timer
				case 1:
					alertTimer(c, -2, null);
					break;
				//Change Wallpaper
				case 2:
					// Gallery pick; the result returns to MainActivity with request code 1, so c
					// must be a MainActivity for the cast. The extras ask the picker to crop and
					// to return the image data in the result.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        photoPickerIntent.setType("image/*");
			        photoPickerIntent.putExtra("crop", "true");
			        photoPickerIntent.putExtra("return-data", true);
					photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					((MainActivity) c).startActivityForResult(photoPickerIntent, 1);
					break;
				//Change PIN
				case 3:
					alertChangePin(c);
				default:
					break;
				}
				alert.dismiss();
			}
		});
		
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * Exit confirmation. Yes clears this app's home preference and relaunches HOME, cancels both
     * the watcher (-1) and the full lock (-2) alarms, then finishes MainActivity; c must be that
     * activity.
     */
    public static void alertExit(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_menu_exit, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		Button bYes = (Button) dialogview.findViewById(R.id.button1);
		Button bNo = (Button) dialogview.findViewById(R.id.button2);
		
		bYes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				MainActivity main = (MainActivity) c;
				Helper.clearCurrentDefaultLauncher(c);
				Helper.stopTimer(c, new Intent(c, AppWatcherReceiver.class), -1);
				Helper.stopTimer(c, new Intent(c, TimerReceiver.class), -2);
				main.finish();
				alert.dismiss();
			}
		});
		bNo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				alert.dismiss();
			}
		});
		
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * Delete confirmation; it reuses the exit layout with new text. Each app is removed from the
     * database by ID and from MainActivity.selectedApps by remove(Object).
     */
    public static void alertDelete(final Context c, final ArrayList<AppItem> apps)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_menu_exit, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		TextView tvInfo = (TextView) dialogview.findViewById(R.id.textView1);
		Button bYes = (Button) dialogview.findViewById(R.id.button1);
		Button bNo = (Button) dialogview.findViewById(R.id.button2);
		
		tvInfo.setText("Are you sure you want to delete?");
		bYes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				MySQLiteHelper helper = new MySQLiteHelper(c);
				for(AppItem app : apps)
				{
					helper.deleteApp(app.getID());
					MainActivity.selectedApps.remove(app);
				}
				
				// An empty list hides the grid and shows the info text. The adapter is still
				// notified and rebuilt afterwards.
				if(MainActivity.selectedApps.size() == 0) hideSelectedAppsGrid(c);
				MainActivity.selectedAppAdapter.notifyDataSetChanged();
				refreshSelectedApps(c);
				alert.dismiss();
			}
		});
		bNo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				alert.dismiss();
			}
		});
		
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * First-run PIN setup. Only a length of exactly 4 is checked before saving. On success it
     * stores the "notfirst" flag, the PIN and a cleared "timer" flag, then chains into the
     * default-launcher dialog. Non-cancelable, so setup can't be skipped.
     */
    public static void alertInputPin(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_pin, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		final EditText etInput = (EditText) dialogview.findViewById(R.id.editText1);
		Button bSave = (Button) dialogview.findViewById(R.id.button1);
		TextView tvInfo = (TextView) dialogview.findViewById(R.id.textView1);
		
		String info = "Input your 4 digit PIN\n";
		info += "(you will use it for any validation\n this application used like\n1. Access settings\n2. Add/delete app\n3. Exit launcher)";
		tvInfo.setText(info);
		bSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Prefs sp = new Prefs(c);
				if(etInput.getText().toString().length() != 4)
				{
					Toast.makeText(c, "Please insert 4 digit PIN", Toast.LENGTH_SHORT).show();
				}
				else
				{
					sp.setBoolean("notfirst", true);
					sp.setString("PIN", etInput.getText().toString());
					sp.setBoolean("timer", false);
					Helper.alertSetAsDefaultLauncher(c);
					alert.dismiss();
				}
			}
		});
		alert.setView(dialogview);
		alert.setCancelable(false);
		alert.show();
	}
    
    /**
     * Change-PIN dialog. The new PIN is saved only if the current PIN matches and the new one has
     * exactly 4 characters. Either failure shows the same "Wrong PIN!" message; for example, a
     * correct current PIN with a 3-digit new one is rejected.
     */
    public static void alertChangePin(final Context c)
	{
		LayoutInflater li = LayoutInflater.from(c);
		View dialogview = li.inflate(R.layout.alert_options_pin, null);
		final AlertDialog alert = new AlertDialog.Builder(c).create();
		final EditText etInputCurrent = (EditText) dialogview.findViewById(R.id.editText1);
		final EditText etInputNew = (EditText) dialogview.findViewById(R.id.editText2);
		Button bSave = (Button) dialogview.findViewById(R.id.button1);
		
		bSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Prefs sp = new Prefs(c);
				String currentPin = sp.getString("PIN");
				if(currentPin.equals(etInputCurrent.getText().toString()) && etInputNew.getText().toString().length() == 4)
				{
					alert.dismiss();
					sp.setString("PIN", etInputNew.getText().toString());
					Toast.makeText(c, "PIN has been changed", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(c, "Wrong PIN!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		alert.setView(dialogview);
		alert.show();
	}
    
    /**
     * Grid layout for app grids: 60dp columns stretched to fill the width, as many columns as fit,
     * and 20dp gaps.
     */
    public static void loadGridViewConfig(Context c, GridView gridView)
    {
    	gridView.setDrawSelectorOnTop(false);
        gridView.setColumnWidth(convertDpToPixels(60, c));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(android.widget.GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(convertDpToPixels(20, c));
        gridView.setVerticalSpacing(convertDpToPixels(20, c));
        gridView.setSmoothScrollbarEnabled(true);
        
        // setOverScrollMode exists from API 9 (Gingerbread), hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		}
    }
    
    /**
     * Converts dp to pixels with the screen density, truncating toward zero. For example, 60dp at
     * density 2.0 gives 120, and 20dp at 1.5 gives 30.
     */
    public static int convertDpToPixels(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }
    
    /**
     * Resolves a HOME intent with MATCH_DEFAULT_ONLY. It returns the preferred home app's package,
     * or "android" when the chooser would be shown.
     */
    public static String getDefaultLauncher(Context c)
    {
    	Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
        intent.addCategory("android.intent.category.DEFAULT");
        ResolveInfo resolveInfo = c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }
    
    /**
     * Shows the info text in place of the grid; c is not used.
     */
    public static void hideSelectedAppsGrid(Context c)
    {
    	//show text info and remove gridview
		MainActivity.tvInfo.setVisibility(View.VISIBLE);
		MainActivity.gridView.setVisibility(View.GONE);
    }
    
    /**
     * The wallpaper is stored as a Base64 string under "wallpaper" and decoded into a bitmap for
     * the main layout's background. With no stored value, the background is left as it is.
     */
    public static void getCurrentWallpaper(Context c)
    {
    	Prefs sp = new Prefs(c);
    	//retrieve current wallpaper
		if(sp.getString("wallpaper") != null)
		{
			//Decode image
			byte[] imageAsBytes = Base64.decode(sp.getString("wallpaper").getBytes(), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			MainActivity.rlWallpaper.setBackgroundDrawable(new BitmapDrawable(c.getResources(), bitmap));
		}
    }
    
    /**
     * Replaces MainActivity.selectedApps with a fresh list from the database. Only a non-empty
     * list starts SelectedAppsLoader; when it is empty the grid is left alone, so callers such as
     * alertDelete hide it themselves.
     */
    public static void loadSelectedApps(Context c)
    {
    	MySQLiteHelper helper = new MySQLiteHelper(c);
		//retrieve app
		ArrayList<AppItem> apps = helper.getAllSelectedApp();
		MainActivity.selectedApps = apps;
		
		if(MainActivity.selectedApps.size() != 0)
		{
			//Set selected apps in grid
			new SelectedAppsLoader(c).execute();
		}
    }
    
    /**
     * Opens the system details screen for a package, where its defaults can be cleared. API 9+
     * uses the public settings action with a package: URI. Older levels target Settings'
     * InstalledAppDetails directly, with the extra named "pkg" on API 8 and the longer name before
     * that.
     */
    private static void showInstalledAppDetails(Context context, String packageName)
    {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9)
        {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        }
        else
        {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }
    
    /**
     * Clears preferred activities for this package only, so this app stops being the default home
     * if it was. The HOME intent then makes the system resolve or ask again.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity Context.
     */
    private static void clearCurrentDefaultLauncher(Context c)
    {
    	c.getPackageManager().clearPackagePreferredActivities(c.getPackageName());
		
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(home);
    }
    
    /**
     * Builds the alarm time. With a picker it returns today at HH:mm:00. Otherwise it adds the
     * minutes to the current time and keeps the current seconds.
     */
    private static Calendar getTimer(TimePicker picker, int minute)
	{
		Calendar cal = Calendar.getInstance();
		
		//If timer set for specific time
		if(picker != null)
		{
			int hour = picker.getCurrentHour();
			int minutes = picker.getCurrentMinute();
			
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minutes);
			cal.set(Calendar.SECOND, 0);
		}
		//If timer set for a number of minutes from now
		else
		{
			// Calendar is lenient, so minutes past 59 roll into the hour. For example, 10:50 plus
			// 30 sets MINUTE to 80, which becomes 11:20.
			cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + minute);
		}
		
		return cal;
	}
    
    /**
     * Cancels the alarm whose PendingIntent matches by request code and intent equality:
     * component, action, data and categories, not extras. A new Intent for the same receiver with
     * the same ID therefore finds the scheduled one. Codes -1 and -2 reset the "timer" prefs and
     * countdown text; any other ID zeroes that app's stored timer and reloads the grid.
     */
    public static void stopTimer(Context c, Intent intent, int ID)
    {
    	Prefs sp = new Prefs(c);
    	AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, ID, intent, 0);
		am.cancel(pendingIntent);
		
		if(ID == -2 || ID == -1)
		{
			sp.setBoolean("timer", false);
			sp.setLong("timer_time", 0);
			MainActivity.tvCountdown.setText("");
			if(ID == -2) Toast.makeText(c, "Full Lock Timer stopped", Toast.LENGTH_SHORT).show();
			else if(ID == -1) Toast.makeText(c, "AppWatcher stopped", Toast.LENGTH_SHORT).show();
		}
		else
		{
			MySQLiteHelper helper = new MySQLiteHelper(c);
			helper.updateAppTimer(ID, 0);
			loadSelectedApps(c);
			Toast.makeText(c, "AppTimer stopped", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Schedules the one-shot full lock alarm (code -2, TimerReceiver), waking the device. Reusing
     * the same PendingIntent replaces any earlier full lock alarm.
     */
    public static void setAlarmNotify(Context c, long timeInMillis)
	{
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(c, TimerReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, -2, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		
		Prefs sp = new Prefs(c);
		sp.setBoolean("timer", false);
		// The stored time lets other code read the pending lock time; "timer" is set to false
		// here.
		sp.setLong("timer_time", timeInMillis);
		// 24-hour clock time, for example "Lock system at 14:05:00".
		String timer_time = "Lock system at " + getDateString(timeInMillis, "HH:mm:ss");
		MainActivity.tvCountdown.setText(timer_time);
		Toast.makeText(c, "Full Lock Timer set", Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Per-app alarm. The ID is both the request code and an extra, so each app keeps its own alarm
     * and the receiver can tell which app fired. The database row gets the time and its "set"
     * flag, and the grid reloads to show them.
     */
    public static void setAppTimer(Context c, int ID, long timeInMillis)
	{
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(c, AppTimerReceiver.class);
		intent.putExtra("ID", ID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, ID, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		
		MySQLiteHelper helper = new MySQLiteHelper(c);
		helper.updateAppTimer(ID, timeInMillis);
		helper.updateAppIsSet(ID, 1);
		loadSelectedApps(c);
		Toast.makeText(c, "AppTimer set", Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Repeating watcher alarm with code -1, starting now and repeating every 2000 ms. From API 19
     * on, repeating alarms are inexact, so the 2-second spacing is not guaranteed.
     */
    public static void setAppWatcher(Context c)
    {
 		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
 		Intent intent = new Intent(c, AppWatcherReceiver.class);
 		
 		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, -1, intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2000, pendingIntent);
		Toast.makeText(c, "AppWatcher set", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Builds a new adapter over the current MainActivity.selectedApps. This is needed after
     * loadSelectedApps swaps in a new list, since the old adapter still refers to the old one.
     */
    public static void refreshSelectedApps(Context c)
    {
    	MainActivity.selectedAppAdapter = new SelectedAppListAdapter(c, MainActivity.selectedApps);
		MainActivity.gridView.setAdapter(MainActivity.selectedAppAdapter);
    }
    
    public static String getDateString(long milliSeconds, String dateFormat)  
    {  
        // Create a DateFormatter object for displaying date in specified format.  
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);  
  
        // Create a calendar object that will convert the date and time value in milliseconds to date. 
         Calendar calendar = Calendar.getInstance();  
        // Formats in the device's default time zone and locale.
        calendar.setTimeInMillis(milliSeconds);  
        return formatter.format(calendar.getTime());  
    }
}
