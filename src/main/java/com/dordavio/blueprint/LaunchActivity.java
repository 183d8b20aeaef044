/*
 * Acts as the startup screen: it waits for connectivity, loads the service-network configuration
 * and enforces a minimum app version. It then either sends the user to login or loads and caches
 * the selected customer before opening HomeActivity. Control runs from the connectivity receiver
 * registered in onResume through mRetrieveNetworkFeatures, validateInstance, testLoggedInUser,
 * cacheAndFinishLaunch, finishLaunch and goToMain. Optional detours go through the terms dialog
 * and LoginActivity, whose results re-enter through onActivityResult. A main-looper Handler holds
 * delayed timeout runnables that open a retry dialog, and several steps remove the pending timeout
 * once they succeed or show a blocking dialog. The mLaunching flag stops repeated connectivity
 * broadcasts from starting a second retrieval while one is running.
 */
package com.dordavio.blueprint;

import android.accounts.Account;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dordavio.blueprint.apiclient.exceptions.ApiException;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.identification.IdentificationLoader;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.databinding.ActivityLaunchBinding;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.login.view.LoginActivity;
import com.dordavio.blueprint.network.CacheManager;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewrite.CommonExtsKt;
import com.dordavio.blueprint.rewrite.SharedPrefsKt;
import com.dordavio.blueprint.rewrite.core.Flavor;
import com.dordavio.blueprint.rewrite.core.TimeExtKt;
import com.dordavio.blueprint.rewrite.core.UtilKt;
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences;
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil;
import com.dordavio.blueprint.rewrite.mvi.usage.FillUsageDataUtil;
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.RetrieveUsageUseCasesKt;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.help.TermsDialogFlow;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.GmsHelper;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.koin.java.KoinJavaComponent;

import rx.Observable;
import rx.functions.Actions;

public class LaunchActivity extends RxAppCompatActivity {
    /**
     * Public so another activity can return it; onActivityResult reacts to it by restarting this
     * activity with its original intent.
     */
    public static final int RESULT_API_ENVIRONMENT_SWITCH = -23;
    private static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Lets onActivityResult tell a returning login flow apart from a return from the store listing
     * opened for an upgrade.
     */
    private final static int LOGIN_ACTIVITY_REQUEST_CODE = 1242;
    private final static int APP_UPGRADE_REQUEST_CODE = 1243;

    /**
     * Set by goToLogin after it first opens LoginActivity; any later goToLogin call finishes this
     * activity instead of opening login again.
     */
    private boolean hasGoneToLoginOnce = false;

    /**
     * These three are resolved from Koin in the instance initializer below, which runs during
     * construction, so they are ready before onCreate.
     */
    FillUsageDataUtil fillUsageDataUtil;
    CustomerDataUtil customerDataUtil;
    UsageRepository usageRepository;

    {
        fillUsageDataUtil = KoinJavaComponent.get(FillUsageDataUtil.class);
        customerDataUtil = KoinJavaComponent.get(CustomerDataUtil.class);
        usageRepository = KoinJavaComponent.get(UsageRepository.class);
    }

    /**
     * Holds the latest retry dialog from showLoginDialog, so onPause can dismiss it.
     */
    private AlertDialog mDialog;
    /**
     * Bound to the main looper in onCreate; timeouts, retries and UI updates are posted here so
     * they run on the main thread, and removeCallbacks on it cancels pending timeouts.
     */
    private Handler mHandler;

    private ActivityLaunchBinding mBinding;
    private TextView mFooter;
    private ProgressBar mProgressBar;

    private CustomTabActivityHelper mCustomTabActivityHelper;
    /**
     * Set only in validateInstance when a stored account exists, then passed to
     * CacheManager.lookupAndGetCustomer and SiteExtensions.handleSiteLaunchUpdates; cleared in
     * onDestroy.
     */
    private boolean mAutoLogin;

    /**
     * Caches the selected-account lookup, so later validateInstance calls skip
     * AccountManagerHelper once an account has been found.
     */
    private Account mAccount;

    /**
     * Built on first need and reused, so a repeated version check re-shows the same dialog rather
     * than stacking new ones.
     */
    private AlertDialog mMinimumBuildVersionThresholdDialog;
    private AlertDialog mMaxApiVersionThresholdDialog;

