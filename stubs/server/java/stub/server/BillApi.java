// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's bill calls (area bills): PLN prepaid products and meter check, PDAM
 * regions, and the shared bill flow (bill_check, bill_pay, bill_status) over the bills of
 * data/bills.json, per product and customer id. A payment takes the total off the member's balance
 * and marks the bill paid, so a second inquiry finds nothing to pay. PLN tokens are bought through
 * PulsaApi's pulsa_pay, which sells the PLN products of data/bills.json.
 */
public class BillApi {
    private final CoreApi core;
    private final JSONObject data;
    private final List<JSONObject> bills = new ArrayList<>();

    private BillApi(StubServer server) throws Exception {
        core = CoreApi.of(server);
        data = new JSONObject(StubServer.readData("bills.json"));
        JSONArray list = data.getJSONArray("bills");
        for (int i = 0; i < list.length(); i++) bills.add(list.getJSONObject(i));
    }

    static void register(StubServer server) throws Exception {
        BillApi api = new BillApi(server);
        server.route("/pln_prabayar_product", api.core.signedIn(api::plnProducts));
        server.route("/pln_prabayar_check", api.core.signedIn(api::plnCheck));
        server.route("/pdam_product", api.core.signedIn(api::pdamProducts));
        server.route("/bill_check", api.core.signedIn(api::billCheck));
        server.route("/bill_pay", api.core.signedIn(api::billPay));
        server.route("/bill_status", api.core.signedIn(api::billStatus));
    }

    private JSONObject plnProducts(CoreApi.Member m, StubServer.Request r) throws Exception {
        JSONObject products = data.getJSONObject("pln_prabayar_product");
        return StubServer.ok().put("must_check_first", products.getBoolean("must_check_first"))
                .put("result", products.getJSONArray("result"));
    }

    private JSONObject plnCheck(CoreApi.Member member, StubServer.Request r) throws Exception {
        String meter = r.param("destination");
        JSONArray meters = data.getJSONArray("pln_meters");
        for (int i = 0; i < meters.length(); i++) {
            JSONObject m = meters.getJSONObject(i);
            if (m.getString("id").equals(meter)) {
                return StubServer.ok().put("result", new JSONObject().put("status", "success").put("name", m.getString("name"))
                        .put("info", "Nama : " + m.getString("name") + "\nNo. Meter : " + meter + "\nTarif/Daya : " + m.getString("tarif")));
            }
        }
        return StubServer.ok().put("result", new JSONObject().put("status", "Gagal").put("info", "No. meter " + meter + " tidak ditemukan"));
    }

    private JSONObject pdamProducts(CoreApi.Member m, StubServer.Request r) throws Exception {
        return StubServer.ok().put("result", data.getJSONArray("pdam_product"));
    }

    /** The bill of the request's product and customer id (and PDAM region, for PDAM), or null. */
    private JSONObject findBill(StubServer.Request r) throws Exception {
        for (JSONObject bill : bills) {
            if (bill.getString("product").equals(r.param("product")) && bill.getString("id").equals(r.param("destination"))
                    && bill.optString("pdam_code", r.param("pdam_code")).equals(r.param("pdam_code"))) return bill;
        }
        return null;
    }

    /** Months paid at once: BPJS pays up to the chosen month (add_month 0 = this month only). */
    private static int months(JSONObject bill, StubServer.Request r) {
        if (!bill.optBoolean("monthly")) return 1;
        try {
            return Math.max(0, Math.min(11, Integer.parseInt(r.param("add_month")))) + 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static double total(JSONObject bill, int months) throws Exception {
        return bill.getDouble("tagihan") * months + bill.getDouble("denda") + bill.getDouble("admin");
    }

    private synchronized JSONObject billCheck(CoreApi.Member m, StubServer.Request r) throws Exception {
        String id = r.param("destination");
        JSONObject bill = findBill(r);
        JSONObject result = new JSONObject();
        if (bill == null) {
            result.put("status", "Gagal").put("info", "ID pelanggan " + id + " tidak ditemukan");
        } else if (bill.optBoolean("paid")) {
            result.put("status", "Lunas").put("info", "Tagihan " + id + " sudah lunas, tidak ada yang harus dibayar");
        } else {
            int months = months(bill, r);
            result.put("status", "success").put("name", bill.getString("name"))
                    .put("info", "Nama : " + bill.getString("name") + "\nID Pelanggan : " + id + "\n" + bill.getString("detail")
                            + (bill.optBoolean("monthly") ? "\nJumlah : " + months + " bulan" : ""))
                    .put("tagihan", bill.getDouble("tagihan") * months).put("denda", bill.getDouble("denda"))
                    .put("admin", bill.getDouble("admin")).put("total_tagihan", total(bill, months));
        }
        return StubServer.ok().put("result", result);
    }

    private synchronized JSONObject billPay(CoreApi.Member m, StubServer.Request r) throws Exception {
        if (!core.checkPin(m, r)) return StubServer.error(2, "PIN yang Anda masukkan salah");
        JSONObject bill = findBill(r);
        String product = r.param("product"), id = r.param("destination");
        if (bill == null || bill.optBoolean("paid")) return StubServer.error(3, "Tidak ada tagihan yang harus dibayar untuk " + id);
        double total = total(bill, months(bill, r));
        if (!core.debit(m, total, "trx", "Bayar " + product + " " + id)) return StubServer.error(4, "Saldo Anda tidak mencukupi");
        bill.put("paid", true);
        String msg = "Pembayaran " + product + " " + id + " a/n " + bill.getString("name") + " berhasil";
        CoreApi.Trx trx = core.recordTransaction(m, product, product, id, total, "Sukses", msg);
        trx.snReff = "REF" + trx.id.substring(3);
        trx.struk = "STRUK PEMBAYARAN\nProduk : " + product + "\nID Pelanggan : " + id + "\nNama : " + bill.getString("name")
                + "\nTotal : Rp " + (long) total + "\nRef : " + trx.snReff;
        return StubServer.ok().put("new_saldo", m.balance).put("result", trx.json().put("saldo", m.balance).put("struk", trx.struk));
    }

    private JSONObject billStatus(CoreApi.Member m, StubServer.Request r) throws Exception {
        CoreApi.Trx trx = core.transaction(r.param("trx_id"));
        if (trx == null || !trx.memberId.equals(m.id)) return StubServer.error(5, "Transaksi " + r.param("trx_id") + " tidak ditemukan");
        return StubServer.ok().put("result", new JSONObject().put("status", trx.status).put("sn_reff", trx.snReff).put("msg", trx.msg)
                .put("trx_code", trx.code).put("trx_price", trx.price).put("struk", trx.struk));
    }
}
