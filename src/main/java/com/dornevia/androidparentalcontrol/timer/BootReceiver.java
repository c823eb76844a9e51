/*
 * Restores state that a reboot drops, since alarms do not survive one. It hands the ID and timer
 * of each selected app with a non-zero timer and isSet 1 to Helper.setAppTimer again. It registers
 * the app watcher when this app is the default launcher. If a countdown is stored under
 * "timer_time", it shows that countdown and passes it to Helper.setAlarmNotify.
 */
package com.dornevia.androidparentalcontrol.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;
import com.dornevia.androidparentalcontrol.util.Helper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import java.util.ArrayList;

public class BootReceiver extends BroadcastReceiver {	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// rearrange app timer
		MySQLiteHelper db = new MySQLiteHelper(context);
		ArrayList<AppItem> selectedApps = db.getAllSelectedApp();
		for(AppItem app:selectedApps){
			if(app.getTimer() != 0 && app.getIsSet()==1){
				Toast.makeText(context, app.getLabel()+" timer is reset", Toast.LENGTH_SHORT).show();
				Helper.setAppTimer(context, app.getID(), app.getTimer());
			}
		}
		
		//register app watcher if this app is the default launcher
		if(Helper.getDefaultLauncher(context).equals(context.getPackageName())){
			Helper.setAppWatcher(context);
		}
		
		//check timer if it's still running.
		Prefs sp = new Prefs(context);
		// Prefs.getLong returns 0 for a missing key, so 0 here means no countdown was stored.
		if(sp.getLong("timer_time")!=0){
			MainActivity.tvCountdown.setText(Helper.getDateString(sp.getLong("timer_time"), "HH:mm:ss"));
			Helper.setAlarmNotify(context, sp.getLong("timer_time"));
		}
	}
}