    /**
     * True while a service-network retrieval is running or after it succeeded; the connectivity
     * receiver ignores broadcasts while it is set, and only the retrieval's error path clears it.
     */
    private boolean mLaunching;

    /**
     * Runs once the service network is loaded. It continues only if the version check passes;
     * otherwise the blocking upgrade dialog stays up. Without a stored account the user goes to
     * login, and with one the customer is loaded for auto-login.
     */
    private void validateInstance() {
        if (checkForPreviewSdk()  // are we in the scary preview Sdk?
                && checkVersionAgainstMinimum()) { // have we identified a critical/mandatory app upgrade?
            if (mAccount == null)
                mAccount = AccountManagerHelper.getSelectedAccount(this);

            if (mAccount == null) {
                goToLogin();
            } else {
                mAutoLogin = true;
                testLoggedInUser();
            }
        }
    }

    private boolean checkVersionAgainstMinimum() {
        final int minVersionRequired = NetworkFeatureConfigWrapper.getMinVersionRequired();
        // An upgrade is forced only when the configured minimum is positive and strictly above the
        // built-in constant: a minimum of 0, or one equal to the constant, passes, while any
        // larger value blocks launch.
        if (minVersionRequired > 0 && 1800004019 < minVersionRequired) {
            if (mMinimumBuildVersionThresholdDialog == null) {
                // DIALOG WITH TEXT - EXPLAIN TO USER THAT THEY ARE USING A DEFUNCT VERSION AND
                // NEED TO UPGRADE IN ORDER TO CONTINUE
                // CLICK ON UPGRADE - BRING UP THE PLAY STORE
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert);

                // Not cancelable and with only a positive button, so the user cannot dismiss it
                // and continue; returning from the store reaches onActivityResult, which runs this
                // check again.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle(R.string.app_upgrade_required_dialog_title);
                dialogBuilder.setMessage(R.string.app_upgrade_required_dialog_message);
                dialogBuilder.setPositiveButton(R.string.go_to_playstore, (dialog, which) -> GmsHelper.openPlayStoreListing(this, "com.dteenergy.insight", APP_UPGRADE_REQUEST_CODE));

                mMinimumBuildVersionThresholdDialog = dialogBuilder.create();
            }
            if (!mMinimumBuildVersionThresholdDialog.isShowing())
                mMinimumBuildVersionThresholdDialog.show();

            // Cancels the pending network timeout so its retry dialog does not open over the
            // upgrade dialog.
            mHandler.removeCallbacks(mNetworkTimeoutRunnable);

            return false;
        } else {
            return true;
        }
    }

    private boolean checkForPreviewSdk() {
        return true;
    }

    /**
     * Clears cached usage data once per app version by checking the stored set of version names
     * for the current one. The clear blocks the calling thread until it ends, and the version is
     * recorded through SharedPrefsKt only in doOnComplete, so an error during the clear leaves it
     * unrecorded.
     */
    private void refreshEnergyOnFreshUpdate() {
        SharedPreferences prefs = getSharedPreferences("versions-data-refresh", MODE_PRIVATE);
        Set<String> versions = prefs.getStringSet("versions", Collections.emptySet());

        if (!versions.contains(BuildConfig.VERSION_NAME)) {
            usageRepository.clearUsageData()
                    .subscribeOn(Schedulers.io())
                    .doOnError(e -> e.printStackTrace())
                    .doOnComplete(() -> {
                        try {
                            SharedPrefsKt.addVersionToRefreshDataSharedPrefs(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .blockingGet();
        }
    }

    /**
     * Has the DialogInterface.OnClickListener signature, so it can serve as a button handler that
     * closes the activity.
     */
    private void finishOnDismiss(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult");
        // A successful login loads the customer. A cancel calls goToLogin, which finishes this
        // activity if login was already opened from it, and then finishes this activity. An
        // environment switch relaunches this activity with the same intent.
        if (requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    testLoggedInUser();
                    break;

                case Activity.RESULT_CANCELED:
                    goToLogin();
                    finish();
                    break;

                // User has arrived back at home screen after switching API environments
                case RESULT_API_ENVIRONMENT_SWITCH:
                    Intent i = getIntent();
                    finish();
                    startActivity(i);
                    break;
            }
        } else if (requestCode == APP_UPGRADE_REQUEST_CODE) {
            // Returning from the store listing re-checks the version, and the upgrade dialog
            // appears again while the configured minimum is still higher.
            checkVersionAgainstMinimum();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android O and later, deletes every existing notification channel once. The "nuked"
        // flag is written only when a NotificationManager was available, so a missing manager
        // means another attempt on the next launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !SettingsHelper.getPreferences(AppState.context).getBoolean("nuked", false)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                List<NotificationChannel> channels = manager.getNotificationChannels();
                // A null channel list is treated as empty.
                StreamSupport.stream(channels == null ? new ArrayList<NotificationChannel>() : channels)
                        .forEach(channel -> manager.deleteNotificationChannel(channel.getId()));

                SettingsHelper.getPreferences(AppState.context).edit().putBoolean("nuked", true).apply();
            }
        }

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_launch);
        // Reset so that the first usable connectivity broadcast after creation may start
        // retrieval.
        mLaunching = false;
        mHandler = new Handler(Looper.getMainLooper());
        mFooter = mBinding.footer;
        mProgressBar = mBinding.progress;

        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                        .getColor(this, R.color.login_progress_bar),
                PorterDuff.Mode.SRC_ATOP);

        mBinding.displayVersion.setText(BuildConfig.VERSION_NAME);

        // Fetches the advertising identifier in the background; the result is discarded and
        // failures are only logged, so launch never waits on it.
        new IdentificationLoader(this)
                .getAdvertisingIdentifier()
                .subscribeOn(BackgroundScheduler.instance()).subscribe(Actions.empty(), throwable -> Log.e("Launch Activity", throwable.getMessage()));

        mCustomTabActivityHelper = new CustomTabActivityHelper();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume registers the receiver and arms a fresh timeout, because onPause removes
        // both.
        if (checkForPreviewSdk()) // are we in the scary preview Sdk?
            setupNetworkReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // While hidden, connectivity callbacks and the pending timeout are stopped and any retry
        // dialog is dismissed.
        removeNetworkListener();
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        mHandler.removeCallbacks(mNetworkTimeoutRunnable);

        BroadcastManager.unregister(mHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The custom tabs service stays bound only between onStart and onStop.
        mCustomTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCustomTabActivityHelper.unbindCustomTabsService(this);
        BroadcastManager.unregister(mHandler);
    }

    private void removeNetworkListener() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; any
        // exception here is ignored so onPause always continues.
        try {
            unregisterReceiver(mNetworkAvailableReceiver);
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAutoLogin = false;
    }

    /**
     * Posts the change to the main looper so the method may be called from any thread.
     */
    private void updateFooter(String status) {
        mHandler.post(() -> mFooter.setText(status));
    }

    /**
     * Loads the service-network configuration. An invalid cached value is replaced by an API
     * fetch. A valid one is used at once and refreshed in the background, with refresh errors
     * falling back to the cached value. Any error in the chain triggers one more API fetch, and
     * success continues in validateInstance on the main thread.
     */
    private Runnable mRetrieveNetworkFeatures = new Runnable() {
        @Override
        public void run() {
            // Set before the request so broadcasts that arrive meanwhile do not start a second
            // retrieval.
            mLaunching = true;

            final RxAppCompatActivity ctx = LaunchActivity.this;

            Maybe.just(AppState.getServiceNetwork())
                    .flatMap(networkData -> {
                        if (!networkData.isValid()) {
                            return PowerCore.apiClient().getServiceNetwork();
                        } else {
                            // Refresh in the background but continue with the cached data
                            PowerCore.apiClient().getServiceNetwork()
                                    .onErrorReturn(throwable -> {
                                        return networkData;
                                    }).subscribe();
                            return Maybe.just(networkData);
                        }
                    })
                    .onErrorResumeNext(PowerCore.apiClient().getServiceNetwork())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(serviceNetworkCloudData -> {
                        validateInstance();
                    }, throwable -> {
                        // Cleared on failure so a later connectivity change can retry. Without a
                        // stored account the user goes to login; otherwise a retry dialog reruns
                        // this runnable.
                        mLaunching = false;

                        Log.e(TAG, "couldn't retrieve network feature config", throwable);
                        if (AccountManagerHelper.getSelectedAccount(ctx) == null) {
                            goToLogin();
                        } else {
                            showLoginDialog("Unable to login. Try again?", mRetrieveNetworkFeatures);
                        }
                    });
        }
    };

    private Runnable mTestLoggedInUser = () -> testLoggedInUser();

    /**
     * Armed with a delay by setupNetworkReceiver and testLoggedInUser; when it fires, it offers a
     * retry of the whole service-network step.
     */
    private Runnable mNetworkTimeoutRunnable = () -> showLoginDialog("Unable to login. Try again?", mRetrieveNetworkFeatures);

    private BroadcastReceiver mNetworkAvailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts while offline or while a retrieval is active; otherwise it
            // cancels the pending timeout and starts retrieval on the main looper.
            if (!NetworkUtil.isNetworkAvailable(LaunchActivity.this) || mLaunching)
                return;

            mHandler.removeCallbacks(mNetworkTimeoutRunnable);
            mHandler.post(mRetrieveNetworkFeatures);
        }
    };

    private void setupNetworkReceiver() {
        // This connectivity broadcast is sticky, so registering usually delivers the current state
        // at once, which starts launch when the device is already online.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkAvailableReceiver, intentFilter);

        // Only set a timeout if we're not in the middle of showing the term and conditions
        if (!TermsDialogFlow.isDialogShowing()) {
            // Gives connectivity ten seconds to start retrieval before the retry dialog opens.
            mHandler.postDelayed(mNetworkTimeoutRunnable, 10000L);
        }

        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void testLoggedInUser() {
        // Retrieve user information
        Log.d(TAG, "testLoggedInUser");
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        mFooter.setVisibility(View.VISIBLE);

        // A value of -1 means there is no current customer; that case skips the network call and
        // offers a retry at once.
        int customerId = DordavioApp.getCurrentCustomerId();
        if (customerId != -1) {
            // Forty-second timeout for the customer lookup; cacheAndFinishLaunch cancels it when a
            // result arrives.
            mHandler.postDelayed(mNetworkTimeoutRunnable, 40000);

            CacheManager.lookupAndGetCustomer(customerId, mAutoLogin)
                    .subscribe(this::cacheAndFinishLaunch, throwable -> {
                        Throwable cause = throwable;
                        String message = "testLoggedInUser:: getCustomer call failed.";
                        // For API errors, the recorded throwable uses the underlying cause and
                        // appends the response message, or null when there is no response.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            cause = exception.getCause();
                            message += " Response=" + (exception.getResponse() != null ? exception.getResponse().message() : null);
                        }
                        crashlytics.recordException(new Throwable(message, cause));

                        // Posted to the main-looper handler so the dialog is built there whichever
                        // thread reports the error.
                        mHandler.post(() -> showLoginDialog("Unable to retrieve customer. Try again?", mTestLoggedInUser));
                        throwable.printStackTrace();
                    });
        } else {
            crashlytics.recordException(new Throwable("testLoggedInUser:: customer ID from SettingsHelper == -1"));
            showLoginDialog("Unable to retrieve customer. Try again?", mTestLoggedInUser);
        }
    }

    /**
     * Returns false and shows nothing when the selected site is missing, has no energy bridge or
     * has already accepted the terms, leaving the caller to continue. Otherwise it shows the terms
     * dialog and returns true, and the dialog decides the next step: accepting runs finishLaunch,
     * declining logs out and restarts.
     */
    private boolean shouldShowTermsAndConditions(DordavioCustomer dordavioCustomer) {
        // Check if the user is a controls customer
        if (dordavioCustomer.getSelectedSite() == null)
            return false;

        if (dordavioCustomer.getSelectedSite().getEnergyBridge() == null)
            return false;

        // Check if the user has accepted the terms and conditions
        if (dordavioCustomer.getSelectedSite().isTermsAccepted())
            return false;

        // Show the terms and conditions dialog when all the conditions above are met
        TermsDialogFlow.forTerms(NetworkFeatureConfigWrapper.getEbRequestTermsAndConditionsUrl())
                .with(() -> finishLaunch(dordavioCustomer), () ->
                        SettingsHelper.logout(this)
                                .subscribeOn(BackgroundScheduler.instance())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .toCompletable()
                                .doOnError(Throwable::printStackTrace)
                                .onErrorComplete()
                                .subscribe(() -> {
                                    // Logout errors are printed and swallowed by onErrorComplete,
                                    // so declining always reaches this restart: navigation tab
                                    // state is invalidated and LaunchActivity starts as the root
                                    // of a new, cleared task.
                                    NavigationTab.invalidate();

                                    Intent intent = new Intent(this, LaunchActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }))
                .show();
        return true;
    }

    private void cacheAndFinishLaunch(final DordavioCustomer customer) {
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Cancels the lookup timeout first, so its dialog does not appear on top of this path's
        // own outcome.
        mHandler.removeCallbacks(mNetworkTimeoutRunnable);
        if (customer == null) {
            crashlytics.recordException(new Throwable("cacheAndFinishLaunch:: Customer is null"));
            showLoginDialog("Unable to retrieve customer. Try again?", mTestLoggedInUser);
            return;
        }

        // A site without a time zone ID gets one before caching. It uses the device default,
        // replaced by America/Chicago when the MIDAMERICAN flavor name equals "dte" ignoring case,
        // or else by EST when the DTE flavor name does.
        if (customer.getSelectedSite().getOlsonId() == null) {
            String olsonId = DateTimeZone.getDefault().getID();
            if ("dte".equalsIgnoreCase(Flavor.MIDAMERICAN.getFlavorName())) {
                olsonId = "America/Chicago"; // Central Time
            } else if ("dte".equalsIgnoreCase(Flavor.DTE.getFlavorName())) {
                olsonId = "EST"; // Eastern Time
            }

            customer.getSelectedSite().setOlsonId(olsonId);
        }

        // bindToLifecycle below ties the cache subscription to this activity's lifecycle.
        Log.d(TAG, "caching and finishing");
        // finishLaunch runs only after the cache write emits. Cache errors are logged and offer
        // the retry dialog.
        SettingsHelper.cacheCurrentCustomer(customer)
                .subscribeOn(BackgroundScheduler.instance())
                .compose(bindToLifecycle())
                .doOnError(Throwable::printStackTrace)
                .flatMap(result -> {
                    // With the terms feature enabled, finishLaunch runs here only when
                    // shouldShowTermsAndConditions returned false; when it returned true, the
                    // dialog's accept action calls finishLaunch later.
                    if (ChannelManager.getInstance().isFeatureEnabled(Feature.EbTermsAndConditions)) {
                        if (!shouldShowTermsAndConditions(customer))
                            finishLaunch(customer);
                    } else {
                        finishLaunch(customer);
                    }

                    // The cached result passes on unchanged. An exception thrown by finishLaunch
                    // inside this flatMap also reaches the error handler below.
                    return Observable.just(result);
                })
                .doOnError(Throwable::printStackTrace)
                .onErrorResumeNext(throwable -> {
                    // Errors become a retry dialog posted to the main looper, and the empty stream
                    // ends the chain without an error.
                    mHandler.post(() -> showLoginDialog("Unable to retrieve customer. Try again?", mTestLoggedInUser));
                    return Observable.empty();
                })
                .subscribe();
    }

    private void finishLaunch(DordavioCustomer dordavioCustomer) {
        // Runs first and blocks, so on a new app version the usage store is already cleared when
        // fillRequiredData reads the latest daily usage.
        refreshEnergyOnFreshUpdate();

        int customerId = dordavioCustomer.getId();
        int siteId = dordavioCustomer.getSelectedSite().getId();

        AppState.setCustomerId(customerId);
        AppState.setCustomerSiteId(siteId);
        dordavioCustomer.setUserInfoKeys();

        SiteExtensions.handleSiteLaunchUpdates(dordavioCustomer.getSelectedSite(), mAutoLogin);

        defaultAnalyticsEnabled();
        fillRequiredData();
        goToMain();
    }

    /**
     * Release builds always track, and debug builds track only when the API client's service
     * network ID is 1; for example, a debug build on network 2 gets false.
     */
    private void defaultAnalyticsEnabled() {
        boolean shouldTrack = !UtilKt.isDebug();

        // Debug builds only track on service network 1
        if (UtilKt.isDebug()) {
            shouldTrack = (AppState.apiClient.getServiceNetworkId() == 1);
        }

        StatTracker.getInstance().setTracking(shouldTrack);
    }

    /**
     * Starts two background loads without waiting for them. Each sits in its own try block, so a
     * failure in the first, such as the blocking start-time read, does not skip the second. They
     * are not tied to this activity's lifecycle and keep running after goToMain finishes it.
     */
    private void fillRequiredData() {

        try {   // Request start time is needed for NegativeDataBarChartFragment
            initDefaultDailyPeriodRequestStartTime();
            fillUsageDataUtil.hasAnyNegativeData()
                    .map(hasAnyNegativeData -> {
                        new NonVolatileSharedPreferences().storeHasAnyNegativeDailyData(LaunchActivity.this, hasAnyNegativeData);
                        return hasAnyNegativeData;
                    })
                    .onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Zip waits for both the customer data and the usage target; the combined value is
            // discarded and only an error is logged.
            Single.zip(
                    customerDataUtil.fillAllCustomerData().subscribeOn(Schedulers.io()),        // [0]
                    fillUsageDataUtil.fillUsageTarget().subscribeOn(Schedulers.io()),       // [1]
                    (integer, list) -> integer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            integer -> {
                            },
                            error -> Log.e(TAG, error.getMessage())
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread on the database read. The first entry of the daily result sets the
     * default start time. With no rows and no energy bridge, the start is seeded to two days ago
     * at start of day: now on the 15th at 10:30 gives the 13th at 00:00 in the default zone. With
     * no rows and a bridge, nothing is set.
     */
    private void initDefaultDailyPeriodRequestStartTime() {
        // Ignore this for controls user
        List<DomainUsage> usages = RetrieveUsageUseCasesKt
                .getLatestUsageFromDb(usageRepository, IntervalConstants.INSTANCE.getDay())
                .blockingGet();

        if (!usages.isEmpty()) {
            AppState.setDefaultDailyRequestStartTime(TimeExtKt.toDateTime(usages.get(0).getStartTime()));
        } else if (!CommonExtsKt.hasEnergyBridge()) {
            // Start time seed for negative meter data
            AppState.setDefaultDailyRequestStartTime(DateTime.now().minusDays(2).withTimeAtStartOfDay());
        }
    }


    private void goToLogin() {
        if (hasGoneToLoginOnce) {
            finish();
        } else {
            final Intent loginActivityIntent = new Intent(this, LoginActivity.class);
            // Started for result so its outcome returns to onActivityResult under
            // LOGIN_ACTIVITY_REQUEST_CODE.
            startActivityForResult(loginActivityIntent, LOGIN_ACTIVITY_REQUEST_CODE);
            hasGoneToLoginOnce = true;
        }
    }

    private void goToMain() {
        Log.d(TAG, "goToMain()");
        // Forwards the launch intent's data URI and extras, so a link that opened this screen
        // reaches HomeActivity; finishing keeps this screen out of the back stack.
        final Intent mainActivityIntent = new Intent(this, HomeActivity.class);
        mainActivityIntent.setData(getIntent().getData());
        mainActivityIntent.putExtras(getIntent());
        startActivity(mainActivityIntent);
        finish();
    }

    /**
     * The positive button posts the given runnable, either the service-network step or the
     * customer lookup, to the main looper. The neutral button logs out and then opens
     * LoginActivity for result directly, without checking or setting hasGoneToLoginOnce; only a
     * logout failure falls back to goToLogin.
     */
    private void showLoginDialog(final String text, final Runnable listener) {
        try {
            mDialog = new AlertDialog.Builder(this)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> mHandler.post(listener))
                    .setNeutralButton("Go to login", (dialog, which) -> {
                        SettingsHelper.logout(this).subscribeOn(BackgroundScheduler.instance()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(aBoolean -> {
                                    startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_ACTIVITY_REQUEST_CODE);
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    goToLogin();
                                });
                    })
                    .show();
        } catch (Exception e) {
            // Showing the dialog can throw once the activity's window is no longer valid; the
            // failure is only logged and no dialog appears.
            Log.e("Alert Dialog On Launch Activity Exception", e.getLocalizedMessage());
        }

    }
}
