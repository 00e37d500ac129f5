/*
 * Runs the account screens end to end under Robolectric against the ParkServer shared through
 * Screens. Each test types into fields and clicks as a person would, then waits with Screens.until
 * for the answer the HTTP client delivers on its own threads. It reads the result from the next
 * started activity, the latest toast or dialog, field errors and SettingPreferences. Members are
 * created directly on the server with call and member, and the server's lastSafeCode supplies the
 * SMS codes the screens ask for.
 */
package com.beldabex.parkingfee.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.ForgetPasswordActivity;
import com.beldabex.parkingfee.activity.Forget_ResultActivity;
import com.beldabex.parkingfee.activity.Forget_TwoStepActivity;
import com.beldabex.parkingfee.activity.LoginActivity;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.RegisterActivity;
import com.beldabex.parkingfee.activity.RegisterSuccessActivity;
import com.beldabex.parkingfee.activity.SetLoginPwActivity;
import com.beldabex.parkingfee.activity.VeriLoginActivity;
import com.beldabex.parkingfee.activity.VerificationActivity;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.activity.user.ChangeLoginPasswordActivity;
import com.beldabex.parkingfee.activity.user.ChangeLogin_ResultActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.StringsUtil;
import com.beldabex.parkingfee.view.ProgressDialogBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.util.Scanner;

import parkserver.ParkServer;

