/*
 * Tests the wallet screen and cash back. The first test, on the seed member, compares the shown
 * balance with the server's and unbinds the card through the row's popup and a confirm prompt. It
 * then withdraws 10 with the pay password and checks that the server balance fell by 10. The
 * second uses a fresh member with no balance and no card, and checks that cash back is refused
 * with a prompt offering only the confirm button.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.user.CashBackActivity;
import com.beldabex.parkingfee.activity.user.MyBagActivity;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The wallet (balance with cents, a bound card, unbinding it) and cash back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

	@Test
	public void walletUnbindsTheCardAndCashesBack() throws Exception {
		String id = Api.seed();
		BigDecimal before = Api.balance(id);
		MyBagActivity bag = Api.open(MyBagActivity.class);
		ListView cards = bag.findViewById(R.id.bank_listview);
		Screens.until(() -> cards.getAdapter() != null);
		Screens.shot(bag, "money-wallet");
		// toPlainString keeps the server's decimals, so a balance with cents must show with the
		// same digits.
		assertEquals(before.toPlainString(), Api.text(bag, R.id.my_money));
		assertTrue(Screens.texts(cards.getAdapter().getView(0, null, cards)).contains("中国建设银行 | 621700****3456"));

		// Tapping the card row opens a popup sheet; its unbind button asks for confirmation in a
		// PromptDialog.
		cards.performItemClick(null, 0, 0);
		PopupWindow sheet = Shadows.shadowOf(bag.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.remove_bingding).performClick();
		PromptDialog sure = Api.shown(PromptDialog.class);
		assertTrue(Api.text(sure).contains("是否确认解除绑定?"));
		Api.click(sure, R.id.prompt_sub);
		// Once the server has unbound the card, the screen shows the add-card view.
		Screens.until(() -> bag.findViewById(R.id.add_cardlinear).getVisibility() == View.VISIBLE);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());

		Screens.click(bag, R.id.mybag_cash_back);
		CashBackActivity cash = Screens.next(bag, CashBackActivity.class);
		assertEquals(before.toPlainString(), Api.text(cash, R.id.cash_back_overagemoney));
		Screens.type(cash, R.id.cash_back_et, "10");
		Screens.click(cash, R.id.cash_back_bt);
		// The pay dialog opens right on the button press, already idled by Screens.click, so
		// shown() finds it without waiting.
		PayPwDialog pay = Api.shown(PayPwDialog.class);
		Api.type(pay, R.id.pw_tx, "123456");
		Api.click(pay, R.id.ok_btn);
		CustomDialog done = Api.await(CustomDialog.class);
		assertTrue(Api.text(done).contains("返现申请成功，￥10.00将退回您的原支付账户"));
		// Subtracting TEN (scale 0) keeps before's scale, for example 120.00 - 10 = 110.00, to
		// match the server's string.
		assertEquals(before.subtract(BigDecimal.TEN), Api.balance(id));
	}

	@Test
	public void cashBackWithoutBalanceSaysSo() throws Exception {
		Api.fresh("123456");
		MyBagActivity bag = Api.open(MyBagActivity.class);
		// A fresh member has no card, so the add-card view appears once the screen's reply
		// arrives.
		Screens.until(() -> bag.findViewById(R.id.add_cardlinear).getVisibility() == View.VISIBLE);
		Screens.click(bag, R.id.mybag_cash_back);
		CashBackActivity cash = Screens.next(bag, CashBackActivity.class);
		Screens.click(cash, R.id.cash_back_bt);
		PromptDialog poor = Api.shown(PromptDialog.class);
		assertTrue(Api.text(poor).contains("您的余额不足!"));
		// The cancel button is hidden, leaving confirm as the only way out.
		assertEquals(View.GONE, poor.findViewById(R.id.prompt_cal).getVisibility());
		Api.click(poor, R.id.prompt_sub);
		// Confirming closes the prompt without opening anything else.
		assertFalse(poor.isShowing());
	}
}
