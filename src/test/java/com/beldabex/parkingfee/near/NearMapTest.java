/*
 * Drives MainActivity's nearby-map tab under Robolectric and checks the Baidu map's centre,
 * markers, zoom and info window as the distance, district and area popups change. openNear builds
 * the activity, switches to the tab and can wait for the first markers. pick taps a row in the
 * newest popup window, and markers reduces the overlays to one string of titles that the asserts
 * compare. Tests that move the phone set LocationClient.LOCATION_PROPERTY and clear it in finally,
 * so later tests see the default position. The last two tests drive the activity lifecycle
 * themselves to check locating and an answer that arrives after destroy.
 */
package com.beldabex.parkingfee.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.ParkNearFragment1;
import com.beldabex.parkingfee.activity.near.AddrssListActivity;
import com.beldabex.parkingfee.activity.parking.BenthDetailsActivity;
import com.beldabex.parkingfee.http.HttpUrl;
import com.beldabex.parkingfee.util.FileCache;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.StringsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The 附近 tab: sections around the phone's position, and sections browsed by district and area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearMapTest {

	/**
	 * Set by openNear, or directly in the last test, and read by markers(). JUnit builds a fresh
	 * instance for each test, so nothing carries over between tests.
	 */
	private MainActivity main;
	private BaiduMap map;

	/** Opens the 附近 tab and waits for the sections within 1000 m of the phone. */
	private void openNear(boolean waitForFix) {
		Screens.server();
		// Every MainActivity built in this file gets this same intent with status 0.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup().get();
		// The map view belongs to the tab that radio2 shows, so bmapView is looked up only after
		// this click.
		Screens.click(main, R.id.radio2);
		map = ((TextureMapView) main.findViewById(R.id.bmapView)).getMap();
		// Callers pass false when the phone's position gives no marker, because waiting for one
		// would never end.
		if (waitForFix)
			Screens.until(() -> map.getOverlays().size() > 0);
	}

	/** Taps a row of a list in the popup shown last, once the list has rows; returns the row's text. */
	private static String pick(int listId, int position) {
		// Only the newest popup is searched, so pick must follow the click that opened it. Two
		// picks in a row read the two lists of that same popup.
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(listId);
		// The rows come from server answers, so tapping early would find an empty adapter.
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The row is built once and used both for the click and for the returned text, so the
		// caller sees what was tapped, such as "2000 m | ".
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		// Runs the click's handlers before the caller asserts on what they change.
		ShadowLooper.idleMainLooper();
		return Screens.texts(row);
	}

	/**
	 * Returns titles in overlay order, space-joined and trimmed, so no overlays give "" and four
	 * give "3101 3102 3201 3202". Because order matters, asserts list markers in the order they
	 * were added.
	 */
	private String markers() {
		StringBuilder sb = new StringBuilder();
		for (Marker m : map.getOverlays())
			sb.append(m.getTitle()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sectionsAroundMeShowAsMarkersTheDistanceAsksAgainAndAMarkerOffersNavigation() throws Exception {
		openNear(true);
		// The default position centres the map and sets the my-location data.
		assertEquals(22.551988, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(113.948510, map.getMapStatus().target.longitude, 1e-6);
		assertEquals(113.948510, map.getMyLocationData().longitude, 1e-6);
		assertEquals("您所在位置: 广东省深圳市南山区科技园路1号", ((TextView) main.findViewById(R.id.map_localtion)).getText().toString());
		assertEquals("3101 3102", markers()); // 271 m and 660 m; 后海大道 is 1.7 km away
		assertEquals(View.VISIBLE, main.findViewById(R.id.head_list_btn).getVisibility());
		Screens.shot(main, "near-me");

		// Row 2 of the distance list is 2000 m. It adds 3201 and zooms out to 15.
		Screens.click(main, R.id.frag_near_text2);
		assertEquals("2000 m | ", pick(R.id.popup_list_view2, 2));
		Screens.until(() -> markers().equals("3101 3102 3201"));
		assertEquals(15f, map.getMapStatus().zoom, 0);
		// Row 5 is 10,000 m. It adds 3202, and the wider radius gives the lower zoom of 13.
		Screens.click(main, R.id.frag_near_text2);
		assertEquals("10,000 m | ", pick(R.id.popup_list_view2, 5));
		Screens.until(() -> markers().equals("3101 3102 3201 3202"));
		assertEquals(13f, map.getMapStatus().zoom, 0);

		// Index 3 is the last marker added, 3202. Its window reads 创业路 with 3 of 4 spaces free.
		Marker far = map.getOverlays().get(3);
		map.performMarkerClick(far);
		InfoWindow info = map.getInfoWindow();
		assertEquals("创业路 | 空车位:3 | 总车位:4 | ", Screens.texts(info.getBitmapDescriptor().getView()));
		// Tapping a marker also centres the map on it.
		assertEquals(far.getPosition(), map.getMapStatus().target);
		// No Baidu Maps app on this phone: openBaiduMapNavi throws, the screen stays and the window closes.
		info.getOnInfoWindowClickListener().onInfoWindowClick();
		assertNull(map.getInfoWindow());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void beforeMyPositionIsKnownTheMapAsksToWait() {
		System.setProperty(LocationClient.LOCATION_PROPERTY, "0,0"); // the location service has no fix
		try {
			openNear(false);
			// Picking a distance with no known position only shows the waiting toast and draws
			// nothing.
			Screens.click(main, R.id.frag_near_text2);
			pick(R.id.popup_list_view2, 0);
			assertEquals("正在获取您的位置，请稍后", ShadowToast.getTextOfLatestToast());
			assertTrue(map.getOverlays().isEmpty());

			// Browsing by district and area does not need the phone's position, so markers still
			// appear.
			Screens.click(main, R.id.frag_near_text1);
			pick(R.id.popup_list_view1, 2);
			pick(R.id.popup_list_view2, 0);
			Screens.until(() -> markers().equals("3101 3102"));
			// Navigating from a marker does need the position, and it gets a toast worded
			// differently from the distance one.
			map.performMarkerClick(map.getOverlays().get(0));
			map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
			assertEquals("正在获取当前位置，请稍候", ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared in finally so a failed assert cannot leave the next test without its
			// position.
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	@Test
	public void farFromAnySectionTheAreaStillShowsWhereItIs() {
		System.setProperty(LocationClient.LOCATION_PROPERTY, "39.915,116.404"); // Beijing
		try {
			openNear(false);
			// No marker comes back here, so the visible list button is the sign that the nearby
			// answer was handled.
			Screens.until(() -> main.findViewById(R.id.head_list_btn).getVisibility() == View.VISIBLE);
			assertTrue(map.getOverlays().isEmpty()); // nothing within 1000 m
			Screens.click(main, R.id.frag_near_text1);
			pick(R.id.popup_list_view1, 2);
			pick(R.id.popup_list_view2, 0);
			Screens.until(() -> markers().equals("3101 3102"));
			// The map centres on the area's first section, not on the phone.
			assertEquals(22.554, map.getMapStatus().target.latitude, 1e-6);
		} finally {
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	@Test
	public void browseByDistrictAndAreaThenTheListAndASection() throws Exception {
		openNear(true);
		Screens.click(main, R.id.frag_near_text1);
		// Row 2 of the districts is 南山区, and row 1 of its areas is 后海.
		assertEquals("南山区 | ", pick(R.id.popup_list_view1, 2));
		Screens.shot(main, "near-area-popup");
		assertEquals("后海 | ", pick(R.id.popup_list_view2, 1));
		Screens.until(() -> markers().equals("3201 3202"));
		assertEquals(22.538, map.getMapStatus().target.latitude, 1e-6); // the first section
		// The district list answer is kept in FileCache. Its key comes from the request URL,
		// passed through urlParse and then getEncryptionValuePair. The cached text is used as the
		// assert message, so a failure prints it.
		String cantons = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getcanton";
		String cached = new FileCache().getUrlCache(MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(cantons)), false);
		assertTrue(cached, cached.contains("南山区"));

		// The list button opens the area's sections with their free counts. Stripping "返回 | "
		// leaves only the title and the rows to compare.
		Screens.click(main, R.id.head_list_btn);
		AddrssListActivity list = Screens.next(main, AddrssListActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals("路段列表 | 后海大道 | 空位： | 06 | 创业路 | 空位： | 03 | ", Screens.texts(list.findViewById(android.R.id.content)).replace("返回 | ", ""));
		Screens.shot(list, "near-area-list");
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// Row 1 is 创业路, whose details open next.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		BenthDetailsActivity details = Screens.next(list, BenthDetailsActivity.class);
		assertEquals("创业路", ((TextView) details.findViewById(R.id.head_title)).getText().toString());
		Screens.shot(details, "near-area-details");

		// 定位 brings the map back to me and the sections around me, though the phone has not moved.
		Screens.click(main, R.id.button1);
		// The toast comes at once, but the markers and the centre follow the answer, so those are
		// waited on.
		assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
		Screens.until(() -> markers().equals("3101 3102"));
		assertEquals(22.551988, map.getMapStatus().target.latitude, 1e-6);
	}

	/** Leaving the app with the 附近 tab shown stops locating; coming back starts it again. */
	@Test
	public void locatingStopsWhileTheAppIsAwayAndStartsOnReturn() throws Exception {
		Screens.server();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup();
		Screens.click(screen.get(), R.id.radio2);
		// mLocClient is private, so reflection reads it from the fragment tagged "near".
		Field client = ParkNearFragment1.class.getDeclaredField("mLocClient");
		client.setAccessible(true);
		LocationClient locating = (LocationClient) client.get(screen.get().getSupportFragmentManager().findFragmentByTag("near"));
		assertTrue(locating.isStarted());
		// Pause and stop alone are enough to stop locating, and restart, start and resume bring it
		// back.
		screen.pause().stop();
		assertFalse(locating.isStarted());
		screen.restart().start().resume();
		assertTrue(locating.isStarted());
	}

	/** A distance is picked and the main screen is left before the sections come: they are dropped. */
	@Test
	public void anAnswerAfterTheScreenIsGoneIsDropped() {
		Screens.server();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup();
		main = screen.get();
		Screens.click(main, R.id.radio2);
		map = ((TextureMapView) main.findViewById(R.id.bmapView)).getMap();
		Screens.until(() -> map.getOverlays().size() > 0);
		Screens.click(main, R.id.frag_near_text2);
		// The distance rows need no wait here: openNear's wait for markers has already passed.
		ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_list_view2);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 2000 m
		screen.pause().stop().destroy(); // before the answer is handled
		// Runs the looper for two seconds of wall time so the answer arrives while the activity is
		// destroyed. The test passes if nothing throws meanwhile.
		long end = System.currentTimeMillis() + 2000;
		Screens.until(() -> System.currentTimeMillis() > end);
	}
}
