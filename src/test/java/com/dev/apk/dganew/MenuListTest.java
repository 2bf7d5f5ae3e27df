/*
 * Tests the app's opening menu under Robolectric: the five rows with their names and icons and
 * what each one starts, and the offer banner that changes with time. banner turns a screen's ad
 * text into "title -> link", taking the link from its first URLSpan. FIRST_OFFER is written in the
 * same form, and the other screen tests reuse both. assertStoppedLoading pairs that check with the
 * latest dialog being closed.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.apk.dga.AppRun;
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuListTest {
	static final String FIRST_OFFER = "Paketa familjare me 20% ulje -> https://shop.example/oferta/familjare";

	// The banner of a screen: its text, and the link it opens
	public static String banner(Activity screen) {
		Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.ad_text)).getText();
		// getSpans(...)[0] throws when the text carries no URLSpan, so a banner with no link fails
		// here. Only the first span's URL is read.
		return text + " -> " + text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
	}

	// A screen left while it loaded: its banner stopped at the first offer, and its loading dialog
	// closed with it
	static void assertStoppedLoading(Activity left) {
		assertEquals(FIRST_OFFER, banner(left));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showsFiveRowsThatOpenTheirScreens() throws Exception {
		Activity menu = AppRun.start();
		ListView list = (ListView) menu.findViewById(R.id.list);
		String[] names = { "Prane Meje", "Lista e Dyqaneve", "Kerko Dyqane", "Harta e Dyqaneve", "Bli Tani" };
		int[] icons = { R.drawable.near_me_icon, R.drawable.list_icon, R.drawable.search_icon, R.drawable.map_icon, R.drawable.buy_icon };
		// There are only four classes for five rows: the fifth row is checked as a web intent
		// below, so screens[4] is never read.
		Class<?>[] screens = { NearMeMap.class, ListPointsAll.class, SearchActivity.class, AlbaniaMapPoints.class };
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			shadowOf(list).performItemClick(i);
			// getNextStartedActivity takes the intent off Robolectric's queue, so reading it
			// straight after each click pairs every row with the intent that click started.
			Intent opened = shadowOf(menu).getNextStartedActivity();
			if (i < 4) {
				assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			} else {
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals("https://shop.example/Mobile/MobileDefault.aspx", opened.getDataString());
			}
		}
	}

	@Test
	public void bannerShowsTheOffersInTurn() throws Exception {
		Activity menu = AppRun.start();
		assertEquals(FIRST_OFFER, banner(menu));
		// Moves the main looper's clock five seconds on and runs the tasks due in that span; by
		// then the banner must show the second offer.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("Internet falas për 3 muaj -> https://shop.example/oferta/internet", banner(menu));
		assertEquals(FIRST_OFFER, banner(new AppRun.Left<MenuList>(MenuList.class, new Intent()).leave()));
	}

	@Test
	public void aBadOfferEndsTheOffersAtIt() throws Exception {
		((MyApplicationVariables) RuntimeEnvironment.getApplication()).setOffersArray(
				"[{\"Title\":\"a\",\"Link\":\"https://a.example\"},{\"Title\":\"\",\"Link\":\"https://b.example\"},"
						+ "{\"Title\":\"c\",\"Link\":\"https://c.example\"}]");
		// The offers are set on the application before the menu opens, and the second one has an
		// empty Title. After five seconds the banner is expected still on the first, shown as "A",
		// so "c" is never reached.
		Activity menu = AppRun.open(MenuList.class, new Intent());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("A -> https://a.example", banner(menu));
	}
}
