/*
 * Main screen activity: it loads a banner ad, stores its views and app list in public static
 * fields that other classes can reach, and hands button and menu actions to Helper dialogs.
 * onActivityResult takes a returned bitmap for request code 1, shows it as the screen background
 * and saves it under "wallpaper" in Prefs as Base64 PNG. Each onResume reloads apps and wallpaper
 * through Helper, then picks the PIN prompt, the default-launcher prompt or the app watcher from
 * the "notfirst" flag and the current launcher package. The back key is answered with a toast and
 * does not close the screen.
 */
package com.dornevia.androidparentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.adapter.SelectedAppListAdapter;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.util.Helper;
import com.dornevia.androidparentalcontrol.util.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {

	private ImageButton ibAppList;
	/**
	 * Static, so these fields hold whatever the latest onCreate found, and other classes can reach
	 * them without the activity instance.
	 */
	public static ImageButton ibDeleteMode;
	public static ImageButton ibDeleteApps;

	public static GridView gridView;
	public static TextView tvInfo;
	public static RelativeLayout rlWallpaper;
	public static TextView tvCountdown;
	public static ProgressBar pbLoading;

	/**
	 * Replaced by a new empty list on every onCreate.
	 */
	public static ArrayList<AppItem> selectedApps;
	public static SelectedAppListAdapter selectedAppAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		ibAppList = (ImageButton) findViewById(R.id.imageButton1);
		ibDeleteMode = (ImageButton) findViewById(R.id.imageButton2);
		ibDeleteApps = (ImageButton) findViewById(R.id.imageButton3);
		gridView = (GridView) findViewById(R.id.gridView1);
		tvInfo = (TextView) findViewById(R.id.textView1);
		rlWallpaper = (RelativeLayout) findViewById(R.id.relativeLayout1);
		tvCountdown = (TextView) findViewById(R.id.textView2);
		pbLoading = (ProgressBar) findViewById(R.id.progressBar1);

		selectedApps = new ArrayList<AppItem>();

		// hide actionbar icon
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// set actionbar background color
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.light_blue)));

		// Must run after gridView is assigned above, since the grid is passed in.
		Helper.loadGridViewConfig(this, gridView);

		// open delete menu
		ibDeleteMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same call as the app-list button below, but the last argument is true here.
				Helper.alertMenu(MainActivity.this, null, null, true);
			}
		});

		// delete apps
		ibDeleteApps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the adapter's static selection, not this activity's selectedApps list.
				if (SelectedAppListAdapter.selectedApps.size() == 0) {
					Toast.makeText(MainActivity.this, "No apps selected",
							Toast.LENGTH_SHORT).show();
				} else {
					Helper.alertDelete(MainActivity.this,
							SelectedAppListAdapter.selectedApps);
				}
			}
		});

		// open app list
		ibAppList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.alertMenu(MainActivity.this, null, null, false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Expects the returned Intent to carry a Bitmap under the "data" extra.
				Bitmap selectedBitmap = data.getExtras().getParcelable("data");
				rlWallpaper.setBackgroundDrawable(new BitmapDrawable(
						getResources(), selectedBitmap));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// Base64.DEFAULT breaks lines in the encoded text, so whatever reads "wallpaper"
				// back must decode with a mode that accepts them.
				String encoded = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);

				Prefs sp = new Prefs(this);
				sp.setString("wallpaper", encoded);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// No call to super, so the default back action of finishing the activity never runs.
		Toast.makeText(this, "Use the exit icon on action bar to exit",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The result of Helper.alertMenu is returned as the menu-handled flag.
		return Helper.alertMenu(this, item, null, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		Helper.loadSelectedApps(this);
		Helper.getCurrentWallpaper(this);

		Prefs sp = new Prefs(this);
		// Until "notfirst" is true, the PIN prompt is shown on each resume, and the launcher check
		// is skipped.
		if (!sp.getBoolean("notfirst")) {
			Helper.alertInputPin(this);
		} else {
			// The watcher is started only when this package is the default launcher; otherwise the
			// user is asked to make it so.
			if (!Helper.getDefaultLauncher(this).equals(getPackageName())) {
				Helper.alertSetAsDefaultLauncher(this);
			} else {
				Helper.setAppWatcher(this);
			}
		}

		// countdown timer
		if (sp.getLong("timer_time") != 0) {
			String datetime = Helper.getDateString(sp.getLong("timer_time"),
					"HH:mm:ss");
			tvCountdown.setText("Lock system at " + datetime);
		}

		// Checked separately from the branch above, so the unlock PIN prompt can appear in the
		// same resume as the first-run PIN prompt.
		if (sp.getBoolean("timer")) {
			Helper.alertInputPinToUnlock(this);
		}
	}
}
