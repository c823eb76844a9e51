/*
 * On each broadcast, finds the package of the foreground task and lets it stay only if it is a
 * stored selected app that isLock does not report as locked. Otherwise it brings MainActivity back
 * to the front, except when the foreground package is this app itself or the system UI. isLock
 * decides from the row's timer and isSet columns.
 */
package com.dornevia.androidparentalcontrol.timer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppWatcherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean allowed = false;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String packageName = componentInfo.getPackageName();
		
		MySQLiteHelper db = new MySQLiteHelper(context);
		ArrayList<AppItem> selectedApps = db.getAllSelectedApp();
		for(AppItem app:selectedApps){
			// Rows store the package name in label, so this compares package with package.
			if(packageName.equals(app.getLabel()) && !isLock(app)){
				allowed = true;
				break;
			}
		}
		
		if(!allowed){
			if(!packageName.equals(context.getPackageName())){
				if(!packageName.equals("com.android.systemui")){
					Intent i = new Intent(context, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					
					Toast.makeText(context, "Forbidden app detected!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public boolean isLock(AppItem app){
		Calendar c = Calendar.getInstance(); 
		long now = c.getTimeInMillis();

		// Locked only when a timer was set, its time has passed, and isSet is already 0. For
		// example, timer 5000, now 6000 and isSet 0 give true, while the same values with isSet 1
		// give false.
		if(app.getTimer() != 0 && app.getTimer() <= now && app.getIsSet()==0){
			return true;
		}
		return false;
	}
}
