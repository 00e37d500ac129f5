/*
 * Exercises the pay-password flows on members made by Api.fresh, so each test starts from its own
 * account and no wrong-entry count carries over. Results are confirmed on the server through
 * Api.payPwdIs rather than on the screens. The first test sets a password in the dialog. The
 * second changes one after a form mismatch and a wrong old password. The third locks the password
 * with ten wrong API calls, then resets it with the bound card and the code the server records for
 * the phone.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.activity.user.FindPayPdActivity;
import com.beldabex.parkingfee.activity.user.FindTwoStepActivity;
import com.beldabex.parkingfee.activity.user.Find_ResultActivity;
import com.beldabex.parkingfee.activity.user.Modifilter_ResultActivity;
import com.beldabex.parkingfee.activity.user.ModiftPaymentActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Set, change and find the pay password; the server counts wrong ones and locks at 10. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPasswordTest {

	@Test
	public void setPayPasswordOnlyWhenBothEntriesMatch() throws Exception {
		// An empty pay password registers the member with none, which is why the security screen
		// offers to set one.
		String id = Api.fresh("");
		AccountSecurityActivity security = Api.open(AccountSecurityActivity.class);
		Screens.click(security, R.id.ModifyPayment);
		PromptDialog offer = Api.await(PromptDialog.class);
		assertTrue(Api.text(offer).contains("您没有支付密码"));
		Api.click(offer, R.id.prompt_sub);
		// The dialog is taken with shown() rather than await(): Api.click has already idled the
		// looper after the confirm tap.
		PayPwDialog first = Api.shown(PayPwDialog.class);
		twoDifferentEntries(first);
		// Backs out of the dialog; the same dialog is reached again below from the recharge
		// screen.
		Api.click(first, R.id.dialog_back);

		Api.open(RechargeActivity.class); // opens the same dialog by itself when none is set
		PayPwDialog dialog = Api.await(PayPwDialog.class);
		twoDifferentEntries(dialog);
		// Two equal entries this time, so OK submits the password to the server.
		Api.type(dialog, R.id.pw_tx, "123456");
		Api.type(dialog, R.id.pw_tx, "123456");
		Api.click(dialog, R.id.ok_btn);
		Screens.until(() -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// updatepaypwd with 123456 as both the old and new password succeeds only if 123456 is now
		// the member's password.
		assertTrue(Api.payPwdIs(id, "123456"));
	}

	/** 111111 then 222222: told so, asked again from the start, OK disabled as before the first entry. */
	private static void twoDifferentEntries(PayPwDialog d) {
		Api.type(d, R.id.pw_tx, "111111");
		assertTrue(Api.text(d).contains("请再次输入支付密码"));
		Api.type(d, R.id.pw_tx, "222222");
		Api.click(d, R.id.ok_btn);
		// Seeing the first prompt again shows that the mismatch reset the entry sequence.
		assertTrue(Api.text(d).contains("请设置支付密码 | "));
		assertFalse(d.findViewById(R.id.ok_btn).isEnabled());
	}

	@Test
	public void changePayPasswordWithTheOldOne() throws Exception {
		String id = Api.fresh("123456");
		AccountSecurityActivity security = Api.open(AccountSecurityActivity.class);
		Screens.click(security, R.id.ModifyPayment);
		// Api.next waits because the screen is started only after the server says a pay password
		// exists.
		ModiftPaymentActivity modify = Api.next(security, ModiftPaymentActivity.class);

		fill(modify, "123456", "654321", "654320");
		Screens.click(modify, R.id.modify_finish_btn);
		// The mismatch is caught on the form; the next step's nine remaining tries show it was
		// never counted by the server.
		assertEquals("两次输入的新密码不匹配", ((EditText) modify.findViewById(R.id.modify_new2)).getError().toString());

		fill(modify, "000000", "654321", "654321");
		Screens.click(modify, R.id.modify_finish_btn);
		PromptDialog wrong = Api.await(PromptDialog.class);
		assertTrue(Api.text(wrong).contains("原支付密码不正确，您还有9次输入机会！"));
		// One counted failure is below the lock, so the right old password is still accepted next.
		Api.click(wrong, R.id.prompt_sub);

		fill(modify, "123456", "654321", "654321");
		Screens.click(modify, R.id.modify_finish_btn);
		Api.next(modify, Modifilter_ResultActivity.class);
		assertTrue(Api.payPwdIs(id, "654321"));
	}

	private static void fill(ModiftPaymentActivity a, String old, String pwd, String again) {
		// Each call overwrites all three fields, so one fill does not depend on what an earlier
		// one typed.
		Screens.type(a, R.id.modify_change, old);
		Screens.type(a, R.id.modify_new, pwd);
		Screens.type(a, R.id.modify_new2, again);
	}

	@Test
	public void findALockedPayPasswordWithTheCardAndTheCode() throws Exception {
		String id = Api.fresh("123456");
		// Api.fresh stored the mobile number in preferences; the card is bound to that number so
		// the code is sent there.
		String mobile = new SettingPreferences(RuntimeEnvironment.getApplication()).getUserPhoneNumber();
		Api.call("member", "bindbank", "parkuserid=" + id + "&bankcard=6222020000001234&bankphone=" + mobile + "&banktype=01&status=1");
		// Ten wrong old passwords reach the lock; the replies are not checked here, and the
		// assertion below shows the effect.
		for (int i = 0; i < 10; i++)
			Api.call("member", "updatepaypwd", "parkuserid=" + id + "&oldpwd=" + Api.md5("000000") + "&newpwd=" + Api.md5("1"));
		assertFalse("locked: the right one is refused too", Api.payPwdIs(id, "123456"));

		AccountSecurityActivity security = Api.open(AccountSecurityActivity.class);
		Screens.click(security, R.id.RetrievePayment);
		FindPayPdActivity find = Api.next(security, FindPayPdActivity.class);
		// A card number other than the bound one must be refused with a toast before any code is
		// sent.
		Screens.type(find, R.id.find_bank, "6222020000009999");
		Screens.click(find, R.id.find_code_btn);
		Screens.until(() -> "银行卡号与绑定的银行卡不符".equals(ShadowToast.getTextOfLatestToast()));
		Screens.type(find, R.id.find_bank, "6222020000001234");
		Screens.click(find, R.id.find_code_btn);
		Screens.until(() -> ShadowToast.getTextOfLatestToast().startsWith("已向您注册的手机上发送了验证码"));
		// The code is read back from the server for that mobile number, in place of one received
		// by phone.
		Screens.type(find, R.id.find_code, Screens.server().lastSafeCode(mobile));
		Screens.shot(find, "money-paypwd-find");
		Screens.click(find, R.id.find_nextbtn);

		FindTwoStepActivity two = Screens.next(find, FindTwoStepActivity.class);
		Screens.type(two, R.id.find_pwd1, "888888");
		Screens.type(two, R.id.find_pwd2, "888888");
		Screens.click(two, R.id.findtwostep_btn);
		Api.next(two, Find_ResultActivity.class);
		assertTrue("reset and unlocked", Api.payPwdIs(id, "888888"));
	}
}
