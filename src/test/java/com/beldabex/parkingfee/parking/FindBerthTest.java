/*
 * Covers looking for a berth: the search list by keyword, history and district, a section's
 * details, its map route and steps, navigation, and going on to park. Each test logs in through
 * ParkTest's setup. details() reaches 振华路's details screen through a search and waits for the
 * distance. next() waits for screens that open only after a server answer, and search() hands the
 * keyword screen's result back to the list, because activities built separately here do not
 * exchange results on their own.
 */
package com.beldabex.parkingfee.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.BenthSearchForResultActivity;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.near.RouteGuideActivity;
import com.beldabex.parkingfee.activity.parking.BenthDetailsActivity;
import com.beldabex.parkingfee.activity.parking.BenthSearchActivity;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.parking.MapViewActivity;
import com.beldabex.parkingfee.activity.parking.NaviGuideActivity;
import com.beldabex.parkingfee.http.mode.ResAreaList;
import com.beldabex.parkingfee.http.mode.ResCantonList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding a berth: search berths, a section's details, the route, the navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindBerthTest {

	@Before
	public void logIn() {
		new ParkTest().logIn();
	}

	/** The screen the activity starts once the server has answered. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Peeking leaves the started intent queued, so Screens.next can still take it. Calling
		// Screens.next at once would run before the answer.
		Screens.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from, expected);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.search_listview);
	}

	private static String rows(Activity search) {
		// Dropping the label leaves the rows as name then free count, such as "振华路 | 04 | ".
		return Screens.texts(list(search)).replace("空位： | ", "");
	}

	/** Types a keyword on the search screen the search box opens; it comes back to the list. */
	private static void search(BenthSearchActivity search, String keyword) {
		Screens.click(search, R.id.search_edit);
		BenthSearchForResultActivity input = Screens.next(search, BenthSearchForResultActivity.class);
		Screens.type(input, R.id.search_edit, keyword);
		Screens.click(input, R.id.search_btn);
		// Tapping search must finish the keyword screen. Its result is then fed to the list screen
		// through receiveResult.
		assertTrue(input.isFinishing());
		Shadows.shadowOf(search).receiveResult(input.getIntent(), Shadows.shadowOf(input).getResultCode(), Shadows.shadowOf(input).getResultIntent());
	}

	/** 振华路's details, reached from its row in the search list, once the location stand-in gave the distance. */
	private static BenthDetailsActivity details() {
		BenthSearchActivity search = Robolectric.buildActivity(BenthSearchActivity.class).setup().get();
		Screens.until(() -> list(search).getAdapter() != null);
		search(search, "振华");
		Screens.until(() -> list(search).getCount() == 1);
		list(search).performItemClick(null, 0, 0);
		BenthDetailsActivity details = next(search, BenthDetailsActivity.class);
		// The distance is filled only once the position is known. The assert waits for its "大于"
		// text.
		Screens.until(() -> ((TextView) details.findViewById(R.id.distance_tx)).getText().toString().startsWith("大于"));
		return details;
	}

	@Test
	public void searchByKeywordWithHistoryAndByDistrict() throws Exception {
		MainActivity main = ParkTest.main();
		Screens.click(main, R.id.main_item_benthsearch);
		BenthSearchActivity search = Screens.next(main, BenthSearchActivity.class);
		Screens.until(() -> list(search).getAdapter() != null);
		Screens.shot(search, "park-1-search");
		// Only the first four rows are checked, with startsWith.
		assertTrue(rows(search).startsWith("解放路 | 05 | 嘉宾路 | 04 | 华强北路 | 05 | 振华路 | 04 | "));

		search(search, "振华");
		Screens.until(() -> list(search).getCount() == 1);
		assertEquals("振华路 | 04 | ", rows(search));
		search(search, ""); // an empty search lists all and is not kept
		Screens.until(() -> list(search).getCount() > 1);

		// The history lists only 振华, because the empty search was not kept. Clearing it empties
		// the list and changes the label.
		Screens.click(search, R.id.search_btn);
		BenthSearchForResultActivity history = Screens.next(search, BenthSearchForResultActivity.class);
		Screens.shot(history, "park-1-history");
		assertEquals("振华 | ", Screens.texts(history.findViewById(R.id.lv_history)));
		Screens.click(history, R.id.clear_all_tv);
		assertEquals("暂无搜索历史记录", ((TextView) history.findViewById(R.id.clear_all_tv)).getText().toString());
		assertEquals(0, ((ListView) history.findViewById(R.id.lv_history)).getCount());

		// Row 1 of the districts is 福田区 and row 0 of its areas is 华强北. Picking them narrows the
		// list to that area's two sections.
		Screens.click(search, R.id.berth_distrct);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cantons = (ListView) popup.getContentView().findViewById(R.id.popup_list_view1);
		ListView areas = (ListView) popup.getContentView().findViewById(R.id.popup_list_view2);
		Screens.until(() -> cantons.getAdapter() != null);
		assertEquals("福田区", ((ResCantonList.CantonInfo) cantons.getAdapter().getItem(1)).CantonName);
		cantons.performItemClick(null, 1, 1);
		Screens.until(() -> areas.getAdapter() != null);
		assertEquals("华强北", ((ResAreaList.AreaInfo) areas.getAdapter().getItem(0)).AreaName);
		areas.performItemClick(null, 0, 0);
		Screens.until(() -> list(search).getCount() == 2);
		assertEquals("华强北路 | 05 | 振华路 | 04 | ", rows(search));
	}

	@Test
	public void aRowShowsTheSectionsDetailsAndLeadsToParking() throws Exception {
		ParkTest.main(); // the app knows the state: not parked
		BenthDetailsActivity details = details();
		Screens.shot(details, "park-2-details");
		// The whole screen is checked as one string. replaceFirst takes a regex, so the bar is
		// escaped to drop only the first "返回 | ".
		assertEquals("振华路 | 福田区振华路（华强北路至燕南路段） | 距离： | 大于14.57km | 泊位种类： | 路内泊位 | 查看地图 | 开始导航 | "
				+ "收费规则 | 首60分钟2元，之后每30分钟3元 | 车位情况 | 空车位数:4\n总车位数:4 | 免费时段 | \n22:00~08:00\n | 我要停车 | ",
				Screens.texts(details.getWindow().getDecorView()).replaceFirst("返回 \\| ", ""));
		Screens.click(details, R.id.park_btn);
		Screens.next(details, FastParkActivity1.class);
	}

	@Test
	public void theMapDrawsTheRouteAndListsItsSteps() throws Exception {
		BenthDetailsActivity details = details();
		Screens.click(details, R.id.benth_delookmap);
		MapViewActivity map = Screens.next(details, MapViewActivity.class);
		// Two overlays or more show that the route has been drawn.
		Screens.until(() -> ((MapView) map.findViewById(R.id.mapview)).getMap().getOverlays().size() >= 2);
		Screens.shot(map, "park-3-map");
		Screens.click(map, R.id.road_details_btn);
		RouteGuideActivity steps = Screens.next(map, RouteGuideActivity.class);
		Screens.shot(steps, "park-3-steps");
		// A regex is used because the tenths of the distance may vary.
		assertTrue(Screens.texts(steps.findViewById(R.id.listview)).matches("从起点向东行驶14\\.\\d公里 \\| 到达终点 \\| "));

		// This second search has no end point and reports to the map screen as its listener, which
		// answers with the no-result toast.
		RoutePlanSearch nowhere = RoutePlanSearch.newInstance(); // the route stand-in finds no route without an end
		nowhere.setOnGetRoutePlanResultListener(map);
		nowhere.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(new LatLng(22.55, 113.95))));
		Screens.until(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void navigationPlansTheRouteAndOpensTheGuide() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the navigation engine keeps its files
		BenthDetailsActivity details = details();
		// The navigation manager is ready before the tap, so the tap plans a route and opens the
		// guide.
		assertTrue(BaiduNaviManagerFactory.getBaiduNaviManager().isInited());
		Screens.click(details, R.id.benth_destartnavegation);
		NaviGuideActivity guide = next(details, NaviGuideActivity.class);
		Screens.shot(guide, "park-4-navi");
		assertEquals("导航至：目的地 | ", Screens.texts(guide.getWindow().getDecorView()));
	}

	@Test
	public void parkAsksTheStateWhenTheAppDoesNotKnowItYet() throws Exception {
		BenthDetailsActivity details = details(); // MainActivity.parkState is null: no main screen asked it
		Screens.click(details, R.id.park_btn);
		// The parking screen opens only after the state has been asked, so next() waits for it.
		next(details, FastParkActivity1.class);
	}

	@Test
	public void aPauseBeforeTheFirstFixLocatesAgainOnResume() throws Exception {
		BenthSearchActivity search = Robolectric.buildActivity(BenthSearchActivity.class).setup().get();
		Screens.until(() -> list(search).getAdapter() != null);
		search(search, "振华");
		Screens.until(() -> list(search).getCount() == 1);
		list(search).performItemClick(null, 0, 0);
		Screens.until(() -> Shadows.shadowOf(search).peekNextStartedActivity() != null);
		// Built by hand from the queued intent so it can be paused right after resume, before the
		// position comes. The later resume must locate again for the distance to appear.
		ActivityController<BenthDetailsActivity> screen = Robolectric.buildActivity(BenthDetailsActivity.class,
				Shadows.shadowOf(search).getNextStartedActivity()).create().start().resume().pause(); // paused before the fix
		screen.resume();
		Screens.until(() -> ((TextView) screen.get().findViewById(R.id.distance_tx)).getText().toString().startsWith("大于"));
	}
}
