// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The stand-in server's pulsa, data and voucher calls: pulsa_check (the operator of a number, its
 * categories and products), voucher_get (the voucher list, or a custom voucher category's),
 * pulsa_pay (PIN, balance, transaction; also the PLN tokens of data/bills.json) and pulsa_status.
 * Catalogue: data/pulsa.json. A purchase waits at the provider ("PENDING") until its status is
 * asked, then it is done ("SUKSES", with a serial number).
 */
class PulsaApi {

    private final CoreApi core;
    private final JSONObject catalogue;
    /** code → the product, with the fitur the history stores for it */
    private final Map<String, JSONObject> products = new HashMap<>();

    private PulsaApi(CoreApi core, JSONObject catalogue) throws Exception {
        this.core = core;
        this.catalogue = catalogue;
        // PLN tokens first: a pulsa.json product of the same code takes their place
        addProducts(new JSONObject(StubServer.readData("bills.json")).getJSONObject("pln_prabayar_product").getJSONArray("result"), "pln-prabayar");
        JSONArray operators = catalogue.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            JSONArray categories = operators.getJSONObject(i).getJSONArray("categories");
            for (int c = 0; c < categories.length(); c++) addProducts(categories.getJSONObject(c).getJSONArray("product"), "pulsa-data");
        }
        addVouchers(catalogue.getJSONArray("voucher"), "voucher");
        JSONObject custom = catalogue.getJSONObject("custom_voucher");
        for (Iterator<String> keys = custom.keys(); keys.hasNext(); ) addVouchers(custom.getJSONArray(keys.next()), "custom-voucher");
    }

    private void addVouchers(JSONArray categories, String fitur) throws Exception {
        for (int c = 0; c < categories.length(); c++) {
            JSONArray providers = categories.getJSONObject(c).getJSONArray("provider");
            for (int p = 0; p < providers.length(); p++) addProducts(providers.getJSONObject(p).getJSONArray("product"), fitur);
        }
    }

    private void addProducts(JSONArray list, String fitur) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject product = list.getJSONObject(i);
            products.put(product.getString("code"), new JSONObject(product.toString()).put("fitur", fitur));
        }
    }

    static void register(StubServer server) throws Exception {
        PulsaApi api = new PulsaApi(CoreApi.of(server), new JSONObject(StubServer.readData("pulsa.json")));
        server.route("/pulsa_check", api.core.signedIn(api::check));
        server.route("/voucher_get", api.core.signedIn(api::vouchers));
        server.route("/pulsa_pay", api.core.signedIn(api::pay));
        server.route("/pulsa_status", api.core.signedIn(api::status));
    }

    private JSONObject check(CoreApi.Member m, StubServer.Request r) throws Exception {
        String destination = r.param("destination");
        JSONArray operators = catalogue.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            JSONObject operator = operators.getJSONObject(i);
            JSONArray prefixes = operator.getJSONArray("prefixes");
            for (int p = 0; p < prefixes.length(); p++) {
                if (destination.startsWith(prefixes.getString(p))) {
                    return StubServer.ok().put("icon", operator.getString("icon")).put("result", operator.getJSONArray("categories"));
                }
            }
        }
        return StubServer.error(1, "Operator nomor " + destination + " tidak dikenali");
    }

    private JSONObject vouchers(CoreApi.Member m, StubServer.Request r) throws Exception {
        String category = r.param("category");
        if (category.isEmpty()) return StubServer.ok().put("result", catalogue.getJSONArray("voucher"));
        JSONArray list = catalogue.getJSONObject("custom_voucher").optJSONArray(category);
        return list == null ? StubServer.error(1, "Voucher " + category + " tidak tersedia") : StubServer.ok().put("result", list);
    }

    private JSONObject pay(CoreApi.Member m, StubServer.Request r) throws Exception {
        if (!core.checkPin(m, r)) return StubServer.error(2, "PIN yang Anda masukkan salah");
        JSONObject product = products.get(r.param("code"));
        String destination = r.param("destination");
        if (product == null || destination.isEmpty()) return StubServer.error(3, "Produk atau nomor tujuan tidak valid");
        double price = product.getDouble("price");
        String text = product.getString("description") + " ke " + destination;
        if (!core.debit(m, price, "transaksi", "Pembelian " + text)) return StubServer.error(4, "Saldo Anda tidak mencukupi");
        CoreApi.Trx trx = core.recordTransaction(m, product.getString("fitur"), product.getString("code"), destination, price,
                "PENDING", "Pembelian " + text + " sedang diproses");
        return StubServer.ok().put("result", trx.json().put("saldo", m.balance)).put("new_saldo", m.balance);
    }

    private JSONObject status(CoreApi.Member m, StubServer.Request r) throws Exception {
        CoreApi.Trx trx = core.transaction(r.param("trx_id"));
        if (trx == null || !trx.memberId.equals(m.id)) return StubServer.error(5, "Transaksi tidak ditemukan");
        synchronized (trx) {
            if (trx.status.equals("PENDING")) {
                trx.status = "SUKSES";
                trx.snReff = CoreApi.md5(trx.id).substring(0, 16).toUpperCase();
                trx.msg = "Pembelian " + trx.code + " ke " + trx.destination + " sukses. SN: " + trx.snReff;
            }
            return StubServer.ok().put("result", trx.json());
        }
    }
}
