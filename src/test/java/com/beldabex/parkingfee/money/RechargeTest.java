/*
 * Walks the recharge screen through three payment choices on ThridRechargeActivity and checks that
 * only a paid order changes the server balance. The first two choices end unpaid. The third is
 * first refused for a small amount, then cancelled, then paid once YSPayAssist is switched to
 * answer paid. That switch is static, so it is reset in a finally block to keep later tests from
 * getting paid answers.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.service.RechargeAmountActivity;
import com.beldabex.parkingfee.activity.service.ThridRechargeActivity;
import com.beldabex.parkingfee.activity.service.WXpayActivity;
import com.beldabex.parkingfee.view.PromptDialog;
import com.evvetia.android.app.merchant.YSPayAssist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Recharge through the third-party payments; only a paid YSPay order reaches the balance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {

	@Test
	public void rechargeCreditsOnlyWhatWasPaid() throws Exception {
		String id = Api.seed();
		BigDecimal before = Api.balance(id);
		RechargeActivity recharge = Api.open(RechargeActivity.class);
		// payType is private and is set from the server's answer, so reflection lets the test wait
		// until it leaves 0 before pressing a button.
		java.lang.reflect.Field payType = RechargeActivity.class.getDeclaredField("payType");
		payType.setAccessible(true);
		Screens.until(() -> payType.getInt(recharge) != 0); // haspaypwdandbank has answered
		Screens.click(recharge, R.id.sangfa);
		ThridRechargeActivity third = Screens.next(recharge, ThridRechargeActivity.class);
		Screens.shot(third, "money-recharge-third");

		Screens.click(third, R.id.thrid_zhifubao); // Alipay: its stand-in answers unpaid
		WXpayActivity alipay = Screens.next(third, WXpayActivity.class);
		// Picks a preset amount and submits; this failure shows only as a toast.
		Screens.click(alipay, R.id.getmoney_50);
		Screens.click(alipay, R.id.recharge_btn);
		Screens.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		Screens.click(third, R.id.thrid_caifutong); // Tenpay: back from its page unpaid
		RechargeAmountActivity tenpay = Screens.next(third, RechargeAmountActivity.class);
		assertEquals("财付通", Api.text(tenpay, R.id.head_title));
		Screens.click(tenpay, R.id.getmoney_50);
		Screens.click(tenpay, R.id.recharge_btn);
		// The payment page is started for a result; the test takes its intent instead of running
		// the page.
		Screens.until(() -> Shadows.shadowOf(tenpay).peekNextStartedActivity() != null);
		Intent page = Shadows.shadowOf(tenpay).getNextStartedActivity();
		// The page URL must carry the order's token_id parameter.
		assertTrue(page.getStringExtra("url").contains("token_id=P"));
		// Even a RESULT_OK return must end in the failure dialog, since this order was not paid
		// and the balance check below expects no credit.
		Shadows.shadowOf(tenpay).receiveResult(page, Activity.RESULT_OK, null);
		PromptDialog failed = Api.await(PromptDialog.class);
		assertTrue(Api.text(failed).contains("支付失败"));
		Api.click(failed, R.id.prompt_sub);

		Screens.click(third, R.id.arirecharge); // YSPay
		RechargeAmountActivity ys = Screens.next(third, RechargeAmountActivity.class);
		assertEquals("银盛支付", Api.text(ys, R.id.head_title));
		Screens.type(ys, R.id.money_rechargeEdit, "3");
		Screens.click(ys, R.id.recharge_btn);
		// An amount under the minimum is refused on the field itself.
		assertEquals("充值金额不得少于5元!", ((EditText) ys.findViewById(R.id.money_rechargeEdit)).getError().toString());
		Screens.type(ys, R.id.money_rechargeEdit, "50");
		Screens.click(ys, R.id.recharge_btn);
		PromptDialog cancelled = Api.await(PromptDialog.class);
		assertTrue(Api.text(cancelled).contains("您已取消了支付"));
		Api.click(cancelled, R.id.prompt_sub);
		// The cancelled order has left the balance untouched.
		assertEquals(before, Api.balance(id));

		YSPayAssist.setAnswerPaidForTests(true);
		try {
			Screens.click(ys, R.id.recharge_btn);
			PromptDialog paid = Api.await(PromptDialog.class);
				// For example, a balance of 120.00 expects the text to read 170.00; before's scale
				// decides the digits shown.
				assertTrue(Api.text(paid).contains("充值成功 ,您的账户余额为 ￥" + before.add(new BigDecimal("50"))));
		} finally {
			YSPayAssist.setAnswerPaidForTests(false);
		}
		// Adding 50.00 keeps two decimals, for example 120.00 + 50.00 = 170.00, which then matches
		// the server's string under BigDecimal.equals.
		assertEquals(before.add(new BigDecimal("50.00")), Api.balance(id));
	}

}
