/*
 * Rebuilds the shown list of selected apps on a background thread, then swaps it into
 * MainActivity's grid. It scans installed apps that have a launcher entry and keeps only those
 * matching an entry in MainActivity.selectedApps, copying that entry's ID, timer and isSet onto
 * the freshly loaded item. It sorts by Helper.ALPHA_COMPARATOR, and onPostExecute replaces
 * MainActivity.selectedApps and the grid adapter and makes the grid visible.
 */
package com.dornevia.androidparentalcontrol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.adapter.SelectedAppListAdapter;
import com.dornevia.androidparentalcontrol.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedAppsLoader extends AsyncTask<String, String, String>{
	private Context context;
	private ArrayList<AppItem> apps;
	private PackageManager packageManager;

	public SelectedAppsLoader(Context c){
		this.context=c;
		this.packageManager=c.getPackageManager();
		this.apps= new ArrayList<AppItem>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		if (apps == null) 
			apps = new ArrayList<ApplicationInfo>();

		for (int i = 0; i < apps.size(); i++) {
			String pkg = apps.get(i).packageName;

			//skip apps without launcher
			if (context.getPackageManager().getLaunchIntentForPackage(pkg) == null)
				continue;

			AppItem app = new AppItem(context, apps.get(i));
			app.loadLabel(context);

			//keep only selected apps, copying their stored state
			boolean found = false;
			for(AppItem selectedApp: MainActivity.selectedApps){
				// Each entry's label is compared with the package name, which matches rows whose
				// label holds a package name as written by addApp. Only the first match is copied.
				// Selected apps that are no longer installed or launchable find no match and drop
				// out of the list.
				if(app.getApplicationPackageName().equals(selectedApp.getLabel())){
					app.setID(selectedApp.getID());
					app.setTimer(selectedApp.getTimer());
					app.setIsSet(selectedApp.getIsSet());
					found = true; 
					break;
				}
			}
			if(found)
				items.add(app);
		}
		Collections.sort(items, Helper.ALPHA_COMPARATOR);
		this.apps=items;
		// The returned "ok" is not read, since onPostExecute uses the apps field.
		return "ok";
	}

	@Override
	protected void onPostExecute(String result) {
		MainActivity.selectedApps = apps;
		// The adapter takes the grid's activity: BootReceiver reaches here with a receiver's context,
		// which the cells can neither inflate with nor open dialogs from.
		MainActivity.selectedAppAdapter = new SelectedAppListAdapter(MainActivity.gridView.getContext(), MainActivity.selectedApps);
		MainActivity.gridView.setAdapter(MainActivity.selectedAppAdapter);
		MainActivity.tvInfo.setVisibility(View.GONE);
		MainActivity.gridView.setVisibility(View.VISIBLE);
	}
}
