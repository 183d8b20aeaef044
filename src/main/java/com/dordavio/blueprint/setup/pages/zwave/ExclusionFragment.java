/*
 * Drives a setup page that asks DeviceHelper.exclude to remove the chosen device, tracking the
 * attempt in a four-value Status field that the action button, back key and bottom sheet all read.
 * Tapping the action button or the bottom-sheet button calls startExclusion, which arms a
 * 35-second timer and subscribes to the exclusion. Success, failure or the timer each end in a
 * display method that rewrites the views and moves the bottom sheet to the matching state. After
 * the first resume the page also follows the energy bridge's online status and switches between a
 * ready view and an offline view with a troubleshooting link, but only while no attempt is running
 * or finished. After success, the action button or back key returns a HomeActivity intent for the
 * devices tab through the host callbacks.
 */
package com.dordavio.blueprint.setup.pages.zwave;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.databinding.FragmentWizardZwaveExclusionBinding;
import com.dordavio.blueprint.devices.DeviceHelper;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.setup.device.zwave.ZwaveCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.util.OnBackPressedListener;
import com.dordavio.blueprint.widget.bottomsheet.DeviceSetupBottomSheet;
import com.dordavio.blueprint.widget.navigation.NavigationTab;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The host activity must implement ZwaveCallbacks, which supplies the device item, icon, type
 * name, setup URL and toolbar menu, and takes the final result.
 */
