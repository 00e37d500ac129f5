// Server stand-in for tests and runs (NOT the real backend): the money endpoints — pay password
// (member/haspaypwdandbank, updatepaypwd, querypaypwd, resetpaypwd), recharge (getrechargelimit,
// payrecharge, getrecharge, recharge), wallet and cards (memberpurse, bindbank, checkmobileandbank,
// applyrefund = cash back) and the records (transaction/getorderlist, parkingrecord, applyrefund,
// the arrears lists and payments, getbilldetailslist, queryfeedetail).
// One ledger per member: every payment, charge, refund and cash-back goes through Store.book(), which
// moves the balance and adds the bill line. Pay passwords are checked by Store.payPwdFailure (wrong
// ones counted on the member, locked at 10); resetpaypwd sets a new one and unlocks it.
package parkserver;

import parkserver.ParkServer.Reply;
import parkserver.ParkServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.isMd5;
import static parkserver.ParkServer.obj;
import static parkserver.ParkServer.ok;

final class Money {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ParkServer s;
    private final Store st;

    private Money(ParkServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(ParkServer server) {
        Money m = new Money(server);
        server.on("member", "haspaypwdandbank", m::haspaypwdandbank);
        server.on("member", "updatepaypwd", m::updatepaypwd);
        server.on("member", "querypaypwd", m::querypaypwd);
        server.on("member", "resetpaypwd", m::resetpaypwd);
        server.on("member", "getrechargelimit", m::getrechargelimit);
        server.on("member", "payrecharge", m::payrecharge);
        server.on("member", "getrecharge", m::getrecharge);
        server.on("member", "recharge", m::recharge);
        server.on("member", "memberpurse", m::memberpurse);
        server.on("member", "bindbank", m::bindbank);
        server.on("member", "checkmobileandbank", m::checkmobileandbank);
        server.on("member", "applyrefund", m::cashback);
        server.on("transaction", "getorderlist", m::getorderlist);
        server.on("transaction", "parkingrecord", m::parkingrecord);
        server.on("transaction", "applyrefund", m::applyrefund);
        server.on("transaction", "getarrearslist", m::getarrearslist);
        server.on("transaction", "getnoapplyarrearslist", m::getnoapplyarrearslist);
        server.on("transaction", "arrearspay", m::arrearspay);
        server.on("transaction", "noapplyarrearspay", m::noapplyarrearspay);
        server.on("transaction", "arrearspaybybargainorder", m::arrearspaybybargainorder);
        server.on("transaction", "getbilldetailslist", m::getbilldetailslist);
        server.on("transaction", "queryfeedetail", m::queryfeedetail);
    }

    // ---------------------------------------------------------------- pay password

    /** PayPwd "1" when one is set, "" when not (never the hash); BankCard the first card of banktype ("00" = any). */
    Reply haspaypwdandbank(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj("PayPwd", "", "BankCard", ""));
        Store.BankCard c = card(m, q.get("banktype"), null);
        return ok(c == null ? "没有绑定银行卡" : "已绑定银行卡", obj(
                "PayPwd", m.payPwd.isEmpty() ? "" : "1",
                "BankCard", c == null ? "" : c.BankCard,
                "BankPhone", c == null ? "" : c.BankPhone,
                "IsBindBank", c == null ? "0" : "1"));
    }

    /** First pay password with oldpwd empty (only while none is set), else the old one is checked and counted. */
    Reply updatepaypwd(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String oldpwd = q.get("oldpwd"), newpwd = q.get("newpwd");
        if (m == null) return fail("用户不存在", obj());
        if (!isMd5(newpwd)) return fail("新支付密码格式有误", obj());
        if (!(m.payPwd.isEmpty() && oldpwd.isEmpty())) {
            if (oldpwd.isEmpty()) return fail("请输入原支付密码", obj());
            Reply wrong = st.payPwdFailure(m, oldpwd);
            if (wrong != null) return wrong;
        }
        m.payPwd = newpwd.toLowerCase(Locale.ROOT);
        return ok(oldpwd.isEmpty() ? "支付密码设置成功" : "支付密码修改成功", obj());
    }

