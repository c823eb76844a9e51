/*
 * On each broadcast, clears isSet on the row whose ID arrives as the "ID" extra, so that
 * AppWatcherReceiver.isLock then treats that app as locked once its timer has passed.
 */
package com.dornevia.androidparentalcontrol.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;

public class AppTimerReceiver extends BroadcastReceiver {
		
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "AppTimerReceiver is active!", Toast.LENGTH_SHORT).show();
		
		int ID = intent.getIntExtra("ID", 0);
		MySQLiteHelper db = new MySQLiteHelper(context);
		db.updateAppIsSet(ID, 0);
	}

}
