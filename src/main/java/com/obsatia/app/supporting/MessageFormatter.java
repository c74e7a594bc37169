/*
 * Produces text for a stored transaction and strips printer format tags from text. buildReceipt
 * returns the transaction's saved text when it has one. Otherwise it fills a template from
 * AppConfig's JSON formats, chosen by the transaction's feature, with the transaction's fields and
 * the customer's names from CustomerPrefs. An unknown transaction or any failure yields an empty
 * string.
 */
package com.obsatia.app.supporting;

import android.text.TextUtils;

import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.model.StoredTransaction;

import org.json.JSONObject;

public class MessageFormatter {

  /**
   * Each tag is removed and {enter} becomes a newline. trim then drops leading and trailing
   * whitespace, including newlines from a leading or trailing {enter}.
   */
  public static String stripFormatTags(String string) {
    return string
        .replace("{bold}","").replace("{normal}","")
        .replace("{double_width}","").replace("{double_height}","")
        .replace("{double_width_height}","").replace("{enter}","\n").trim();
  }

  public static String buildReceipt(String trxId) {
    String receipt = "";
    StoredTransaction req = DatabaseHelper.getInstance().findTransaction(trxId);
    if (req == null) return receipt;
    // Saved text that reads "null" in any case after trimming is treated as absent, like null or
    // empty.
    if (TextUtils.isEmpty(req.getStruk()) || req.getStruk().trim().equalsIgnoreCase("null")) {
      try {
        JSONObject strukFormats = new JSONObject(AppConfig.getInstance().getStrukFormat());

        // ambil struk-format berdasarkan jenis produk
        String lookupKey = "voucher";
        // pulsa-data maps to pulsa_data, and voucher and custom-voucher keep voucher. The three
        // pln features get their own keys, and anything else gets bill_global. A null feature
        // throws and yields the empty result.
        String reqType = req.getFeature();
        if (reqType.equalsIgnoreCase("pulsa-data"))
          lookupKey = "pulsa_data";
        else if (!(reqType.equalsIgnoreCase("voucher") || reqType.equalsIgnoreCase("custom-voucher"))) {
          if (reqType.equalsIgnoreCase("pln-prabayar"))
            lookupKey = "pln_prabayar";
          else if (reqType.equalsIgnoreCase("pln-pascabayar"))
            lookupKey = "pln_pasca";
          else if (reqType.equalsIgnoreCase("pln-nontaglis"))
            lookupKey = "pln_nontaglist";
          else
            lookupKey = "bill_global";
        }

        // getString throws if the chosen key is missing, and replace throws if any field is null.
        // Both cases end in the empty result.
        receipt = strukFormats.getString(lookupKey);
        CustomerPrefs customerPrefs = CustomerPrefs.getInstance();
        receipt = receipt
            .replace("{trx_datetime}", req.getDatetime())
            .replace("{trx_id}", req.getTrxId())
            .replace("{trx_code}", req.getCode())
            .replace("{trx_destination}", req.getDestination())
            .replace("{status}", req.getStatus())
            .replace("{sn_reff}", req.getSnReff())
            .replace("{nama}", req.getCustomerName())
            .replace("{detail}", req.getCustomerDetail())
            .replace("{nama_account}", customerPrefs.getNama())
            .replace("{nama_upline}", customerPrefs.getNamaUpline());

      } catch (Exception e) {
        e.printStackTrace();
        receipt = "";
      }
    } else {
      receipt = req.getStruk();
    }

    return receipt;
  }
}
