/*
 * Stores app-wide settings as strings in a private SharedPreferences file behind a static
 * singleton. init must run with a Context first, because getInstance returns the field as it is,
 * which is null until then. Every setter funnels into saveString and every getter into readString,
 * which yields "" for an absent key. Numeric getters parse that text with fallbacks for empty
 * values. The menu and list getters parse stored JSON and turn parse errors into null or into the
 * items read so far.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {


    private static AppConfig instance;
    private SharedPreferences preferences;

    private AppConfig(Context context) {
        // The file name is the package name plus "_config", which keeps these settings apart from
        // the app's other preference files. MODE_PRIVATE keeps the file to this app's user id.
        preferences = context.getSharedPreferences(context.getPackageName() + "_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void setWhatsappServer(String phone) {
        saveString("whatsapp_server", phone);
    }

    public void setPhoneServer(String phone) {
        saveString("phone_server", phone);
    }

    public void setEmailServer(String email) {
        saveString("email_server", email);
    }

    public void setRegisterFormatMsg(String registerFormatMsg) {
        saveString("register_format_msg", registerFormatMsg);
    }

    public String getRegisterFormatMsg() {
        return readString("register_format_msg");
    }


    public void setRegisterPhone(String registerPhone) {
        saveString("register_phone", registerPhone);
    }

    public String getRegisterPhone(){
        return readString("register_phone");
    }

    /**
     * Keys mix hyphens and underscores. A getter and its setter must use the identical literal, or
     * the value written reads back as "".
     */
    public void setDefaultAddressPrinter(String value) {
        saveString("default-address-printer", value);
    }

    public String getDefaultAddressPrinter() {
        return readString("default-address-printer");
    }

    public void setDefaultNamaPrinter(String value) {
        saveString("default-nama-printer", value);
    }

    public String getDefaultNamaPrinter() {
        return readString("default-nama-printer");
    }







    public String getStrukFormat() {
        return readString("struk-format");
    }

    public void setStrukFormat(String value) {
        saveString("struk-format", value);
    }



    public String getLogoHeader() {
        return readString("logo_header");
    }

    public void setLogoHeader(String value) {
        saveString("logo_header", value);
    }
    public String getMenu() {
        return readString("menu");
    }

    public void setMenu(String json) {
        saveString("menu", json);
    }

    public String getLoginInfo() {
        return readString("login_info");
    }

    public void setLoginInfo(String json) {
        saveString("login_info", json);
    }

    public void setKodeReferalDefault(String kodeReferal) {
        saveString("kode_referal_default", kodeReferal);
    }

    public String getKodeReferalDefault(){
        return readString("kode_referal_default");
    }

    /**
     * Parses the stored menu on each call and returns the first entry whose "type" and "category"
     * both match, ignoring case. A missing "category" reads as "", so ("pln", "") matches
     * {"type":"PLN"}. Any exception, such as an unset menu or an entry without "type", is caught
     * and gives null.
     */
    public JSONObject findMenu(String type, String category) {
        try {
            JSONArray jsonArray = new JSONArray(getMenu());
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject menu = jsonArray.getJSONObject(i);
                final String menuType = menu.getString("type");
                final String menuCategory = menu.optString("category");


                if (type.equalsIgnoreCase(menuType) && category.equalsIgnoreCase(menuCategory)) {
                    return menu;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps every entry whose "type" matches, ignoring case, in stored order, without looking at
     * category. Only JSONException is caught: an unset menu gives an empty array, and an entry
     * without "type" ends the loop with the matches found before it.
     */
    public JSONArray getMenuByType(String type) {
        JSONArray jsonArray;
        JSONArray jarray = new JSONArray();
        try {
            jsonArray = new JSONArray(getMenu());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menu = jsonArray.getJSONObject(i);

                if (type.equalsIgnoreCase(menu.getString("type"))) {
                    jarray.put(menu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jarray;
    }

    public String getKomplain() {
        return readString("komplain");
    }

    public void setKomplain(String json) {
        saveString("komplain", json);
    }

    public String getKonfirmasi() {
        return readString("konfirmasi");
    }

    public void setKonfirmasi(String json) {
        saveString("konfirmasi", json);
    }

    public String getTransfer() {
        return readString("transfer");
    }

    public void setTransfer(String json) {
        saveString("transfer", json);
    }

    /**
     * Expects "list_bank" to hold a JSON array. An unset key fails to parse and yields an empty
     * list, and a failure partway keeps the strings added before it.
     */
    public ArrayList<String> getListBank() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(readString("list_bank"));
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setListBank(String list) {
        saveString("list_bank", list);
    }


    public double getMinimalDeposit() {
        String data = readString("minimal_deposit");
        // An unset value gives 0. The setter stores its string unchanged, so anything not numeric
        // makes Double.parseDouble throw NumberFormatException to the caller.
        return TextUtils.isEmpty(data) ? 0 : Double.parseDouble(data);
    }

    public void setMinimalDeposit(String min) {
        saveString("minimal_deposit", min);
    }

    public String getDepositHapus() {
        return readString("deposit_hapus");
    }

    public void setDepositHapus(String template) {
        saveString("deposit_hapus", template);
    }

    public ArrayList<Double> getListDeposit() {
        ArrayList<Double> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(readString("list_deposit"));
            for (int i = 0; i < ja.length(); i++) {
                list.add(ja.getDouble(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setListDeposit(String list) {
        saveString("list_deposit", list);
    }

    public double getMaximalDeposit() {
        String data = readString("maximal_deposit");
        return TextUtils.isEmpty(data) ? 0 : Double.parseDouble(data);
    }

    public void setMaximalDeposit(String max) {
        saveString("maximal_deposit", max);
    }

    public String getDeposit() {
        return readString("deposit");
    }

    public void setDeposit(String s) {
        saveString("deposit", s);
    }

    public int getChatInterval() {
        String data= readString("chat_interval");
        // Falls back to 15 when unset. setChatInterval stores the int as decimal text, for example
        // 20 as "20", so the values it writes always parse back.
        return TextUtils.isEmpty(data)?15 : Integer.parseInt(data);
    }

    public void setChatInterval(int chatInterval) {
        saveString("chat_interval", ""+chatInterval);
    }

    public int getMutasiInterval() {
        String mutasi_interval = readString("mutasi-interval");
        // The default here is 30, and the key uses a hyphen, unlike the chat interval's
        // underscore.
        return TextUtils.isEmpty(mutasi_interval) ? 30 : Integer.parseInt(mutasi_interval);
    }

    public void setMutasiInterval(int mutasi_interval) {
        saveString("mutasi-interval", "" + mutasi_interval);
    }

    public String getChatCategory() {
        return readString("chat_category");
    }

    public void setChatCategory(String s) {
        saveString("chat_category", s);
    }

    public String getUrlPrivacy() {
        String url_privacy = readString("url_privacy");
        return TextUtils.isEmpty(url_privacy) ? "https://vendor.example/profil/kontak-kami" : url_privacy;
    }

    public void setUrlPrivacy(String s) {
        saveString("url_privacy", s);
    }

    public String getBillProduct() {
        return readString("bill_product");
    }

    public void setBillProduct(String bill_product) {
        saveString("bill_product", bill_product);
    }




    public String getInfoComingSoon() {
        // The key is "info_coming_son" in both methods and must stay exactly that for saved text
        // to be found. An empty value is replaced by the built-in message.
        String data = readString("info_coming_son");
        if (TextUtils.isEmpty(data)) {
            data = "Maaf masih dalam pengembangan, Fitur ini akan segera hadir dalam waktu dekat.";
        }
        return data;
    }

    public void setInfoComingSoon(String data) {
        saveString("info_coming_son", data);
    }

    private void saveString(String key, String value) {
        // commit() writes the file before returning and blocks the calling thread, so a value is
        // on disk once any setter returns. A null value removes the key, which then reads as "".
        preferences.edit().putString(key, value).commit();
    }

    private String readString(String key) {
        // The "" default lets callers treat missing and empty alike with TextUtils.isEmpty instead
        // of checking for null.
        return preferences.getString(key, "");
    }


}
