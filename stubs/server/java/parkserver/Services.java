// Server stand-in for tests and runs (NOT the real backend): the service endpoints:
// invoice mailing (member/getinvoiceaddress, applyinvoice, updateinvoiceaddress, cancelinvoiceapply,
// getprintedinvoice) and complaints (operation/addcomplain, QueryComplainList, querycomplaindetails),
// plus the update package that other/getappversion's download_url names.
// One method per endpoint; register() puts them in the server's map.
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import parkserver.ParkServer.Reply;
import parkserver.ParkServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.obj;
import static parkserver.ParkServer.ok;

public final class Services {
    private final ParkServer s;
    private final Store st;

    private Services(ParkServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(ParkServer server) {
        Services a = new Services(server);
        server.on("member", "getinvoiceaddress", a::getinvoiceaddress);
        server.on("member", "applyinvoice", a::applyinvoice);
        server.on("member", "updateinvoiceaddress", a::updateinvoiceaddress);
        server.on("member", "cancelinvoiceapply", a::cancelinvoiceapply);
        server.on("member", "getprintedinvoice", a::getprintedinvoice);
        server.on("operation", "addcomplain", a::addcomplain);
        server.on("operation", "QueryComplainList", a::querycomplainlist);
        server.on("operation", "querycomplaindetails", a::querycomplaindetails);
    }

    // ---------------------------------------------------------------- invoice

    /** Data: ResModifPay. IfCheckInMail "0" = not registered for mailing, "1" = registered. */
    Reply getinvoiceaddress(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj("IfCheckInMail", "0"));
        return ok("获取成功", address(m));
    }

    /** Registers for mailing with the four fields. Data: ResInvoiceSele. */
    Reply applyinvoice(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        String missing = setAddress(m, q);
        if (missing != null) return fail(missing, mailing(m));
        m.ifCheckInMail = "1";
        return ok("发票邮寄申请成功", mailing(m));
    }

    /** Changes the address of a registered member. Data: ResInvoiceSele. */
    Reply updateinvoiceaddress(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (!"1".equals(m.ifCheckInMail)) return fail("您尚未申请发票邮寄", mailing(m));
        String missing = setAddress(m, q);
        if (missing != null) return fail(missing, mailing(m));
        return ok("邮寄地址修改成功", mailing(m));
    }