    /**
     * Sends a code to the member's mobile (kept like getsafecode's). The find screen asks for the card
     * haspaypwdandbank named for banktype 01; when the member has one, bankno must be it.
     */
    Reply querypaypwd(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (card(m, "01", null) != null && card(m, "01", q.get("bankno").replace(" ", "")) == null)
            return fail("银行卡号与绑定的银行卡不符", obj());
        return ok("验证码已发送", obj("chekcode", ParkServer.desHex(code(m.mobile, "Find_PayPWD"))));
    }

    /** Sets the pay password and unlocks it. */
    Reply resetpaypwd(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String paypwd = q.get("paypwd");
        if (m == null) return fail("用户不存在", obj());
        if (!isMd5(paypwd)) return fail("支付密码格式有误", obj());
        m.payPwd = paypwd.toLowerCase(Locale.ROOT);
        m.payPwdWrongCount = 0;
        return ok("支付密码重置成功", obj());
    }

    // ---------------------------------------------------------------- recharge

    Reply getrechargelimit(Request q) {
        Store.RechargeLimit l = st.rechargeLimit;
        return ok("获取成功", obj("SingleMinPrice", l.SingleMinPrice, "SingleMaxPrice", l.SingleMaxPrice,
                "TotalMaxPrice", l.TotalMaxPrice));
    }

