/*
 * Checks the screen that adds apps to the allowed list and the home grid's delete mode. Each test
 * sets the PIN, installs packages, starts MainActivity and works through dialogs with the
 * AppTestBase helpers. items reads the adapter's data, cells and labels read the laid-out views,
 * and filter waits for the adapter's asynchronous Filter to finish.
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.AppItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListTest extends AppTestBase {

	/** Opens the app list through the add button and the PIN; returns its grid. */
	private GridView openAppList() {
		activity.findViewById(R.id.imageButton1).performClick();
		enterPin(PIN);
		return view(R.id.gridView1);
	}

	private static List<String> items(ListAdapter adapter) {
		List<String> labels = new ArrayList<String>();
		// Casts each item to AppItem, so it only fits adapters that hold AppItem, as both grids
		// here do.
		for (int i = 0; i < adapter.getCount(); i++) labels.add(((AppItem) adapter.getItem(i)).getLabel());
		return labels;
	}

	@Test
	public void addsMarkedAppsFromTheListOfLaunchableApps() {
		givenPinSet();
		// Chess is stored already, Service has no launcher activity and com.android.settings is
		// left out as well, so the list must offer only Art and Zoo, sorted by label.
		store(install("com.example.chess", "Chess", true));
		install("com.example.a", "Zoo", true);
		install("com.example.b", "Art", true);
		install("com.example.service", "Service", false);
		install("com.android.settings", "Settings", true);
		start();

		GridView list = openAppList();
		assertEquals(Arrays.asList("Art", "Zoo"), items(list.getAdapter()));

		cells(list).get(0).performClick();
		cells(list).get(1).performClick();
		// Each tap marks one app and the button counts the marks: two taps give Add (2).
		assertEquals("Add (2)", ((Button) view(R.id.button1)).getText().toString());
		click(R.id.button1);

		assertEquals(3, rows().size());
		// The home grid shows the stored rows sorted by label, whatever order they were added in.
		assertEquals(Arrays.asList("Art", "Chess", "Zoo"), labels(cells()));
	}

	@Test
	public void addRefusesAWrongPinAndAnEmptySelection() {
		givenPinSet();
		install("com.example.a", "Zoo", true);
		start();

		activity.findViewById(R.id.imageButton1).performClick();
		enterPin("0000");
		assertEquals("Wrong PIN!", toast());
		enterPin(PIN);
		click(R.id.button1);
		assertEquals("Please select your app!", toast());
		assertTrue(rows().isEmpty());
	}

	private static void filter(ListAdapter adapter, String text) {
		// One-element array, because the lambda can only write to an effectively final variable.
		final boolean[] done = {false};
		((Filterable) adapter).getFilter().filter(text, count -> done[0] = true);
		// Filter.filter works on another thread and posts its result to the main looper, so the
		// loop idles the looper and sleeps 10 ms up to 500 times (about 5 s) until the listener
		// runs; a filter that never finishes only ends the loop, and the assertion after it fails.
		for (int i = 0; i < 500 && !done[0]; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void listsFilterByPartOfANameInAnyCase() {
		givenPinSet();
		store(install("com.example.paint", "Paint", true));
		store(install("com.example.chess", "Chess", true));
		install("com.example.piano", "Piano", true);
		install("com.example.zoo", "Zoo", true);
		start();

		// AIN matches inside Paint although the case differs, and does not match Chess.
		filter(MainActivity.gridView.getAdapter(), "AIN");
		assertEquals(Arrays.asList("Paint"), items(MainActivity.gridView.getAdapter()));
		// After filtering, the first cell is the match, and tapping it launches that package.
		cells().get(0).performClick();
		assertEquals("com.example.paint",
				shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		filter(MainActivity.gridView.getAdapter(), "S");
		assertEquals(Arrays.asList("Chess"), items(MainActivity.gridView.getAdapter()));

		ListAdapter list = openAppList().getAdapter();
		// nO matches only Piano; the stored Paint and Chess never appear in this list.
		filter(list, "nO");
		assertEquals(Arrays.asList("Piano"), items(list));
		filter(list, "o");
		assertEquals(Arrays.asList("Piano", "Zoo"), items(list));
	}

	@Test
	public void aRecycledRowShowsAndTogglesOnlyItsOwnApp() {
		givenPinSet();
		install("com.example.a", "Zoo", true);
		install("com.example.b", "Art", true);
		start();

		GridView list = openAppList();
		View row = cells(list).get(0);
		row.performClick();
		// Rebinds the marked Art row to Zoo: the row must lose its mark, and its click must now
		// toggle Zoo, so the count becomes 2, not 0.
		list.getAdapter().getView(1, row, list);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
		row.performClick();
		assertEquals("Add (2)", ((Button) view(R.id.button1)).getText().toString());
	}

	@Test
	public void deletesMarkedAppsInDeleteMode() {
		givenPinSet();
		store(install("com.example.chess", "Chess", true));
		store(install("com.example.drums", "Drums", true));
		start();

		activity.findViewById(R.id.imageButton2).performClick();
		enterPin(PIN);
		// The delete button appears only after the PIN; with nothing marked, it just warns.
		assertEquals(View.VISIBLE, MainActivity.ibDeleteApps.getVisibility());
		MainActivity.ibDeleteApps.performClick();
		assertEquals("No apps selected", toast());

		cells().get(0).performClick();
		MainActivity.ibDeleteApps.performClick();
		assertEquals("Are you sure you want to delete?", ((TextView) view(R.id.textView1)).getText().toString());
		click(R.id.button1);

		assertEquals(1, rows().size());
		// Stored labels are package names, while the grid shows display names.
		assertEquals("com.example.drums", rows().get(0).getLabel());
		assertEquals(Arrays.asList("Drums"), labels(cells()));
	}
}
