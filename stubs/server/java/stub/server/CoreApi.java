// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's core: members and their sign-in, PIN, balance, transactions and balance
 * mutations, with the main route and the login call. Other areas' *Api classes use its helpers
 * through {@code CoreApi.of(server)}. Seed: data/members.json.
 */
public class CoreApi {

    public static class Member {
        public final String id;
        public final String user;
        public String name, address, phone, passwordMd5, pinMd5, token, upline = "", status = "aktif";
        public String joined = now().substring(0, 10);
        public double balance, bonus, hutang;
        public int points;
        public final Set<String> devices = new HashSet<>();
        public final List<Mutation> mutations = new ArrayList<>();

        public Member(String id, String user) {
            this.id = id;
            this.user = user;
        }
    }

    public static class Mutation {
        public final String id, text, date, type;
        public final double amount, before, after;

        Mutation(String id, String text, String type, double amount, double before, double after) {
            this.id = id;
            this.text = text;
            this.date = now();
            this.type = type;
            this.amount = amount;
            this.before = before;
            this.after = after;
        }
    }

    public static class Trx {
        public final String id, datetime, memberId, fitur, code, destination;
        public final double price;
        public String status, snReff = "", msg, struk = "";

        Trx(String id, String memberId, String fitur, String code, String destination, double price, String status, String msg) {
            this.id = id;
            this.datetime = now();
            this.memberId = memberId;
            this.fitur = fitur;
            this.code = code;
            this.destination = destination;
            this.price = price;
            this.status = status;
            this.msg = msg;
        }

        /** The transaction as a purchase or status reply's result carries it. */
        public JSONObject json() throws Exception {
            return new JSONObject().put("trx_id", id).put("trx_datetime", datetime).put("trx_destination", destination)
                    .put("trx_code", code).put("trx_price", price).put("status", status).put("sn_reff", snReff).put("msg", msg);
        }
    }

    public static class Sms {
        public final String to, from, text;

        Sms(String to, String from, String text) {
            this.to = to;
            this.from = from;
            this.text = text;
        }
    }

    /** The number the SMS tokens come from, and the text around the token. */
    public static final String SMS_NUMBER = "08110001111";
    private static final String KEY_BEFORE = "OTP kode ", KEY_AFTER = " rahasia";

    private static final Map<StubServer, CoreApi> STATES = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Trx> transactions = new LinkedHashMap<>();
    private final Map<String, String> pendingSmsTokens = new HashMap<>();
    public final List<Sms> sms = Collections.synchronizedList(new ArrayList<>());
    public volatile String pageStartup = "home";
    private int sequence;

