// Server stand-in for tests and runs (NOT the real backend): berth search and parking
// (berth/getsectionbykeywords, GetSectionById; member/balanceinquiry; transaction/berthstatus,
// getparkprice, parkapply, renewapply, parking). berth/getcanton and getarea are Near's.
// Parking (prepay) charges the price from the balance and makes the berth busy; the order runs
// until its bought time is over by the server's clock, then it ends and the berth is free again.
package parkserver;

import parkserver.ParkServer.Reply;
import parkserver.ParkServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.obj;
import static parkserver.ParkServer.ok;

public final class Parking {
    /** Texts the app compares: berthstatus "空闲" opens the pay dialog; parking "未停车" / "停车中". */
    static final String FREE = "空闲", NOT_PARKED = "未停车", PARKED = "停车中";

    private final ParkServer s;
    private final Store st;

    private Parking(ParkServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(ParkServer server) {
        Parking p = new Parking(server);
        server.on("berth", "getsectionbykeywords", p::getsectionbykeywords);
        server.on("berth", "GetSectionById", p::getsectionbyid);
        server.on("member", "balanceinquiry", p::balanceinquiry);
        server.on("transaction", "berthstatus", p::berthstatus);
        server.on("transaction", "getparkprice", p::getparkprice);
        server.on("transaction", "parkapply", p::parkapply);
        server.on("transaction", "renewapply", p::renewapply);
        server.on("transaction", "parking", p::parking);
    }

    /** For tests: the running orders' times move back by the seconds, as if that much time had passed. */
    public static void timePassesForTests(ParkServer server, int seconds) {
        synchronized (server) {
            for (Store.Order o : server.store.orders) {
                if (!"1".equals(o.OrderStatus)) continue;
                o.AddTime = server.time(millis(o.AddTime) - seconds * 1000L);
                o.StartParkingTime = server.time(millis(o.StartParkingTime) - seconds * 1000L);
                o.EndParkTime = server.time(millis(o.EndParkTime) - seconds * 1000L);
            }
        }
    }

    /** Sections whose name, area name or address holds the keywords ("" = all). Data: ResBenthSearch. */
    Reply getsectionbykeywords(Request q) {
        endRunOut(s);
        String k = q.get("keywords");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                for (Store.Section sec : a.sections)
                    if (sec.SectionName.contains(k) || a.AreaName.contains(k) || sec.SeationAddress.contains(k)) {
                        Map<String, Object> road = Near.road(sec);
                        items.add(obj("SectionId", sec.SectionId, "SectionName", sec.SectionName, "AreaId", a.AreaId,
                                "BerthForm", sec.BerthType, "BerthTotal", road.get("BerthTotal"), "BerthVacant", road.get("BerthVacant"),
                                "SectionLatitude", sec.Latitude, "SectionLongitude", sec.Longitude,
                                "SeationAddress", sec.SeationAddress, "SectionRemark", "", "ChargingRules", sec.ChargingRules));
                    }
        return ok(items.isEmpty() ? "没有找到相关路段" : "查询成功", obj("items", items));
    }

    /** One section as RoadInfo. Data: ResRoadInfo. */
    Reply getsectionbyid(Request q) {
        endRunOut(s);
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                for (Store.Section sec : a.sections)
                    if (sec.SectionId.equals(q.get("SectionId"))) return ok("查询成功", Near.road(sec));
        return fail("该路段不存在", obj());
    }

    /** Data: ResBanaceQuil, price = the balance. */
    Reply balanceinquiry(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        return ok("查询成功", obj("price", money(m.balance)));
    }

    /** "空闲" when the berth is free; failure when busy or unknown. Data: ResPark. */
    Reply berthstatus(Request q) {
        endRunOut(s);
        Store.Berth b = berth(q.get("berthcode"));
        if (b == null) return fail("泊位编号不存在", obj());
        if (b.occupied) return fail("该泊位已被占用", obj());
        return ok(FREE, obj());
    }

    /** Price of parktimes minutes at the berth; with ordercode, of adding them to that order. Data: ResParkPrice. */
    Reply getparkprice(Request q) {
        endRunOut(s);
        Store.Section sec = section(q.get("berthcode"));
        if (sec == null) return fail("泊位编号不存在", obj());
        int minutes = minutes(q.get("parktimes"));
        if (q.get("ordercode").isEmpty()) return ok("查询成功", obj("price", price(sec, 0, minutes)));
        Store.Order o = running(q.get("ordercode"));
        if (o == null) return fail("该订单已结束", obj());
        return ok("查询成功", obj("price", price(sec, o.ApplyDuration, minutes)));
    }

    /** Prepay: charges the price, starts the order, the berth becomes busy. Data: ResPark. */
    Reply parkapply(Request q) {
        endRunOut(s);
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (current(m) != null) return fail("您已正在停车", obj());
        Store.Berth b = berth(q.get("berthcode"));
        if (b == null) return fail("泊位编号不存在", obj());
        if (b.occupied) return fail("该泊位已被占用", obj());
        int minutes = minutes(q.get("time"));
        if (minutes <= 0) return fail("购买时长不允许为0", obj());
        Reply wrong = st.payPwdFailure(m, q.get("paypwd"));
        if (wrong != null) return wrong;
        Store.Section sec = section(b.BerthCode);
        BigDecimal price = price(sec, 0, minutes);
        if (price.compareTo(m.balance) > 0) return fail("您账户余额不足", obj());

        long now = s.now();
        Store.Order o = new Store.Order();
        o.BargainOrderCode = "B" + new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT).format(new Date(now))
                + String.format(Locale.ROOT, "%03d", st.orders.size() + 1);
        o.parkUserId = m.parkUserId;
        o.BerthCode = b.BerthCode;
        o.SectionId = sec.SectionId;
        o.PayModel = "1";
        o.OrderStatus = "1";
        o.AddTime = o.StartParkingTime = s.time(now);
        o.EndParkTime = s.time(now + minutes * 60000L);
        o.EndParkingTime = "";
        o.ApplyDuration = minutes;
        o.ApplyPrice = price;
        st.orders.add(o);
        b.occupied = true;
        st.book(m, "4", price, s.time(s.now()), o.BargainOrderCode, o).ApplyDuration = minutes;
        return ok("停车成功", obj("ordercode", o.BargainOrderCode, "price", money(price), "EndParkTime", o.EndParkTime));
    }

