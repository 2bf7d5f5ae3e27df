/*
 * Tests the search form and its results screen. search fills the form's radius and keyword, sends
 * it with the keyboard's search action and returns the intent it starts. query builds a results
 * intent for a category code alone, found opens the results for that code, and titles reads the
 * Dga rows of a results list. The tests check what the form sends, that the results follow the
 * keyword, radius and code, that the menu switches between list and map, and that both screens
 * work with no map.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.apk.dga.AppRun;
import com.dev.apk.dga.Dga;
import com.dev.apk.dga.R;
import com.dev.apk.dga.SearchResult;
import com.google.android.gms.maps.MapState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	// The search form filled in and sent with the keyboard's search action
	static Intent search(int radius, String keyword) throws Exception {
		SearchActivity form = (SearchActivity) AppRun.tap(AppRun.start(), 2);
		((SeekBar) form.findViewById(R.id.radius)).setProgress(radius);
		EditText text = (EditText) form.findViewById(R.id.user_edt);
		text.setText(keyword);
		// IME_ACTION_SEARCH sends the form as the keyboard's search key would. The intent it
		// starts is then taken from Robolectric's queue.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return shadowOf(form).getNextStartedActivity();
	}

	static List<String> titles(Activity results) {
		ListAdapter rows = ((ListView) results.findViewById(R.id.list)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row item is cast to Dga, so an adapter holding anything else fails with a
			// ClassCastException.
			titles.add(((Dga) rows.getItem(i)).getTitle());
		}
		return titles;
	}

	// The results for a category code, without a keyword, within 5 km of the device
	static Intent query(String code) {
		// An empty KEY means no keyword. RADIUS is an int in metres, 5000 here for 5 km.
		return new Intent().putExtra("CODE", code).putExtra("KEY", "").putExtra("RADIUS", 5000)
				.putExtra("LAT", AppRun.LAT).putExtra("LNG", AppRun.LNG);
	}

	static List<String> found(String code) {
		return titles(AppRun.open(SearchResult.class, query(code)));
	}

	@Test
	public void theSearchButtonSendsTheFormToTheResults() throws Exception {
		SearchActivity form = (SearchActivity) AppRun.tap(AppRun.start(), 2);
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(form));
		Spinner categories = (Spinner) form.findViewById(R.id.category_sp);
		assertEquals("Te Gjitha", ((TextView) categories.getSelectedView()).getText().toString());
		// This is the default radius text, trailing space included, before any change.
		assertEquals("500 m ", ((TextView) form.findViewById(R.id.radius_text)).getText().toString());
		// Index 3 of the category spinner must send the code DGA_SALE_POINT, checked below.
		categories.setSelection(3);
		((SeekBar) form.findViewById(R.id.radius)).setProgress(2000);
		assertEquals("2000 m ", ((TextView) form.findViewById(R.id.radius_text)).getText().toString());
		// Exactly one circle is expected on the form's map after the radius change.
		assertEquals(1, MapState.circles(MapState.of(form)));
		EditText keyword = (EditText) form.findViewById(R.id.user_edt);
		keyword.setText("Blloku");
		ViewGroup fields = (ViewGroup) keyword.getParent();
		// The search button is taken to be the view right after the keyword field in their parent,
		// so a layout that moves it breaks this line.
		fields.getChildAt(fields.indexOfChild(keyword) + 1).performClick();

		Intent sent = shadowOf(form).getNextStartedActivity();
		assertEquals(SearchResult.class.getName(), sent.getComponent().getClassName());
		assertEquals("Blloku", sent.getStringExtra("KEY"));
		assertEquals("DGA_SALE_POINT", sent.getStringExtra("CODE"));
		assertEquals(2000, sent.getIntExtra("RADIUS", 0));
		// A delta of 0 asks for the exact device coordinates.
		assertEquals(AppRun.LAT, sent.getDoubleExtra("LAT", 0), 0);
		assertEquals(AppRun.LNG, sent.getDoubleExtra("LNG", 0), 0);
		assertEquals(Arrays.asList("Pika e shitjes Blloku"), titles(AppRun.open(SearchResult.class, sent)));

		// Leaving the results screen while it loads must keep the first offer, close its dialog
		// and leave its list with no adapter.
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(new AppRun.Left<SearchActivity>(SearchActivity.class, new Intent()).leave()));
		SearchResult left = new AppRun.Left<SearchResult>(SearchResult.class, sent).leave();
		MenuListTest.assertStoppedLoading(left);
		assertNull(((ListView) left.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void withoutAMapTheFormAndTheResultsStillWork() throws Exception {
		Activity menu = AppRun.start();
		MapState.available(false);
		SearchActivity form = (SearchActivity) AppRun.tap(menu, 2);
		SeekBar radius = (SeekBar) form.findViewById(R.id.radius);
		radius.setProgress(2000);
		// setProgress reports only onProgressChanged, so the stop-tracking callback is called by
		// hand, as lifting a finger from the bar would.
		shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
		assertEquals("2000 m ", ((TextView) form.findViewById(R.id.radius_text)).getText().toString());
		((EditText) form.findViewById(R.id.user_edt)).setText("Blloku");
		// Search is called directly with a null view, not through its button.
		form.Search(null);
		assertEquals(Arrays.asList("Pika e shitjes Blloku"), titles(AppRun.next(form)));
		assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aKeywordWithASpaceOrAnAlbanianLetterFindsItsPoint() throws Exception {
		// A two-word keyword at 2000 m, and a lower-case keyword with ë at 500 m, must each give
		// exactly one point.
		assertEquals(Arrays.asList("Qendra Tirana"), titles(AppRun.open(SearchResult.class, search(2000, "Qendra Tirana"))));
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej"), titles(AppRun.open(SearchResult.class, search(500, "skënderbej"))));
	}

	@Test
	public void resultsFollowTheCodeAndTheMenuSwitchesListAndMap() throws Exception {
		AppRun.services(true);
		AppRun.device();
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej", "Pika e shitjes Blloku", "Shop in Shop Toptani",
				"Distributor i autorizuar Kombinat", "Qendra Tirana", "Partner Sheshi"), found("ALL"));
		// ONTIME keeps two of the six points that ALL gives.
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej", "Qendra Tirana"), found("ONTIME"));
		SearchResult results = AppRun.open(SearchResult.class, query("DGA_SHOP_IN_SHOP"));
		assertEquals(Arrays.asList("Shop in Shop Toptani"), titles(results));
		assertEquals(Arrays.asList("Shop in Shop Toptani"), MapState.titles(MapState.of(results)));

		View list = results.findViewById(R.id.list), map = results.findViewById(R.id.map_layout);
		// The one menu item R.id.list toggles the screen: the first click hides the list and shows
		// the map, and the second brings the list back.
		assertTrue(shadowOf(results).clickMenuItem(R.id.list));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, map.getVisibility());
		assertTrue(shadowOf(results).clickMenuItem(R.id.list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.getVisibility());

		// A list row and its marker's info window must each start a screen with that point's
		// Title.
		assertEquals("Shop in Shop Toptani", AppRun.tap(results, 0).getIntent().getStringExtra("Title"));
		MapState.clickInfoWindow(MapState.of(results), MapState.markers(MapState.of(results)).get(0));
		assertEquals("Shop in Shop Toptani", shadowOf(results).getNextStartedActivity().getStringExtra("Title"));
	}
}
