package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository;
import com.dordavio.blueprint.stats.StatTracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's start (the manifest's DordavioApp): the app state and its API client, the
 * analytics upload and every Koin module are in place once onCreate has run.
 */
@RunWith(RobolectricTestRunner.class)
public class DordavioAppTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void startSetsUpTheCoreTheScreensUse() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DordavioApp);

        assertNotNull(PowerCore.apiClient());
        assertNotNull(AppState.lookupData);
        assertEquals(BuildConfig.VERSION_NAME, StatTracker.getInstance().appVersion);

        // one definition from the core module and one from the feature modules
        assertNotNull(KoinJavaComponent.get(FirebaseCrashlytics.class));
        assertNotNull(KoinJavaComponent.get(UsageRepository.class));
    }
}
