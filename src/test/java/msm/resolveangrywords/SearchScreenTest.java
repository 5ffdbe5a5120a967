/*
 * Drives the search screen the way the launcher starts it. It types letters into the input, taps
 * Buscar, waits on the main looper until the progress dialog closes, and then reads the list rows.
 * Each search launches a fresh activity and stores it in the shared field, where button looks up
 * views. The results are checked by row text, in the form "WORD (n letras)", and by which words
 * must not appear.
 */
package msm.resolveangrywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen as the launcher starts it: type letters, tap Buscar, read the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

	private Activity activity;

	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity from the manifest's launch intent instead of naming the
		// class, so the test follows whatever activity the manifest marks as the entry point.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(launcher, intent).setup().get();
		assertTrue(started.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((started.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		return started;
	}

	private Button button(String text) {
		// Scans only the direct children of the layout root inside the content view. A button
		// nested deeper would not be found.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
		}
		throw new AssertionError("no button " + text);
	}

	/** Types the letters, taps Buscar and waits until the progress dialog is gone; returns the rows. */
	private List<String> search(String letters) throws Exception {
		activity = launch();
		((EditText) activity.findViewById(R.id.editTextoBuscar)).setText(letters);
		button("Buscar").performClick();
		// The search shows an AlertDialog, which must be the most recent dialog so that its
		// message can be read.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Realizando busqueda...", shadowOf((AlertDialog) dialog).getMessage().toString());
		// Runs queued main-looper work every 20 ms until the dialog is dismissed, and fails after
		// 60 seconds. This lets a search that finishes off the main thread post its result.
		for (long end = System.currentTimeMillis() + 60000; dialog.isShowing(); Thread.sleep(20)) {
			assertTrue("search never ended", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = activity.findViewById(R.id.listPalabras);
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter counts as zero rows. Every row must be drawn with opaque white text.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, list);
			assertEquals(0xFFFFFFFF, row.getCurrentTextColor());
			rows.add(row.getText().toString());
		}
		return rows;
	}

	@Test
	public void findsTheWordsTheLettersMake() throws Exception {
		List<String> rows = search("perro");
		assertEquals("PERRO (5 letras)", rows.get(0));
		assertTrue(rows.contains("PERO (4 letras)"));
		// Every row may use only the letters P, E, R and O. PEPE needs two P's, but "perro"
		// supplies one, so it must not appear.
		for (String row : rows) assertTrue(row, row.matches("[PERO]+ \\(\\d letras\\)"));
		assertFalse(rows.contains("PEPE (4 letras)"));
	}

	@Test
	public void aBlankStandsForOneMissingLetterAnywhere() throws Exception {
		// With one blank, CAS can become CASA or CASO. COSO needs two O's and has no S to spare,
		// so it is excluded.
		List<String> rows = search("CAS_");
		assertTrue(rows.toString(), rows.containsAll(List.of("CASA (4 letras)", "CASO (4 letras)", "SACO (4 letras)", "ESCA (4 letras)")));
		assertFalse(rows.contains("COSO (4 letras)"));
	}

	@Test
	public void nothingToSearchGivesError() throws Exception {
		for (String letters : new String[] { "", "_" }) {
			// The toasts are reset on each pass, so the "Error" that is checked is the one from
			// this search, for both the empty input and the lone blank.
			ShadowToast.reset();
			assertTrue(search(letters).isEmpty());
			assertEquals("Error", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cerrarFinishes() throws Exception {
		activity = launch();
		button("Cerrar").performClick();
		assertTrue(activity.isFinishing());
	}
}
