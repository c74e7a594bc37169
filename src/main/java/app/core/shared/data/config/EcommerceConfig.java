/*
 * Wraps a private SharedPreferences file, named after the package with an "_ecommerce" suffix,
 * with typed getters and setters for the shop's settings, and builds each call URL from the stored
 * base. init creates a single instance that is reached statically. Reading a string key that was
 * never set gives an empty string.
 */
package app.core.shared.data.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The online shop's store, kept in SharedPreferences: the shop server's base URL (the main
 * route's ecommerce_url) and the config that the shop home loads from it (categories, sort types,
 * page size, couriers, payment methods), plus the URLs of the shop's calls. init must run before
 * getInstance, which returns null until then.
 */
public class EcommerceConfig {
    private static EcommerceConfig instance;
    private final SharedPreferences pref;

    private EcommerceConfig(Context context) {
        pref = context.getSharedPreferences(context.getPackageName() + "_ecommerce", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance; references taken earlier still read and write the same
        // preferences file.
        instance = new EcommerceConfig(context);
    }

    public static EcommerceConfig getInstance() {
        return instance;
    }

    private void save(String key, String value) {
        // commit writes synchronously on the calling thread, so a read right after sees the value.
        pref.edit().putString(key, value).commit();
    }

    private String read(String key) {
        // Missing keys read as "" rather than null.
        return pref.getString(key, "");
    }

    /** The shop home's config is fetched from the base URL itself. */
    public String getBaseUrl() {
        return read("ecommerce_url");
    }

    public void setBaseUrl(String url) {
        save("ecommerce_url", url);
    }

    public String getCategoriesJson() {
        return read("category");
    }

    public void setCategory(String json) {
        save("category", json);
    }

    public String getSortTypes() {
        return read("sort");
    }

    public void setSort(String json) {
        save("sort", json);
    }

    /** Products per page of the product list; 10 until the shop config has been loaded. */
    public int getPerPage() {
        return pref.getInt("per_page", 10);
    }

    public void setPerPage(int perPage) {
        pref.edit().putInt("per_page", perPage).commit();
    }

    public String getCourierCodes() {
        return read("courier");
    }

    public void setCourier(String json) {
        save("courier", json);
    }

    public String getPaymentMethods() {
        return read("payment");
    }

    public void setPayment(String json) {
        save("payment", json);
    }

    private String url(String path) {
        // Joins the stored base and the path with one slash. Before setBaseUrl has run,
        // getProductsUrl gives "/products".
        return getBaseUrl() + "/" + path;
    }

    public String getProductsUrl() {
        // Each URL is rebuilt on every call, so a changed base takes effect at once.
        return url("products");
    }

    public String getProvinceUrl() {
        return url("province");
    }

    public String getCityUrl() {
        return url("city");
    }

    public String getSubdistrictUrl() {
        return url("subdistrict");
    }

    public String couponUrl() {
        return url("coupon");
    }

    public String ongkirUrl() {
        return url("ongkir");
    }

    public String checkoutUrl() {
        return url("checkout");
    }
}
