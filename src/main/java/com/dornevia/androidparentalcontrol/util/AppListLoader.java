/*
 * Builds, on a background thread, the list of launchable installed apps that can still be added,
 * then shows it in a grid inside a dialog. A non-cancelable progress dialog is shown before the
 * scan. The scan filters and sorts apps into the apps field. onPostExecute hands that list to an
 * AppListAdapter, dismisses the progress dialog and only then shows the alert.
 */
package com.dornevia.androidparentalcontrol.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.GridView;

import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.adapter.AppListAdapter;
import com.dornevia.androidparentalcontrol.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListLoader extends AsyncTask<String, String, String>{
	
	private MainActivity main;
	private PackageManager packageManager;
	private ArrayList<AppItem> apps;
	private ProgressDialog pDialog;
	private GridView grid;
	private Button bAdd;
	private AlertDialog alert;
	
	public AppListLoader(Context main,GridView grid,Button bAdd,AlertDialog alert){
		// The context passed in must be a MainActivity, or this cast throws ClassCastException.
		this.main = (MainActivity) main;
		this.packageManager = main.getPackageManager();
		this.grid = grid;
		this.bAdd = bAdd;
		this.alert = alert;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(main);
		pDialog.setMessage("Loading Apps");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}
	

	@Override
	protected String doInBackground(String... args) {
		boolean found;
		// This local list shadows the apps field, which is set only once filtering ends.
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
		if (apps == null) {
			apps = new ArrayList<ApplicationInfo>();
		}
		Context context =  main.getApplicationContext();
		ArrayList<AppItem> items = new ArrayList<AppItem>(apps.size());
		for (int i = 0; i < apps.size(); i++) {
			String pkg = apps.get(i).packageName;
			//skip apps without launcher
			if (context.getPackageManager().getLaunchIntentForPackage(pkg) == null)
				continue;
			
			AppItem app = new AppItem(context, apps.get(i));

			app.loadLabel(context);

			//skip apps already in selected apps
			found = false;
			// Labels are compared with MainActivity.selectedApps, and the first match marks the
			// app as already chosen.
			for(AppItem selectedApp: MainActivity.selectedApps){
				if(app.getLabel().equals(selectedApp.getLabel())){
					found = true; break;
				}
			}
			//skip this app, settings and developer settings
			if(!found
					&& !app.getApplicationPackageName().equals(context.getPackageName())
					&& !app.getApplicationPackageName().equals("com.android.settings")
					&& !app.getLabel().equals("Development Settings"))
				items.add(app);
		}
		Collections.sort(items, Helper.ALPHA_COMPARATOR);
		this.apps=items;
		// The result is unused because onPostExecute reads the apps field instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		AppListAdapter adapter = new AppListAdapter(main, apps,bAdd);
		grid.setAdapter(adapter);
		pDialog.dismiss();
		alert.show();
	}

}
