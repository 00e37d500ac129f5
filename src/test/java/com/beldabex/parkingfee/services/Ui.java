package com.beldabex.parkingfee.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.util.MathsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the service tests share. */
final class Ui {

	/** The seed member, logged in (stored credentials). */
	static void login() {
		Screens.server();
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg("13800138000",
				MathsUtil.GetMD5Code("123456"), "10001");
	}

	/** The main screen of a logged-in member. */
	static MainActivity main() {
		login();
		return build(MainActivity.class);
	}

	static <T extends Activity> T build(Class<T> cls) {
		Screens.server();
		return Robolectric.buildActivity(cls).setup().get();
	}

	/**
	 * Waits until the activity has started the expected screen (skipping screens other jobs start
	 * meanwhile, e.g. after the parking query) and shows it.
	 */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent[] found = new Intent[1];
		Screens.until(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(expected, found[0]).setup().get();
	}

	/** Types into a MyEditTextView's field. */
	static void fill(View root, int id, String text) {
		((EditText) root.findViewById(id).findViewById(R.id.myedit_edit)).setText(text);
	}

	static String field(View root, int id) {
		return ((EditText) root.findViewById(id).findViewById(R.id.myedit_edit)).getText().toString();
	}

	/** The text a link in a TextView covers. */
	static String linkText(TextView v, Object span) {
		Spanned s = (Spanned) v.getText();
		return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
	}

	/** Lays the screen out so lists create their rows. */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}
}
