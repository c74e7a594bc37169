package com.obsatia.app.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.core.shared.data.config.EcommerceConfig;
import app.db.AppConfig;
import app.db.CustomerPrefs;
import app.db.DatabaseHelper;
import app.db.RequestIdStore;
import app.db.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void manifestApplicationInitialisesEveryStore() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof MyApp);
        assertNotNull(CustomerPrefs.getInstance());
        assertNotNull(RequestIdStore.getInstance());
        assertNotNull(ServerUrls.getInstance());
        assertNotNull(DatabaseHelper.getInstance());
        assertNotNull(AppConfig.getInstance());
        assertNotNull(EcommerceConfig.getInstance());
    }
}
