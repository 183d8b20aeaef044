/*
 * Shows a setup web page in a non-draggable bottom sheet dialog, with a button bar below it whose
 * look follows a TransitionState. newInstance stores the arguments, and onCreate reads them before
 * setupDialog inflates the layout, loads the URL and wires the dialog listeners. The host drives
 * progress through setInclusionState, which records a pending mNewState. updateButtonBar redraws
 * from that pending state, and animateButtonBarStateChange commits it to mState. Button presses
 * report the current mState back to the host through OnButtonBarPressedListener.
 */
package com.dordavio.blueprint.widget.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentDeviceSetupBottomSheetBinding;
import com.dordavio.blueprint.web.UriHandlingWebViewClient;
import com.dordavio.blueprint.widget.behavior.NoDragBottomSheetBehavior;
import com.dordavio.blueprint.widgetsnew.widget.reveal.ViewAnimationUtils;

import java.util.Locale;

public class DeviceSetupBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * These are the Bundle keys that newInstance writes and readArguments reads back.
     */
    private static final String EXTRA_INITIAL_STATE = "state";
    private static final String EXTRA_SETUP_URL     = "url";
    private static final String EXCLUSION           = "for_exclusion";

    private FragmentDeviceSetupBottomSheetBinding mBinding;
    public  OnButtonBarPressedListener            mListener;
    private BottomSheetBehavior                   mBottomSheetBehavior;
    /**
     * The committed state. Only readArguments, handleStatefulButtonPress and
     * animateButtonBarStateChange assign it, so the non-animated branches of updateButtonBar leave
     * it unchanged.
     */
    private TransitionState                       mState;
    /**
     * The pending state from setInclusionState. It stays null until that call, or until an
     * animation copies mState into it.
     */
    private TransitionState                       mNewState;
    private String                                mSetupUrl;
    /**
     * True from the dialog's show callback until a dismiss. updateButtonBar draws nothing while it
     * is false.
     */
    private boolean                               mShowing;
    private boolean                               mExclusion;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param setupUrl URL used to drive device setup
     * @param state    TransitionState that should be set
     * @return A new instance of fragment DeviceSetupBottomSheet.
     */
    public static DeviceSetupBottomSheet newInstance(final String setupUrl, final TransitionState state, final boolean exclusion) {
        final DeviceSetupBottomSheet fragment = new DeviceSetupBottomSheet();
        final Bundle args = new Bundle();
        args.putBoolean(EXCLUSION, exclusion);
        // The ordinal is stored, and byVal later matches it against stateId. The two agree for
        // every constant, for example ERROR gives ordinal 3 and byVal(3) returns ERROR.
        args.putInt(EXTRA_INITIAL_STATE, state.ordinal());
        args.putString(EXTRA_SETUP_URL, setupUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static DeviceSetupBottomSheet newInstance(final String setupUrl, final TransitionState state) {
        return newInstance(setupUrl, state, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setupDialog, because setup loads mSetupUrl and setup is reached
        // only through setupDialog.
        readArguments();
    }

    @Override
    public void setupDialog(final Dialog dialog, final int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent, so that setContentView in setup attaches the root to the
        // dialog's sheet container.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_device_setup_bottom_sheet, null, false);
        setup();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                mShowing = false;
                dismiss();
                break;
            case R.id.close_button:
                handleStatefulButtonPress();
                break;
            default:
                break;
        }
    }

    private void setup() {
        if (getDialog() != null) {
            // The content has to be set before getRoot().getParent() is read further down, since
            // that parent is the sheet container the behavior is attached to.
            getDialog().setContentView(mBinding.getRoot());
            // updateButtonBar is called again here because the call at the end of setup runs
            // before mShowing becomes true, so that earlier call draws nothing.
            getDialog().setOnShowListener(dialogInterface -> {
                mShowing = true;
                expandTips();
                updateButtonBar();
            });

            getDialog().setOnDismissListener(dialogInterface -> {
                mShowing = false;
                collapseTips();
            });

            // Only the ACTION_UP of the back key dismisses the dialog, and returning true consumes
            // it. Every other key event returns false and goes on to default handling.
            getDialog().setOnKeyListener((anInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    mShowing = false;
                    anInterface.dismiss();
                    return true;
                }

                return false;
            });
        }

        mBinding.wa.getSettings().setJavaScriptEnabled(true);
        mBinding.wa.setWebChromeClient(new WebChromeClient());
        mBinding.wa.setWebViewClient(new UriHandlingWebViewClient(getActivity()));
        mBinding.wa.loadUrl(mSetupUrl);

        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) ((View) mBinding.getRoot().getParent()).getLayoutParams();
        // Swapping in NoDragBottomSheetBehavior stops the user from dragging the sheet, while the
        // callback still turns a HIDDEN state into a dismiss.
        params.setBehavior(new NoDragBottomSheetBehavior<>());
        if (params.getBehavior() != null) {
            ((NoDragBottomSheetBehavior) params.getBehavior()).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        // BottomSheetBehavior.from reads the behavior from the same layout params, so this returns
        // the NoDragBottomSheetBehavior set just above.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) mBinding.getRoot().getParent());

        mBinding.closeIcon.setOnClickListener(this);
        mBinding.closeButton.setOnClickListener(this);

        updateButtonBar();
    }

    private void readArguments() {
        if (getArguments() != null) {
            mState = TransitionState.byVal(getArguments().getInt(EXTRA_INITIAL_STATE, 0));
            mSetupUrl = getArguments().getString(EXTRA_SETUP_URL);
            mExclusion = getArguments().getBoolean(EXCLUSION, false);
        } else {
            // Without arguments, mSetupUrl and mExclusion keep their defaults of null and false.
            mState = TransitionState.NOT_STARTED;
        }
    }

    /**
     * In ERROR, a press moves to STARTED and reports STARTED. In NOT_STARTED, it only reports.
     * Presses in STARTED or SUCCESS are ignored.
     */
    private void handleStatefulButtonPress() {
        switch (mState) {
            case ERROR:
                mState = TransitionState.STARTED;
                if (mListener != null) {
                    // The listener runs before updateButtonBar, so if it calls setInclusionState
                    // during this call, the state it passes is the one drawn.
                    mListener.onButtonPressed(mState);
                }
                updateButtonBar();
                break;
            case NOT_STARTED:
                if (mListener != null) {
                    mListener.onButtonPressed(mState);
                }
                break;
            default:
                break;
        }
    }

    private void updateButtonBar() {
        if (isShowing() && canResume()) {
            // The pending state wins when present. For example, with mState ERROR and mNewState
            // STARTED, STARTED is drawn and rollBackTransitionToError is true.
            TransitionState state = mNewState == null ? mState : mNewState;
            final boolean rollBackTransitionToError = mNewState == TransitionState.STARTED && mState == TransitionState.ERROR;

            switch (state) {
                case NOT_STARTED:
                    mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
                    mBinding.closeButton.setVisibility(View.VISIBLE);
                    mBinding.closeButton.setText("Begin Searching");
                    mBinding.statusText.setVisibility(View.GONE);

                    break;
                case STARTED:
                    // Leaving ERROR for STARTED is animated, while entering STARTED from any other
                    // state swaps the views directly.
                    if (rollBackTransitionToError) {
                        animateButtonBarStateChange();
                    } else {
                        mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
                        mBinding.closeButton.setVisibility(View.GONE);
                        mBinding.progress.setVisibility(View.VISIBLE);
                        mBinding.progress.getIndeterminateDrawable().setColorFilter(
                                ContextCompat.getColor(getContext(), R.color.cardview_button_text),
                                PorterDuff.Mode.SRC_IN);
                        mBinding.statusText.setVisibility(View.VISIBLE);
                        mBinding.statusText.setText("Searching...");
                        mBinding.close.setOnClickListener(view -> dismiss());
                    }
                    break;
                case SUCCESS:
                    animateButtonBarStateChange();
                    break;
                case ERROR:
                    animateButtonBarStateChange();
                    break;
                default:
                    break;

            }
        }
    }

    private void animateButtonBarStateChange() {
        if (mNewState == null) {
            // When no state is pending, the current mState is animated again.
            mNewState = mState;
        }
        if (canResume()) {
            Animator anim;
            switch (mNewState) {
                case SUCCESS:
                    // The circular reveal grows from the centre of the bar, from radius 0 to half
                    // its width. For example, a 400-pixel-wide bar expands to a radius of 200 over
                    // the 300 ms set below.
                    anim = ViewAnimationUtils.createCircularReveal(
                            mBinding.close,
                            mBinding.close.getWidth() / 2,
                            mBinding.close.getHeight() / 2,
                            0,
                            mBinding.close.getWidth() / 2);

                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            // The new colour and text are applied as the reveal starts, while the
                            // line after addListener has just set primary as the old colour.
                            mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.success));
                            mBinding.closeButton.setVisibility(View.GONE);
                            mBinding.progress.setVisibility(View.GONE);
                            mBinding.statusText.setVisibility(View.VISIBLE);
                            mBinding.statusText.setText(
                                    String.format(Locale.getDefault(), "Successfully %s", mExclusion ? "Excluded" : "Connected"));
                            mBinding.close.setOnClickListener(view -> dismiss());
                        }
                    });

                    mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

                    break;
                case ERROR:
                    anim = ViewAnimationUtils.createCircularReveal(
                            mBinding.close,
                            mBinding.close.getWidth() / 2,
                            mBinding.close.getHeight() / 2,
                            0,
                            mBinding.close.getWidth() / 2);

                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error));
                            mBinding.closeButton.setText("Error, Try again");
                            mBinding.closeButton.setVisibility(View.VISIBLE);
                            mBinding.progress.setVisibility(View.GONE);
                            mBinding.statusText.setVisibility(View.GONE);
                        }
                    });

                    mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
                    break;
                case STARTED:
                    anim = ViewAnimationUtils.createCircularReveal(
                            mBinding.close,
                            mBinding.close.getWidth() / 2,
                            mBinding.close.getHeight() / 2,
                            0,
                            mBinding.close.getWidth() / 2);

                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
                            mBinding.progress.setVisibility(View.VISIBLE);
                            mBinding.progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                                    R.color.cardview_button_text), PorterDuff.Mode.SRC_IN);
                            mBinding.statusText.setVisibility(View.VISIBLE);
                            mBinding.statusText.setText("Searching...");
                            mBinding.close.setVisibility(View.VISIBLE);
                            mBinding.closeButton.setVisibility(View.GONE);
                            mBinding.close.setOnClickListener(view -> dismiss());
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {

                        }
                    });

                    // STARTED is only animated when rolling back from ERROR, so the bar first
                    // takes the error colour and the reveal then brings in primary.
                    mBinding.close.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error));
                    break;
                default:
                    // NOT_STARTED is committed without any animation, and the return skips the
                    // shared start code below.
                    mState = mNewState;
                    return;
            }

            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();

            // The STARTED listener makes the bar visible itself
            if (mNewState != TransitionState.STARTED) {
                mBinding.close.setVisibility(View.VISIBLE);
            }
        }

        // The state is committed even when canResume fails, so getInclusionState reflects the
        // requested state even if nothing was animated.
        mState = mNewState;
    }

    public void setOnButtonBarPressedListener(final OnButtonBarPressedListener listener) {
        mListener = listener;
    }

    /**
     * The state is only recorded, and takes effect once the dialog is showing and the fragment can
     * resume.
     */
    public void setInclusionState(final TransitionState state) {
        this.mNewState = state;
        updateButtonBar();
    }

    public TransitionState getInclusionState() {
        return this.mState;
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void expandTips() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void collapseTips() {
        // Scrolling the web view back to the top means a later expand starts at the top of the
        // page.
        mBinding.wa.scrollTo(0, 0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private boolean canResume() {
        // All three checks must pass, so a fragment that is hidden, not added or detached gets no
        // view updates.
        return getUserVisibleHint() && isAdded() && !isDetached();
    }

    /**
     * Each stateId equals the constant's ordinal, and newInstance relies on that.
     */
    public enum TransitionState {
        NOT_STARTED(0),
        STARTED(1),
        SUCCESS(2),
        ERROR(3);

        private int stateId;

        TransitionState(int id) {
            stateId = id;
        }

        public int getId() {
            return stateId;
        }

        static TransitionState byVal(int value) {
            for (TransitionState state : TransitionState.values()) {
                if (state.getId() == value) {
                    return state;
                }
            }

            // Any unknown value falls back to NOT_STARTED rather than returning null.
            return TransitionState.NOT_STARTED;
        }
    }

    public interface OnButtonBarPressedListener {
        void onButtonPressed(TransitionState state);
    }

    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // With dragging disabled, the sheet can only reach HIDDEN through setState, and that
            // state dismisses the dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };
}
