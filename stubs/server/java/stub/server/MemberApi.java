// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import static stub.server.CoreApi.rupiah;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Balance and members: the chat (one route for the whole app; a message in one of the config's
 * templates is carried out: deposit ticket, its confirmation and deletion, balance transfer),
 * deposit vouchers, member check, price list, bonus, SMS history and downline. Templates and
 * deposit limits: data/config.json (what the `config` reply carries); vouchers, prices, mark-ups,
 * bonus and SMS log: data/member.json ("days_ago" dates count back from today).
 */
public class MemberApi {
    private static final Map<StubServer, MemberApi> STATES = Collections.synchronizedMap(new IdentityHashMap<>());

    /** One chat message: from the member, or the server's answer (delivered once, on the next chat call). */
    public static class Chat {
        public final String memberId, chatKey, datetime = CoreApi.now(), msg;
        public final boolean fromMember;
        boolean delivered;

        Chat(String memberId, String chatKey, String msg, boolean fromMember) {
            this.memberId = memberId;
            this.chatKey = chatKey;
            this.msg = msg;
            this.fromMember = fromMember;
            this.delivered = fromMember;
        }
    }

    static class Ticket {
        final double amount;
        final String bank;

        Ticket(double amount, String bank) {
            this.amount = amount;
            this.bank = bank;
        }
    }

    private final CoreApi core;
    private final JSONObject config, data;
    public final List<Chat> chats = new ArrayList<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();

    private MemberApi(StubServer server) throws Exception {
        core = CoreApi.of(server);
        config = new JSONObject(StubServer.readData("config.json"));
        data = new JSONObject(StubServer.readData("member.json"));
    }

    static void register(StubServer server) throws Exception {
        MemberApi api = new MemberApi(server);
        STATES.put(server, api);
        server.route("/chat", api.core.signedIn(api::chat));
        server.route("/coupon_check", api.core.signedIn((m, r) -> api.coupon(m, r, false)));
        server.route("/coupon_apply", api.core.signedIn((m, r) -> api.coupon(m, r, true)));
        server.route("/check_member", api.core.signedIn((m, r) -> api.checkMember(r)));
        server.route("/price", api.core.signedIn(api::price));
        server.route("/bonus", api.core.signedIn(api::bonus));
        server.route("/sms_history", api.core.signedIn(api::smsHistory));
        server.route("/downline", api.core.signedIn(api::downline));
    }

    public static MemberApi of(StubServer server) {
        return STATES.get(server);
    }

    // ---- chat ----

    private synchronized JSONObject chat(CoreApi.Member m, StubServer.Request r) throws Exception {
        String key = r.param("chat_key").isEmpty() ? "trx" : r.param("chat_key");
        String msg = r.param("msg").trim();
        if (!msg.isEmpty()) {
            chats.add(new Chat(m.id, key, msg, true));
            JSONObject error = carryOut(m, r, key, msg);
            if (error != null) return error;
        }
        JSONArray result = new JSONArray();
        for (Chat c : chats) {
            if (c.delivered || !c.memberId.equals(m.id) || !c.chatKey.equals(key)) continue;
            c.delivered = true;
            result.put(new JSONObject().put("datetime", c.datetime).put("msg", c.msg).put("chat_key", c.chatKey));
        }
        return StubServer.ok().put("result", result).put("chat_interval", 15).put("new_saldo", m.balance);
    }

