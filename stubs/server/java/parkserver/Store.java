// Server stand-in for tests and runs (NOT the real backend): the state it keeps in memory.
// Loaded at start from the seed file parkserver/seed.json (stubs/server/resources/).
// Keys the app reads off the wire keep their wire names (CantonId, SeationAddress, Pricing…);
// state the app never sees uses plain camelCase names.
package parkserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    Config config = new Config();
    AppVersion appVersion = new AppVersion();
    RechargeLimit rechargeLimit = new RechargeLimit();
    List<Canton> cantons = new ArrayList<>();
    List<Member> members = new ArrayList<>();
    // Filled by the parking, arrears, wallet and complaint endpoints.
    List<Order> orders = new ArrayList<>();
    List<Arrears> arrears = new ArrayList<>();
    List<LedgerEntry> ledger = new ArrayList<>();
    List<RechargeOrder> rechargeOrders = new ArrayList<>();
    List<Complaint> complaints = new ArrayList<>();
    /** Last verification code issued per mobile number (not in the seed). */
    transient Map<String, SafeCode> codes = new LinkedHashMap<>();

    /** other/getconfigurl; "{base}" is replaced by the address the request came to. */
    static final class Config {
        String help = "", parkrule = "", parknews = "", aboutus = "", serveraddress = "";
    }

    /** other/getappversion: the current version, and the oldest one still allowed without a forced update. */
    static final class AppVersion {
        int versionCode;
        String versionName = "";
        int minVersionCode;
        String version_msg = "";
        String download_url = "";
    }

    static final class RechargeLimit {
        String SingleMinPrice = "5", SingleMaxPrice = "5000", TotalMaxPrice = "5000";
    }

    static final class Canton {
        String CantonId, CantonCode, CantonName;
        List<Area> areas = new ArrayList<>();
    }

    static final class Area {
        String AreaId, AreaCode, AreaName;
        List<Section> sections = new ArrayList<>();
    }

    static final class Section {
        String SectionId, SectionName, SeationAddress, Latitude, Longitude, BerthType, imgtype;
        /** Free periods ("HH:mm"): the hours outside those that ChargingRules charge. */
        List<TimeSpan> FeeTime = new ArrayList<>();
        /** Tariff text shown by the app; must agree with {@link #tariff}. */
        List<Rule> ChargingRules = new ArrayList<>();
        Tariff tariff = new Tariff();
        List<Berth> berths = new ArrayList<>();
    }

    static final class TimeSpan { String sTime, eTime; }

    static final class Rule { String time, Pricing; }

    /** Price of a stay: firstPrice for the first firstMinutes, then unitPrice per started unitMinutes. */
    static final class Tariff {
        int firstMinutes = 30;
        BigDecimal firstPrice = BigDecimal.ONE;
        int unitMinutes = 30;
        BigDecimal unitPrice = new BigDecimal("2");
    }

    static final class Berth {
        String BerthCode;
        /** Taken by a car outside the app, or by a running order. */
        boolean occupied;
    }

    static final class Member {
        String parkUserId;
        String mobile;
        /** MD5 lowercase hex. */
        String loginPwd;
        /** MD5 lowercase hex; "" = none set. */
        String payPwd = "";
        int payPwdWrongCount;
        BigDecimal balance = BigDecimal.ZERO;
        boolean userSex = true;
        int userType = 1;
        String userStatus = "1";
        /** IMEI sent at register. */
        String imei = "";
        /** Trusted devices: phone models (login's phonetype) or IMEIs. Empty = the first device logging in is trusted. */
        List<String> devices = new ArrayList<>();
        /** Device(s) of the last login refused for a device mismatch; updatemobilecode trusts them. */
        List<String> pendingDevices = new ArrayList<>();
        List<BankCard> bankCards = new ArrayList<>();
        String ifCheckInMail = "0";
        String invoiceRecipient = "", recipientPhone = "", recipientAddress = "", invoiceTitle = "";
        List<PrintedInvoice> printedInvoices = new ArrayList<>();
    }

    static final class BankCard { String BankCard, BankType, BankPhone; }

    static final class PrintedInvoice { String BeginDate, EndDate, PrintNum; }

    /** A parking order (BargainOrderCode). Times "yyyy/MM/dd HH:mm:ss"; durations in minutes. */
    static final class Order {
        String BargainOrderCode, parkUserId, BerthCode, SectionId;
        String PayModel;          // "1" prepay, "0" after-pay
        String OrderStatus;       // "1" running, "2" refund pending, "3" arrears, "4" done
        String AddTime, StartParkingTime, EndParkTime, EndParkingTime;
        int ApplyDuration, ActualDuration;
        BigDecimal ApplyPrice = BigDecimal.ZERO, ActualPrice = BigDecimal.ZERO, ArrearsPrice = BigDecimal.ZERO;
    }

    static final class Arrears {
        String ArrearsOrderCode, BargainOrderCode, parkUserId, CarCode, BerthCode, SectionId;
        String AddTime, ParkingTime;
        BigDecimal ArrearsPrice = BigDecimal.ZERO;
        String IsDouble = "1";
        int OverDuration, ParkDuration;
        boolean paid;
    }

    /** One money movement. BillDetailsType 1 充值 2 退费 3 补缴 4 缴费 5 续费 6 注销 7 转账 8 退款; PriceType "1" income. */
    static final class LedgerEntry {
        String ChildID, parkUserId, AddTime, BillDetailsType, PriceType, BargainOrderCode, BerthCode, SectionId;
        BigDecimal DetailsPrice = BigDecimal.ZERO;
        int ApplyDuration;
    }

    static final class RechargeOrder {
        String rechargeno, payno, parkUserId, type, status, addTime;
        BigDecimal price = BigDecimal.ZERO;
    }

    static final class Complaint {
        String ComplainId, ComOrderID, ComStatus, AddTime, ParkUserId, ParkUserMobileNumber, ComContent;
        String AnswerTime, AnswerContent; // the operator's reply, null until answered
    }

    static final class SafeCode {
        String code, msgtype;
        long time;
    }

    // ---- look-ups shared by the endpoints ----

    Member memberByMobile(String mobile) {
        for (Member m : members) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    Member memberById(String parkUserId) {
        for (Member m : members) if (m.parkUserId.equals(parkUserId)) return m;
        return null;
    }

    /** Wrong pay passwords in a row that lock the pay password (until it is reset). */
    static final int PAY_PWD_TRIES = 10;

    /**
     * Checks a pay password (MD5) against the member's, counting wrong ones on the member: null when
     * right (the count goes back to 0), else the failure to send, with data.IllegalTimes = wrong tries
     * so far (the app shows 10 - n tries left, or locked at 10). Shared by every endpoint that pays.
     */
    ParkServer.Reply payPwdFailure(Member m, String paypwd) {
        if (m.payPwd.isEmpty()) return ParkServer.fail("您还未设置支付密码", ParkServer.obj());
        if (m.payPwdWrongCount >= PAY_PWD_TRIES)
            return ParkServer.fail("支付密码错误已超过10次，已被锁定", ParkServer.obj("IllegalTimes", String.valueOf(m.payPwdWrongCount)));
        if (m.payPwd.equalsIgnoreCase(paypwd)) {
            m.payPwdWrongCount = 0;
            return null;
        }
        m.payPwdWrongCount++;
        return ParkServer.fail("支付密码不正确", ParkServer.obj("IllegalTimes", String.valueOf(m.payPwdWrongCount)));
    }

    /**
     * Moves the balance by price (types 1 充值 and 2 退费 come in, the others go out) and adds the
     * bill line, on the order's berth and section when there is one.
     */
    LedgerEntry book(Member m, String type, BigDecimal price, String time, String code, Order o) {
        boolean income = type.equals("1") || type.equals("2");
        m.balance = income ? m.balance.add(price) : m.balance.subtract(price);
        long max = 0;
        for (LedgerEntry x : ledger) max = Math.max(max, Long.parseLong(x.ChildID));
        LedgerEntry e = new LedgerEntry();
        e.ChildID = String.valueOf(max + 1);
        e.parkUserId = m.parkUserId;
        e.AddTime = time;
        e.BillDetailsType = type;
        e.PriceType = income ? "1" : "0";
        e.DetailsPrice = price;
        e.BargainOrderCode = code;
        if (o != null) {
            e.BerthCode = o.BerthCode;
            e.SectionId = o.SectionId;
        } else if (type.equals("3")) {
            Arrears a = arrears(code);
            if (a != null) {
                e.BerthCode = a.BerthCode;
                e.SectionId = a.SectionId;
            }
        }
        ledger.add(e);
        return e;
    }

    Arrears arrears(String code) {
        for (Arrears a : arrears) if (a.ArrearsOrderCode.equals(code)) return a;
        return null;
    }

    String newParkUserId() {
        long max = 10000;
        for (Member m : members) {
            try { max = Math.max(max, Long.parseLong(m.parkUserId)); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }
}
