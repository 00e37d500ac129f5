package com.beldabex.parkingfee.money;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.util.MathsUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the money tests share: the logged-in member, the server's view of it, and the dialogs on screen. */
final class Api {
	static final String SEED = "10001";
	private static int next = (int) (System.nanoTime() % 90000000);

	/** Logs the seed member in (13800138000, pay password 123456). */
	static String seed() {
		Screens.server();
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg("13800138000", md5("123456"), SEED);
		return SEED;
	}

	/** Registers a new member (balance 0; payPwd "" = none) and logs it in. */
	static String fresh(String payPwd) throws Exception {
		Screens.server();
		String mobile = "139" + String.format("%08d", next++ % 100000000);
		String id = data(call("member", "register", "mobileno=" + mobile + "&loginpwd=" + md5("123456")
				+ (payPwd.isEmpty() ? "" : "&paypwd=" + md5(payPwd))), "ParkUserId");
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg(mobile, md5("123456"), id);
		return id;
	}

	static JsonObject call(String t, String method, String query) throws Exception {
		URL url = new URL(Screens.server().baseUrl() + "/Index.aspx?versontype=1&t=" + t + "&method=" + method + "&" + query);
		try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	static String data(JsonObject reply, String key) {
		return reply.getAsJsonObject("data").get(key).getAsString();
	}

	static BigDecimal balance(String id) throws Exception {
		return new BigDecimal(data(call("member", "memberpurse", "parkuserid=" + id), "OveragePrice"));
	}

	/** True when the server takes pwd as the member's pay password (and it is not locked). */
	static boolean payPwdIs(String id, String pwd) throws Exception {
		return call("member", "updatepaypwd", "parkuserid=" + id + "&oldpwd=" + md5(pwd) + "&newpwd=" + md5(pwd))
				.get("status").getAsString().equals("1");
	}

	static String md5(String s) {
		return MathsUtil.GetMD5Code(s);
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The last dialog of that type on screen, or null. */
	static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--)
			if (type.isInstance(all.get(i)) && all.get(i).isShowing())
				return type.cast(all.get(i));
		return null;
	}

	/** Waits for the dialog of that type the server's answer brings up. */
	static <T extends Dialog> T await(Class<T> type) {
		Screens.until(() -> shown(type) != null);
		return shown(type);
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	static String text(Dialog d) {
		return Screens.texts(d.getWindow().getDecorView());
	}

	/** Waits for the screen the activity starts once the server has answered, and shows it. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Screens.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from, screen);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of each group of the expandable list, with its rows, one line a group. */
	static String rows(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			sb.append(Screens.texts(a.getGroupView(g, true, null, list)));
			for (int c = 0; c < a.getChildrenCount(g); c++)
				sb.append("{ ").append(Screens.texts(a.getChildView(g, c, false, null, list))).append("} ");
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Taps the first row of the expandable list that shows the text. */
	static void tapRow(ExpandableListView list, String text) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (Screens.texts(a.getChildView(g, c, false, null, list)).contains(text)) {
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					ShadowLooper.idleMainLooper();
					return;
				}
		throw new AssertionError("no row shows " + text + ": " + rows(list));
	}
}