    /** Carries out a message in one of the templates and queues the answer; an error reply when refused. */
    private JSONObject carryOut(CoreApi.Member m, StubServer.Request r, String key, String msg) throws Exception {
        JSONObject formats = config.getJSONObject("format_msg"), limits = config.getJSONObject("config");
        Map<String, String> v;
        String answer;
        if ((v = match(formats.getString("deposit"), msg)) != null) {
            double amount = amount(v.get("nominal"));
            if (!core.checkPin(m, r, v.get("pin"))) return StubServer.error(2, "PIN salah");
            if (tickets.containsKey(m.id)) return StubServer.error(4, "Anda masih memiliki tiket deposit yang belum selesai");
            if (amount < limits.getDouble("minimal_deposit") || amount > limits.getDouble("maximal_deposit")) {
                return StubServer.error(3, "Nominal deposit harus antara Rp " + rupiah(limits.getDouble("minimal_deposit")) + " dan Rp " + rupiah(limits.getDouble("maximal_deposit")));
            }
            if (!listed(limits.getJSONArray("list_bank"), v.get("bank"))) return StubServer.error(3, "Bank tidak dikenal");
            tickets.put(m.id, new Ticket(amount, v.get("bank")));
            answer = "Tiket deposit Rp " + rupiah(amount) + " via " + v.get("bank") + " dibuat. Silakan transfer Rp " + rupiah(amount) + " ke rekening " + v.get("bank") + " kami, lalu tekan Konfirmasi.";
        } else if (match(formats.getString("konfirmasi"), msg) != null) {
            Ticket ticket = tickets.remove(m.id);
            if (ticket == null) return StubServer.error(4, "Tidak ada tiket deposit");
            core.credit(m, ticket.amount, "topup", "Deposit via " + ticket.bank);
            answer = "Deposit Rp " + rupiah(ticket.amount) + " via " + ticket.bank + " diterima. Saldo Anda Rp " + rupiah(m.balance);
        } else if ((v = match(formats.getString("deposit_hapus"), msg)) != null) {
            if (!core.checkPin(m, r, v.get("pin"))) return StubServer.error(2, "PIN salah");
            Ticket ticket = tickets.remove(m.id);
            if (ticket == null) return StubServer.error(4, "Tidak ada tiket deposit");
            answer = "Tiket deposit Rp " + rupiah(ticket.amount) + " via " + ticket.bank + " dibatalkan";
        } else if ((v = match(formats.getString("transfer"), msg)) != null) {
            double amount = amount(v.get("nominal"));
            CoreApi.Member to = core.member(v.get("tujuan"));
            if (!core.checkPin(m, r, v.get("pin"))) return StubServer.error(2, "PIN salah");
            if (to == null || to == m) return StubServer.error(3, "Member tujuan tidak ditemukan");
            if (amount <= 0) return StubServer.error(3, "Nominal transfer tidak valid");
            if (!core.debit(m, amount, "transfer", "Transfer saldo ke " + to.id + " (" + to.name + ")")) return StubServer.error(4, "Saldo Anda tidak mencukupi");
            core.credit(to, amount, "transfer", "Terima saldo dari " + m.id + " (" + m.name + ")");
            chats.add(new Chat(to.id, "trx", "Anda menerima transfer saldo Rp " + rupiah(amount) + " dari " + m.id + " (" + m.name + ")", false));
            answer = "Transfer saldo Rp " + rupiah(amount) + " ke " + to.id + " (" + to.name + ") berhasil. Saldo Anda Rp " + rupiah(m.balance);
        } else {
            answer = "Pesan Anda sudah kami terima, mohon tunggu balasan dari admin.";
        }
        chats.add(new Chat(m.id, key, answer, false));
        return null;
    }

