/*
 * Shows a countdown while an MQTT exclusion request asks the bridge to remove a Z-Wave node, then
 * removes that device locally and on the server. show() starts two subscriptions. One is a
 * once-per-second countdown that rewrites the message and dismisses at the end. The other is the
 * exclusion command, whose response or error becomes a listener callback. removeDevice looks up
 * the excluded UUID in the selected site, tears down the device, its shortcut and its rules, emits
 * a result, then deletes the device remotely. dismiss() unsubscribes both streams and finishes the
 * command, so any path that ends the dialog stops the countdown and the request together.
 */
package com.dordavio.blueprint.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.operators.IntervalDelayOperator;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.LauncherUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ZwaveExclusionProgressDialog extends ProgressDialog {
    static final String LOG_TAG = ZwaveExclusionProgressDialog.class.getSimpleName();

    private Context mContext;
    private String mDeviceName;

    private DordavioCustomer mCustomer;
    private int mCustomerSiteId;

    /**
     * Built once in init and subscribed each time show() runs.
     */
    private Observable<Integer> mTimeoutObservable;
    private Subscription mTimeoutSubscription;
    private Subscription mExclusionSubscription;

    /**
     * Created when the exclusion observable is subscribed, and kept so dismiss() can finish it.
     */
    private MqttCommand mCommand;

    public interface OnDeviceExcludedListener {
        void onDeviceExclusionSuccess(UUID uuidTheDeviceWasPreviouslyRegisteredWith);
        void onDeviceExclusionFailed(Throwable error);
    }

    private OnDeviceExcludedListener mExclusionListener;
    private long mTimeout;
    /**
     * mExcludedUuid is the UUID the bridge reported; mUuidToExclude is set by the caller and is
     * used when the node was already excluded.
     */
    UUID mExcludedUuid;
    UUID mUuidToExclude;

    public ZwaveExclusionProgressDialog(Context context, String deviceName, long timeout, TimeUnit unit) {
        // Timeouts are held in whole seconds. TimeUnit truncates, so 2 minutes becomes 120 and
        // 1500 milliseconds becomes 1.
        this(context, deviceName, TimeUnit.SECONDS.convert(timeout, unit));
    }

    public ZwaveExclusionProgressDialog(Context context, String deviceName, long timeout, TimeUnit unit,
                                        OnDeviceExcludedListener exclusionListener) {
        this(context, deviceName, TimeUnit.SECONDS.convert(timeout, unit), exclusionListener);
    }

    private ZwaveExclusionProgressDialog(Context context, String deviceName, long timeout) {
        // Without a listener the dialog uses the alert style; the listener constructor uses the
        // default theme.
        super(context, R.style.AppTheme_Dialog_Alert);
        mContext = context;
        init(deviceName, timeout);
        mExclusionListener = null;
    }

    private ZwaveExclusionProgressDialog(Context context, String deviceName, long timeout, OnDeviceExcludedListener mExclusionListener) {
        super(context);
        mContext = context;
        init(deviceName, timeout);
        this.mExclusionListener = mExclusionListener;
    }

    private void init(String deviceName, long timeout) {
        mDeviceName = deviceName;
        mTimeout = timeout;
        mCustomer = DordavioApp.getCustomer();
        // -1 stands for no current site and is passed as the site id in the server delete.
        mCustomerSiteId = DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1;

        setOnCancelListener(dialogInterface -> dismiss());
        setCanceledOnTouchOutside(true);

        // range(0, n) yields 0..n-1, which the map turns into n..1. With a 30 second timeout the
        // message shows 30, 29, ... 1, one per second, and completion dismisses the dialog. The
        // int casts limit the timeout to int range.
        mTimeoutObservable = Observable.range(0, (int) mTimeout)
                .lift(new IntervalDelayOperator<>(1, TimeUnit.SECONDS))
                .map(integer -> (int) mTimeout - integer)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> dismiss())
                .doOnNext(left -> setMessage(String.format(Locale.getDefault(), "Energy Bridge waiting for %s to be set to exclusion mode... %ds", mDeviceName, left)))
                .doOnCompleted(this::dismiss);
    }

    public void setUuidToExclude(UUID uuidToExclude) {
        this.mUuidToExclude = uuidToExclude;
    }

    private Observable<Boolean> getExclusionObservable() {
        return Observable.create(subscriber -> {
            String topic = MqttTopics.Request.Exclusion.deriveUrl(null);
            Map<String, Object> options = new HashMap<>();
            // The nested options timeout is fixed at 30 seconds regardless of mTimeout. The outer
            // timeout gives the bridge five seconds beyond the countdown, e.g. 35 for 30.
            options.put("timeout_secs", 30);

            mCommand = new MqttCommand(topic)
                    .param("timeout_secs", (int) mTimeout)
                    .param("timeout", (int) (mTimeout + 5))
                    .param("options", options)
                    .onResponse(new MqttCommand.CommandResponseListener() {
                        @Override
                        public void onResponse(String resource, JSONObject response) {
                            Log.d(LOG_TAG, response.toString());
                            UUID excludedUuid;
                            // A response without a "uuid" key leaves mExcludedUuid null;
                            // removeDevice then finds no device and only emits.
                            try {
                                excludedUuid = UUID.fromString(response.getString("uuid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                excludedUuid = null;
                            }
                            mExcludedUuid = excludedUuid;

                            removeDevice(response, mExcludedUuid, subscriber);
                        }

                        @Override
                        public void onResponse(String resource, byte[] response) {

                        }
                    })
                    .onError(new MqttCommand.CommandErrorListener() {
                        @Override
                        public void onError(String resource, JSONObject response) {
                            boolean shouldError = true;

                            // A node that was already excluded is still removed locally when its UUID is known
                            if (response.has("error_code")) {
                                String description = response.optString("description", "");
                                if (description.equals("Node previously excluded")) {
                                    if (mUuidToExclude != null) {
                                        removeDevice(response, mUuidToExclude, subscriber);
                                        shouldError = false;
                                    }
                                }
                            }

                            if (shouldError) {
                                // The error message carries the raw JSON so that show() can pull
                                // its description back out.
                                subscriber.onError(new Throwable(response.toString()));
                            }
                        }

                        @Override
                        public void onError(String resource, String errorMsg) {
                            // These messages are not JSON, so show() falls back to its generic
                            // failure text.
                            subscriber.onError(new Throwable(errorMsg));
                        }

                        @Override
                        public void onError(String resource, byte errorCode) {
                            subscriber.onError(new Throwable(String.valueOf(errorCode)));
                        }
                    });

            mCommand.transact(topic);
        });
    }

    /**
     * Emits response.has("error_code"): false for a normal exclusion and true for the
     * previously-excluded path, which show() uses to choose which UUID to report. Local teardown
     * happens before the emit. The server delete runs afterwards without being awaited, and its
     * failures are only printed. No onCompleted is sent; the first emission makes show() dismiss,
     * which unsubscribes.
     */
    final void removeDevice(JSONObject response, UUID excludedUuid, Subscriber<? super Boolean> subscriber) {
        Site site = mCustomer.getSelectedSite();
        // A null site and an unknown UUID both lead to a plain emit with no teardown.
        Device device = site != null ? site.getDeviceWithUuid(excludedUuid) : null;
        if (device != null) {
            if (site != null) {
                device.destroy();
                if (device.canBeShortcut()) {
                    LauncherUtil.removeDeviceShortcut(device);
                }
                // Rules that reference the device are deleted before it leaves the site, so none
                // are left pointing at it.
                StreamSupport.stream(RulesManager.getInstance().getRulesInvolvingDevice(site, excludedUuid, "rule"))
                        .forEach(rule -> RuleOperations.deleteRule(getContext(), rule));
                site.removeDevice(device);
            }

            subscriber.onNext(response.has("error_code"));
            // A device id of -1 means there is no server record to delete.
            if (device.getDeviceId() != -1) {
                PowerCore.apiClient()
                        .customer()
                        .deleteDevice(mCustomer.getId(), mCustomerSiteId, device.getDeviceId())
                        .subscribeOn(BackgroundScheduler.instance())
                        .subscribe(response1 -> {
                        }, error -> {
                            error.printStackTrace();
                        });
            }
        } else {
            subscriber.onNext(response.has("error_code"));
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // The screen stays on while the user puts the device into exclusion mode; dismiss()
            // clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mTimeoutSubscription = mTimeoutObservable
                .subscribe(left -> {
                    if (left <= 0) {
                        dismiss();
                    }
                }, error -> {
                    error.printStackTrace();
                    // Countdown errors are passed to the listener as exclusion failures before the
                    // dialog closes.
                    if (mExclusionListener != null) {
                        mExclusionListener.onDeviceExclusionFailed(error);
                    }
                    dismiss();
                });
        mExclusionSubscription = getExclusionObservable().subscribe(deviceExcluded -> {
            if (mExclusionListener != null) {
                // A true emission means the node was already excluded and this response did not
                // set mExcludedUuid, so the caller's UUID is reported. Otherwise the bridge's UUID
                // is reported, which may be null.
                if (deviceExcluded && mUuidToExclude != null) {
                    mExclusionListener.onDeviceExclusionSuccess(mUuidToExclude);
                } else {
                    mExclusionListener.onDeviceExclusionSuccess(mExcludedUuid);
                }
            }
            dismiss();
        }, e -> {
            if (mExclusionListener != null) {
                try {
                    // Errors built from JSON responses yield their "description". Any other
                    // message, or JSON without that key, gets the generic retry text.
                    JSONObject errorJson = new JSONObject(e.getMessage());
                    Throwable error = new Throwable(errorJson.getString("description"));
                    mExclusionListener.onDeviceExclusionFailed(error);
                } catch (JSONException e1) {
                    Throwable error = new Throwable("Exclusion failed.\nPlease try again.");
                    mExclusionListener.onDeviceExclusionFailed(error);
                }
            }
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // May run from several paths, including after the dialog is already dismissed, so each
        // subscription is checked before it is unsubscribed.
        super.dismiss();
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (mTimeoutSubscription != null && !mTimeoutSubscription.isUnsubscribed()) {
            mTimeoutSubscription.unsubscribe();
        }
        if (mExclusionSubscription != null && !mExclusionSubscription.isUnsubscribed()) {
            mExclusionSubscription.unsubscribe();
        }
        if (mCommand != null) {
            mCommand.finish();
        }
    }
}
