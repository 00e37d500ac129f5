// Server stand-in for tests and runs (NOT the real backend): the account endpoints
// (member/checkmemberno, getsafecode, register, login, updatemobilecode, resetloginpwd,
// updateloginpwd) and the start-up ones (other/getappversion, other/getconfigurl).
// One static method per endpoint; register() puts them in the server's map.
package parkserver;

import parkserver.ParkServer.Reply;
import parkserver.ParkServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.isMd5;
import static parkserver.ParkServer.isMobile;
import static parkserver.ParkServer.obj;
import static parkserver.ParkServer.ok;

final class Account {
    /** Text LoginActivity looks for to open the SMS check (VeriLoginActivity). */
    static final String DEVICE_MISMATCH = "登录设备与常用设备不匹配";
    /** Text ChangeLoginPasswordActivity looks for to mark the old-password field. */
    static final String WRONG_PASSWORD = "密码不正确";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ParkServer s;
    private final Store st;

    private Account(ParkServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(ParkServer server) {
        Account a = new Account(server);
        server.on("member", "checkmemberno", a::checkmemberno);
        server.on("member", "getsafecode", a::getsafecode);
        server.on("member", "register", a::register);
        server.on("member", "login", a::login);
        server.on("member", "updatemobilecode", a::updatemobilecode);
        server.on("member", "resetloginpwd", a::resetloginpwd);
        server.on("member", "updateloginpwd", a::updateloginpwd);
        server.on("other", "getappversion", a::getappversion);
        server.on("other", "getconfigurl", a::getconfigurl);
    }

    /** status "1" = NOT registered (the number is free); "0" = registered. Data: ResLogin, no field read. */
    Reply checkmemberno(Request q) {
        String mobile = q.get("mobileno");
        if (st.memberByMobile(mobile) != null) return fail("该手机号码已被注册", obj());
        return ok("该手机号码尚未注册", obj());
    }

    /** Makes a 6-digit code for the number, keeps it, "sends" it (log), returns it DES-encrypted in safecode. */
    Reply getsafecode(Request q) {
        String mobile = q.get("mobileno");
        String msgtype = q.get("msgtype");
        String entype = q.get("entype");
        if (!isMobile(mobile)) return fail("手机号码格式不正确", obj());
        if (!entype.isEmpty() && !entype.equals("01")) return fail("不支持的加密方式: " + entype, obj());
        boolean registered = st.memberByMobile(mobile) != null;
        switch (msgtype) {
            case "Login_CheckCode": // register
                if (registered) return fail("该手机号码已被注册", obj());
                break;
            case "Find_LoginPWD":   // forgotten login password
            case "Change_Mobile":   // login from a new device
                if (!registered) return fail("该手机号码尚未注册", obj());
                break;
            default:
                return fail("未知的短信类型: " + msgtype, obj());
        }
        Store.SafeCode c = new Store.SafeCode();
        c.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        c.msgtype = msgtype;
        c.time = s.now();
        st.codes.put(mobile, c);
        s.log("SMS to " + mobile + " (" + msgtype + "): verification code " + c.code);
        return ok("验证码已发送", obj("safecode", ParkServer.desHex(c.code)));
    }

    /** Creates the member: new ParkUserId, balance 0, the pay password only if sent. Data: ResRegister. */
    Reply register(Request q) {
        String mobile = q.get("mobileno").replace(" ", "");
        String loginpwd = q.get("loginpwd");
        String paypwd = q.get("paypwd");
        String imei = q.get("imei");
        if (!isMobile(mobile)) return fail("手机号码格式不正确", obj());
        if (!isMd5(loginpwd)) return fail("登录密码格式不正确", obj());
        if (!paypwd.isEmpty() && !isMd5(paypwd)) return fail("支付密码格式不正确", obj());
        if (st.memberByMobile(mobile) != null) return fail("该手机号码已被注册", obj());
        Store.Member m = new Store.Member();
        m.parkUserId = st.newParkUserId();
        m.mobile = mobile;
        m.loginPwd = loginpwd.toLowerCase(Locale.ROOT);
        m.payPwd = paypwd.toLowerCase(Locale.ROOT);
        m.imei = imei.equals("null") ? "" : imei;
        st.members.add(m);
        return ok("注册成功", obj(
                "MobileNumber", m.mobile,
                "LoginPwd", loginpwd, // as sent: the app replays it as pwd at auto-login
                "ParkUserId", m.parkUserId,
                "UserStatus", m.userStatus));
    }

    /**
     * Data: ResLogin, SystemTime always. The device check runs only when the request names a device
     * (phonetype or imei; the auto-login sends neither). A member with no trusted device yet trusts the first.
     */
    Reply login(Request q) {
        String mobile = q.get("mobileno").replace(" ", "");
        String pwd = q.get("pwd");
        String now = s.time(s.now());
        Store.Member m = st.memberByMobile(mobile);
        if (mobile.isEmpty()) return fail("请输入手机号码", obj("SystemTime", now));
        if (m == null) return fail("该手机号码尚未注册", obj("SystemTime", now));
        if (!m.loginPwd.equalsIgnoreCase(pwd)) return fail("登录密码不正确", obj("SystemTime", now));

        List<String> sent = new ArrayList<>();
        for (String d : new String[] {q.get("phonetype"), q.get("imei")}) {
            if (!d.isEmpty() && !d.equals("null")) sent.add(d);
        }
        if (!sent.isEmpty()) {
            if (m.devices.isEmpty()) {
                m.devices.addAll(sent);
            } else if (!knownDevice(m, sent)) {
                m.pendingDevices = sent;
                return fail(DEVICE_MISMATCH, loginData(m, now));
            }
        }
        return ok("登录成功", loginData(m, now));
    }

    private static boolean knownDevice(Store.Member m, List<String> sent) {
        for (String d : sent) {
            if (m.devices.contains(d) || d.equals(m.imei)) return true;
        }
        return false;
    }

    private static Map<String, Object> loginData(Store.Member m, String now) {
        return obj("ParkId", m.parkUserId,
                "LoginName", m.mobile, // MainActivity stores it as the phone number
                "SystemTime", now,
                "UserSex", m.userSex,
                "UserType", m.userType);
    }

    /** After the SMS check: trusts the device of the member's last refused login. Data: ResLogin. */
    Reply updatemobilecode(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (m.pendingDevices == null || m.pendingDevices.isEmpty()) return fail("没有待验证的设备", obj());
        for (String d : m.pendingDevices) if (!m.devices.contains(d)) m.devices.add(d);
        m.pendingDevices = new ArrayList<>();
        return ok("常用设备已更新", obj("ParkId", m.parkUserId, "LoginName", m.mobile));
    }

    /** Forgotten login password. Data: ResVerification. */
    Reply resetloginpwd(Request q) {
        String mobile = q.get("mobileno").replace(" ", "");
        String loginpwd = q.get("loginpwd");
        Store.Member m = st.memberByMobile(mobile);
        if (m == null) return fail("该手机号码尚未注册", obj());
        if (!isMd5(loginpwd)) return fail("登录密码格式不正确", obj());
        m.loginPwd = loginpwd.toLowerCase(Locale.ROOT);
        return ok("密码重置成功", obj());
    }

    /** Change the login password; a wrong old one gives exactly "密码不正确". Data: ResLogin. */
    Reply updateloginpwd(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String oldpwd = q.get("oldpwd");
        String newpwd = q.get("newpwd");
        if (m == null) return fail("用户不存在", obj());
        if (!m.loginPwd.equalsIgnoreCase(oldpwd)) return fail(WRONG_PASSWORD, obj());
        if (!isMd5(newpwd)) return fail("新登录密码格式有误", obj());
        m.loginPwd = newpwd.toLowerCase(Locale.ROOT);
        return ok("登录密码修改成功", obj());
    }

    /**
     * flag 0 = up to date, 1 = optional update, 2 = forced (client older than minVersionCode).
     * Data: ResAppUpdate, on every reply.
     */
    Reply getappversion(Request q) {
        Store.AppVersion v = st.appVersion;
        int flag;
        try {
            int client = Integer.parseInt(q.get("versioncode"));
            flag = client < v.minVersionCode ? 2 : client < v.versionCode ? 1 : 0;
        } catch (NumberFormatException e) {
            flag = q.get("versionname").equals(v.versionName) ? 0 : 1;
        }
        return ok(flag == 0 ? "已是最新版本" : "发现新版本 " + v.versionName, obj(
                "flag", flag,
                "version_msg", v.version_msg,
                "download_url", v.download_url.replace("{base}", q.base)));
    }

    /** Data: ResUrl. "{base}" in a seed URL becomes the address the request came to. */
    Reply getconfigurl(Request q) {
        Store.Config c = st.config;
        return ok("获取成功", obj(
                "help", c.help.replace("{base}", q.base),
                "parkrule", c.parkrule.replace("{base}", q.base),
                "parknews", c.parknews.replace("{base}", q.base),
                "aboutus", c.aboutus.replace("{base}", q.base),
                "serveraddress", c.serveraddress.replace("{base}", q.base)));
    }
}