public class ExclusionFragment extends BaseSetupFragment implements View.OnClickListener,
        Toolbar.OnMenuItemClickListener, DeviceSetupBottomSheet.OnButtonBarPressedListener, OnBackPressedListener {

    private static String LOG_TAG = ExclusionFragment.class.getSimpleName();

    //Views
    private FragmentWizardZwaveExclusionBinding mBinding;

    //Callbacks
    private ZwaveCallbacks mCallbacks;

    //Bottom Sheet
    private DeviceSetupBottomSheet mBottomSheet;

    //Enums
    private Status mStatus;

    /**
     * INCLUDING marks an exclusion in progress; while it holds, action-button taps do nothing and
     * online-status changes are not redrawn.
     */
    private enum Status {
        BEGIN, INCLUDING, SUCCESS, ERROR
    }

    //Local Vars
    private Timer mRunningTimer;
    /**
     * Main-looper handler for the timeout task, whose Timer thread must not touch views itself.
     */
    private Handler mHandler;
    /**
     * Stays null when the device item has no UUID or no site is loaded, and is passed to
     * DeviceHelper.exclude as it is.
     */
    private Device mDevice;

    /**
     * Last online status received; because it starts at LOADING, a first LOADING emission causes
     * no redraw.
     */
    private OnlineStatus mOnlineStatus = OnlineStatus.LOADING;

    public static ExclusionFragment newInstance() {
        ExclusionFragment fragment = new ExclusionFragment();
        return fragment;
    }

    //===============================================================================
    // Init

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement ZwaveCallbacks;
        // onCreate depends on this field being set first.
        mCallbacks = (ZwaveCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        // Every new fragment starts at BEGIN, so the first button tap starts an exclusion.
        mStatus = Status.BEGIN;
        UUID deviceUUID = mCallbacks.getDeviceItem().getUuid();
        if (deviceUUID != null && DordavioApp.getSite() != null) {
            mDevice = DordavioApp.getSite().getDeviceWithUuid(deviceUUID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_zwave_exclusion, container, false);
        mBinding.fullImage.setImageResource(mCallbacks.getDeviceIcon());
        mBinding.stepTitle.setText(R.string.zwave_energy_bridge_is_ready);
        // The format string gets the device type and the literal word exclusion, the same pair
        // that displayOnline and displaySearching pass.
        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.zwave_begin_searching_description), mCallbacks.getDeviceType(), "exclusion"));
        mBinding.actionButton.setText(R.string.zwave_begin_excluding);
        mBinding.actionButton.setOnClickListener(this);
        mBinding.actionButton.setVisibility(View.VISIBLE);
        mBinding.delegateAction.setVisibility(View.GONE);
        mBinding.peeks.setOnClickListener(this);
        // Only Z-Wave devices get the inclusion menu here, with help and a switch to the other
        // flow; displayOnline later inflates it without this check.
        if (mCallbacks.getDeviceItem() != null && mCallbacks.getDeviceItem().getProtocol() == Protocol.ZWAVE) {
            mCallbacks.inflateMenu(R.menu.zwave_inclusion);
            mCallbacks.setOnMenuItemClickListener(this);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBottomSheet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button:
                // INCLUDING has no case, so taps during an attempt are ignored; ERROR restarts the
                // same way BEGIN starts.
                switch (mStatus) {
                    case BEGIN:
                        startExclusion();
                        break;
                    case SUCCESS:
                        finish();
                        break;
                    case ERROR:
                        startExclusion();
                }
                break;
            case R.id.peeks:
                showBottomSheet();
        }
    }

    private void setupBottomSheet() {
        // Without a setup URL no sheet is built, and hiding peeks removes the only tap that
        // reaches showBottomSheet.
        if (mCallbacks.getDeviceSetupUrl() != null) {
            // The sheet starts in the state that matches mStatus, for example NOT_STARTED for
            // BEGIN.
            mBottomSheet = DeviceSetupBottomSheet.newInstance(mCallbacks.getDeviceSetupUrl(), getExclusionState(), true);
            mBottomSheet.setOnButtonBarPressedListener(this);
        } else {
            mBinding.peeks.setVisibility(View.GONE);
        }
    }

    private void showBottomSheet() {
        // Keeps a second tap on peeks from showing a sheet that is already open.
        if (!mBottomSheet.isShowing()) {
            mBottomSheet.show(getFragmentManager(), mBottomSheet.getTag());
        }
    }

    private void setInclusionState(DeviceSetupBottomSheet.TransitionState state) {
        // Acts only when the device item has a setup URL, and builds the sheet on demand if
        // onViewCreated did not.
        if (mCallbacks.getDeviceItem().getSetupUrl() != null) {
            if (mBottomSheet == null) setupBottomSheet();
            mBottomSheet.setInclusionState(state);
        }
    }

    /**
     * BEGIN and a null status both fall through to NOT_STARTED.
     */
    private DeviceSetupBottomSheet.TransitionState getExclusionState() {
        if (mStatus != null) {
            switch (mStatus) {
                case INCLUDING:
                    return DeviceSetupBottomSheet.TransitionState.STARTED;
                case ERROR:
                    return DeviceSetupBottomSheet.TransitionState.ERROR;
                case SUCCESS:
                    return DeviceSetupBottomSheet.TransitionState.SUCCESS;
            }
        }
        return DeviceSetupBottomSheet.TransitionState.NOT_STARTED;
    }

    //======================================================================
    // Subscribe
    @Override
    public void onStop() {
        super.onStop();
        // Stopping marks any attempt that has not succeeded as failed, so the action button and
        // the bottom sheet both offer a retry when the page returns.
        if (mStatus != Status.SUCCESS) {
            mStatus = Status.ERROR;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending timeout from firing after the fragment is destroyed.
        if (mRunningTimer != null) {
            mRunningTimer.cancel();
        }
    }

    @Override
    public void tryResume(boolean firstPass) {
        super.tryResume(firstPass);
        // The subscription is made only on the first pass, so later resumes do not add more
        // listeners.
        if (firstPass) {
            // With no broker UUID yet, the offline view is shown at once instead of waiting for a
            // status emission.
            if (MqttManager.sharedManager().getBrokerUuid() == null) {
                setupUiForEbStatus(OnlineStatus.PENDING);
            }
            // Without both a customer and an energy bridge there is no status stream, and the page
            // keeps the view it already shows.
            if (DordavioApp.getCustomer() != null && DordavioApp.getEnergyBridge() != null) {
                // Emissions are produced on the background scheduler and delivered on the main
                // thread, where handleOnlineStatus edits views; an error is only printed and ends
                // the stream.
                DordavioApp.getEnergyBridge().onOnlineStatusChanged()
                        .subscribeOn(BackgroundScheduler.instance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<Pair<OnlineStatus, Boolean>>bindToLifecycle())
                        .subscribe(new Action1<Pair<OnlineStatus, Boolean>>() {
                            @Override
                            public void call(Pair<OnlineStatus, Boolean> statusBooleanPair) {
                                handleOnlineStatus(statusBooleanPair);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Any menu tap cancels the pending timeout, even for items that fall to the default case,
        // while the exclusion subscription keeps running.
        if (mRunningTimer != null) {
            mRunningTimer.cancel();
        }
        switch (menuItem.getItemId()) {
            case R.id.need_help:
                Intent i = new Intent(getContext(), SectionContainerActivity.class);
                // The help-center value is passed under the key section.
                i.putExtra("section", Section.HELP_CENTER.getInternalValue());
                startActivity(i);
                return true;
            case R.id.include:
                mCallbacks.switchFlow();
                return true;
            default:
                return false;
        }
    }

    private void startExclusion() {
        // A Timer cannot schedule again after cancel, so each attempt cancels the old one and gets
        // a new instance with a fresh 35-second window.
        if (mRunningTimer != null) {
            mRunningTimer.cancel();
        }
        mRunningTimer = new Timer();
        // 35000 ms is 35 s; unless a result cancels the timer first, the task posts displayError.
        mRunningTimer.schedule(getTimeoutTask(), 35000L);
        // Both outcomes cancel the timer inside their display methods, so a finished attempt is
        // not overwritten later by the timeout.
        DeviceHelper.exclude(mDevice).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                displaySuccess();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                displayError();
                throwable.printStackTrace();
            }
        });
        displaySearching();
    }

    private void handleOnlineStatus(Pair<OnlineStatus, Boolean> onlineStatus) {
        // While an exclusion is running or after it succeeds, online-status changes do not redraw
        // the page, but the latest status is still recorded below. Only a later change redraws it
        // after an attempt fails.
        if (mOnlineStatus != onlineStatus.first && mStatus != Status.INCLUDING && mStatus != Status.SUCCESS) {
            // Clears any success or error image left by an earlier attempt before the new status
            // is drawn.
            mBinding.statusIcon.hideImage();
            setupUiForEbStatus(onlineStatus.first);
        }
        mOnlineStatus = onlineStatus.first;
    }

    private void setupUiForEbStatus(OnlineStatus status) {
        // LOADING, PENDING and OFFLINE all show the offline view; only ONLINE brings back the
        // ready view.
        switch (status) {
            case ONLINE:
                displayOnline();
                break;
            case LOADING:
            case PENDING:
            case OFFLINE:
                displayOffline();
                break;
        }
    }

    /**
     * Rebuilds the BEGIN-style view and re-enables the button that displayOffline hid; mStatus is
     * unchanged, so after an error the button still retries.
     */
    private void displayOnline() {
        mBinding.fullImage.setImageResource(mCallbacks.getDeviceIcon());
        mBinding.stepTitle.setText(R.string.zwave_energy_bridge_is_ready);
        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.zwave_begin_searching_description), mCallbacks.getDeviceType(), "exclusion"));
        mCallbacks.inflateMenu(R.menu.zwave_inclusion);
        mCallbacks.setOnMenuItemClickListener(this);
        mBinding.actionButton.setText(R.string.zwave_begin_excluding);
        mBinding.actionButton.setOnClickListener(this);
        mBinding.actionButton.setVisibility(View.VISIBLE);
        GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
        mBinding.actionButton.setEnabled(true);
    }

    private void displayOffline() {
        mBinding.fullImage.setImageResource(mCallbacks.getDeviceIcon());
        // With the button hidden, nothing on the page can start an exclusion until the bridge
        // reports ONLINE.
        mBinding.actionButton.setVisibility(View.GONE);
        mCallbacks.inflateMenu(R.menu.zwave_need_help_menu);
        mCallbacks.setOnMenuItemClickListener(this);
        mBinding.stepTitle.setText(R.string.no_energy_bridge_connection);
        String message = getString(R.string.zwave_setup_no_eb_found);
        // The resource text is compiled as a regular expression, so metacharacters in a
        // translation change what it matches.
        Pattern pattern = Pattern.compile(getString(R.string.click_here_for_troubleshooting));
        // Gives the message, the pattern, the regular typeface and the link colour to
        // TypefaceAdapter, and the clickable spans below are added to the builder it returns.
        SpannableStringBuilder ssBuilder = TypefaceAdapter.applyTypefaceToPattern(
                message, pattern,
                TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"),
                ContextCompat.getColor(getContext(), R.color.cardview_button_text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EbSetupActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.cardview_button_text));
            }
        };
        // Each match of the troubleshooting phrase becomes tappable and opens EbSetupActivity.
        for (MatchResult link : Patterns.findMatches(pattern, message)) {
            ssBuilder.setSpan(clickableSpan, link.start(), link.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The TextView only passes taps to a ClickableSpan once LinkMovementMethod is set.
        mBinding.stepSummary.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.stepSummary.setText(ssBuilder);
    }

    private void displaySearching() {
        // When canResume() returns false, none of the state or view changes below happen, mStatus
        // included; the same guard wraps the error and success views.
        if (canResume()) {
            mStatus = Status.INCLUDING;
            setInclusionState(DeviceSetupBottomSheet.TransitionState.STARTED);
            // Passing -1 and a null listener leaves no menu handler active during the search.
            mCallbacks.inflateMenu(-1);
            mCallbacks.setOnMenuItemClickListener(null);
            mBinding.statusIcon.hideImage();
            mBinding.statusIcon.setVisibility(View.VISIBLE);
            mBinding.statusIcon.start();
            mBinding.stepTitle.setText(R.string.searching_for_device);
            mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.zwave_begin_searching_description), mCallbacks.getDeviceType(), "exclusion"));
            mBinding.actionButton.setText(R.string.searching);
            // The button is disabled and tinted grey so no second attempt can start while this one
            // runs.
            mBinding.actionButton.setEnabled(false);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
        }
    }

    private void displayError() {
        // Reached from the exclusion's error callback or from the timeout task; setting ERROR
        // makes the action button and the bottom-sheet button start a new attempt.
        if (canResume()) {
            mStatus = Status.ERROR;
            setInclusionState(DeviceSetupBottomSheet.TransitionState.ERROR);
            mCallbacks.inflateMenu(R.menu.zwave_need_help_menu);
            mCallbacks.setOnMenuItemClickListener(this);
            mBinding.statusIcon.setVisibility(View.VISIBLE);
            mBinding.statusIcon.setError();
            String deviceName = mCallbacks.getDeviceType();
            mBinding.stepTitle.setText(String.format(Locale.getDefault(), getString(R.string.zwave_could_not_locate), deviceName));
            // The summary format gets the device name, then the word exclusion, then the device
            // name again.
            mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.zwave_could_not_locate_summary), deviceName, "exclusion", deviceName));
            mBinding.actionButton.setText(R.string.retry);
            mBinding.actionButton.setEnabled(true);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
            mBinding.actionButton.setVisibility(View.VISIBLE);
            // startExclusion always creates the timer before this can run, so it is non-null here;
            // cancelling it stops the timeout from showing the error a second time.
            mRunningTimer.cancel();
        }
    }

    private void displaySuccess() {
        if (canResume()) {
            // SUCCESS makes the action button and back key call finish, and stops online-status
            // redraws.
            mStatus = Status.SUCCESS;
            setInclusionState(DeviceSetupBottomSheet.TransitionState.SUCCESS);
            // Slides the peeks handle off screen so the sheet cannot be opened again.
            hidePeeks();
            mBinding.statusIcon.setVisibility(View.VISIBLE);
            mBinding.statusIcon.setSuccess();
            mBinding.stepTitle.setText(R.string.zwave_setup_device_exclude_success_title);
            mBinding.stepSummary.setText(R.string.zwave_setup_device_exclude_success_summary);
            mBinding.actionButton.setText(R.string.back_to_my_devices);
            mBinding.actionButton.setEnabled(true);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
            mRunningTimer.cancel();
        }
    }

    private TimerTask getTimeoutTask() {
        // Runs on the Timer's own thread, so it only posts displayError to the main-looper
        // handler.
        return new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        displayError();
                    }
                });
            }
        };
    }

    private void hidePeeks() {
        // Moves the view down by its own height over 300 ms, then sets it GONE when the animation
        // ends so it takes no space or touches.
        mBinding.peeks.animate().translationYBy(mBinding.peeks.getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mBinding.peeks.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                })
                .start();
    }

    //===============================================================================
    // ActionBar Actions

    @Override
    public boolean onBackPressed() {
        // Back is handled here only after success, where it does the same as the button; otherwise
        // returning false leaves back to the host, even during an attempt.
        boolean handled = false;
        if (mStatus == Status.SUCCESS) {
            finish();
            handled = true;
        }
        return handled;
    }

    private void finish() {
        // Clears the menu, then hands the host a HomeActivity intent with FLAG_ACTIVITY_CLEAR_TOP
        // and the devices tab position, reported as RESULT_OK.
        mCallbacks.inflateMenu(-1);
        mCallbacks.setOnMenuItemClickListener(null);
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab", NavigationTab.DEVICES.getPosition());
        mCallbacks.complete(intent, Activity.RESULT_OK);
        // Detaching the sheet listener stops a later sheet button press from starting another
        // exclusion.
        if (mBottomSheet != null) {
            mBottomSheet.setOnButtonBarPressedListener(null);
        }
    }

    //===============================================================================
    // Bottom Sheet Action

    @Override
    public void onButtonPressed(DeviceSetupBottomSheet.TransitionState state) {
        // The pressed state is ignored: every sheet button press starts a new attempt, cancelling
        // any running timer first.
        startExclusion();
    }
}
