/*
 * Checks ListPointsAll, which opens from the second menu row. It lists eleven points, and a row
 * shows a name, a two-line description and a category icon. A tap sends PointDetails each extra
 * that it reads. A second test covers a point whose category has no icon and one without
 * coordinates. Leaving during the load must leave the list without an adapter.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.apk.dga.AppRun;
import com.dev.apk.dga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPointsAllTest {

	@Test
	public void listsEveryPointAndATapOpensItsDetails() throws Exception {
		Activity screen = AppRun.tap(AppRun.start(), 1);
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(screen));
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(11, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Digitalb Unit Sheshi Skënderbej", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("Rruga Ibrahim Rugova 2\nE hënë - e shtunë 08:00-20:00", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// getCreatedFromResId ties the drawable to R.drawable.unit, the icon of the first point's
		// category.
		assertEquals(R.drawable.unit, shadowOf(((ImageView) row.findViewById(R.id.point_image)).getDrawable()).getCreatedFromResId());

		// The tap is made on the list screen; AppRun.tap then builds PointDetails from the intent
		// that was sent, so that screen's getIntent returns the extras.
		Intent sent = AppRun.tap(screen, 3).getIntent();
		assertEquals(PointDetails.class.getName(), sent.getComponent().getClassName());
		assertEquals("Distributor i autorizuar Kombinat", sent.getStringExtra("Title"));
		assertEquals("Rruga e Durrësit, Kombinat", sent.getStringExtra("ShortDesc"));
		// The extra keeps the raw markup, which PointDetails renders with Html.fromHtml.
		assertEquals("Instalime antenash.<br/>Dekoderë dhe pajisje.", sent.getStringExtra("Content"));
		assertEquals("http://points.example/photos/distributor.png", sent.getStringExtra("PhotoUrl"));
		assertEquals(41.3130, sent.getDoubleExtra("Lat", 0), 1e-9);
		assertEquals(19.7780, sent.getDoubleExtra("Lng", 0), 1e-9);
		assertNotNull(sent.getParcelableExtra("IKONA"));

		// Left holds back the loading task, so leave runs it only after the screen is destroyed.
		ListPointsAll left = new AppRun.Left<ListPointsAll>(ListPointsAll.class, new Intent()).leave();
		MenuListTest.assertStoppedLoading(left);
		// No adapter means the late result did not fill the destroyed screen's list.
		assertNull(((ListView) left.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void anUnknownCategoryHasNoIconAndAPointWithoutCoordinatesStandsAtZero() throws Exception {
		Activity screen = AppRun.tap(AppRun.start(), 1);
		Intent unknown = AppRun.tap(screen, 9).getIntent();
		assertEquals("Partner Sheshi", unknown.getStringExtra("Title"));
		// A category without an icon sends no IKONA, and PointDetails then keeps the layout's
		// image.
		assertNull(unknown.getParcelableExtra("IKONA"));
		Intent nowhere = AppRun.tap(screen, 10).getIntent();
		assertEquals("Distributor Lëvizës", nowhere.getStringExtra("Title"));
		// Defaults of 1 are passed so that a result of 0 shows the extra holds zero rather than
		// being absent.
		assertEquals(0, nowhere.getDoubleExtra("Lat", 1), 0);
		assertEquals(0, nowhere.getDoubleExtra("Lng", 1), 0);
	}
}