    /** Ends the mailing; the address is kept to pre-fill a later request. Data: ResInvoiceSele. */
    Reply cancelinvoiceapply(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj());
        if (!"1".equals(m.ifCheckInMail)) return fail("您尚未申请发票邮寄", mailing(m));
        m.ifCheckInMail = "0";
        return ok("已撤销发票邮寄", mailing(m));
    }

    /** Data: ResHistory, items [BeginDate, EndDate, PrintNum]. */
    Reply getprintedinvoice(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        if (m == null) return fail("用户不存在", obj("items", new ArrayList<>()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.PrintedInvoice p : m.printedInvoices) {
            items.add(obj("BeginDate", p.BeginDate, "EndDate", p.EndDate, "PrintNum", p.PrintNum));
        }
        return ok(items.isEmpty() ? "暂无记录" : "获取成功", obj("items", items));
    }

    /** Takes the four fields (all required) and returns null, or the message naming the first missing one. */
    private static String setAddress(Store.Member m, Request q) {
        String name = q.get("invoicerecipient"), phone = q.get("recipientphone");
        String title = q.get("invoicetitle"), address = q.get("recipientaddress");
        if (name.isEmpty()) return "请输入收件人姓名";
        if (phone.isEmpty()) return "请输入收件人手机号";
        if (title.isEmpty()) return "请输入发票抬头";
        if (address.isEmpty()) return "请输入收件地址";
        m.invoiceRecipient = name;
        m.recipientPhone = phone;
        m.invoiceTitle = title;
        m.recipientAddress = address;
        return null;
    }

    private static Map<String, Object> address(Store.Member m) {
        return obj("RecipientAddress", m.recipientAddress,
                "InvoiceRecipient", m.invoiceRecipient,
                "RecipientPhone", m.recipientPhone,
                "InvoiceTitle", m.invoiceTitle,
                "IfCheckInMail", m.ifCheckInMail);
    }

    private static Map<String, Object> mailing(Store.Member m) {
        return obj("MailingLinkMan", m.invoiceRecipient,
                "MailingPhone", m.recipientPhone,
                "MailingInvoice", m.invoiceTitle,
                "MailingAddress", m.recipientAddress,
                "IfSetInvoiceAddr", m.recipientAddress.isEmpty() ? "0" : "1");
    }

    // ---------------------------------------------------------------- complaints

    /** New complaint, status "1" (申请中). Data: ResLogin, no field read. */
    Reply addcomplain(Request q) {
        Store.Member m = st.memberById(q.get("parkuserid"));
        String content = q.get("comcontent");
        if (m == null) return fail("用户不存在", obj());
        if (content.isEmpty()) return fail("请输入投诉内容", obj());
        long now = s.now();
        int next = 1;
        for (Store.Complaint c : st.complaints) {
            try { next = Math.max(next, Integer.parseInt(c.ComplainId) + 1); } catch (NumberFormatException ignored) { }
        }
        Store.Complaint c = new Store.Complaint();
        c.ComplainId = String.valueOf(next);
        c.ComOrderID = "TS" + s.time(now).substring(0, 10).replace("/", "") + String.format("%04d", next);
        c.ComStatus = "1";
        c.AddTime = s.time(now);
        c.ParkUserId = m.parkUserId;
        c.ParkUserMobileNumber = m.mobile;
        c.ComContent = content;
        st.complaints.add(c);
        return ok("投诉提交成功", obj("ParkId", m.parkUserId));
    }

    /** The member's complaints, newest first, at most pagesize. Data: ComplainRecrdList, items never null. */
    Reply querycomplainlist(Request q) {
        String id = q.get("parkuserid");
        int size = 20;
        try { size = Math.max(1, Integer.parseInt(q.get("pagesize"))); } catch (NumberFormatException ignored) { }
        List<Map<String, Object>> items = new ArrayList<>();
        if (st.memberById(id) == null) return fail("用户不存在", obj("items", items));
        for (int i = st.complaints.size() - 1; i >= 0 && items.size() < size; i--) {
            Store.Complaint c = st.complaints.get(i);
            if (c.ParkUserId.equals(id)) items.add(fields(c, "AddTime"));
        }
        return ok(items.isEmpty() ? "暂无投诉记录" : "获取成功", obj("items", items));
    }

    /** Data: ComplainDetail (the time under ComlpainAddTime, the reply list under itens). */
    Reply querycomplaindetails(Request q) {
        String id = q.get("complainid");
        for (Store.Complaint c : st.complaints) {
            if (c.ComplainId.equals(id)) {
                Map<String, Object> d = fields(c, "ComlpainAddTime");
                List<Map<String, Object>> replies = new ArrayList<>();
                if (c.AnswerContent != null)
                    replies.add(obj("ComplainId", c.ComplainId, "AddTime", c.AnswerTime, "AnswerContent", c.AnswerContent));
                d.put("itens", replies);
                return ok("获取成功", d);
            }
        }
        return fail("投诉不存在", obj("itens", new ArrayList<>()));
    }

    private static Map<String, Object> fields(Store.Complaint c, String timeKey) {
        return obj("ComplainId", c.ComplainId, "ComOrderID", c.ComOrderID, "ComStatus", c.ComStatus,
                timeKey, c.AddTime, "ParkUserId", c.ParkUserId,
                "ParkUserMobileNumber", c.ParkUserMobileNumber, "ComContent", c.ComContent);
    }

    // ---------------------------------------------------------------- update package

    /**
     * Answers GET &lt;path&gt; when it is the path of the current download_url: a small zip standing in
     * for the package (it names the version). Returns false for any other path.
     */
    static boolean download(ParkServer s, HttpExchange ex, String path) throws IOException {
        byte[] body;
        synchronized (s) {
            Store.AppVersion v = s.store.appVersion;
            String want = URI.create(v.download_url.replace("{base}", "http://h")).getPath();
            if (!path.equals(want)) return false;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("parkingfee " + v.versionName + " (" + v.versionCode
                        + "): placeholder package served by the test server stand-in.\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            body = bytes.toByteArray();
        }
        s.log("download " + path + " -> " + body.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    // ---------------------------------------------------------------- hooks for tests and runs

    /** Publishes a version, as the operator would; download_url follows the version name. */
    public static void publishVersion(ParkServer s, int versionCode, String versionName, int minVersionCode) {
        synchronized (s) {
            Store.AppVersion v = s.store.appVersion;
            v.versionCode = versionCode;
            v.versionName = versionName;
            v.minVersionCode = minVersionCode;
            v.version_msg = versionName + " 版本：修复已知问题，提升稳定性。";
            v.download_url = "{base}/download/parkingfee-" + versionName + ".apk";
        }
    }

    /** Answers a complaint, as the operator handling it would: the reply querycomplaindetails lists. */
    public static void answerComplaint(ParkServer s, String complainId, String answer) {
        synchronized (s) {
            for (Store.Complaint c : s.store.complaints) {
                if (c.ComplainId.equals(complainId)) {
                    c.AnswerTime = s.time(s.now());
                    c.AnswerContent = answer;
                }
            }
        }
    }

    /** Moves a complaint on, as the operator handling it would (ComStatus "1"…"5"). */
    public static void setComplaintStatus(ParkServer s, String complainId, String status) {
        synchronized (s) {
            for (Store.Complaint c : s.store.complaints) {
                if (c.ComplainId.equals(complainId)) c.ComStatus = status;
            }
        }
    }
}
