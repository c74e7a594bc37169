/*
 * Keeps a customer's token, pin, saved password, account values and cached responses as strings in
 * a private SharedPreferences file, reached through a singleton that init must create first. Reads
 * go through getData, which returns "" for an absent key, and writes go through putData, which
 * commits synchronously; both log the key. Only the saved password passes through encryptPassword
 * and decryptPassword, both keyed by passwordKey. clear empties the file but leaves that Keystore
 * key in place.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.obsatia.app.supporting.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class CustomerPrefs {


    private static CustomerPrefs instance;
    private SharedPreferences preferences;

    private CustomerPrefs(Context context) {
        // The "_customer" suffix keeps this file apart from AppConfig's "_config" file, so clear()
        // here leaves those settings untouched.
        preferences = context.getSharedPreferences(context.getPackageName() + "_customer", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new CustomerPrefs(context);
    }

    public static CustomerPrefs getInstance() {
        return instance;
    }

    public String getUsername() {
        return getData("username");
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getData("token"));
    }

    public boolean isRememberMe() {
        // setRememberMe writes "1" or "", so both false and never-set read as false.
        return getData("remember_me").equalsIgnoreCase("1");
    }

    public String getData(String field) {
        String value = preferences.getString(field, "");
        // only the key is logged; values may hold the token, pin or password
        DebugLog.log("GET DATA " + field);
        return value;
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    public void setPasswordLength(int length) {
        putData("password_length", "" + length);
    }

    public void setLastLogin(long time) {
        putData("last_login", "" + time);
    }

    public void putData(String key, String value) {
        preferences.edit().putString(key, value).commit();
        DebugLog.log("SET DATA " + key);
    }

    public void setMenuFavorit(JSONArray jfavorit) {
        putData("menu-favorit-v2", jfavorit.toString());
    }

    public void setRememberMe(boolean remember) {
        putData("remember_me", remember ? "1" : "");
    }

    public String getAgenBaru() {
        return getData("agen_baru");
    }

    public String getResponseListProdukCustomVoucher(String jenis_voucher) {
        // There is one cache entry per voucher type; for example, jenis_voucher "A" uses the key
        // "response-list-produk-custom-voucher-A".
        return getData("response-list-produk-custom-voucher-" + jenis_voucher);
    }

    public void setResponseListProdukCustomVoucher(String jenis_voucher, String data) {
        putData("response-list-produk-custom-voucher-" + jenis_voucher, data);
    }

    public String getAlamat() {
        return getData("alamat");
    }

    public void setPin(String pin) {
        putData("pin", pin);
    }

    public String getBonus() {
        return getData("bonus");
    }


    public void setResponseListProdukVoucher(String data) {
        putData("response_list_produk_voucher", data);
    }

    public String getHutang() {
        return getData("hutang");
    }


    public void setResponseListWilayahPdam(String data) {
        putData("response_list_wilayah_pdam", data);
    }

    public String getIdMember() {
        return getData("id_member");
    }


    public void setResponseProdukPlnPrabayar(String data) {
        putData("response_produk_pln_prabayar", data);
    }

    public void setSavedPassword(String savedPassword) {
        putData("saved_password", encryptPassword(savedPassword));
    }

    /**
     * The saved password is kept as "iv:ciphertext" under an AES key of the Android Keystore,
     * which never leaves it. Below Android 6 the keystore holds no AES key, so it stays plain there;
     * a keystore that fails keeps no password.
     */
    private String encryptPassword(String password) {
        // A null or empty password is kept as it is. The version check also stops passwordKey,
        // whose KeyGenParameterSpec needs API 23, from running on older devices.
        if (TextUtils.isEmpty(password) || Build.VERSION.SDK_INT < 23) return password;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the Keystore cipher makes a fresh random one each time. The same
            // password therefore saves as different text on each call, and getIV is needed to keep
            // it.
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            // Base64 never uses ":" and NO_WRAP adds no line breaks, so the colon is an
            // unambiguous separator. With a 12-byte IV and a 16-byte tag, "secret" gives 16 chars,
            // then ":", then 22 bytes as 32 chars, for 49 chars in all.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A value without ":" was saved plain (before Android 6, or by an earlier version) and is read as it is. */
    private String decryptPassword(String value) {
        int colon = value.indexOf(':');
        // When nothing is saved the value reads as "", which has no colon and is returned
        // unchanged.
        if (colon < 0) return value;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length matches the default tag that the encrypting cipher appended.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(value.substring(0, colon), Base64.NO_WRAP)));
            // doFinal checks the tag, so altered text or a regenerated key throws, and the catch
            // returns "", the same result as no saved password.
            return new String(cipher.doFinal(Base64.decode(value.substring(colon + 1), Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey passwordKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias("saved_password")) {
            return (SecretKey) keyStore.getKey("saved_password", null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The purposes, GCM mode and no padding must agree with "AES/GCM/NoPadding" in both
        // methods, or cipher.init is refused.
        generator.init(new KeyGenParameterSpec.Builder("saved_password", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public String getJumlahKirimSaldo() {
        return getData("jumlah_kirim_saldo");
    }

    public String getJumlahTerimaSaldo() {
        return getData("jumlah_terima_saldo");
    }

    public String getJumlahTopup() {
        return getData("jumlah_topup");
    }

    public JSONArray getMenuFavorit() {
        JSONArray jsonArray = null;
        try {
            // An unset key reads as "", which JSONArray cannot parse, so the catch gives an empty
            // array on first use.
            jsonArray = new JSONArray(getData("menu-favorit-v2"));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public String getNama() {
        return getData("nama");
    }

    public String getNamaUpline() {
        return getData("nama_upline");
    }

    public String getOmsetKirimSaldo() {
        return getData("omset_kirim_saldo");
    }

    public String getOmsetTerimaSaldo() {
        return getData("omset_terima_saldo");
    }

    public String getOmsetTopup() {
        return getData("omset_topup");
    }


    public int getPasswordLength() {
        String length = getData("password_length");
        return TextUtils.isEmpty(length) ? 0 : Integer.parseInt(length);
    }

    public String getPin() {
        return getData("pin");
    }

    public String getResponseListProdukVoucher() {
        return getData("response_list_produk_voucher");
    }

    public String getResponseListWilayahPdam() {
        return getData("response_list_wilayah_pdam");
    }

    public String getResponseProdukPlnPrabayar() {
        return getData("response_produk_pln_prabayar");
    }

    public double getSaldo() {
        // Trimming first lets a value of only spaces read as 0; " 1500.5 " gives 1500.5.
        String saldo = getData("saldo").trim();
        return TextUtils.isEmpty(saldo) ? 0 : Double.parseDouble(saldo);
    }

    public String getSavedPassword() {
        // The result is never null: an unset or undecryptable value comes back as "".
        return decryptPassword(getData("saved_password"));
    }

    public String getToken() {
        return getData("token");
    }

    public String getTotalAgen() {
        return getData("total_agen");
    }

    public int getTotalPoin() {
        String total_poin = getData("total_poin").trim();
        // Integer.parseInt accepts no decimal point, so a stored "12.0" throws
        // NumberFormatException rather than returning 12.
        return TextUtils.isEmpty(total_poin) ? 0 : Integer.parseInt(total_poin);
    }
}
