/*
 * Tests the broadcast receivers through the shadow AlarmManager and ActivityManager: watch puts a
 * package in the top task and fires the watcher alarm, the boot test checks what gets scheduled
 * again, and isLock is checked on bare AppItems.
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;
import com.dornevia.androidparentalcontrol.timer.AppTimerReceiver;
import com.dornevia.androidparentalcontrol.timer.AppWatcherReceiver;
import com.dornevia.androidparentalcontrol.timer.TimerReceiver;
import com.dornevia.androidparentalcontrol.util.Helper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class ReceiverTest extends AppTestBase {

	/** The watcher's alarm fires while the given app is in front; returns the activity started. */
	private Intent watch(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// The watcher is expected to judge the app in front by this task's top activity.
		shadowOf((ActivityManager) context.getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		// Cleared so that a toast from an earlier call cannot pass for one from this alarm.
		ShadowToast.reset();
		// Uses the first watcher alarm, which start() is expected to have scheduled.
		fire(alarms(AppWatcherReceiver.class).get(0));
		return shadowOf(context).getNextStartedActivity();
	}

	@Test
	public void watcherSendsTheChildHomeFromAppsNotAllowed() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		store(install("com.example.drums", "Drums", true));
		// Row 2 is Drums; a timer of 1000 ms after the epoch is long past and isSet is 0, so Drums
		// counts as locked.
		new MySQLiteHelper(context).updateAppTimer(2, 1000);
		start();

		assertEquals(MainActivity.class.getName(), watch("com.example.games").getComponent().getClassName());
		assertEquals("Forbidden app detected!", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), watch("com.example.drums").getComponent().getClassName());

		assertNull(watch("com.example.chess"));
		assertNull(watch(context.getPackageName()));
		// The allowed app, this app itself and com.android.systemui are left alone, and the last
		// one shows no toast.
		assertNull(watch("com.android.systemui"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bootSetsArmedTimersTheWatcherAndTheFullLockAgain() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		store(install("com.example.drums", "Drums", true));
		start();
		// Cancels the watcher alarm that start() made, so the one found later must come from the
		// boot broadcast.
		Helper.stopTimer(context, new Intent(context, AppWatcherReceiver.class), -1);
		long later = System.currentTimeMillis() + 600000;
		MySQLiteHelper db = new MySQLiteHelper(context);
		// Row 1 is armed (a timer and isSet 1); row 2 has a timer but isSet 0, so only row 1
		// should get an AppTimerReceiver alarm after boot.
		db.updateAppTimer(1, later);
		db.updateAppIsSet(1, 1);
		db.updateAppTimer(2, later);
		// Full-lock time, one second after the app timers, read back at boot for the TimerReceiver
		// alarm.
		new Prefs(context).setLong("timer_time", later + 1000);

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		assertEquals(1, alarms(AppTimerReceiver.class).size());
		assertEquals(later, alarms(AppTimerReceiver.class).get(0).getTriggerAtMs());
		assertEquals(1, alarms(AppWatcherReceiver.class).size());
		assertEquals(later + 1000, alarms(TimerReceiver.class).get(0).getTriggerAtMs());
	}

	private static AppItem app(long timer, int isSet) {
		AppItem app = new AppItem();
		app.setTimer(timer);
		app.setIsSet(isSet);
		return app;
	}

	@Test
	public void appIsLockedOnceItsTimerHasPassedAndFired() {
		AppWatcherReceiver watcher = new AppWatcherReceiver();
		long now = System.currentTimeMillis();
		// A lock needs a timer that is set (not 0), already past, and no longer armed; only the
		// last case has all three.
		assertFalse(watcher.isLock(app(0, 0)));
		assertFalse(watcher.isLock(app(now + 60000, 0)));
		assertFalse(watcher.isLock(app(now - 60000, 1)));
		assertTrue(watcher.isLock(app(now - 60000, 0)));
	}
}
