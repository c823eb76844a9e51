/*
 * Exercises the database helper alone, without starting the activity: rows come back in insertion
 * order with the package name as label and with timer and isSet at zero; updates change only the
 * row with the given ID; deleting one row leaves the other's ID as it was.
 */
package com.dornevia.androidparentalcontrol;

import static org.junit.Assert.assertEquals;

import com.dornevia.androidparentalcontrol.model.AppItem;
import com.dornevia.androidparentalcontrol.model.MySQLiteHelper;

import org.junit.Test;

import java.util.List;

public class MySQLiteHelperTest extends AppTestBase {

	@Test
	public void storesListsUpdatesAndDeletesApps() {
		store(install("com.example.zoo", "Zoo", true));
		store(install("com.example.art", "Art", true));
		List<AppItem> rows = rows();
		assertEquals("com.example.zoo", rows.get(0).getLabel());
		assertEquals("com.example.art", rows.get(1).getLabel());
		assertEquals(0, rows.get(0).getTimer());
		assertEquals(0, rows.get(0).getIsSet());

		MySQLiteHelper db = new MySQLiteHelper(context);
		int id = rows.get(1).getID();
		db.updateAppTimer(id, 1234567890123L);
		db.updateAppIsSet(id, 1);
		assertEquals(1234567890123L, rows().get(1).getTimer());
		assertEquals(1, rows().get(1).getIsSet());

		db.deleteApp(rows.get(0).getID());
		assertEquals(1, rows().size());
		assertEquals(id, rows().get(0).getID());
	}
}
