// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import static stub.server.StubServer.each;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The online shop's checkout calls (issue 10), from the region, courier, payment and coupon data
 * of data/checkout.json: province/city/district lists, shipping cost by courier service for the
 * weight and the district (rate per kg by zone: same city, same province, elsewhere, from the
 * shop's district "origin"), coupon value from the cart, checkout (checks and records the order,
 * answers the invoice), and the two Google calls the app makes, answered from the region data:
 * reverse geocode (nearest district) and the Places stand-in's text search.
 * Shop replies carry {"code": "ok", "data": ...}; a refusal {"code": "error", "error_msg": ...}.
 */
public class CheckoutApi {
    private final JSONObject data;
    private final List<JSONObject> orders = new ArrayList<>();

    private CheckoutApi() throws Exception {
        data = new JSONObject(StubServer.readData("checkout.json"));
    }

    static void register(StubServer server) throws Exception {
        CheckoutApi api = new CheckoutApi();
        server.route("/shop/province", r -> api.provinces());
        server.route("/shop/city", r -> api.cities(r.param("province_id")));
        server.route("/shop/subdistrict", r -> api.subdistricts(r.param("city_id")));
        server.route("/shop/ongkir", r -> api.ongkir(r.param("weight"), r.param("subdistrict_id"), r.param("courier")));
        server.route("/shop/coupon", r -> api.coupon(r.json.getString("coupon_code"), cartTotal(r.json.getJSONArray("cart"), null),
                r.json.has("ongkir") ? r.json.getJSONObject("ongkir").getLong("value") : 0));
        server.route("/shop/checkout", r -> api.checkout(r.json));
        server.route("/maps/api/geocode/json", r -> api.geocode(r.param("latlng")));
        server.route("/maps/api/place/textsearch/json", r -> api.placeSearch(r.param("query")));
    }

    private static JSONObject ok(Object payload) throws Exception {
        return new JSONObject().put("code", "ok").put("data", payload);
    }

    private static JSONObject refuse(String message) throws Exception {
        return StubServer.error(400, message).put("code", "error");
    }

