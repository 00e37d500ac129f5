/*
 * Drives one complaint through the app end to end under Robolectric against the test server. The
 * compose screen must reject empty text, ask before discarding typed text, and then submit. The
 * record screen must then list the new complaint first with its pending status. Next the test
 * changes the status and the reply directly on the server through Services and builds a fresh
 * record screen, so the list is loaded again. The order of steps matters: the record is opened
 * while the success dialog is still up, and that dialog's confirm is clicked only afterwards, to
 * show that it finishes the compose screen.
 */
package com.beldabex.parkingfee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.ComplaintActivity;
import com.beldabex.parkingfee.activity.user.ComplainDetailActivity;
import com.beldabex.parkingfee.activity.user.ComplainRecordActivity;
import com.beldabex.parkingfee.http.mode.ComplainRecrdList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import parkserver.Services;

/** A complaint: written, sent, then found in the record with its status, and opened. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	@Test
	public void fileAComplaintAndFollowIt() {
		// Stores the seed member's credentials, so the compose screen built next acts as that
		// member.
		Ui.login();
		ComplaintActivity complaint = Ui.build(ComplaintActivity.class);
		EditText edit = complaint.findViewById(R.id.edit_complaint);

		// empty text is refused on the spot
		Screens.click(complaint, R.id.complain_btn);
		assertEquals("请输入投诉内容", edit.getError().toString());

		// leaving with text asks first; staying keeps the text
		String text = "解放路110103泊位地锁损坏，无法停车 " + System.nanoTime();
		Screens.type(complaint, R.id.edit_complaint, text);
		Screens.click(complaint, R.id.complain_back_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要放弃此次投诉？", ((TextView) ask.findViewById(R.id.prompt_text)).getText().toString());
		// prompt_cal is the prompt's cancel; the compose screen must stay open with its text,
		// which the submit below relies on.
		ask.findViewById(R.id.prompt_cal).performClick();
		assertFalse(complaint.isFinishing());

		Screens.click(complaint, R.id.complain_btn);
		// Submission answers asynchronously; the wait ends on a dialog other than ask that has a
		// prompt_text view, so the earlier prompt is never mistaken for the result.
		Screens.until(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("您的投诉已提交成功，我们将尽快为您处理！", ((TextView) done.findViewById(R.id.prompt_text)).getText().toString());

		// the header opens the record: the new complaint on top, 申请中
		Screens.click(complaint, R.id.complain_head_tv);
		// Ui.open drains what the compose screen started until it finds the record screen, then
		// builds that screen from the intent.
		ComplainRecordActivity record = Ui.open(complaint, ComplainRecordActivity.class);
		ListView list = record.findViewById(R.id.complain_record_list);
		// The adapter appears only once the list request answers; Ui.layout then lays out the
		// window so getChildAt(0) returns a real row.
		Screens.until(() -> list.getAdapter() != null);
		Ui.layout(record);
		ComplainRecrdList.ComplainInfo first = (ComplainRecrdList.ComplainInfo) list.getAdapter().getItem(0);
		assertEquals(text, first.ComContent);
		assertEquals("申请中", ((TextView) list.getChildAt(0).findViewById(R.id.complain_list_tv_reply)).getText().toString());
		// Clicked only now, after the header opened the record; the confirm must finish the
		// compose screen.
		done.findViewById(R.id.prompt_sub).performClick();
		assertTrue(complaint.isFinishing());

		// once the operator closes it, the record says so
		Services.setComplaintStatus(Screens.server(), first.ComplainId, "3");
		Services.answerComplaint(Screens.server(), first.ComplainId, "地锁已修复，感谢您的反馈");
		// A new record activity is built because the first one already holds its loaded list; this
		// one requests the list again and sees the changed status.
		ComplainRecordActivity later = Ui.build(ComplainRecordActivity.class);
		ListView list2 = later.findViewById(R.id.complain_record_list);
		Screens.until(() -> list2.getAdapter() != null);
		Ui.layout(later);
		assertEquals("已结案", ((TextView) list2.getChildAt(0).findViewById(R.id.complain_list_tv_reply)).getText().toString());

		// the detail
		shadowOf(list2).performItemClick(0);
		ComplainDetailActivity detail = Ui.open(later, ComplainDetailActivity.class);
		TextView content = detail.findViewById(R.id.complain_detail_content);
		// Content is filled only when the detail request returns, so non-empty content marks the
		// load as done before the other fields are read.
		Screens.until(() -> content.length() > 0);
		assertEquals(text, content.getText().toString());
		// The person field shows the account number stored by Ui.login.
		assertEquals("13800138000", ((TextView) detail.findViewById(R.id.complain_detail_person)).getText().toString());
		assertEquals("地锁已修复，感谢您的反馈", ((TextView) detail.findViewById(R.id.complain_detail_reply)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.complain_detail_reply_time)).length() > 0);
	}
}
