// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The stand-in server's sign-in calls (issue 3): the login screen's info list with the registration
 * settings (login_info, from data/login_info.json) and registration (register). A registered member
 * stays pending until its registration SMS reaches the register number (receiveSms: what the SMS
 * gateway would hand the server); then it is activated and its password goes back by SMS (CoreApi.sms).
 */
public class AuthApi {
    private static final Map<StubServer, AuthApi> STATES = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CoreApi core;
    private final JSONObject config;
    private final String registerPhone;
    /** register_code → the pending member */
    private final Map<String, CoreApi.Member> pending = new HashMap<>();

    private AuthApi(CoreApi core) throws Exception {
        this.core = core;
        config = new JSONObject(StubServer.readData("login_info.json"));
        registerPhone = config.getString("register_phone");
    }

    static void register(StubServer server) throws Exception {
        AuthApi api = new AuthApi(CoreApi.of(server));
        STATES.put(server, api);
        server.route("/login_info", api::loginInfo);
        server.route("/register", api::register);
    }

    private JSONObject loginInfo(StubServer.Request r) throws Exception {
        JSONObject reply = StubServer.ok().put("result", config.getJSONArray("info"));
        for (String key : new String[] {"register_format_msg", "register_phone", "kode_referal_default", "url_privacy"}) {
            reply.put(key, config.getString(key));
        }
        return reply;
    }

    private synchronized JSONObject register(StubServer.Request r) throws Exception {
        String name = r.param("nama").trim(), phone = r.param("hp").trim(), address = r.param("alamat").trim();
        String referral = r.param("kode_referal").trim();
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) return StubServer.error(1, "Nama, nomor HP dan alamat wajib diisi");
        if (core.member(phone) != null) return StubServer.error(2, "Nomor HP " + phone + " sudah terdaftar");
        if (!referral.isEmpty() && core.member(referral) == null) return StubServer.error(3, "Kode referal " + referral + " tidak dikenal");
        CoreApi.Member m = new CoreApi.Member(core.nextMemberId(), phone);
        m.name = name;
        m.address = address;
        m.phone = phone;
        m.status = "pending";
        m.devices.add(r.param("device_android_id"));
        core.addMember(m);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        pending.put(code, m);
        return StubServer.ok().put("result", new JSONObject().put("register_code", code)
                .put("msg", "Data Anda tersimpan. Kirim SMS pendaftaran ke " + registerPhone + " untuk mengaktifkan akun."));
    }

    /**
     * An SMS reaching the server's numbers. A registration SMS (register_format_msg filled in) to the
     * register number activates the pending member of its code, sent from that member's phone, under
     * the upline of its referral code, and answers with the new password.
     */
    public static void receiveSms(StubServer server, String from, String to, String text) {
        STATES.get(server).smsReceived(from, to, text);
    }

    private synchronized void smsReceived(String from, String to, String text) {
        String[] parts = text.split("#");
        if (!to.equals(registerPhone) || parts.length < 5) return;
        CoreApi.Member m = pending.get(parts[parts.length - 1].trim());
        if (m == null || !m.phone.equals(from)) {
            core.sms.add(new CoreApi.Sms(from, registerPhone, "Kode pendaftaran tidak dikenal"));
            return;
        }
        pending.remove(parts[parts.length - 1].trim());
        CoreApi.Member upline = core.member(parts[parts.length - 2].trim());
        String password = String.format("%06d", RANDOM.nextInt(1000000));
        m.upline = upline == null ? "" : upline.id;
        m.passwordMd5 = CoreApi.md5(m.user + password);
        m.status = "aktif";
        core.sms.add(new CoreApi.Sms(m.phone, registerPhone, "Pendaftaran berhasil. Password Anda: " + password));
    }
}
