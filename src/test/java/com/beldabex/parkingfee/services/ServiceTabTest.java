/*
 * Covers the service tab's invoice and violation screens against the test server. The first test
 * applies for invoice mailing through the form popup and sees the tab lead to the applied screen.
 * It then edits the address on the flip card, cancels, and reopens the form to find the edited
 * address prefilled. The second test reads the invoice history and follows the two links in the
 * notice text. The third follows the single link in the violation tip, which yields a browser
 * intent. Screens are located with Ui.open, which skips unrelated started intents.
 */
package com.beldabex.parkingfee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.service.InvoiceActivity;
import com.beldabex.parkingfee.activity.service.InvoiceGetActivity;
import com.beldabex.parkingfee.activity.service.InvoiceHistory;
import com.beldabex.parkingfee.activity.service.InvoiceServiceActivity;
import com.beldabex.parkingfee.activity.service.InvoiceShowActivity;
import com.beldabex.parkingfee.activity.service.ViolationRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 服务 tab's invoice mailing (apply, change the address, cancel; history and where to print) and violations. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

	@Test
	public void invoiceMailingIsAppliedChangedAndCancelled() {
		// Ui.main logs in and builds the main activity; radio3 switches to the service tab whose
		// items are clicked next.
		MainActivity main = Ui.main();
		Screens.click(main, R.id.radio3);
		Screens.click(main, R.id.invoice_item);
		InvoiceShowActivity show = Ui.open(main, InvoiceShowActivity.class);

		// the form popup: nothing is sent while a field is empty
		Screens.click(show, R.id.voince_btn);
		// The form lives in a popup window, not a dialog or activity, so its views are reached
		// through the application's latest popup.
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Ui.fill(form, R.id.invoice_name, "张三");
		Ui.fill(form, R.id.invoice_phone, "13800138000");
		Ui.fill(form, R.id.invoice_place, "深圳市罗湖区解放路1号");
		form.findViewById(R.id.invoice_btn).performClick();
		// With name, phone and address filled but the title empty, submitting only toasts; only
		// after the title is filled does it start the applied screen.
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		Ui.fill(form, R.id.invoice_commercial, "深圳某某科技有限公司");
		form.findViewById(R.id.invoice_btn).performClick();
		InvoiceGetActivity get = Ui.open(show, InvoiceGetActivity.class);
		// Screens.texts gathers the texts under the decor view; the applied screen must not show
		// the amount-query control.
		assertFalse(Screens.texts(get.getWindow().getDecorView()).contains("查询开票金额")); // no control that does nothing

		// the 服务 tab now leads to the applied screen
		Screens.click(main, R.id.invoice_item);
		Ui.open(main, InvoiceGetActivity.class);

		// change the address: the card flips to the form, filled with what was applied
		Screens.click(get, R.id.sole_btn);
		ViewFlipper flipper = get.findViewById(R.id.invoiceFlipper);
		// Child 1 of the flipper is the edit form and child 0 the card; the save below waits for
		// the flip back to 0 as the sign that the request finished.
		assertEquals(1, flipper.getDisplayedChild());
		View card = get.getWindow().getDecorView();
		// Ui.field reads the EditText inside the MyEditTextView, so this checks the form is
		// prefilled with the address submitted above.
		assertEquals("深圳市罗湖区解放路1号", Ui.field(card, R.id.invoice_place));
		Ui.fill(card, R.id.invoice_place, "深圳市福田区华强北路2号");
		Screens.click(get, R.id.invoice_btn);
		Screens.until(() -> flipper.getDisplayedChild() == 0);
		assertEquals("邮寄地址修改成功", ShadowToast.getTextOfLatestToast());

		// cancel: back to the not-applied screen; the server kept the new address for the next request
		Screens.click(get, R.id.calse_btn);
		Ui.open(get, InvoiceShowActivity.class);
		Screens.click(main, R.id.invoice_item);
		InvoiceShowActivity again = Ui.open(main, InvoiceShowActivity.class);
		Screens.click(again, R.id.voince_btn);
		form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The reopened form must show the address changed before cancelling, not the one first
		// applied.
		assertEquals("深圳市福田区华强北路2号", Ui.field(form, R.id.invoice_place));
	}

	@Test
	public void invoiceHistoryAndWhereToPrint() {
		// Builds InvoiceShowActivity directly, without the main screen.
		Ui.login();
		InvoiceShowActivity show = Ui.build(InvoiceShowActivity.class);
		Screens.click(show, R.id.tv_history);
		InvoiceHistory history = Ui.open(show, InvoiceHistory.class);
		ExpandableListView list = history.findViewById(R.id.expandlist);
		Screens.until(() -> list.getExpandableListAdapter() != null);
		Ui.layout(history);
		// The expected string is one history row, with the period and the print count each
		// followed by " | ".
		assertEquals("2025-01-01至2025-03-31 | 打印次数：1 | ", Screens.texts(list));

		TextView text = show.findViewById(R.id.voince_text);
		// The assertions rely on links[0] covering 建行网点 and links[1] covering 道交服务窗口.
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("建行网点", Ui.linkText(text, links[0]));
		assertEquals("道交服务窗口", Ui.linkText(text, links[1]));
		// onClick is called on each span directly; the first opens InvoiceActivity, the second
		// InvoiceServiceActivity.
		links[0].onClick(text);
		Ui.open(show, InvoiceActivity.class);
		links[1].onClick(text);
		InvoiceServiceActivity windows = Ui.open(show, InvoiceServiceActivity.class);
		// The service-window screen must list at least the first place in ConfigInfo.SERVICEPLACE.
		assertTrue(Screens.texts(windows.getWindow().getDecorView()).contains(ConfigInfo.SERVICEPLACE[0]));
	}

	@Test
	public void violationTipLinksToTheTrafficPoliceSite() {
		MainActivity main = Ui.main();
		Screens.click(main, R.id.radio3);
		Screens.click(main, R.id.illegal_item);
		ViolationRecordsActivity violations = Ui.open(main, ViolationRecordsActivity.class);
		TextView tip = violations.findViewById(R.id.voince_text);
		assertTrue(tip.getText().toString().contains("若您需要查询违章信息"));
		ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
		// Exactly one span is expected, and it covers the site address itself.
		assertEquals(1, links.length);
		assertEquals("http://www.stc.gov.cn", Ui.linkText(tip, links[0]));
		links[0].onClick(tip);
		// The link starts a view intent rather than an app screen, so it is read from the
		// activity's shadow instead of through Ui.open; its data ends with a slash that the link
		// text lacks.
		Intent browse = shadowOf(violations).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.stc.gov.cn/", browse.getDataString());
	}
}
