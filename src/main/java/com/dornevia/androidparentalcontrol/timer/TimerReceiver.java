/*
 * Handles the end of the countdown: it stores true under the "timer" key, blanks the countdown
 * text on MainActivity and brings that activity to the front. FLAG_ACTIVITY_NEW_TASK is needed
 * because a receiver's context has no activity task to start into.
 */
package com.dornevia.androidparentalcontrol.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornevia.androidparentalcontrol.MainActivity;
import com.dornevia.androidparentalcontrol.util.Prefs;

public class TimerReceiver extends  BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		Toast.makeText(context, "TimerReceiver", Toast.LENGTH_SHORT).show();
		Prefs sp = new Prefs(context);
		sp.setBoolean("timer", true);
		MainActivity.tvCountdown.setText("");
		
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i); 
		
	}
}
