// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home area's calls: config (menu, message templates, limits, receipt formats, bill products,
 * banners and chat categories, from data/config.json and data/bills.json), saldo, account, logout
 * (ends the token), password (checks the old password and the PIN) and dashboard_info.
 */
class HomeApi {

    static void register(StubServer server) {
        CoreApi core = CoreApi.of(server);
        server.route("/config", core.signedIn((m, r) -> {
            JSONObject data = new JSONObject(StubServer.readData("config.json"));
            JSONObject bills = new JSONObject(StubServer.readData("bills.json"));
            return StubServer.ok().put("format_msg", data.get("format_msg")).put("config", data.get("config"))
                    .put("menu", data.getJSONArray("menu").put(bills.getJSONObject("custom_menu").put("icon", "")))
                    .put("struk_format", data.get("struk_format")).put("chat_category", data.get("chat_category"))
                    .put("dashboard_banner_list", data.get("dashboard_banner_list")).put("bill_product", bills.get("bill_product"));
        }));
        server.route("/saldo", core.signedIn((m, r) -> StubServer.ok().put("account", new JSONObject().put("saldo", m.balance)
                .put("bonus", m.bonus).put("hutang", m.hutang).put("total_poin", m.points))));
        server.route("/account", core.signedIn((m, r) -> StubServer.ok().put("account", core.account(m))));
        server.route("/logout", core.signedIn((m, r) -> {
            m.token = null;
            return StubServer.ok();
        }));
        server.route("/password", core.signedIn((m, r) -> {
            if (!m.passwordMd5.equals(r.param("old_password"))) return StubServer.error(1, "Password lama salah");
            if (!core.checkPin(m, r)) return StubServer.error(2, "PIN salah");
            m.passwordMd5 = r.param("new_password");
            return StubServer.ok().put("result", "Password berhasil diubah");
        }));
        server.route("/dashboard_info", core.signedIn((m, r) -> {
            JSONArray info = new JSONObject(StubServer.readData("config.json")).getJSONArray("dashboard_info");
            return StubServer.ok().put("result", info);
        }));
    }
}
