/*
 * Adapter for the apps chosen to show on the main screen. Each row shows icon and label, and a row
 * with a nonzero timer value also runs a countdown that ends with the row locked. A tap shows a
 * locked toast, toggles the row in the static selectedApps list when the static deleteMode is on,
 * or otherwise launches the app. A long press opens Helper.alertMenu for that row. Label filtering
 * works as in the app list adapter, swapping AppItems between the full list and a filtered copy.
 */
package com.dornevia.androidparentalcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.util.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectedAppListAdapter extends BaseAdapter implements Filterable{

	private List<AppItem> AppItems;
	private List<AppItem> OriAppItems;
	private Context context;
	
	/**
	 * Read at tap time, so switching it changes what a tap on an already shown row does without
	 * rebinding.
	 */
	public static boolean deleteMode = false;
	// Empty before the first adapter, so the delete button works before any app is stored.
	public static ArrayList<AppItem> selectedApps = new ArrayList<AppItem>();
	
	// Adapter constructor
	public SelectedAppListAdapter(Context ctx, List<AppItem> apps) {
		this.context = ctx;
		this.AppItems = apps;
		this.OriAppItems = apps;
		// Every new adapter empties the delete selection, so rows marked earlier are no longer
		// selected.
		selectedApps = new ArrayList<AppItem>();
	}
	
	public void resetData(){
		AppItems = OriAppItems;
	}
	
	@Override
	public int getCount() {
		return AppItems.size();
	}

	@Override
	public AppItem getItem(int position) {
		return AppItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return AppItems.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null){
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_applist, parent, false);
			
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.textView1);
			holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final AppItem row = AppItems.get(position);
		holder.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
		holder.tvLabel.setText(row.getLabel());
		holder.ivIcon.setImageDrawable(row.getIcon());
		// A recycled row stops the previous app's countdown and takes this app's lock and selection.
		if (holder.timer != null) holder.timer.cancel();
		holder.isLocked = false;
		holder.isClicked = SelectedAppListAdapter.selectedApps.contains(row);
		holder.rlLayout.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
				holder.isClicked ? R.color.red_transparent : android.R.color.transparent)));
		
		// check timer --> set label and timer color
		if (row.getTimer() != 0){ // timer is on
			// set yellow background
			holder.rlLayout.setBackgroundDrawable(new ColorDrawable(
					context.getResources().getColor(R.color.yellow)));
		    // Milliseconds left until the stored lock time. For example, a lock time 150,000 ms
		    // from now gives 150,000. A time already past gives a value of zero or less, and
		    // CountDownTimer then calls onFinish at once, so the row is locked right away.
		    long timeDiff = row.getTimer()-Calendar.getInstance().getTimeInMillis();
		    
		    // countdown timer
		    holder.timer = new CountDownTimer(timeDiff,1000){
				@Override
				public void onTick(long millisUntilFinished) {
					// Whole minutes plus the seconds left over: 150,000 ms gives 2 minutes and 150
					// − 120 = 30 seconds, shown as "2 min, 30 sec".
					String min_sec = String.format(
							"%d min, %d sec", 
							TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
							TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
							);
					holder.tvLabel.setText(row.getLabel()+"\nlocked in: "+min_sec);
				}

				@Override
				public void onFinish() {
					holder.tvLabel.setText(row.getLabel()+"\nis Locked");
					// isLocked is set true only here, at the end of the countdown. After that, taps
					// just show a toast.
					holder.isLocked = true;
				}
		    }.start();
		}
		
		// set listener
		holder.rlLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Passes the row with a null menu item and a false flag, unlike MainActivity,
				// which passes no row.
				Helper.alertMenu(context, null, row, false);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		
		holder.rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The lock check comes first, so a locked row can be neither selected for deletion
				// nor launched by tapping it.
				if (holder.isLocked){
					Toast.makeText(context, 
							row.getLabel()+" is locked", Toast.LENGTH_SHORT).show();
				}else{
					if (SelectedAppListAdapter.deleteMode){
						if (!holder.isClicked){
							SelectedAppListAdapter.selectedApps.add(row);
							
							// change background color to transparent-red
							holder.rlLayout.setBackgroundDrawable(new ColorDrawable(
									context.getResources().getColor(R.color.red_transparent)));
							holder.isClicked = true;
						}else{
							// Removes the first item equal to row from the shared selection that
							// MainActivity's delete button reads.
							SelectedAppListAdapter.selectedApps.remove(row);
							
							// reset background color to transparent
							holder.rlLayout.setBackgroundDrawable(new ColorDrawable(
									context.getResources().getColor(android.R.color.transparent)));
							holder.isClicked = false;
						}
					}else{
						// The app is the row shown, filtered or not. If it has no launch intent, the
						// tap is ignored.
						Intent i = context.getPackageManager()
								.getLaunchIntentForPackage(row.getApplicationPackageName());
						if (i != null) context.startActivity(i);
					}
				}
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout rlLayout;
		ImageView ivIcon;
		TextView tvLabel;
		boolean isClicked = false;
		boolean isLocked = false;
		CountDownTimer timer;
	}

	
	////////////////////////////////////////////////////////////////////////////////////////////
	// Filterable
	private Filter appFilter;

	@Override
	public Filter getFilter() {   
	    if (appFilter == null) {
	    	appFilter = new AppFilter();
	    }
	    return appFilter;
	}
	
	private class AppFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		    FilterResults results = new FilterResults();
		    if (constraint == null || constraint.length() == 0) {
		    	// No filter implemented we return all the list
		    	results.values = OriAppItems;
		        results.count = OriAppItems.size();
		    }else {
		    		// We perform filtering operation
		    		List<AppItem> filteredApps = new ArrayList<AppItem>();

		    		// This searches the full list and ignores case.
		    		for (int i=0; i< OriAppItems.size(); i++) {
		    			if (OriAppItems.get(i).getLabel().toUpperCase().contains(constraint.toString().toUpperCase())){
		    				filteredApps.add(OriAppItems.get(i));
		    			}
		    		}
		    		
		    		results.values = filteredApps;
		    		results.count = filteredApps.size();
		    }
		    return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
		    // With no matches, AppItems keeps its earlier rows and the adapter is only marked
		    // invalidated.
		    if (results.count == 0){
		    	notifyDataSetInvalidated();
		    }else {
		    	AppItems = (ArrayList<AppItem>) results.values;
		        notifyDataSetChanged();
		    }
		}
	}
}
