/*
 * Covers MainActivity's home screen: PIN setup on first start, which stored apps the grid shows,
 * what taps and long presses do, that a reused cell drops its old app, and that Back does not
 * leave. Grid state is read through MainActivity's static views after idle().
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void firstStartStoresAFourDigitPinThenAsksForTheDefaultLauncher() {
		start();
		assertTrue(((TextView) view(R.id.textView1)).getText().toString().startsWith("Input your 4 digit PIN"));

		// Three digits are refused with a toast and nothing is saved, so notfirst stays false.
		enterPin("123");
		assertEquals("Please insert 4 digit PIN", toast());
		assertFalse(new Prefs(context).getBoolean("notfirst"));

		Dialog pinDialog = dialog();
		enterPin(PIN);
		assertFalse(pinDialog.isShowing());
		assertEquals(PIN, new Prefs(context).getString("PIN"));
		assertTrue(new Prefs(context).getBoolean("notfirst"));

		// Once the PIN is saved, a second dialog about the default launcher follows, and button2
		// closes it.
		Dialog launcherDialog = dialog();
		assertTrue(launcherDialog.isShowing());
		click(R.id.button2);
		assertFalse(launcherDialog.isShowing());
	}

	@Test
	public void gridShowsStoredAppsThatAreInstalledAndLaunchable() {
		givenPinSet();
		start();
		assertEquals(View.VISIBLE, MainActivity.tvInfo.getVisibility());
		assertEquals(View.GONE, MainActivity.gridView.getVisibility());

		store(install("com.example.chess", "Chess", true));
		install("com.example.drums", "Drums", true);
		// This app is stored but never installed, so the grid must skip it; Drums is installed but
		// not stored, so it is skipped too.
		ApplicationInfo removed = new ApplicationInfo();
		removed.packageName = "com.example.removed";
		store(removed);
		// Rows added after start() are expected to show once the activity resumes.
		controller.pause().resume();
		idle();

		assertEquals(Arrays.asList("Chess"), labels(cells()));
		assertEquals(View.GONE, MainActivity.tvInfo.getVisibility());
	}

	@Test
	public void tapOnAChosenAppLaunchesItAndALongPressOnlyOpensTheMenu() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		start();

		cells().get(0).performClick();
		assertEquals("com.example.chess",
				shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		View cell = cells().get(0);
		// A down event, then two seconds of looper time, well past the long-press timeout, then an
		// up event: the long press must open the PIN dialog, and the up must not count as a tap.
		cell.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		cell.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
		assertEquals("Input PIN to access", ((TextView) view(R.id.textView1)).getText().toString());
		// The earlier launch was already taken by getNextStartedActivity, so null here means the
		// long press started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aRecycledCellShowsOnlyItsOwnAppsTimerAndLock() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		store(install("com.example.drums", "Drums", true));
		// Rows come back in insertion order, so row 0 is Chess; its timer ends 3 s from now.
		new MySQLiteHelper(context).updateAppTimer(rows().get(0).getID(), System.currentTimeMillis() + 3000);
		start();

		GridView grid = MainActivity.gridView;
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, cell, grid);
		// Runs 5 s of posted work, past Chess's timer, so any update still tied to Chess would
		// have reached the reused cell by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Drums", label(cell));
		cell.performClick();
		assertEquals("com.example.drums",
				shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void backKeyOnlyShowsAToast() {
		givenPinSet();
		start();
		activity.onBackPressed();
		assertEquals("Use the exit icon on action bar to exit", toast());
		assertFalse(activity.isFinishing());
	}
}
