/*
 * Tests the per-app timer, set by a long press on a cell, and the full-lock timer from option 1.
 * Both dialogs choose a length from spinner1: position 0 clears, 1 is five minutes, 2 is ten, 7
 * takes minutes typed into editText1 and 8 a time of day from timePicker1. assertAbout allows for
 * the clock moving between the app's reading and the test's.
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.timer.AppTimerReceiver;
import com.dornevia.androidparentalcontrol.timer.TimerReceiver;
import com.dornevia.androidparentalcontrol.util.Helper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

public class TimerTest extends AppTestBase {

	private static final long MINUTE = 60 * 1000;

	/** Picks a line of the open timer dialog's spinner. */
	private static void pick(int position) {
		((Spinner) view(R.id.spinner1)).setSelection(position);
		idle();
	}

	private static void assertAbout(long expected, long actual) {
		// Allows up to 5 s either way: for 5 minutes, which is 300000 ms ahead, any value from
		// 295001 to 304999 ms past now passes.
		assertTrue("expected about " + expected + ", was " + actual, Math.abs(expected - actual) < 5000);
	}

	@Test
	public void appTimerIsSetFiredAndCleared() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		start();

		cells().get(0).performLongClick();
		enterPin(PIN);
		// The dialog title ends with the app's label in capitals on its own line.
		assertTrue(((TextView) view(R.id.textView1)).getText().toString().endsWith("\nCHESS"));
		pick(1);
		click(R.id.button1);

		AppItem row = rows().get(0);
		assertAbout(System.currentTimeMillis() + 5 * MINUTE, row.getTimer());
		assertEquals(1, row.getIsSet());
		List<ScheduledAlarm> alarms = alarms(AppTimerReceiver.class);
		assertEquals(1, alarms.size());
		assertEquals(row.getTimer(), alarms.get(0).getTriggerAtMs());
		View cell = cells().get(0);
		// Runs the posted countdown update before the label is read.
		idle();
		assertTrue(label(cell).startsWith("Chess\nlocked in: "));

		fire(alarms.get(0));
		// Firing clears isSet, the state that isLock treats as passed and fired.
		assertEquals(0, rows().get(0).getIsSet());

		cells().get(0).performLongClick();
		enterPin(PIN);
		pick(7);
		click(R.id.button1);
		// Custom minutes with none typed are refused with a toast.
		assertEquals("Specify your time!", toast());
		pick(0);
		click(R.id.button1);
		// Position 0 resets the timer to 0 and cancels the alarm.
		assertEquals(0, rows().get(0).getTimer());
		assertTrue(alarms(AppTimerReceiver.class).isEmpty());
	}

	@Test
	public void fullLockTimerLocksUntilTheRightPin() {
		givenPinSet();
		start();

		option(1);
		pick(2);
		click(R.id.button1);
		List<ScheduledAlarm> alarms = alarms(TimerReceiver.class);
		assertEquals(1, alarms.size());
		long at = alarms.get(0).getTriggerAtMs();
		assertAbout(System.currentTimeMillis() + 10 * MINUTE, at);
		assertEquals("Lock system at " + Helper.getDateString(at, "HH:mm:ss"),
				MainActivity.tvCountdown.getText().toString());

		fire(alarms.get(0));
		// Firing sets the timer preference and brings MainActivity to the front.
		assertTrue(new Prefs(context).getBoolean("timer"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());

		// On resume, the activity sees the flag and shows the lock dialog.
		controller.pause().resume();
		idle();
		Dialog lock = dialog();
		assertTrue(((TextView) view(R.id.textView1)).getText().toString().startsWith("Your system has been lock"));
		enterPin("0000");
		assertEquals("Wrong PIN!", toast());
		// A wrong PIN leaves the lock dialog up; the right one closes it and clears the flag.
		assertTrue(lock.isShowing());
		enterPin(PIN);
		assertFalse(lock.isShowing());
		assertFalse(new Prefs(context).getBoolean("timer"));
	}

	@Test
	public void timerDialogTakesCustomMinutesOrATimeOfDay() {
		givenPinSet();
		start();

		option(1);
		pick(7);
		// Custom minutes hide the time picker; the time-of-day choice below hides the minutes
		// field instead.
		assertEquals(View.GONE, view(R.id.timePicker1).getVisibility());
		type(R.id.editText1, "45");
		click(R.id.button1);
		assertAbout(System.currentTimeMillis() + 45 * MINUTE, alarms(TimerReceiver.class).get(0).getTriggerAtMs());

		option(1);
		pick(8);
		assertEquals(View.GONE, view(R.id.editText1).getVisibility());
		TimePicker picker = view(R.id.timePicker1);
		picker.setCurrentHour(23);
		picker.setCurrentMinute(58);
		click(R.id.button1);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms(TimerReceiver.class).get(0).getTriggerAtMs());
		assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(58, at.get(Calendar.MINUTE));
		// 23:58 is expected later today, so the alarm falls on today's day of the year.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
	}
}
