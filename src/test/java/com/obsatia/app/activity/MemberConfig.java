/*
 * Shared helpers for the member and balance screen tests: one opens the home screen and waits for
 * its configuration reply to be stored, the other stores the PIN hash.
 */
package com.obsatia.app.activity;

import app.db.AppConfig;
import app.db.CustomerPrefs;

import com.obsatia.app.supporting.Md5Util;

import org.robolectric.Robolectric;

/** Set-up shared by the balance and member screens' tests. */
final class MemberConfig {
    private MemberConfig() {
    }

    /** The home screen, once its `config` reply (templates, deposit limits, banks) is stored by DashboardCallback. */
    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An empty deposit list means the config reply is not stored yet, and polling on it keeps
        // later steps from reading defaults.
        TestSupport.runUntil(() -> !AppConfig.getInstance().getDeposit().isEmpty());
        return home;
    }

    /** The PIN stored the way AturPinActivity stores it, so requests carry its device-bound hash. */
    static void storePin() {
        // The stored value is the MD5 of the user id followed by the PIN.
        CustomerPrefs.getInstance().setPin(Md5Util.md5(TestSupport.USER + TestSupport.PIN));
    }
}
