package com.dordavio.blueprint.domain.customer.settings.notifications;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;

import java.util.Locale;

import rx.Observable;

/**
 * Model POJO class for testing notifications for Android.
 */
@SuppressWarnings("unused")
public class TestNotificationUpdate {

    @SerializedName("CustomerID")
    private int customerId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    @SerializedName("EventTypeId")
    private int eventTypeId;
    /**
     * "DeviceIdToken" carries the advertising id, while "DeviceToken" below carries the push
     * device token.
     */
    @SerializedName("DeviceIdToken")
    private String deviceIdToken;
    @SerializedName("DeviceToken")
    private String token;

    private TestNotificationUpdate(String title, String message, int eventTypeId) {
        // Customer, advertising id and token are read from AppState at construction, which happens
        // only when the Observable is subscribed.
        customerId = AppState.getLookupData().getCustomerId();
        this.title = title;
        this.message = message;
        this.eventTypeId = eventTypeId;
        deviceIdToken = AppState.advertisingId;
        token = AppState.deviceToken;
    }

    /**
     * Generate an Observable that emits a TestNotificationUpdate.
     * <p>
     * This generates a notification from strings provided by resources instead of supplying
     * all of them via parameter input.
     *
     * @return Observable emitting the generated TestNotificationUpdate
     */
    public static Observable<TestNotificationUpdate> generate() {
        // fromCallable defers all resource and AppState reads until subscription, and anything
        // thrown there reaches subscribers as onError. The event type is always 0.
        return Observable.fromCallable(() -> new TestNotificationUpdate(
                AppState.context.getString(R.string.test_pn_update_title),
                String.format(Locale.getDefault(), AppState.context
                        .getString(R.string.test_pn_update_message), AppState.context.getString(R.string.app_name)),
                0));
    }
}
