/*
 * Works through the options grid opened with option(n), where position 0 is the default launcher,
 * 1 the full-lock timer, 2 the wallpaper and 3 the PIN change, and ends with the exit menu item.
 * Results of started activities are fed back through the shadow activity.
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.timer.AppWatcherReceiver;
import com.dornevia.androidparentalcontrol.timer.TimerReceiver;
import com.dornevia.androidparentalcontrol.util.Helper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class OptionsTest extends AppTestBase {

	@Test
	public void chosenWallpaperBecomesTheBackgroundAndStays() {
		givenPinSet();
		start();

		option(2);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		// The image comes back in the data extra and must become the background at once.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", image));
		assertEquals(image, ((BitmapDrawable) MainActivity.rlWallpaper.getBackground()).getBitmap());

		// A second start() builds a new activity; a bitmap of the same size, though not the same
		// object, shows that the wallpaper was kept and read back.
		start();
		Bitmap shown = ((BitmapDrawable) MainActivity.rlWallpaper.getBackground()).getBitmap();
		assertEquals(4, shown.getWidth());
		assertEquals(3, shown.getHeight());
	}

	@Test
	public void changePinNeedsTheCurrentPin() {
		givenPinSet();
		start();

		option(3);
		type(R.id.editText1, "0000");
		type(R.id.editText2, "5678");
		// editText1 holds the current PIN and editText2 the new one; a wrong current PIN leaves
		// the stored PIN as it was.
		click(R.id.button1);
		assertEquals("Wrong PIN!", toast());
		assertEquals(PIN, new Prefs(context).getString("PIN"));

		// Only the current PIN is retyped; 5678 is still in the new-PIN field from before.
		type(R.id.editText1, PIN);
		click(R.id.button1);
		assertEquals("5678", new Prefs(context).getString("PIN"));
	}

	@Test
	public void defaultLauncherOptionOpensTheChooserOrTheOtherLaunchersDetails() {
		givenPinSet();
		start();

		option(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		// With no other home app installed, the option opens the home chooser.
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));

		ComponentName other = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		install("com.example.launcher", "Launcher", false);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		// A home activity in another package; with it present, the option opens that package's app
		// details, given as a package: URI.
		home.setPriority(10);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, home);
		option(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.launcher", details.getDataString());
	}

	@Test
	public void exitCancelsTheAlarmsAndFinishes() {
		givenPinSet();
		start();
		// Schedules one watcher alarm so the test can see exit cancel it.
		Helper.setAlarmNotify(activity, System.currentTimeMillis() + 60000);
		assertEquals(1, alarms(AppWatcherReceiver.class).size());

		shadowOf(activity).clickMenuItem(R.id.action_exit);
		enterPin(PIN);
		// Exit needs the PIN and then a confirmation on button1.
		click(R.id.button1);

		assertTrue(alarms(AppWatcherReceiver.class).isEmpty());
		assertTrue(alarms(TimerReceiver.class).isEmpty());
		assertTrue(activity.isFinishing());
	}
}
