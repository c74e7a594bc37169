package com.obsatia.app.activity;

import app.db.AppConfig;
import app.db.CustomerPrefs;

import com.obsatia.app.supporting.Md5Util;

import org.json.JSONObject;

import stub.server.StubServer;

/** Set-up shared by the balance and member screens' tests. */
final class MemberConfig {
    private MemberConfig() {
    }

    /**
     * The templates and deposit limits of the `config` reply. Until the home area serves `config`
     * (DashboardCallback stores it in AppConfig), the tests store the same file, stubs/server/data/
     * config.json, through AppConfig's own setters, as DashboardCallback does.
     */
    static void load() throws Exception {
        JSONObject file = new JSONObject(StubServer.readData("config.json"));
        JSONObject formats = file.getJSONObject("format_msg"), config = file.getJSONObject("config");
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.setDeposit(formats.getString("deposit"));
        appConfig.setKonfirmasi(formats.getString("konfirmasi"));
        appConfig.setTransfer(formats.getString("transfer"));
        appConfig.setDepositHapus(formats.getString("deposit_hapus"));
        appConfig.setMinimalDeposit(config.getString("minimal_deposit"));
        appConfig.setMaximalDeposit(config.getString("maximal_deposit"));
        appConfig.setListDeposit(config.getJSONArray("list_deposit").toString());
        appConfig.setListBank(config.getJSONArray("list_bank").toString());
    }

    /** The PIN stored the way AturPinActivity stores it, so requests carry its device-bound hash. */
    static void storePin() {
        CustomerPrefs.getInstance().setPin(Md5Util.md5(TestSupport.USER + TestSupport.PIN));
    }
}