    private JSONObject provinces() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject p : each(data.getJSONArray("provinces"))) {
            list.put(new JSONObject().put("province_id", p.getString("province_id")).put("province", p.getString("province")));
        }
        return ok(list);
    }

    private JSONObject cities(String provinceId) throws Exception {
        for (JSONObject p : each(data.getJSONArray("provinces"))) {
            if (!p.getString("province_id").equals(provinceId)) continue;
            JSONArray list = new JSONArray();
            for (JSONObject c : each(p.getJSONArray("cities"))) {
                list.put(new JSONObject().put("city_id", c.getString("city_id")).put("type", c.getString("type"))
                        .put("city_name", c.getString("city_name")).put("province_id", provinceId));
            }
            return ok(list);
        }
        return refuse("Propinsi tidak dikenal");
    }

    private JSONObject subdistricts(String cityId) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] d : districts()) {
            if (d[1].equals(cityId)) list.put(new JSONObject().put("subdistrict_id", d[2]).put("subdistrict_name", d[3]).put("city_id", cityId));
        }
        return list.length() == 0 ? refuse("Kota tidak dikenal") : ok(list);
    }

    /** Every district as {provinceId, cityId, districtId, name, postal code, lat, lng, "Kota Bandung", province name}. */
    private List<String[]> districts() throws Exception {
        List<String[]> all = new ArrayList<>();
        for (JSONObject p : each(data.getJSONArray("provinces"))) {
            for (JSONObject c : each(p.getJSONArray("cities"))) {
                for (JSONObject d : each(c.getJSONArray("subdistricts"))) {
                    all.add(new String[]{p.getString("province_id"), c.getString("city_id"), d.getString("subdistrict_id"),
                            d.getString("subdistrict_name"), d.getString("postal_code"), d.getString("lat"), d.getString("lng"),
                            c.getString("type") + " " + c.getString("city_name"), p.getString("province")});
                }
            }
        }
        return all;
    }

    private String[] district(String id) throws Exception {
        for (String[] d : districts()) if (d[2].equals(id)) return d;
        return null;
    }

    /** The services of one courier with their cost for the weight (grams) to the district, or null. */
    private JSONObject courierCosts(String code, int weight, String[] to) throws Exception {
        JSONObject rate = data.getJSONObject("rates").optJSONObject(code.toLowerCase(Locale.ROOT));
        if (rate == null) return null;
        String[] from = district(data.getString("origin"));
        int zone = from[1].equals(to[1]) ? 0 : from[0].equals(to[0]) ? 1 : 2;
        int kg = Math.max(1, (weight + 999) / 1000);
        JSONArray costs = new JSONArray();
        for (JSONObject s : each(rate.getJSONArray("services"))) {
            JSONObject cost = new JSONObject().put("value", s.getJSONArray("per_kg").getInt(zone) * kg)
                    .put("etd", s.getJSONArray("etd").getString(zone)).put("note", "");
            costs.put(new JSONObject().put("service", s.getString("service")).put("description", s.getString("description"))
                    .put("cost", new JSONArray().put(cost)));
        }
        return new JSONObject().put("code", code).put("name", rate.getString("name")).put("costs", costs);
    }

    private JSONObject ongkir(String weight, String subdistrictId, String couriers) throws Exception {
        String[] to = district(subdistrictId);
        if (to == null) return refuse("Kecamatan tujuan tidak dikenal");
        JSONArray list = new JSONArray();
        for (String code : couriers.split(",")) {
            JSONObject c = courierCosts(code.trim(), Integer.parseInt(weight), to);
            if (c != null) list.put(c);
        }
        return ok(new JSONObject().put("courier", list));
    }

    /** The price the app used for a cart row: a variation's price, else the wholesale one, else the base. */
    private static long cartTotal(JSONArray cart, JSONArray rows) throws Exception {
        long total = 0;
        for (JSONObject item : each(cart)) {
            String price = item.optString("harga_grosir").isEmpty() ? item.getString("harga") : item.getString("harga_grosir");
            for (JSONObject v : each(item.optJSONArray("variasi"))) {
                if (!v.optString("harga").isEmpty()) price = v.getString("harga");
            }
            long subTotal = Math.round(Double.parseDouble(price)) * item.getInt("qty");
            total += subTotal;
            if (rows != null) rows.put(new JSONObject().put("qty", item.getInt("qty")).put("title", item.getString("title"))
                    .put("sub_total", subTotal).put("catatan", item.optString("catatan").isEmpty() ? "-" : item.getString("catatan"))
                    .put("image", item.optString("image")));
        }
        return total;
    }

    /** The coupon's value for the cart total and the shipping cost, or a refusal telling why it can't be used. */
    private JSONObject coupon(String code, long cartTotal, long ongkir) throws Exception {
        for (JSONObject c : each(data.getJSONArray("coupons"))) {
            if (!c.getString("code").equalsIgnoreCase(code)) continue;
            if (cartTotal < c.getLong("min")) return refuse("Minimal belanja Rp " + c.getLong("min") + " untuk voucher ini");
            long value = c.optBoolean("ongkir") ? ongkir : cartTotal * c.getLong("percent") / 100;
            return ok(new JSONObject().put("coupon_value", Math.min(value, c.getLong("max"))).put("coupon_description", c.getString("description")));
        }
        return refuse("Voucher tidak ditemukan");
    }

    private JSONObject checkout(JSONObject request) throws Exception {
        JSONArray cart = request.optJSONArray("cart");
        if (cart == null || cart.length() == 0) return refuse("Keranjang belanja kosong");
        JSONObject address = request.optJSONObject("alamat_pengiriman");
        String[] to = address == null ? null : district(address.optString("id_kecamatan"));
        if (to == null || address.optString("nama_penerima").isEmpty() || address.optString("alamat").isEmpty()) {
            return refuse("Alamat pengiriman belum lengkap");
        }
        if (request.optString("nama_pemesan").isEmpty()) return refuse("Nama pemesan belum diisi");
        JSONObject payment = null;
        for (JSONObject p : each(data.getJSONArray("payment"))) {
            if (p.getString("type").equals(request.optString("metode_pembayaran"))) payment = p;
        }
        if (payment == null) return refuse("Metode pembayaran tidak dikenal");

        // The shipping cost is priced again here: the app's must still hold for the cart weight.
        JSONObject courier = request.optJSONObject("courier");
        int weight = 0;
        for (JSONObject item : each(cart)) weight += item.getInt("berat") * item.getInt("qty");
        JSONObject costs = courier == null ? null : courierCosts(courier.getString("code"), weight, to);
        JSONObject cost = null;
        for (JSONObject s : each(costs == null ? null : costs.getJSONArray("costs"))) {
            if (s.getString("service").equals(courier.getString("service"))) cost = s.getJSONArray("cost").getJSONObject(0);
        }
        if (cost == null || cost.getLong("value") != courier.getLong("value")) return refuse("Ongkos kirim berubah, silakan hitung ulang");

        JSONArray rows = new JSONArray();
        long total = cartTotal(cart, rows);
        long discount = 0;
        if (!request.optString("coupon_code").isEmpty()) {
            JSONObject coupon = coupon(request.getString("coupon_code"), total, cost.getLong("value"));
            if (!coupon.getString("code").equals("ok")) return coupon;
            discount = coupon.getJSONObject("data").getLong("coupon_value");
        }
        // The unique code (1..999) tells payments of the same amount apart: it differs from the 998 orders before.
        int uniqueCode = orders.size() % 999 + 1;
        long pay = total + cost.getLong("value") - discount + uniqueCode;
        Date now = new Date();
        String invoice = "INV/" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now) + "/" + String.format(Locale.ROOT, "%04d", orders.size() + 1);
        JSONObject order = new JSONObject()
                .put("invoice", invoice)
                .put("name", request.getString("nama_pemesan"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now))
                .put("batas_pembayaran", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(now.getTime() + 24 * 3600 * 1000L)))
                .put("total_belanja", total)
                .put("ongkir_cost", cost.getLong("value"))
                .put("coupon_value", discount)
                .put("kode_unik", uniqueCode)
                .put("total_bayar", pay)
                .put("catatan", request.optString("catatan_tambahan").isEmpty() ? "-" : request.getString("catatan_tambahan"))
                .put("instruksi_pembayaran", payment.getString("instruksi"))
                .put("info_pembayaran", "sebesar Rp " + pay + " (tepat sampai 3 digit terakhir)")
                .put("berita_pembayaran", "Tulis " + invoice + " pada berita pembayaran")
                .put("nama_penerima", address.getString("nama_penerima"))
                .put("alamat_penerima", address.getString("alamat") + ", " + to[3] + ", " + to[7] + ", " + to[8] + " " + address.optString("kodepos"))
                .put("hp_penerima", address.optString("telp_penerima"))
                .put("ongkir_info", courier.getString("code").toUpperCase(Locale.ROOT) + " " + courier.getString("service")
                        + " (" + cost.getString("etd") + " hari)")
                .put("status", "menunggu pembayaran")
                .put("metode_pembayaran", payment.getString("type"))
                .put("cart", rows);
        orders.add(order);
        return ok(order);
    }

    private String[] nearest(double lat, double lng) throws Exception {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] d : districts()) {
            double dLat = Double.parseDouble(d[5]) - lat;
            double dLng = (Double.parseDouble(d[6]) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = d;
            }
        }
        return best;
    }

    /**
     * Stands in for Google's reverse geocoding, which refuses a request without a valid key with
     * REQUEST_DENIED and usually returns several results, from the most specific address up to the
     * country. This stub reads no key. It gives INVALID_REQUEST when latlng does not split into
     * exactly two parts. Otherwise it always gives one result: the district that nearest finds
     * closest on a flat, longitude-scaled distance.
     */
    private JSONObject geocode(String latlng) throws Exception {
        String[] parts = latlng.split(",");
        if (parts.length != 2) return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        String[] d = nearest(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        // Google tags each component with several types, the level plus political, and adds a
        // country component. Here each component carries a single type and there is no country
        // component, so a caller that looks for the country in these results finds none.
        JSONArray components = new JSONArray()
                .put(component(d[3], "administrative_area_level_3"))
                .put(component(d[7], "administrative_area_level_2"))
                .put(component(d[8], "administrative_area_level_1"))
                .put(component(d[4], "postal_code"));
        // Unlike Google's results, this one has no geometry, place_id or types field.
        JSONObject result = new JSONObject()
                .put("formatted_address", "Kecamatan " + d[3] + ", " + d[7] + ", " + d[8] + " " + d[4] + ", Indonesia")
                .put("address_components", components);
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
    }

    private static JSONObject component(String name, String type) throws Exception {
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
    }

    /**
     * Stands in for Google Places text search, which needs a key, ranks places of every kind by
     * relevance and pages its results with next_page_token. This stub reads no key and matches the
     * query only as a case-insensitive substring of the district name plus its city. It returns
     * every match in data order without paging, and an empty query matches nothing.
     */
    private JSONObject placeSearch(String query) throws Exception {
        JSONArray results = new JSONArray();
        for (String[] d : districts()) {
            if (query.isEmpty() || !(d[3] + " " + d[7]).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            // Each result holds only name, formatted_address and geometry.location, while Google's
            // results also carry place_id, types and more.
            results.put(new JSONObject().put("name", d[3]).put("formatted_address", d[3] + ", " + d[7] + ", " + d[8])
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", Double.parseDouble(d[5])).put("lng", Double.parseDouble(d[6])))));
        }
        // Only OK and ZERO_RESULTS come back here, while Google can also answer REQUEST_DENIED,
        // INVALID_REQUEST or OVER_QUERY_LIMIT.
        return new JSONObject().put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK").put("results", results);
    }
}
