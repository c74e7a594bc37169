// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import static stub.server.StubServer.each;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The online shop's catalogue calls (issue 9), from the products and categories of data/shop.json
 * and the couriers and payment methods of data/checkout.json: the shop home's config (GET on the
 * shop's base URL "/shop") and the product list "/shop/products", filtered by category ids, price
 * range, keyword and condition, sorted by the chosen sort label and paged. Thumbnails are paths
 * on this server. Replies carry {"code": "ok", ...}.
 */
public class ShopApi {
    private final JSONObject shop;
    private final String baseUrl;

    private ShopApi(StubServer server) throws Exception {
        shop = new JSONObject(StubServer.readData("shop.json"));
        baseUrl = server.baseUrl() + "/shop/";
    }

    static void register(StubServer server) throws Exception {
        ShopApi api = new ShopApi(server);
        server.route("/shop", r -> api.home());
        server.route("/shop/products", api::products);
    }

    /** The categories (with their product counts), sort labels, page size, couriers and payment methods. */
    private JSONObject home() throws Exception {
        JSONObject checkout = new JSONObject(StubServer.readData("checkout.json"));
        JSONArray categories = new JSONArray();
        for (JSONObject c : each(shop.getJSONArray("category"))) {
            int count = 0;
            for (JSONObject p : each(shop.getJSONArray("products"))) if (inCategory(p, c.getString("name"))) count++;
            categories.put(new JSONObject(c.toString()).put("count", count));
        }
        JSONObject data = new JSONObject()
                .put("category", categories)
                .put("sort", shop.getJSONArray("sort"))
                .put("config", new JSONObject().put("per_page", shop.getInt("per_page")))
                .put("courier", checkout.getJSONArray("courier"))
                .put("payment", checkout.getJSONArray("payment"));
        return new JSONObject().put("code", "ok").put("data", data);
    }

    /** One page of the products that pass every filter sent; no page number sends them all. */
    private JSONObject products(StubServer.Request r) throws Exception {
        List<String> categoryNames = new ArrayList<>();
        for (String id : r.param("filter_category").split(",")) {
            for (JSONObject c : each(shop.getJSONArray("category"))) if (c.getString("id").equals(id.trim())) categoryNames.add(c.getString("name"));
        }
        String keyword = r.param("filter_home").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : each(shop.getJSONArray("products"))) {
            double price = p.getDouble("harga");
            if (!r.param("filter_category").isEmpty() && categoryNames.stream().noneMatch(name -> inCategory(p, name))) continue;
            if (!r.param("filter_min_harga").isEmpty() && price < Double.parseDouble(r.param("filter_min_harga"))) continue;
            if (!r.param("filter_max_harga").isEmpty() && price > Double.parseDouble(r.param("filter_max_harga"))) continue;
            if (!r.param("filter_kondisi").isEmpty() && !p.getString("kondisi").equalsIgnoreCase(r.param("filter_kondisi"))) continue;
            if (!keyword.isEmpty() && !(p.getString("title") + " " + p.getString("kode")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            found.add(p);
        }
        Comparator<JSONObject> order = null;
        switch (r.param("sort")) {
            case "Terbaru": order = Comparator.comparing((JSONObject p) -> p.optString("date")).reversed(); break;
            case "Termurah": order = Comparator.comparingDouble(p -> p.optDouble("harga")); break;
            case "Termahal": order = Comparator.comparingDouble((JSONObject p) -> p.optDouble("harga")).reversed(); break;
            case "Terpopuler": order = Comparator.comparingInt((JSONObject p) -> p.optInt("view_count")).reversed(); break;
            default: break;
        }
        if (order != null) found.sort(order);

        int from = 0, to = found.size();
        if (!r.param("page").isEmpty()) {
            int perPage = r.param("per_page").isEmpty() ? shop.getInt("per_page") : Integer.parseInt(r.param("per_page"));
            from = Math.min(found.size(), (Integer.parseInt(r.param("page")) - 1) * perPage);
            to = Math.min(found.size(), from + perPage);
        }
        JSONArray data = new JSONArray();
        for (JSONObject p : found.subList(from, to)) {
            JSONObject product = new JSONObject(p.toString());
            JSONArray thumbnails = new JSONArray();
            for (int i = 0; i < p.getJSONArray("thumbnail").length(); i++) thumbnails.put(baseUrl + p.getJSONArray("thumbnail").getString(i));
            data.put(product.put("thumbnail", thumbnails));
        }
        return new JSONObject().put("code", "ok").put("data", data).put("next_page", to < found.size());
    }

    private static boolean inCategory(JSONObject product, String name) {
        JSONArray categories = product.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            if (categories.optString(i).equalsIgnoreCase(name)) return true;
        }
        return false;
    }
}
