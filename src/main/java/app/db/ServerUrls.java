/*
 * Builds every server endpoint URL from one base URL stored in a private preferences file.
 * setServerUrl writes the base, and each getter appends a fixed path to it at call time. A changed
 * base therefore takes effect on the next call, with nothing cached to rebuild. getInstance
 * returns null until init has run.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerUrls {
    private SharedPreferences pref;
    private static ServerUrls instance;

    private ServerUrls(Context context){
        pref = context.getSharedPreferences(context.getPackageName() + "_myurl", Context.MODE_PRIVATE);
    }

    public static void init(Context context){
        instance = new ServerUrls(context);
    }

    public static ServerUrls getInstance(){
        return instance;
    }

    /**
     * Adds the separator, so the stored base should have no trailing slash: a base X gives
     * X/saldo, while X/ gives X//saldo. With nothing stored, the base is just "/".
     */
    private String serverBaseUrl(){
        return pref.getString("server_url", "") + "/";
    }

    public String getBalanceUrl(){
        return serverBaseUrl() + "saldo";
    }

    public String getCheckMemberUrl(){
        return serverBaseUrl() + "check_member";
    }

    public String getConfigUrl(){
        return serverBaseUrl() + "config";
    }

    public String getDashboardInfoUrl(){
        return serverBaseUrl() + "dashboard_info";
    }

    public String getDownlineUrl(){
        return serverBaseUrl() + "downline";
    }

    public String getLoginUrl(){
        return serverBaseUrl() + "login";
    }

    public String getLoginInfoUrl(){
        return serverBaseUrl() + "login_info";
    }

    public String getLogoutUrl(){
        return serverBaseUrl() + "logout";
    }

    public String getMutasiUrl(){
        return serverBaseUrl() + "mutasi";
    }

    public String getPasswordUrl(){ return serverBaseUrl() + "password"; }

    public String getPriceUrl(){ return serverBaseUrl() + "price"; }

    public String getRegisterUrl(){ return serverBaseUrl() + "register"; }

    public String getPulsaPayUrl(){
        return serverBaseUrl() + "pulsa_pay";
    }

    public String getPulsaCheckUrl(){
        return serverBaseUrl() + "pulsa_check";
    }

    public String getPulsaStatusUrl(){
        return serverBaseUrl() + "pulsa_status";
    }

    /**
     * The path is pln_prabayar_check, which differs from the method name.
     */
    public String getPlnPrabayarAccountUrl(){
        return serverBaseUrl() + "pln_prabayar_check";
    }

    public String getPlnPrabayarProductUrl() { return serverBaseUrl() + "pln_prabayar_product"; }

    public String getBillPayUrl(){
        return serverBaseUrl() + "bill_pay";
    }

    public String getBillCheckUrl(){
        return serverBaseUrl() + "bill_check";
    }

    public String getBillStatusUrl(){
        return serverBaseUrl() + "bill_status";
    }

    public String getPdamProductUrl() {
        return serverBaseUrl() + "pdam_product";
    }

    public String getChatUrl(){
        return serverBaseUrl() + "chat";
    }

    public String getBonusUrl(){
        return serverBaseUrl() + "bonus";
    }

    public String getCouponApplyUrl(){
        return serverBaseUrl() + "coupon_apply";
    }

    public String getCouponCheckUrl(){
        return serverBaseUrl() + "coupon_check";
    }

    public String getVoucherUrl(){
        // The path is voucher_get.
        return serverBaseUrl() + "voucher_get";
    }

    public String getSmsHistoryUrl(){
        return serverBaseUrl() + "sms_history";
    }

    public String getStrukUrl(){
        // The path is struk_get.
        return serverBaseUrl() + "struk_get";
    }

    public String getAccountUrl(){
        return serverBaseUrl() + "account";
    }

    public void setServerUrl(String url){
        // commit writes synchronously, so getters called right after see the new base.
        pref.edit().putString("server_url", url).commit();
    }
}