    /** Adds time to the member's running order and charges it. Data: ResPark. */
    Reply renewapply(Request q) {
        endRunOut(s);
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        Store.Order o = running(q.get("ordercode"));
        if (o == null || !o.parkUserId.equals(m.parkUserId)) return fail("该订单已结束，无法续费", obj());
        int minutes = minutes(q.get("time"));
        if (minutes <= 0) return fail("购买时长不允许为0", obj());
        Reply wrong = st.payPwdFailure(m, q.get("paypwd"));
        if (wrong != null) return wrong;
        BigDecimal price = price(section(o.BerthCode), o.ApplyDuration, minutes);
        if (price.compareTo(m.balance) > 0) return fail("您账户余额不足", obj());

        o.EndParkTime = s.time(millis(o.EndParkTime) + minutes * 60000L);
        o.ApplyDuration += minutes;
        o.ApplyPrice = o.ApplyPrice.add(price);
        st.book(m, "5", price, s.time(s.now()), o.BargainOrderCode, o).ApplyDuration = minutes;
        return ok("续费成功", obj("ordercode", o.BargainOrderCode, "price", money(price), "EndParkTime", o.EndParkTime));
    }

    /** The member's state: "停车中" with the running order and seconds left, or "未停车"; both with the balance. Data: ResParkState. */
    Reply parking(Request q) {
        endRunOut(s);
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj("OveragePrice", 0));
        Store.Order o = current(m);
        if (o == null) return ok(NOT_PARKED, obj("OveragePrice", m.balance));
        return ok(PARKED, obj("OrderCode", o.BargainOrderCode, "BerthCode", o.BerthCode, "EndParkTime", o.EndParkTime,
                "RemainTime", (millis(o.EndParkTime) - s.now()) / 1000, "PayModel", o.PayModel, "OveragePrice", m.balance));
    }

    /** Ends every prepaid order whose bought time is over by the server's clock and frees its berth. */
    static void endRunOut(ParkServer server) {
        for (Store.Order o : server.store.orders) {
            if (!"1".equals(o.OrderStatus) || !"1".equals(o.PayModel) || millis(o.EndParkTime) > server.now()) continue;
            o.OrderStatus = "4";
            o.EndParkingTime = o.EndParkTime;
            o.ActualDuration = o.ApplyDuration;
            o.ActualPrice = o.ApplyPrice;
            Store.Berth b = berth(server.store, o.BerthCode);
            if (b != null) b.occupied = false;
        }
    }

    /** Tariff price of minutes more after `before` minutes already bought. */
    static BigDecimal price(Store.Section sec, int before, int minutes) {
        return cost(sec.tariff, before + minutes).subtract(cost(sec.tariff, before));
    }

    private static BigDecimal cost(Store.Tariff t, int minutes) {
        if (minutes <= 0) return BigDecimal.ZERO;
        int units = Math.max(0, (minutes - t.firstMinutes + t.unitMinutes - 1) / t.unitMinutes);
        return t.firstPrice.add(t.unitPrice.multiply(BigDecimal.valueOf(units)));
    }

    private Store.Order current(Store.Member m) {
        for (Store.Order o : st.orders) if ("1".equals(o.OrderStatus) && o.parkUserId.equals(m.parkUserId)) return o;
        return null;
    }

    private Store.Order running(String code) {
        for (Store.Order o : st.orders) if ("1".equals(o.OrderStatus) && o.BargainOrderCode.equals(code)) return o;
        return null;
    }

    private Store.Berth berth(String code) { return berth(st, code); }

    private Store.Section section(String berthCode) { return section(st, berthCode); }

    static Store.Berth berth(Store st, String code) {
        Store.Section sec = section(st, code);
        if (sec != null) for (Store.Berth b : sec.berths) if (b.BerthCode.equals(code)) return b;
        return null;
    }

    static Store.Section section(Store st, String berthCode) {
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                for (Store.Section sec : a.sections)
                    for (Store.Berth b : sec.berths) if (b.BerthCode.equals(berthCode)) return sec;
        return null;
    }

    private static int minutes(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Server time text ("yyyy/MM/dd HH:mm:ss") back to millis. */
    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time " + time, e);
        }
    }
}
