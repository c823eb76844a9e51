/*
 * Prints, depth first, the visible texts of the open dialog and then of the whole home screen
 * after one start, without asserting anything.
 */
package com.dornevia.androidparentalcontrol;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host: MainActivity goes through create, start and resume
 * as when the home screen opens, then the screen's texts are printed. An example, not a test: the
 * default test run leaves it out, and the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be null when none was created, or it may already be closed; only a
		// showing dialog is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
		System.out.println("Home screen:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returns before the children are visited, so nothing inside a hidden container is
		// printed.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their texts are printed as well; empty
		// texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
