/*
 * Shared setup for the Robolectric tests: each test seeds preferences, the package manager and the
 * database, calls start(), then reaches every control through the newest dialog, because view,
 * type, click and enterPin all look inside dialog(). Helpers that trigger work end with idle(), so
 * posted results, toasts and dialogs exist when the next assertion runs. alarms and fire read and
 * trigger the shadow AlarmManager by the receiver class an alarm targets.
 */
package com.dornevia.androidparentalcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.adapter.SelectedAppListAdapter;
import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;
import com.dornevia.androidparentalcontrol.util.Prefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a parent would: starts MainActivity, types into the latest dialog and presses
 * its buttons. Background loaders run on the calling thread and post their results, which idle()
 * delivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The PIN that givenPinSet stores and that enterPin(PIN) uses to pass every PIN dialog.
	 */
	protected static final String PIN = "1234";

	protected final Application context = RuntimeEnvironment.getApplication();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetStatics() {
		// Runs AsyncTask work at once on the calling thread, so a test never waits on a background
		// pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// This field is static, so a delete mode left on by an earlier test would otherwise carry
		// into the next one.
		SelectedAppListAdapter.deleteMode = false;
	}

	/** A parent has set the PIN on an earlier start. */
	protected void givenPinSet() {
		Prefs sp = new Prefs(context);
		// With notfirst true, start() does not show the first-start PIN setup dialog.
		sp.setBoolean("notfirst", true);
		sp.setString("PIN", PIN);
	}

	protected MainActivity start() {
		// setup() takes the activity through create, start and resume and makes it visible; each
		// call builds a new MainActivity, so a second start() acts as a restart.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static <T extends View> T view(int id) {
		// A dialog must have been shown; otherwise dialog() is null and this throws.
		return dialog().findViewById(id);
	}

	protected static void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected static void click(int id) {
		view(id).performClick();
		idle();
	}

	protected static void enterPin(String pin) {
		type(R.id.editText1, pin);
		click(R.id.button1);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the options grid through the settings item and the PIN, then taps a cell. */
	protected void option(int position) {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		enterPin(PIN);
		GridView grid = view(R.id.gridView1);
		// The position is also passed as the id, which matches OptionAdapter, whose ids are
		// positions.
		grid.performItemClick(null, position, position);
		idle();
	}

	/** Installs an app with a launcher activity, or without one. */
	protected ApplicationInfo install(String packageName, String label, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// loadLabel returns this text before looking anywhere else.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context.getPackageManager()).installPackage(info);
		// A launcher activity named after the package plus .Main, with a MAIN/LAUNCHER filter, is
		// what lets a query for launchable apps find the app.
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		return info.applicationInfo;
	}

	/** Stores an app in the database as the Add button does. */
	protected void store(ApplicationInfo info) {
		// Goes through the app's own helper, so rows get the same defaults as real ones: timer 0
		// and isSet 0.
		new MySQLiteHelper(context).addApp(new AppItem(context, info));
	}

	protected List<AppItem> rows() {
		return new MySQLiteHelper(context).getAllSelectedApp();
	}

	/** The home grid's cells, as the screen lays them out. */
	protected static List<View> cells() {
		return cells(MainActivity.gridView);
	}

	protected static List<View> cells(GridView grid) {
		// Idles first so pending adapter changes are laid out; only laid-out cells are children,
		// and they come in screen order.
		idle();
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) cells.add(grid.getChildAt(i));
		return cells;
	}

	protected static String label(View cell) {
		return ((TextView) cell.findViewById(R.id.textView1)).getText().toString();
	}

	protected static List<String> labels(List<View> cells) {
		List<String> labels = new ArrayList<String>();
		for (View cell : cells) labels.add(label(cell));
		return labels;
	}

	/** The alarm manager delivers the alarm's broadcast. */
	protected void fire(ScheduledAlarm alarm) {
		shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		idle();
	}

	protected List<ScheduledAlarm> alarms(Class<?> receiver) {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Matches the explicit receiver class in the alarm's PendingIntent, so alarms for
			// other receivers are left out.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
					.equals(receiver.getName())) found.add(alarm);
		}
		return found;
	}
}