    private CoreApi(StubServer server) throws Exception {
        this.server = server;
        JSONArray seed = new JSONArray(StubServer.readData("members.json"));
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            Member m = new Member(o.getString("id"), o.getString("user"));
            m.name = o.getString("name");
            m.address = o.getString("address");
            m.phone = o.getString("phone");
            m.passwordMd5 = o.getString("password_md5");
            m.pinMd5 = o.getString("pin_md5");
            m.balance = o.getDouble("balance");
            m.upline = o.getString("upline");
            m.status = o.getString("status");
            m.bonus = o.getDouble("bonus");
            m.hutang = o.getDouble("hutang");
            m.points = o.getInt("points");
            m.joined = o.optString("joined", "2024-01-01");
            JSONArray devices = o.getJSONArray("devices");
            for (int d = 0; d < devices.length(); d++) m.devices.add(devices.getString(d));
            addMember(m);
        }
    }

    static void register(StubServer server) throws Exception {
        CoreApi core = new CoreApi(server);
        STATES.put(server, core);
        server.route("/api_android_main_route.php", core::mainRoute);
        server.route("/login", core::login);
    }

    public static CoreApi of(StubServer server) {
        return STATES.get(server);
    }

    // ---- helpers for the other areas ----

    public synchronized Member member(String idOrUser) {
        Member m = members.get(idOrUser);
        if (m != null) return m;
        for (Member each : members.values()) if (each.user.equals(idOrUser)) return each;
        return null;
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    public synchronized void addMember(Member member) {
        members.put(member.id, member);
    }

    /** The next free member id, "M0003" after "M0002". */
    public synchronized String nextMemberId() {
        return String.format("M%04d", members.size() + 1);
    }

    /** The member whose user and token the request carries, with a right signature; else null. */
    public synchronized Member authenticate(StubServer.Request r) {
        Member m = member(r.param("user"));
        if (m == null || m.token == null || !m.token.equals(r.param("token")) || !signed(r)) return null;
        return m;
    }

    public static JSONObject sessionError() throws Exception {
        return StubServer.error(401, "Sesi Anda telah berakhir, silakan login kembali");
    }

    /** A call of a signed-in member. */
    public interface MemberCall {
        JSONObject handle(Member member, StubServer.Request request) throws Exception;
    }

    /** The call for the member the request authenticates; sessionError() when it authenticates none. */
    public StubServer.Handler signedIn(MemberCall call) {
        return r -> {
            Member m = authenticate(r);
            return m == null ? sessionError() : call.handle(m, r);
        };
    }

    /** The request's pin is md5(md5(user+pin) + device_imei + device_android_id), as PinVerifier sends it. */
    public boolean checkPin(Member m, StubServer.Request r) {
        return checkPin(m, r, r.param("pin"));
    }

    /** The same check for a PIN hash the request carries elsewhere (a chat message's). */
    public boolean checkPin(Member m, StubServer.Request r, String pin) {
        return md5(m.pinMd5 + r.param("device_imei") + r.param("device_android_id")).equals(pin);
    }

    /** Takes the amount off the balance and records the mutation; false, changing nothing, when the balance is short. */
    public synchronized boolean debit(Member m, double amount, String type, String text) {
        if (amount > m.balance) return false;
        m.mutations.add(new Mutation(nextId("MT"), text, type, -amount, m.balance, m.balance - amount));
        m.balance -= amount;
        return true;
    }

    public synchronized void credit(Member m, double amount, String type, String text) {
        m.mutations.add(new Mutation(nextId("MT"), text, type, amount, m.balance, m.balance + amount));
        m.balance += amount;
    }

    public synchronized Trx recordTransaction(Member m, String fitur, String code, String destination, double price, String status, String msg) {
        Trx trx = new Trx(nextId("TRX"), m.id, fitur, code, destination, price, status, msg);
        transactions.put(trx.id, trx);
        return trx;
    }

    public synchronized Trx transaction(String trxId) {
        return transactions.get(trxId);
    }

    public synchronized List<Trx> transactions(Member m) {
        List<Trx> list = new ArrayList<>();
        for (Trx trx : transactions.values()) if (trx.memberId.equals(m.id)) list.add(trx);
        return list;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An amount as the replies write it: 1.500.000 */
    public static String rupiah(double amount) {
        return String.format(Locale.forLanguageTag("id-ID"), "%,.0f", amount);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String nextId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + (++sequence);
    }

    /** signature = "189:" + md5(req_id + time + device_imei + device_android_id) */
    private static boolean signed(StubServer.Request r) {
        return r.param("signature").equals("189:" + md5(r.param("req_id") + r.param("time") + r.param("device_imei") + r.param("device_android_id")));
    }

    // ---- the core's calls ----

    private JSONObject mainRoute(StubServer.Request r) throws Exception {
        if (!signed(r)) return StubServer.error(403, "Permintaan tidak sah");
        return StubServer.ok().put("server_url", server.baseUrl())
                .put("ecommerce_url", server.baseUrl() + "/shop")
                .put("page_startup", pageStartup);
    }

    private synchronized JSONObject login(StubServer.Request r) throws Exception {
        Member m = member(r.param("user"));
        String device = r.param("device_android_id"), imei = r.param("device_imei");
        if (!signed(r)) return StubServer.error(403, "Permintaan tidak sah");
        if (m == null || !md5(m.passwordMd5 + imei + device).equals(r.param("password"))) {
            return StubServer.error(1, "Username atau password salah");
        }
        String pendingKey = m.id + "|" + device, token = r.param("input_sms_token");
        if (!m.devices.contains(device)) {
            String pending = pendingSmsTokens.get(pendingKey);
            if (!token.isEmpty()) {
                if (pending == null || !md5(pending + imei + device).equals(token)) return StubServer.error(2, "Kode token salah");
                m.devices.add(device);
                pendingSmsTokens.remove(pendingKey);
            } else {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                pendingSmsTokens.put(pendingKey, code);
                sms.add(new Sms(m.phone, SMS_NUMBER, KEY_BEFORE + code + KEY_AFTER));
                return StubServer.ok().put("need_sms_token", true).put("sms_token", new JSONObject()
                        .put("key_before", KEY_BEFORE).put("key_after", KEY_AFTER).put("is_readonly", false)
                        .put("token_digit", 6).put("token_wait", 60)
                        .put("customer_info", "Kode token telah dikirim lewat SMS ke " + m.phone)
                        .put("list_sms_number", new JSONArray().put(SMS_NUMBER)));
            }
        }
        m.token = md5(m.id + RANDOM.nextLong());
        return StubServer.ok().put("token", m.token).put("account", account(m));
    }

    JSONObject account(Member m) throws Exception {
        int downlines = 0, newDownlines = 0, topups = 0, sent = 0, received = 0;
        double topupSum = 0, sentSum = 0, receivedSum = 0;
        String monthAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 30L * 86400000));
        for (Member d : members.values()) {
            if (!d.upline.equals(m.id)) continue;
            downlines++;
            if (d.joined.compareTo(monthAgo) >= 0) newDownlines++;
        }
        for (Mutation mt : m.mutations) {
            if (mt.type.equals("topup")) { topups++; topupSum += mt.amount; }
            if (mt.type.equals("transfer") && mt.amount < 0) { sent++; sentSum -= mt.amount; }
            if (mt.type.equals("transfer") && mt.amount > 0) { received++; receivedSum += mt.amount; }
        }
        Member upline = members.get(m.upline);
        return new JSONObject().put("saldo", m.balance).put("id_member", m.id).put("nama", m.name)
                .put("alamat", m.address).put("status", m.status).put("bonus", m.bonus).put("hutang", m.hutang)
                .put("agen_baru", newDownlines).put("total_agen", downlines)
                .put("jumlah_topup", topups).put("omset_topup", topupSum)
                .put("jumlah_kirim_saldo", sent).put("omset_kirim_saldo", sentSum)
                .put("jumlah_terima_saldo", received).put("omset_terima_saldo", receivedSum)
                .put("total_poin", m.points).put("nama_upline", upline == null ? "" : upline.name);
    }
}
