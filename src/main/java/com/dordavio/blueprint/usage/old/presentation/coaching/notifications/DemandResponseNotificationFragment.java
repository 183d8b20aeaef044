/*
 * Shows an in-app notification for one peak demand event, built from an event id and start and end
 * times passed as fragment arguments. onCreate normalizes the times and sets up a Handler. Between
 * onResume and onStop the Handler is registered with BroadcastManager and reacts to state-change
 * messages by refreshing the title or dismissing the notification. The title wording depends on
 * whether the current time is before the start, between start and end, or after the end. Tapping
 * the call-to-action logs a stat keyed on the event's pre-event mode and then broadcasts a
 * dismissal.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.notifications;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.DisaggregationNotificationType;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.YearMonth;

public class DemandResponseNotificationFragment extends InAppNotificationFragment implements View.OnClickListener {
    private static final String EVENT_TAG = "electricityusage.demandresponse";
    public static final String EXTRA_EVENT_START_TIME = "startTIme";
    public static final String EXTRA_EVENT_END_TIME = "endTime";
    public static final String EXTRA_EVENT_ID = "eventId";
    /**
     * Key read from state-change messages; its value is a State id.
     */
    public static final String EXTRA_EVENT_STATE = "state";

    /********* Volatile Properties **********/

    private DateTime mStartTime;
    private DateTime mEndTime;

    private int mEventId;
    private Handler mHandler;

    /********* Initializers **********/

    public static DemandResponseNotificationFragment newInstance(DemandResponseEvent event) {
        DemandResponseNotificationFragment fragment = new DemandResponseNotificationFragment();

        if (event != null) {
            Bundle bundle = new Bundle();

            bundle.putInt(EXTRA_EVENT_ID, event.getId());
            bundle.putLong(EXTRA_EVENT_START_TIME, event.getStartDate().getMillis());
            bundle.putLong(EXTRA_EVENT_END_TIME, event.getEndDate().getMillis());

            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * The times may be given in seconds or milliseconds, because onCreate converts 10-digit
     * values.
     */
    public static DemandResponseNotificationFragment newInstance(int eventId, long startTime, long endTime) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EVENT_ID, eventId);
        bundle.putLong(EXTRA_EVENT_START_TIME, startTime);
        bundle.putLong(EXTRA_EVENT_END_TIME, endTime);

        DemandResponseNotificationFragment fragment = new DemandResponseNotificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /********* Overrides **********/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            long startTime = arguments.getLong(EXTRA_EVENT_START_TIME);
            long endTime = arguments.getLong(EXTRA_EVENT_END_TIME);

            // A value whose length is 10 is treated as seconds: 1500000000 becomes 1500000000000
            // ms, while 13-digit millisecond values pass through unchanged.
            if (NumberUtil.lengthOfNumber(startTime) == 10) {
                startTime *= 1000; //ensuring that the start time is in milliseconds.
            }

            if (NumberUtil.lengthOfNumber(endTime) == 10) {
                endTime *= 1000; //ensuring that the end time is in milliseconds.
            }

            mStartTime = new DateTime(startTime);
            mEndTime = new DateTime(endTime);
            // A missing id reads as the Bundle default of 0.
            mEventId = arguments.getInt(EXTRA_EVENT_ID);
        }

        // The callback returns true for messages it handles; any other what value returns false so
        // the message can be handled elsewhere.
        mHandler = new Handler(msg -> {
            boolean consumed = true;

            switch (msg.what) {
                case -7: // demand response state change broadcast
                    // While the fragment is hidden, state changes are dropped but still reported
                    // as consumed.
                    if (!isVisible()) {
                        return consumed;
                    }

                    // A missing state reads as -1, which lookup maps to null, so the message is
                    // ignored.
                    State state = State.lookup(msg.getData().getInt(EXTRA_EVENT_STATE, -1));

                    if (state != null) {
                        switch (state) {
                            case UPCOMING:
                            case IN_PROGRESS:
                                // Both states rebuild the title, because createTitle chooses its
                                // wording from the current time.
                                setTitle(createTitle());
                                break;
                            case EXPIRED:
                                // Expiry dismisses the notification the same way a tap does, but
                                // without tracking a stat.
                                sendDismissalConfirmation();
                                break;
                        }
                    }
                    break;
                default:
                    consumed = false;
            }

            return consumed;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is computed once here; later updates come only from state-change messages.
        setTitle(createTitle());
        setIcon(R.drawable.ic_notification_dr);

        getBinding().cta.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onStop, so messages are still handled while the
        // fragment is paused but not stopped.
        BroadcastManager.register(mHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        BroadcastManager.unregister(mHandler);
    }

    /********* Event Handlers **********/

    @Override
    public void onClick(View view) {
        // The stat is tracked only when the site and the event with this id are found; the
        // dismissal is sent either way.
        if (DordavioApp.getSite() != null) {
            String action = null;
            DemandResponseEvent event = DordavioApp.getSite().getDemandResponseEventForId(mEventId);

            if (event != null) {
                if (event.isPreEvent()) {
                    // A pre-event whose mode is neither COOL nor HEAT leaves action null, so
                    // nothing is logged.
                    if (event.whichPreEvent() == OperatingMode.COOL) {
                        action = "precool_dismiss";
                    } else if (event.whichPreEvent() == OperatingMode.HEAT) {
                        action = "preheat_dismiss";
                    }
                } else {
                    action = "setback_dismiss";
                }

                if (action != null) {
                    StatTracker.track(EVENT_TAG, action);
                }
            }
        }

        sendDismissalConfirmation();
    }

    /********* Util Methods **********/

    private void sendDismissalConfirmation() {
        //Closing the notification fragment.
        final Bundle notificationDismissalBundle = new Bundle();
        // The event id and the DEMAND_RESPONSE type let the receiver of this broadcast tell which
        // notification to close.
        notificationDismissalBundle.putInt(EXTRA_EVENT_ID, mEventId);
        notificationDismissalBundle.putSerializable(InAppNotificationFragment.EXTRA_NOTIFICATION_TYPE, DisaggregationNotificationType.DEMAND_RESPONSE);
        BroadcastManager.broadcast(-6, notificationDismissalBundle);
    }

    /**
     * Example: an event starting on day 3 of March, neither today nor tomorrow, yields "...taking
     * place on Mar. 3" plus the DateUtil suffix, followed by the start and end clock times. Once
     * the end time has passed, neither branch runs and the initial empty title is returned.
     */
    private String createTitle() {
        String title = "";
        // LocalTime drops the date, so only clock times appear in the range.
        LocalTime startLocalTime = new LocalTime(mStartTime);
        LocalTime endLocalTime = new LocalTime(mEndTime);
        DateTime currentTime = DateUtil.getCurrentTime();

        if (currentTime.isBefore(mStartTime)) { // Has not started yet
            boolean today = DateUtil.isToday(mStartTime);
            boolean tomorrow = DateUtil.isTomorrow(mStartTime);

            title = "You're opted in to a Peak Demand Event taking place ";

            if (today) {
                title += "today";

            } else if (tomorrow) {
                title += "tomorrow";

            } else {
                YearMonth yearMonth = new YearMonth(mStartTime);

                // The Joda pattern "MMM." gives the short month name followed by a period, such as
                // "Mar.".
                String start = yearMonth.toString("MMM.");
                int day = mStartTime.getDayOfMonth();
                String lastDigitSuffix = DateUtil.getLastDigitSufix(day);
                String date = start + " " + day + lastDigitSuffix;
                title += "on " + date;
            }

            //Adding the time range for upcoming events.
            title += " from " + DateUtil.getStringForLocalTime(getContext(), startLocalTime, true) + " - " + DateUtil.getStringForLocalTime(getContext(), endLocalTime, true) + ".";

        } else if (currentTime.isBefore(mEndTime)) {
            title = "Peak Demand Event is currently in progress until " + DateUtil.getStringForLocalTime(getContext(), endLocalTime, true) + " today.";
        }

        return title;
    }

    /********* Type Definitions **********/

    public enum State {
        UPCOMING(0),
        IN_PROGRESS(1),
        EXPIRED(2);


        private int id;

        State(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for unknown ids, including the -1 default used by the Handler.
         */
        static State lookup(int id) {
            for (State state : State.values()) {
                if (state.getId() == id) {
                    return state;
                }
            }

            return null;
        }
    }
}