/** Accounts: register, log in, reset a forgotten password, change it, log out and exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fragment of a JSON answer whose status is 1; the tests check that server replies contain it.
	 */
	private static final String OK = "\"status\":\"1\"";

	/** The server's JSON answer to a call made outside the app. */
	private static String call(String query) throws Exception {
		try (Scanner in = new Scanner(new URL(Screens.server().baseUrl() + "/Index.aspx?" + query).openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole body
			// as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	/** A member as registering leaves one; returns its ParkUserId. */
	private static String member(String mobile, String pwd) throws Exception {
		String json = call("t=member&method=register&mobileno=" + mobile + "&loginpwd=" + MathsUtil.GetMD5Code(pwd));
		// Keeps just the digits of ParkUserId; if the pattern does not match, replaceAll returns
		// the whole reply unchanged.
		return json.replaceAll(".*\"ParkUserId\":\"(\\d+)\".*", "$1");
	}

	/** The screen the activity starts once the server has answered. */
	private static <T extends Activity> T after(Activity from, Class<T> next) {
		// peek leaves the intent queued, so Screens.next can still take it and build the activity.
		Screens.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from, next);
	}

	private static LoginActivity login(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.type(login, R.id.login_name, phone);
		Screens.type(login, R.id.login_pw, pwd);
		// Returns right after the click, before the server has answered.
		Screens.click(login, R.id.login_btn);
		return login;
	}

	private static void toast(String text) {
		Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MainActivity main(int status) {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", status)).setup().get();
	}

	/** The request showed the progress dialog, and it is gone once the answer (or the failure) came. */
	private static void progressShownThenDismissed() {
		boolean shown = false;
		// Every dialog shown so far must be closed again, and at least one of them must have been
		// a ProgressDialogBar.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown |= d instanceof ProgressDialogBar;
			assertFalse(d.isShowing());
		}
		assertTrue(shown);
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		Screens.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.click(login, R.id.register_text);
		RegisterActivity reg = Screens.next(login, RegisterActivity.class);
		Screens.type(reg, R.id.phone_tx, "13900001111");
		// The phone field groups what is typed as 3-4-4.
		assertEquals("139 0000 1111", ((TextView) reg.findViewById(R.id.phone_tx)).getText().toString());
		Screens.click(reg, R.id.get_code_btn);
		VerificationActivity veri = after(reg, VerificationActivity.class);
		TextView resend = veri.findViewById(R.id.code_btn);
		// Waiting for the resend label to read 60 seconds ties the checks below to the code
		// request having been answered.
		Screens.until(() -> resend.getText().toString().equals("60秒后重新发送"));
		progressShownThenDismissed();
		String code = Screens.server.lastSafeCode("13900001111");
		// Picks a code sure to differ from the one sent: 111111 when the real code is 000000,
		// otherwise 000000.
		Screens.type(veri, R.id.code_tx, code.equals("000000") ? "111111" : "000000");
		Screens.click(veri, R.id.next_btn1);
		// Asserted at once, with no wait on the server.
		assertEquals("您输入的验证码不正确,请重新输入!", ShadowToast.getTextOfLatestToast());
		Screens.type(veri, R.id.code_tx, code);
		Screens.click(veri, R.id.next_btn1);
		SetLoginPwActivity pw = Screens.next(veri, SetLoginPwActivity.class);
		Screens.type(pw, R.id.login_pw1, "abc123");
		Screens.type(pw, R.id.login_pw2, "abc124");
		Screens.click(pw, R.id.next_btn2);
		// Mismatched passwords put an error on the second field rather than showing a toast.
		assertEquals("两次输入的密码不相同", String.valueOf(((TextView) pw.findViewById(R.id.login_pw2)).getError()));
		Screens.type(pw, R.id.login_pw2, "abc123");
		Screens.click(pw, R.id.next_btn2);
		RegisterSuccessActivity done = after(pw, RegisterSuccessActivity.class);
		// Finishing registration stores the phone, the MD5 of the password and a non-empty ParkNo.
		SettingPreferences spf = new SettingPreferences(done);
		assertEquals("13900001111", spf.getUserPhoneNumber());
		assertEquals(MathsUtil.GetMD5Code("abc123"), spf.getPassword());
		assertFalse(spf.getParkNo().isEmpty());
		Screens.click(done, R.id.wait_btn);
		// wait_btn leads on with status 1, the same status the splash uses when credentials are
		// stored.
		assertEquals(1, shadowOf(done).getNextStartedActivity().getIntExtra("status", 0));
	}

	@Test
	public void aRegisteredNumberIsOfferedTheLogin() {
		Screens.server();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// 13800138000 is a number the server already holds as a member.
		Screens.type(reg, R.id.phone_tx, "13800138000");
		Screens.click(reg, R.id.get_code_btn);
		// The first dialog shown is the progress one; waiting for a later, different dialog picks
		// out the offer that follows the server's answer.
		Screens.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialogBar)
				&& ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("该手机号码已被注册\n是否直接登录?"));
		// prompt_sub accepts the offer and opens the login with the number filled in.
		offer.findViewById(R.id.prompt_sub).performClick();
		LoginActivity login = Screens.next(reg, LoginActivity.class);
		assertEquals("13800138000", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void logInOnANewDeviceWithTheSmsCheck() throws Exception {
		Screens.server();
		// A model the server has not seen for this number makes the correct password lead to the
		// SMS check.
		ShadowBuild.setModel("小米 Note 3");
		login("13800138000", "654321");
		toast("登录密码不正确");
		VeriLoginActivity veri = after(login("13800138000", "123456"), VeriLoginActivity.class);
		TextView text = veri.findViewById(R.id.veri_logintext);
		// The prompt masks the middle four digits of the number.
		Screens.until(() -> text.getText().toString().equals("您不在常用设备上登录,已向138****8000的手机上发送了验证码短信"));
		Screens.type(veri, R.id.veri_code, Screens.server.lastSafeCode("13800138000"));
		Screens.click(veri, R.id.veri_subbtn);
		Screens.next(veri, MainActivity.class);
		// A correct code finishes the check screen, opens MainActivity and stores ParkNo 10001.
		assertTrue(veri.isFinishing());
		assertEquals("10001", new SettingPreferences(veri).getParkNo());
		// the server now trusts the model as the app sent it: spaces and Chinese encoded once
		Screens.until(() -> call("t=member&method=login&mobileno=13800138000&pwd=e14fcd72fc01736928c70c08a0328de5&phonetype="
				+ URLEncoder.encode("小米 Note 3", "UTF-8")).contains(OK));
	}

	/** Some callers (complaint, search, invoice) encode their values first; none of the account screens do. */
	@Test
	public void aValueTheCallerEncodedIsNotEncodedTwice() throws Exception {
		// URLEncoder writes the space in 车 位 as a plus sign, while the model keeps raw spaces.
		// Both come out as %20, and the bytes that were already percent-encoded stay as they are,
		// so nothing is encoded twice. No server is started here.
		String url = "http://127.0.0.1:1/Index.aspx?versontype=1&content=" + URLEncoder.encode("车 位", "UTF-8")
				+ "&model=Pixel 7 Pro";
		assertEquals("http://127.0.0.1:1/Index.aspx?versontype=1&content=%E8%BD%A6%20%E4%BD%8D&model=Pixel%207%20Pro",
				MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url)));
	}

	@Test
	public void storedCredentialsLogInAgainAtStartOrOpenTheLogin() throws Exception {
		Screens.server();
		String id = member("13900003333", "pass333");
		SettingPreferences spf = new SettingPreferences(RuntimeEnvironment.getApplication());
		// Stores the right password hash with an empty ParkNo; opening MainActivity with status 1
		// logs in again and fills ParkNo with the id the server gave.
		spf.setUserMsg("13900003333", MathsUtil.GetMD5Code("pass333"), "");
		main(1);
		Screens.until(() -> spf.getParkNo().equals(id));
		// A stored hash that the server rejects sends MainActivity to the login screen and
		// finishes it.
		spf.setUserMsg("13900003333", MathsUtil.GetMD5Code("oldpass"), "");
		MainActivity main = main(1);
		after(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aServerThatIsNotListeningTimesOut() {
		int port = Screens.server().port();
		Screens.server.stop();
		try {
			// With nothing listening, the login must end in the 请求超时 toast and close its progress
			// dialog.
			login("13800138000", "123456");
			toast("请求超时");
			progressShownThenDismissed();
		} finally {
			// Restarting on the same port matters: Screens.server() only starts a server while the
			// field is null, and it pointed the app at this port only that once.
			Screens.server = ParkServer.start(port);
		}
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		Screens.server();
		member("13900004444", "pass444");
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.click(first, R.id.fogeter_text);
		ForgetPasswordActivity forget = Screens.next(first, ForgetPasswordActivity.class);
		// An unregistered number is refused with a toast before any code is sent.
		Screens.type(forget, R.id.forget_phone, "13900009999");
		Screens.click(forget, R.id.forget_code_btn);
		toast("该手机号码尚未注册,无法找回密码");
		Screens.type(forget, R.id.forget_phone, "13900004444");
		Screens.click(forget, R.id.forget_code_btn);
		toast("系统成功将验证码发送到输入的手机号上,请注意查收");
		Screens.type(forget, R.id.forget_code, Screens.server.lastSafeCode("13900004444"));
		Screens.click(forget, R.id.forget_nextbtn);
		Forget_TwoStepActivity two = Screens.next(forget, Forget_TwoStepActivity.class);
		// On this screen, fgtwo_phone takes the new password.
		Screens.type(two, R.id.fgtwo_phone, "new444");
		Screens.click(two, R.id.fgtwo_nextbtn);
		Forget_ResultActivity result = after(two, Forget_ResultActivity.class);
		Screens.click(result, R.id.fgresult_btn);
		Screens.next(result, LoginActivity.class);
		// Logging in with the new password must reach MainActivity.
		after(login("13900004444", "new444"), MainActivity.class);
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		Screens.server();
		String id = member("13900005555", "pass555");
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg("13900005555",
				MathsUtil.GetMD5Code("pass555"), id);
		MainActivity main = main(0);
		Screens.click(main, R.id.radio4);
		Screens.click(main, R.id.accout_item);
		AccountSecurityActivity security = Screens.next(main, AccountSecurityActivity.class);
		Screens.click(security, R.id.ChangeLoginPassword);
		ChangeLoginPasswordActivity change = Screens.next(security, ChangeLoginPasswordActivity.class);
		Screens.type(change, R.id.pay_change, "wrong55");
		Screens.type(change, R.id.pay_new, "new555");
		Screens.type(change, R.id.pay_new2, "new555");
		Screens.click(change, R.id.change_finish_btn);
		TextView old = change.findViewById(R.id.pay_change);
		// The old password is checked by the server, so the error appears only once its answer
		// arrives.
		Screens.until(() -> old.getError() != null);
		assertEquals("密码不正确", old.getError().toString());
		Screens.type(change, R.id.pay_change, "pass555");
		Screens.click(change, R.id.change_finish_btn);
		ChangeLogin_ResultActivity result = after(change, ChangeLogin_ResultActivity.class);
		Screens.click(result, R.id.fgresult_btn);
		Screens.next(result, LoginActivity.class);
		// After the change the stored password is cleared, and the server accepts the new hash.
		assertEquals("", new SettingPreferences(result).getPassword());
		assertTrue(call("t=member&method=login&mobileno=13900005555&pwd=" + MathsUtil.GetMD5Code("new555")).contains(OK));
	}

	@Test
	public void logOutAndExit() {
		Screens.server();
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg("13800138000",
				"e14fcd72fc01736928c70c08a0328de5", "10001");
		MainActivity main = main(0);
		Screens.click(main, R.id.radio4);
		Screens.click(main, R.id.quit_item);
		// quit_item asks for confirmation in a dialog, and prompt_sub confirms it.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("是否退出当前账号?"));
		ask.findViewById(R.id.prompt_sub).performClick();
		Screens.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// Logging out finishes the main screen, opens the login and clears the stored password.
		assertEquals("", new SettingPreferences(main).getPassword());

		MainActivity again = main(0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only warns with a toast and leaves the screen open.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出为停车", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// the second Back kills the process and calls System.exit: keep the test JVM alive
		SecurityManager before = System.getSecurityManager();
		// Allows every permission check except exit, which throws so that the JVM survives; the
		// catch below swallows that exception, and the old manager is restored.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(again.isFinishing());
		// The second Back finishes the screen and kills the app's own process as Robolectric
		// records it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
