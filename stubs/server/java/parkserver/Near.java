// Server stand-in for tests and runs (NOT the real backend): the map endpoints of the 附近 tab
// (berth/getbearbyberth, getcanton, getarea, getsection), answered from the cantons, areas and
// sections of the store. A section goes out as the app's RoadInfo (road()), with its vacant
// berths counted from the berths' occupancy at the time of the call.
package parkserver;

import parkserver.ParkServer.Reply;
import parkserver.ParkServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.obj;
import static parkserver.ParkServer.ok;

final class Near {
    private static final double EARTH_RADIUS_M = 6371000;

    private final Store st;

    private Near(ParkServer s) {
        this.st = s.store;
    }

    static void register(ParkServer server) {
        Near n = new Near(server);
        server.on("berth", "getbearbyberth", n::getbearbyberth);
        server.on("berth", "getcanton", n::getcanton);
        server.on("berth", "getarea", n::getarea);
        server.on("berth", "getsection", n::getsection);
    }

    /** Sections within Distance metres of (Latitude, Longitude), nearest first. */
    Reply getbearbyberth(Request q) {
        double lat, lng, distance;
        try {
            lat = Double.parseDouble(q.get("Latitude"));
            lng = Double.parseDouble(q.get("Longitude"));
            distance = Double.parseDouble(q.get("Distance"));
        } catch (NumberFormatException e) {
            return fail("位置或距离参数不正确", obj("items", new ArrayList<>()));
        }
        List<Store.Section> near = new ArrayList<>();
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                for (Store.Section s : a.sections)
                    if (metres(lat, lng, s) <= distance) near.add(s);
        near.sort(Comparator.comparingDouble(s -> metres(lat, lng, s)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Section s : near) items.add(road(s));
        return ok("查询成功", obj("items", items));
    }

    Reply getcanton(Request q) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Canton c : st.cantons)
            items.add(obj("CantonId", c.CantonId, "CantonCode", c.CantonCode, "CantonName", c.CantonName));
        return ok("查询成功", obj("items", items));
    }

    Reply getarea(Request q) {
        Store.Canton c = canton(q.get("CantonId"));
        if (c == null) return fail("该区域不存在", obj("items", new ArrayList<>()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Area a : c.areas)
            items.add(obj("AreaId", a.AreaId, "AreaCode", a.AreaCode, "AreaName", a.AreaName));
        return ok("查询成功", obj("items", items));
    }

    Reply getsection(Request q) {
        String id = q.get("AreaId");
        for (Store.Canton c : st.cantons)
            for (Store.Area a : c.areas)
                if (a.AreaId.equals(id)) {
                    List<Map<String, Object>> items = new ArrayList<>();
                    for (Store.Section s : a.sections) items.add(road(s));
                    return ok("查询成功", obj("items", items));
                }
        return fail("该片区不存在", obj("items", new ArrayList<>()));
    }

    private Store.Canton canton(String id) {
        for (Store.Canton c : st.cantons) if (c.CantonId.equals(id)) return c;
        return null;
    }

    /** A section as the app's RoadInfo; BerthVacant counts the berths not occupied now. */
    static Map<String, Object> road(Store.Section s) {
        int vacant = 0;
        for (Store.Berth b : s.berths) if (!b.occupied) vacant++;
        return obj("SectionId", s.SectionId, "SectionName", s.SectionName,
                "BerthType", s.BerthType,
                "BerthTotal", String.valueOf(s.berths.size()),
                "BerthVacant", String.valueOf(vacant),
                "Latitude", s.Latitude, "Longitude", s.Longitude,
                "SeationAddress", s.SeationAddress, "imgtype", s.imgtype,
                "FeeTime", s.FeeTime, "ChargingRules", s.ChargingRules);
    }

    /** Great-circle distance in metres from a point to a section. */
    static double metres(double lat, double lng, Store.Section s) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(s.Latitude));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(s.Longitude) - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