    /**
     * Opens a recharge order, unpaid. type 6 WeChat, 7 Alipay (their SDKs get the order), 1 YSPay,
     * 2 Tenpay (payno is their trade number, rechargeno what getrecharge asks about).
     */
    Reply payrecharge(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String type = q.get("type");
        if (m == null) return fail("用户不存在", obj());
        if (!type.matches("[1267]")) return fail("不支持的支付方式: " + type, obj());
        BigDecimal price = amount(q.get("price"));
        String bad = outOfLimits(m, price);
        if (bad != null) return fail(bad, obj());
        Store.RechargeOrder r = new Store.RechargeOrder();
        r.addTime = s.time(s.now());
        r.rechargeno = "R" + r.addTime.replaceAll("\\D", "") + String.format("%03d", st.rechargeOrders.size() % 1000);
        r.payno = "P" + r.rechargeno.substring(1);
        r.parkUserId = m.parkUserId;
        r.type = type;
        r.status = "0";
        r.price = price;
        st.rechargeOrders.add(r);
        Map<String, Object> d = obj("rechargeno", r.rechargeno, "payno", r.payno);
        if (type.equals("7")) {
            // The order string holds only out_trade_no, total_amount and subject. It lacks the
            // app_id, method and sign fields that an Alipay app order string carries, so the
            // Alipay SDK cannot start a real payment with it.
            d.put("orderinfo", "out_trade_no=" + r.payno + "&total_amount=" + money(price) + "&subject=账户充值");
        } else if (type.equals("6")) {
            // appid and partnerid are fixed values here. sign is just the upper-case hex hashCode
            // of payno, not a WeChat Pay signature computed over the other fields with a merchant
            // key, so these fields cannot set up a real WeChat payment.
            d.putAll(obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + r.payno,
                    "noncestr", r.rechargeno, "timestamp", (int) (s.now() / 1000), "packageValue", "Sign=WXPay",
                    "sign", Integer.toHexString(r.payno.hashCode()).toUpperCase(Locale.ROOT)));
        }
        return ok("充值订单已生成", d);
    }

    /**
     * result "1" once the order is paid. The stand-in has no payment provider to notify it: the
     * app asks only after the YSPay plugin reported success, so for a YSPay order (type 1) that
     * question settles it and credits the balance, once. Other orders stay unpaid here (the
     * Tenpay checkout page is never reached, WeChat and Alipay never ask).
     */
    Reply getrecharge(Request q) {
        Store.RechargeOrder r = null;
        for (Store.RechargeOrder o : st.rechargeOrders) if (o.rechargeno.equals(q.get("rechargeno"))) r = o;
        if (r == null) return fail("充值订单不存在", obj("result", "0", "overageprice", ""));
        Store.Member m = st.memberById(r.parkUserId);
        if (r.status.equals("0") && r.type.equals("1")) {
            r.status = "1";
            st.book(m, "1", r.price, r.addTime, r.rechargeno, null);
        }
        return ok(r.status.equals("1") ? "充值成功" : "尚未支付",
                obj("result", r.status.equals("1") ? "1" : "0", "overageprice", money(m.balance)));
    }

    /** Recharge from a bound bank card, with the pay password. */
    Reply recharge(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (card(m, "00", q.get("bankcode")) == null) return fail("银行卡未绑定", obj());
        BigDecimal price = amount(q.get("price"));
        String bad = outOfLimits(m, price);
        if (bad != null) return fail(bad, obj());
        Reply wrong = st.payPwdFailure(m, q.get("paypwd"));
        if (wrong != null) return wrong;
        Store.RechargeOrder r = new Store.RechargeOrder();
        r.addTime = s.time(s.now());
        r.rechargeno = "R" + r.addTime.replaceAll("\\D", "") + String.format("%03d", st.rechargeOrders.size() % 1000);
        r.payno = q.get("bankcode");
        r.parkUserId = m.parkUserId;
        r.type = "3";
        r.status = "1";
        r.price = price;
        st.rechargeOrders.add(r);
        st.book(m, "1", price, r.addTime, r.rechargeno, null);
        return ok("充值成功", obj("OveragePrice", money(m.balance)));
    }

    private String outOfLimits(Store.Member m, BigDecimal price) {
        Store.RechargeLimit l = st.rechargeLimit;
        if (price == null || price.signum() <= 0) return "充值金额不正确";
        if (price.compareTo(new BigDecimal(l.SingleMinPrice)) < 0) return "充值金额不得少于" + l.SingleMinPrice + "元";
        if (price.compareTo(new BigDecimal(l.SingleMaxPrice)) > 0) return "充值金额不得超过" + l.SingleMaxPrice + "元";
        if (m.balance.add(price).compareTo(new BigDecimal(l.TotalMaxPrice)) > 0)
            return "充值后账户余额不得超过" + l.TotalMaxPrice + "元";
        return null;
    }

    // ---------------------------------------------------------------- wallet and cards

    /** The balance and the bound cards; items has one empty card when none is bound. */
    Reply memberpurse(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj("OveragePrice", "0.00", "items", new ArrayList<>()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.BankCard c : m.bankCards)
            items.add(obj("BankCard", c.BankCard, "BankType", c.BankType, "OveragePrice", money(m.balance)));
        if (items.isEmpty()) items.add(obj("BankCard", "", "BankType", "", "OveragePrice", money(m.balance)));
        return ok("获取成功", obj("OveragePrice", money(m.balance), "items", items));
    }

    /** status 1 binds the card (bankcard, bankphone, banktype), status 2 unbinds it. */
    Reply bindbank(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String number = q.get("bankcard").replace(" ", "");
        if (m == null) return fail("用户不存在", obj());
        Store.BankCard c = card(m, "00", number);
        if (q.get("status").equals("2")) {
            if (c == null) return fail("该银行卡未绑定", obj());
            m.bankCards.remove(c);
            return ok("解绑成功", obj());
        }
        if (!number.matches("\\d{12,19}")) return fail("银行卡号不正确", obj());
        if (c != null) return fail("该银行卡已绑定", obj());
        c = new Store.BankCard();
        c.BankCard = number;
        c.BankType = q.get("banktype").isEmpty() ? "01" : q.get("banktype");
        c.BankPhone = q.get("bankphone").replace(" ", "");
        m.bankCards.add(c);
        return ok("绑定成功", obj());
    }

    /** The bank's SMS check before binding: a code to the card's reserved phone. */
    Reply checkmobileandbank(Request q) {
        String mobile = q.get("mobileno").replace(" ", "");
        if (!ParkServer.isMobile(mobile)) return fail("手机号码格式不正确", obj());
        if (!q.get("bankcode").replace(" ", "").matches("\\d{12,19}")) return fail("银行卡号不正确", obj());
        return ok("验证码已发送", obj("safecode", ParkServer.desHex(code(mobile, "Bind_Bank"))));
    }

    /** Cash back (member/applyrefund): price leaves the balance, with the pay password. */
    Reply cashback(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        BigDecimal price = amount(q.get("price"));
        if (price == null || price.signum() <= 0) return fail("返现金额不正确", obj());
        Reply wrong = st.payPwdFailure(m, q.get("paypwd"));
        if (wrong != null) return wrong;
        if (m.balance.compareTo(price) < 0) return fail("返现金额超过账户余额", obj());
        st.book(m, "8", price, s.time(s.now()), null, null);
        return ok("返现申请成功，￥" + money(price) + "将退回您的原支付账户", obj());
    }

    // ---------------------------------------------------------------- orders and refund

    /** The member's orders, newest first; orderstatus (if sent) filters. */
    Reply getorderlist(Request q) {
        String status = q.get("orderstatus");
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : st.orders)
            if (q.get("parkuserid").equals(o.parkUserId) && (status.isEmpty() || status.equals(o.OrderStatus))) list.add(o);
        list.sort(Comparator.comparing((Store.Order o) -> nz(o.AddTime)).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Order o : list) {
            String[] place = place(o.SectionId);
            items.add(obj("BargainOrderCode", o.BargainOrderCode, "BerthCode", nz(o.BerthCode),
                    "SectionName", place[0], "AreaName", place[1], "AddTime", nz(o.AddTime),
                    "StartParkingTime", nz(o.StartParkingTime), "EndParkingTime", nz(o.EndParkingTime),
                    "OrderStatus", nz(o.OrderStatus), "ArrearsPrice", money(unpaidArrears(o))));
        }
        return ok("获取成功", obj("items", items));
    }

    /** One order: its bill lines, plus a 补缴 line for arrears not paid yet; each carries the order summary. */
    Reply parkingrecord(Request q) {
        Store.Order o = order(q.get("bargainorder"));
        if (o == null) return fail("订单不存在", obj("items", new ArrayList<>()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.LedgerEntry e : st.ledger)
            if (o.BargainOrderCode.equals(e.BargainOrderCode))
                items.add(recordLine(o, e.BillDetailsType, e.DetailsPrice, e.AddTime, "2", e.ApplyDuration));
        for (Store.Arrears a : st.arrears)
            if (o.BargainOrderCode.equals(a.BargainOrderCode) && !a.paid)
                items.add(recordLine(o, "3", due(a), a.AddTime, "1", 0));
        if (items.isEmpty()) items.add(recordLine(o, "", BigDecimal.ZERO, nz(o.AddTime), "", 0));
        return ok("获取成功", obj("items", items));
    }

    private Map<String, Object> recordLine(Store.Order o, String type, BigDecimal price, String time,
            String arrearsStatus, int applyDuration) {
        String[] place = place(o.SectionId);
        return obj("BargainOrderCode", o.BargainOrderCode, "BerthCode", nz(o.BerthCode),
                "SectionName", place[0], "AreaName", place[1],
                "StartParkingTime", nz(o.StartParkingTime), "EndParkingTime", nz(o.EndParkingTime),
                "ActualDuration", String.valueOf(o.ActualDuration), "ActualPrice", money(o.ActualPrice),
                "ParkingTime", nz(time), "BillDetailsType", type, "DetailsPrice", money(price),
                "ArrearsStatus", arrearsStatus, "ApplyDuration", String.valueOf(applyDuration));
    }

    /** Refund of a prepaid order left early (status 2): the unused part of its price comes back. */
    Reply applyrefund(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        Store.Order o = order(q.get("bargainorder"));
        if (m == null) return fail("用户不存在", obj());
        if (o == null || !m.parkUserId.equals(o.parkUserId)) return fail("订单不存在", obj());
        if (!"2".equals(o.OrderStatus)) return fail("该订单无需退费", obj());
        BigDecimal refund = o.ApplyPrice.subtract(o.ActualPrice);
        o.OrderStatus = "4";
        if (refund.signum() > 0) st.book(m, "2", refund, s.time(s.now()), o.BargainOrderCode, o);
        return ok("退费成功，￥" + money(refund.max(BigDecimal.ZERO)) + "已退回账户余额", obj());
    }

    // ---------------------------------------------------------------- arrears

    /** The member's unpaid arrears. */
    Reply getarrearslist(Request q) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Arrears a : st.arrears)
            if (!a.paid && q.get("parkuserid").equals(a.parkUserId)) items.add(arrearsItem(a));
        return ok("获取成功", obj("items", items));
    }

    /** Unpaid arrears of a plate parked without applying in the app; "" finds nothing. */
    Reply getnoapplyarrearslist(Request q) {
        String plate = q.get("carcode").replace(" ", "").toUpperCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Arrears a : st.arrears)
            if (!a.paid && !plate.isEmpty() && plate.equalsIgnoreCase(a.CarCode) && nz(a.BargainOrderCode).isEmpty())
                items.add(arrearsItem(a));
        return ok("获取成功", obj("items", items));
    }

    private Map<String, Object> arrearsItem(Store.Arrears a) {
        Store.Order o = order(a.BargainOrderCode);
        String[] place = place(a.SectionId);
        String start = o != null ? nz(o.StartParkingTime) : nz(a.ParkingTime);
        String end = o != null ? nz(o.EndParkingTime) : plusMinutes(a.ParkingTime, a.ParkDuration);
        return obj("ArrearsOrderCode", a.ArrearsOrderCode, "BargainOrderCode", nz(a.BargainOrderCode),
                "AddTime", nz(a.AddTime), "ArrearsPrice", money(a.ArrearsPrice), "IsDouble", nz(a.IsDouble),
                "BerthCode", nz(a.BerthCode), "SectionName", place[0], "AreaName", place[1],
                "StartParkingTime", start, "EndParkingTime", end,
                "ApplyDuration", o != null ? String.valueOf(o.ApplyDuration) : "",
                "ActualDuration", o != null ? String.valueOf(o.ActualDuration) : String.valueOf(a.ParkDuration),
                "ParkDuration", String.valueOf(a.ParkDuration));
    }

    /** ordercode = ArrearsOrderCode of one of the member's arrears. */
    Reply arrearspay(Request q) {
        Store.Arrears a = st.arrears(q.get("ordercode"));
        return payArrears(q, a != null && q.get("parkuserid").equals(a.parkUserId) ? a : null);
    }

    /** ordercode = ArrearsOrderCode of a plate's arrears (no app order); whoever pays it takes it on. */
    Reply noapplyarrearspay(Request q) {
        Store.Arrears a = st.arrears(q.get("ordercode"));
        return payArrears(q, a != null && nz(a.BargainOrderCode).isEmpty() ? a : null);
    }

    /** ordercode = BargainOrderCode of the member's order in arrears. */
    Reply arrearspaybybargainorder(Request q) {
        Store.Arrears found = null;
        for (Store.Arrears a : st.arrears)
            if (!a.paid && q.get("ordercode").equals(a.BargainOrderCode) && q.get("parkuserid").equals(a.parkUserId)) found = a;
        return payArrears(q, found);
    }

    /** Checks the pay password and the balance, takes ArrearsPrice × IsDouble, closes the order. */
    private Reply payArrears(Request q, Store.Arrears a) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (a == null || a.paid) return fail("没有待补缴的欠费", obj());
        Reply wrong = st.payPwdFailure(m, q.get("paypwd"));
        if (wrong != null) return wrong;
        BigDecimal due = due(a);
        if (m.balance.compareTo(due) < 0) return fail("账户余额不足", obj());
        a.paid = true;
        a.parkUserId = m.parkUserId;
        Store.Order o = order(a.BargainOrderCode);
        st.book(m, "3", due, s.time(s.now()), o != null ? o.BargainOrderCode : a.ArrearsOrderCode, o);
        if (o != null && "3".equals(o.OrderStatus) && unpaidArrears(o).signum() == 0) o.OrderStatus = "4";
        return ok("补缴成功，扣款￥" + money(due), obj("OveragePrice", money(m.balance)));
    }

    // ---------------------------------------------------------------- bills

    /** The member's ledger, newest first. */
    Reply getbilldetailslist(Request q) {
        List<Store.LedgerEntry> list = new ArrayList<>();
        for (Store.LedgerEntry e : st.ledger) if (q.get("parkuserid").equals(e.parkUserId)) list.add(e);
        list.sort(Comparator.comparing((Store.LedgerEntry e) -> nz(e.AddTime))
                .thenComparing(e -> Long.parseLong(e.ChildID)).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.LedgerEntry e : list)
            items.add(obj("ChildID", e.ChildID, "AddTime", e.AddTime, "BillDetailsType", e.BillDetailsType,
                    "DetailsPrice", money(e.DetailsPrice), "PriceType", e.PriceType,
                    "SectionName", place(e.SectionId)[0], "BerthCode", nz(e.BerthCode)));
        return ok("获取成功", obj("items", items));
    }

    /** One bill line (id = ChildID) with the fields its type shows. */
    Reply queryfeedetail(Request q) {
        Store.LedgerEntry e = null;
        for (Store.LedgerEntry x : st.ledger) if (x.ChildID.equals(q.get("id"))) e = x;
        if (e == null) return fail("账单不存在", obj());
        Store.Order o = order(e.BargainOrderCode);
        String[] place = place(e.SectionId);
        Map<String, Object> d = obj("AddTime", e.AddTime, "BerthCode", nz(e.BerthCode), "SectionName", place[0],
                "AreaName", place[1], "BargainOrderCode", nz(e.BargainOrderCode),
                "ParkingTime", o != null ? nz(o.StartParkingTime) : "",
                "ApplyDuration", String.valueOf(e.ApplyDuration),
                "ApplyActualDuration", o != null ? String.valueOf(o.ActualDuration) : "",
                "ReturnDuration", "", "OverDuration", "");
        switch (e.BillDetailsType) {
            case "1":
                Store.RechargeOrder r = null;
                for (Store.RechargeOrder x : st.rechargeOrders)
                    if (x.rechargeno.equals(e.BargainOrderCode)
                            || x.parkUserId.equals(e.parkUserId) && x.addTime.equals(e.AddTime)) r = x;
                d.putAll(obj("RechargePrice", money(e.DetailsPrice), "RechargeTime", e.AddTime,
                        "RechargeOrderID", r != null ? r.rechargeno : "", "RechargeType",
                        r != null && r.type.equals("3") ? "3" : "2"));
                break;
            case "2":
                d.putAll(obj("RefundPrice", money(e.DetailsPrice), "RefundTime", e.AddTime, "ReturnDuration",
                        o != null ? String.valueOf(o.ApplyDuration - o.ActualDuration) : ""));
                break;
            case "3":
                Store.Arrears a = null;
                for (Store.Arrears x : st.arrears)
                    if (x.paid && (e.BargainOrderCode.equals(x.BargainOrderCode) || e.BargainOrderCode.equals(x.ArrearsOrderCode))) a = x;
                d.putAll(obj("ArrearsPrice", money(e.DetailsPrice), "ArrearsTime", e.AddTime, "OverDuration",
                        a != null ? String.valueOf(a.OverDuration) : ""));
                if (o == null && a != null)
                    d.putAll(obj("ParkingTime", nz(a.ParkingTime), "ApplyActualDuration", String.valueOf(a.ParkDuration)));
                break;
            default:
                d.putAll(obj("PayPrice", money(e.DetailsPrice), "ADDTIME", e.AddTime, "ApplyMethod", "账户余额支付"));
        }
        return ok("获取成功", d);
    }

    // ---------------------------------------------------------------- look-ups

    /** The member's card of that type ("00" = any) and number (null = any). */
    private static Store.BankCard card(Store.Member m, String type, String number) {
        for (Store.BankCard c : m.bankCards)
            if ((type.isEmpty() || type.equals("00") || type.equals(c.BankType)) && (number == null || number.equals(c.BankCard)))
                return c;
        return null;
    }

    private Store.Order order(String code) {
        for (Store.Order o : st.orders) if (o.BargainOrderCode != null && o.BargainOrderCode.equals(code)) return o;
        return null;
    }

    private BigDecimal unpaidArrears(Store.Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Arrears a : st.arrears) if (!a.paid && o.BargainOrderCode.equals(a.BargainOrderCode)) sum = sum.add(due(a));
        return sum;
    }

    private static BigDecimal due(Store.Arrears a) {
        BigDecimal times = a.IsDouble == null || a.IsDouble.isEmpty() ? BigDecimal.ONE : new BigDecimal(a.IsDouble);
        return a.ArrearsPrice.multiply(times);
    }

    /** {SectionName, AreaName} of a section ("" when unknown). */
    private String[] place(String sectionId) {
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                for (Store.Section x : a.sections)
                    if (x.SectionId.equals(sectionId)) return new String[] {x.SectionName, a.AreaName};
        return new String[] {"", ""};
    }

    /** A 6-digit code "sent" to the mobile (logged), kept for lastSafeCode. */
    private String code(String mobile, String msgtype) {
        Store.SafeCode c = new Store.SafeCode();
        c.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        c.msgtype = msgtype;
        c.time = s.now();
        st.codes.put(mobile, c);
        s.log("SMS to " + mobile + " (" + msgtype + "): verification code " + c.code);
        return c.code;
    }

    private String plusMinutes(String time, int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        try {
            return f.format(new java.util.Date(f.parse(time).getTime() + minutes * 60000L));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