    /** The template's placeholders read from the message, or null when the message is not in that form. */
    static Map<String, String> match(String template, String msg) {
        Matcher names = Pattern.compile("\\{(\\w+)\\}").matcher(template);
        StringBuilder regex = new StringBuilder();
        List<String> keys = new ArrayList<>();
        int at = 0;
        while (names.find()) {
            regex.append(Pattern.quote(template.substring(at, names.start()))).append("(.*?)");
            keys.add(names.group(1));
            at = names.end();
        }
        regex.append(Pattern.quote(template.substring(at)));
        Matcher m = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(msg);
        if (!m.matches()) return null;
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) values.put(keys.get(i), m.group(i + 1).trim());
        return values;
    }

    private static boolean listed(JSONArray list, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) if (list.getString(i).equals(value)) return true;
        return false;
    }

    private static double amount(String text) {
        return text.matches("\\d{1,12}") ? Double.parseDouble(text) : -1;
    }

    // ---- vouchers and members ----

    private synchronized JSONObject coupon(CoreApi.Member m, StubServer.Request r, boolean apply) throws Exception {
        String code = r.param("coupon_code").trim().toUpperCase(Locale.ROOT);
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (!c.getString("code").equals(code)) continue;
            if (usedCoupons.contains(m.id + "|" + code)) return StubServer.error(4, "Voucher " + code + " sudah Anda gunakan");
            double amount = c.getDouble("amount");
            if (!apply) return StubServer.ok().put("result", "Voucher " + code + ": saldo bertambah Rp " + rupiah(amount));
            usedCoupons.add(m.id + "|" + code);
            core.credit(m, amount, "voucher", "Voucher " + code);
            return StubServer.ok().put("result", "Voucher " + code + " berhasil digunakan, saldo bertambah Rp " + rupiah(amount)).put("new_saldo", m.balance);
        }
        return StubServer.error(3, "Kode voucher tidak valid");
    }

    private JSONObject checkMember(StubServer.Request r) throws Exception {
        CoreApi.Member to = core.member(r.param("tujuan").trim());
        if (to == null) return StubServer.error(3, "Member " + r.param("tujuan") + " tidak ditemukan");
        return StubServer.ok().put("result", new JSONObject().put("id_member", to.id).put("nama", to.name).put("saldo", to.balance));
    }

    /** The member the call is about: the caller, or one of the caller's downlines (id_downline); null when not theirs. */
    private CoreApi.Member subject(CoreApi.Member m, StubServer.Request r) {
        String id = r.param("id_downline").trim();
        if (id.isEmpty()) return m;
        CoreApi.Member d = core.member(id);
        return d != null && d.upline.equals(m.id) ? d : null;
    }

    private JSONObject notDownline(StubServer.Request r) throws Exception {
        return StubServer.error(3, "Member " + r.param("id_downline") + " bukan downline Anda");
    }

    private JSONObject price(CoreApi.Member m, StubServer.Request r) throws Exception {
        CoreApi.Member s = subject(m, r);
        if (s == null) return notDownline(r);
        double markUp = data.getJSONObject("up_harga").optDouble(s.id, 0);
        JSONArray groups = new JSONArray(data.getJSONArray("price").toString());
        for (int g = 0; g < groups.length(); g++) {
            JSONArray products = groups.getJSONObject(g).getJSONArray("product");
            for (int p = 0; p < products.length(); p++) {
                JSONObject product = products.getJSONObject(p);
                product.put("price", product.getDouble("price") + markUp);
            }
        }
        return StubServer.ok().put("result", groups);
    }

    private JSONObject bonus(CoreApi.Member m, StubServer.Request r) throws Exception {
        CoreApi.Member s = subject(m, r);
        if (s == null) return notDownline(r);
        JSONArray all = data.getJSONObject("bonus").optJSONArray(s.id);
        List<JSONObject> rows = new ArrayList<>();
        double today = 0, sent = 0, pending = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            String date = daysAgo(b.getInt("days_ago")) + " 10:00:00";
            if (b.getInt("days_ago") == 0) today += b.getDouble("bonus");
            if (b.getInt("status") == 1) sent += b.getDouble("bonus");
            else pending += b.getDouble("bonus");
            if (!contains(r.param("key_search"), b.getString("id"), b.getString("text"))) continue;
            rows.add(new JSONObject().put("id", b.getString("id")).put("date", date).put("text", b.getString("text"))
                    .put("level", b.getInt("level")).put("status", b.getInt("status")).put("bonus", b.getDouble("bonus")));
        }
        return StubServer.page(rows, r).put("bonus_header", new JSONObject().put("bonus_today", today).put("bonus_sent", sent).put("bonus_pending", pending));
    }

    private JSONObject smsHistory(CoreApi.Member m, StubServer.Request r) throws Exception {
        CoreApi.Member s = subject(m, r);
        if (s == null) return notDownline(r);
        JSONArray all = data.getJSONObject("sms").optJSONArray(s.id);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject sms = all.getJSONObject(i);
            String day = daysAgo(sms.getInt("days_ago"));
            if (day.compareTo(r.param("date_start")) < 0 || day.compareTo(r.param("date_end")) > 0) continue;
            if (!contains(r.param("key_search"), sms.getString("message"), sms.getString("phone"))) continue;
            rows.add(new JSONObject().put("metode", sms.getString("metode")).put("date", day + " 09:00:00")
                    .put("message", sms.getString("message")).put("phone", sms.getString("phone")).put("type", sms.getString("type")));
        }
        return StubServer.page(rows, r);
    }

    private JSONObject downline(CoreApi.Member m, StubServer.Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (CoreApi.Member d : core.members()) {
            if (!d.upline.equals(m.id) || !contains(r.param("key_search"), d.id, d.name, d.user)) continue;
            List<CoreApi.Trx> trx = core.transactions(d);
            rows.add(new JSONObject().put("id_member", d.id).put("nama", d.name)
                    .put("last_trx", trx.isEmpty() ? "-" : trx.get(trx.size() - 1).datetime).put("saldo", d.balance)
                    .put("up_harga", data.getJSONObject("up_harga").optDouble(d.id, 0)).put("status", "aktif".equals(d.status) ? 1 : 0));
        }
        return StubServer.page(rows, r);
    }

    private static boolean contains(String keyword, String... fields) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) if (f.toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
