/*
 * Checks DBAdapter as Robolectric builds it from the manifest, and then DBHelper's searches
 * against the same word data. The setup creates a fresh activity before each test. Each test reads
 * rows through the adapter's cursors and lists, or changes them with the insert, update and delete
 * methods. The search checks compare sets of words, so the order of the results does not matter.
 */
package msm.resolveangrywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBAdapter as Android creates it, and DBHelper's own searches, on the shipped word database. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private DBAdapter adapter;

	/** Android creates DBAdapter only when the manifest registers it. */
	@Before
	public void create() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The manifest must register DBAdapter as not exported; getActivityInfo fails if it is not
		// registered at all.
		assertFalse(app.getPackageManager().getActivityInfo(new ComponentName(app, DBAdapter.class), 0).exported);
		adapter = Robolectric.buildActivity(DBAdapter.class).create().get();
	}

	/**
	 * Drains the cursor into a set of values from the Palabra column, then closes it, so callers
	 * can pass a cursor straight from a search.
	 */
	private static Set<String> words(Cursor c) {
		List<String> words = new ArrayList<>();
		while (c.moveToNext()) words.add(c.getString(c.getColumnIndex(PalabrasTable.Palabra)));
		c.close();
		return Set.copyOf(words);
	}

	@Test
	public void readsTheWordList() throws Exception {
		// Row id 3 is expected to hold "AB" with the integer columns 2 and 4.
		Cursor item = adapter.getCursorItem(3);
		assertEquals("AB", item.getString(1));
		assertEquals(2, item.getInt(2));
		assertEquals(4, item.getInt(3));
		try {
			// An id with no row must raise SQLException rather than return an empty cursor.
			adapter.getCursorItem(999999);
			fail("no row 999999");
		} catch (SQLException expected) {
		}
		Cursor all = adapter.getCursorPalabras();
		List<Palabra> palabras = adapter.getAllPalabras();
		assertEquals(all.getCount(), palabras.size());
		// Both sources must list the same words in the same order, with ids running 1, 2, 3 and so
		// on with no gaps.
		for (int i = 0; all.moveToNext(); i++) {
			assertEquals(i + 1, all.getInt(0));
			assertEquals(all.getString(1), palabras.get(i).getPalabra());
		}
		assertEquals(Set.of("AMOR", "MARO", "MORA", "RAMO", "ROMA"), words(adapter.getCursorPalabras("roma")));
		// A quote inside the letters yields no rows at all instead of an error.
		assertEquals(Set.of(), words(adapter.getCursorPalabras("ro'ma")));
	}

	@Test
	public void editsTheWordList() {
		long id = adapter.insertCliente("XYZW", "4", 26);
		assertEquals("XYZW", adapter.getCursorItem(id).getString(1));
		// Update and delete report true only when a row with that id exists; after the delete,
		// both calls return false.
		assertTrue(adapter.updateCliente((int) id, "XYZ", "3", 22));
		assertEquals("XYZ", adapter.getCursorItem(id).getString(1));
		assertTrue(adapter.deleteCliente((int) id));
		assertFalse(adapter.deleteCliente((int) id));
		assertFalse(adapter.updateCliente((int) id, "XYZ", "3", 22));
	}

	@Test
	public void helperSearchesByGrowingPrefix() throws Exception {
		DBHelper helper = new DBHelper(adapter);
		helper.open();
		// From "sol" the helper returns the three-letter words and also the shorter ones. From
		// "so'l" only the two-letter ones remain.
		assertEquals(Set.of("LOS", "SOL", "OS", "SO"), words(helper.getCursorPalabras2("sol")));
		assertEquals(Set.of("OS", "SO"), words(helper.getCursorPalabras2("so'l")));
		helper.close();
	}
}
