/*
 * Walks the user through a four-step linking flow held in mState: an intro, a step that fetches a
 * passcode for the signed-in customer and site, a step that copies that code to the clipboard, and
 * a step that opens the app named by ALEXA_APP_ID or its store listing. The main action button and
 * the copy button both call actionButtonClicked, which acts on the current state. moveToState
 * records a new state, cross-fades the views for it and updates the texts. The passcode is
 * requested on a background scheduler and handled on the main thread. Only a successful fetch
 * moves the flow into the copy step.
 */
package com.dordavio.blueprint.devices.ui.alexa;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.commons.utils.SystemUtil;
import com.dordavio.blueprint.databinding.ActivityAlexaSetupBinding;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.GmsHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AlexaSetupActivity extends RxAppCompatActivity {
    /**
     * Package name, used both to launch the installed app and to open its store listing when
     * launching fails.
     */
    private final String ALEXA_APP_ID = "com.amazon.dee.app";
    /**
     * Request code handed to the store-listing opener.
     */
    private final int ALEXA_REQUEST_CODE = 10001;
    ActivityAlexaSetupBinding mBinding;
    /**
     * Current step; only moveToState changes it, and actionButtonClicked reads it to decide what a
     * tap does.
     */
    private State mState = State.GetStarted;
    /**
     * Passcode from the last successful fetch. CopyCode is entered only right after this is set,
     * so it holds a value whenever that case runs.
     */
    private String mCode;

    public AlexaSetupActivity() {}

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_alexa_setup);
        mBinding.upNavigation.setOnClickListener(view -> finish());
        mBinding.actionButton.setOnClickListener(view -> actionButtonClicked());
        // The copy button shares the same handler, so its effect depends on the current state, not
        // on which button was tapped.
        mBinding.copyCodeButton.setOnClickListener(view -> actionButtonClicked());
        // Jumps back to the code step from any state; mCode is replaced only when the next fetch
        // succeeds.
        mBinding.generateNewCode.setOnClickListener(view -> moveToState(State.GenerateCode));

        // Entering the first state explicitly applies its texts and fades, since the field's
        // initial value alone changes nothing on screen.
        moveToState(State.GetStarted);
    }

    /**
     * Dispatches on mState: GetStarted advances to GenerateCode, GenerateCode starts the fetch,
     * CopyCode copies and then animates on to LaunchAlexa, and LaunchAlexa leaves the flow.
     */
    private void actionButtonClicked() {
        switch (mState) {
            case GetStarted:
                moveToState(State.GenerateCode);
                break;

            case GenerateCode:
                generateCode();
                break;

            case CopyCode:
                // copy code to clipboard
                ViewExtensions.copyTextToClipboard(this, mCode, "code", false);

                // animate toast
                mBinding.copiedSuccessView.setAlpha(0f);
                // Alpha is zeroed before the view is made visible, so it fades in rather than
                // appearing at full opacity.
                mBinding.copiedSuccessView.setVisibility(View.VISIBLE);
                mBinding.copiedSuccessView.animate()
                        .alpha(1f)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Once fully shown, the confirmation stays for two seconds. The
                                // timer emits off the main thread, so observeOn brings the
                                // fade-out back onto it before any view is touched.
                                Observable.timer(2, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(time -> {
                                            mBinding.copiedSuccessView.animate()
                                                    .alpha(0f)
                                                    .setListener(new Animator.AnimatorListener() {
                                                        @Override
                                                        public void onAnimationStart(Animator animator) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animator) {
                                                            // The state change waits for the fade-out to end, so
                                                            // the step advances only after the confirmation is
                                                            // gone.
                                                            mBinding.copiedSuccessView.setVisibility(View.GONE);
                                                            moveToState(State.LaunchAlexa);
                                                        }

                                                        @Override
                                                        public void onAnimationCancel(Animator animator) {

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animator animator) {

                                                        }
                                                    })
                                                    .start();

                                        }, Throwable::printStackTrace);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .start();

                break;

            case LaunchAlexa:
                // launch Alexa
                if (!SystemUtil.openApplication(this, ALEXA_APP_ID)) {
                    // If the app cannot be opened, its store listing is shown instead; either way
                    // the activity then finishes.
                    GmsHelper.openPlayStoreListing(this, ALEXA_APP_ID, ALEXA_REQUEST_CODE);
                }
                finish();
                break;
        }
    }

    /**
     * Shows the progress view, then needs a selected account that holds both a customer id and a
     * site id under keys supplied by the API client. If the account or either id is missing, a
     * toast is shown and no request is made.
     */
    private void generateCode() {
        // start progress indicator
        mBinding.progress.setVisibility(View.VISIBLE);

        Account selectedAccount = AccountManagerHelper.getSelectedAccount(this);
        if (selectedAccount == null) {
            Toast.makeText(this, R.string.device_alexa_unknown_error_generating_code, Toast.LENGTH_SHORT).show();
            return;
        }

        String customerId =
                AccountManagerHelper.getUserDataValueFromAccount(
                        this,
                        selectedAccount,
                        PowerCore.apiClient().getAccountCustomerIdKey());

        String siteId =
                AccountManagerHelper.getUserDataValueFromAccount(
                        this,
                        selectedAccount,
                        PowerCore.apiClient().getAccountCustomerSiteIdKey());

        if (customerId != null && siteId != null) {
            // The info view is hidden while the request runs and shown again on both success and
            // failure.
            mBinding.info.setVisibility(View.INVISIBLE);
            // The call is subscribed on the background scheduler and its result is delivered on
            // the main thread, so both callbacks below can update views.
            PowerCore.apiClient().alexa()
                    .getPasscode(customerId, siteId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(BackgroundScheduler.instance())
                    .subscribe(code -> {
                        mCode = code;
                        mBinding.codeLabel.setText(mCode);

                        // stop progress indicator
                        mBinding.progress.setVisibility(View.GONE);
                        mBinding.info.setVisibility(View.VISIBLE);
                        // This success path is the only way into CopyCode, which is what makes
                        // mCode usable there.
                        moveToState(State.CopyCode);
                    }, err -> {
                        // On failure the state stays GenerateCode, so tapping the action button
                        // again retries the fetch.
                        mBinding.progress.setVisibility(View.GONE);
                        mBinding.info.setVisibility(View.VISIBLE);
                        Toast.makeText(this, R.string.device_alexa_unknown_error_generating_code, Toast.LENGTH_SHORT).show();
                    });
        } else {
            Toast.makeText(this, R.string.device_alexa_unknown_error_generating_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the state, then builds alpha animators that fade out the views this state does not
     * use and fade in those it does, all played together over 300 ms with deceleration. For
     * example, CopyCode fades out getStartedUpper, generateNewCode and actionButton and fades in
     * alexaUpper and copyCodeButtonContainer, so the copy button takes the action button's place.
     */
    final void moveToState(State desiredState) {
        mState = desiredState;

        // start off wth empty list of animations
        List<Animator> animators = new ArrayList<>();
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());

        switch (mState) {
            case GetStarted:
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                0f,
                                "alpha",
                                mBinding.alexaUpper,
                                mBinding.generateNewCode,
                                mBinding.copyCodeButtonContainer));
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                1f,
                                "alpha",
                                mBinding.getStartedUpper,
                                mBinding.actionButton));
                // Texts change at once while the fades run; only opacity is animated.
                mBinding.stepTitle.setText(R.string.device_alexa_setup_title);
                mBinding.stepSummary.setText(R.string.device_alexa_setup_summary);
                mBinding.actionButton.setText(R.string.get_started);
                break;

            case GenerateCode:
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                0f,
                                "alpha",
                                mBinding.getStartedUpper,
                                mBinding.generateNewCode,
                                mBinding.copyCodeButtonContainer));
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                1f,
                                "alpha",
                                mBinding.alexaUpper,
                                mBinding.actionButton));
                mBinding.stepTitle.setText(R.string.device_alexa_setup_steps_title);
                mBinding.stepSummary.setText(R.string.device_alexa_setup_steps);
                mBinding.actionButton.setText(R.string.device_alexa_setup_generate_code);
                break;

            case CopyCode:
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                0f,
                                "alpha",
                                mBinding.getStartedUpper,
                                mBinding.generateNewCode,
                                mBinding.actionButton));
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                1f,
                                "alpha",
                                mBinding.alexaUpper,
                                mBinding.copyCodeButtonContainer));
                mBinding.stepTitle.setText(R.string.device_alexa_setup_steps_title);
                mBinding.stepSummary.setText(R.string.device_alexa_setup_steps);
                mBinding.actionButton.setText(R.string.device_alexa_setup_copy_code);
                break;

            case LaunchAlexa:
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                0f,
                                "alpha",
                                mBinding.getStartedUpper,
                                mBinding.copyCodeButtonContainer));
                // In the last step the regenerate link comes back alongside the action button,
                // which is now labelled to launch the app.
                animators.addAll(
                        AnimUtil.objectAnimatorForViews(
                                1f,
                                "alpha",
                                mBinding.alexaUpper,
                                mBinding.generateNewCode,
                                mBinding.actionButton));
                mBinding.stepTitle.setText(R.string.device_alexa_setup_steps_title);
                mBinding.stepSummary.setText(R.string.device_alexa_setup_steps);
                mBinding.actionButton.setText(R.string.device_alexa_setup_launch_alexa);
                break;
        }

        // Each of the four states adds animators, so the set normally starts; the guard only skips
        // an empty set.
        if (animators.size() > 0) {
            set.playTogether(animators);
            set.start();
        }
    }

    /**
     * Steps in the order the flow moves through them; generateNewCode can send the flow back to
     * GenerateCode from a later step.
     */
    enum State {
        GetStarted, GenerateCode, CopyCode, LaunchAlexa
    }
}
