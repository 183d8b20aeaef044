/*
 * Hold-to-confirm button: pressing starts a count from 0 that advances progress one step at a time
 * and fills the button from the left. Releasing before the count ends cancels it and animates
 * progress back down to zero. Both directions are RxJava ranges lifted through
 * IntervalDelayOperator, buffered and observed on the Android main thread, so progress and
 * listener calls happen there. When the forward count completes, expired is set and touch handling
 * is blocked. Only a completed reverse, started by stop, clears that flag. The listener receives
 * the start time, percentages, completion, cancellation and forward-stream errors.
 */
package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.operators.IntervalDelayOperator;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PressDurationButton extends BaseProgressButton {
    /**
     * Number of forward steps, also installed as the max progress in init. Later changes here do
     * not update the max.
     */
    private int expiration = 4000;
    private Observable<Integer> expirationObservable;
    private Subscription expirationSubscription;
    private Observable<Integer> reverseObservable;
    private Subscription reverseSubscription;
    private OnInteractionListener mListener;
    /**
     * Set when the forward count completes and cleared when a reverse completes. While true,
     * touches neither start nor stop anything.
     */
    boolean expired = false;

    public PressDurationButton(Context context) {
        super(context);
        init();
    }

    public PressDurationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressDurationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxProgress(expiration);
        setMinProgress(0);
        // Together with callOnClick returning false, this leaves the press-duration flow as the
        // only interaction.
        setClickable(false);
        GraphicsUtil.tintDrawable(getProgressDrawable(),
                ContextCompat.getColor(getContext(), R.color.duration_press_progress));
    }

    public void setOnInteractionListener(OnInteractionListener listener) {
        this.mListener = listener;
    }

    @Override
    public void drawProgress(Canvas canvas) {
        float percAsDouble = (float) getProgress() / getMaxProgress();
        float width = PressDurationButton.this.getMeasuredWidth() * percAsDouble;
        getProgressDrawable().setBounds(0, 0, (int) width,
                getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }

    @Override
    public boolean callOnClick() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops any pointer index, so the switch sees plain DOWN, UP and CANCEL.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!expired) {
                    stop();
                }
                // Returning true consumes the event; consuming DOWN is what keeps the later UP or
                // CANCEL coming to this view.
                return true;
            case MotionEvent.ACTION_DOWN:
                if (!expired) {
                    start();
                }
                return true;
            default:
                // Other actions, such as MOVE, are not consumed.
                return false;
        }
    }

    public void start() {
        // The tinted progress background is shown while the press is held; completion or a
        // finished reverse restores the normal drawable.
        setBackground(getBackgroundProgressDrawable());
        // Stops a running reverse so the two streams never set progress at the same time; a new
        // press resumes counting from 0.
        if (reverseSubscription != null && !reverseSubscription.isUnsubscribed()) {
            reverseSubscription.unsubscribe();
            reverseSubscription = null;
        }
        if (mListener != null) {
            mListener.onStarted(System.currentTimeMillis());
        }
        // Emits 0 through expiration minus 1, spaced by the 1 ms delay operator, so with 4000 the
        // values run 0..3999. Buffering keeps values if the main thread lags.
        expirationObservable = Observable.range(0, expiration)
                .lift(new IntervalDelayOperator<Integer>(1, TimeUnit.MILLISECONDS))
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
        expirationSubscription = expirationObservable
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {
                        expirationSubscription.unsubscribe();
                        expired = true;
                        setBackground(getNormalDrawable());
                        // Resetting to 0 makes onDraw skip the bar; the listener is then told 100
                        // percent.
                        setProgress(0);
                        if (mListener != null) {
                            mListener.onComplete();
                            mListener.onProgressChanged(100);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            mListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer >= expiration) {
                            onCompleted();
                        } else {
                            setProgress(integer);
                            if (mListener != null) {
                                // Reports a percentage of expiration: value 1000 of 4000 gives
                                // 25.0.
                                mListener.onProgressChanged(getPercentOfExpiration(integer));
                            }
                        }
                    }
                });
    }

    private void reverse() {
        // Counts down from the current progress. Mapping startProgress minus each range value, a
        // start of 1500 emits 1500, 1499, and so on down to 1. A start of 0 gives an empty range
        // that completes at once and resets the state.
        final int startProgress = getProgress();
        reverseObservable = Observable
                .range(0, startProgress)
                .lift(new IntervalDelayOperator<Integer>(1, TimeUnit.MILLISECONDS))
                .map(integer -> startProgress - integer)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
        reverseSubscription = reverseObservable
                .subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onCompleted() {
                        // A Subscriber can unsubscribe itself, unlike the Observer in start, which
                        // goes through the field.
                        unsubscribe();
                        setProgress(0);
                        // Clearing expired re-enables touch handling for the next press.
                        expired = false;
                        setBackground(getNormalDrawable());
                        if (mListener != null) {
                            mListener.onProgressChanged(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer <= 0) {
                            onCompleted();
                        } else {
                            setProgress(integer);
                            if (mListener != null) {
                                mListener.onProgressChanged(getPercentOfExpiration(integer));
                            }
                        }
                    }
                });
    }

    private double getPercentOfExpiration(int progress) {
        // For example, progress 3000 with expiration 4000 gives 75.0.
        return (progress / (double) expiration) * 100d;
    }

    /**
     * Cancels both streams, then reverses from whatever progress was reached and reports onCancel.
     * It is called from touch only while not expired.
     */
    public void stop() {
        if (expirationSubscription != null && !expirationSubscription.isUnsubscribed()) {
            expirationSubscription.unsubscribe();
        }
        if (reverseSubscription != null && !reverseSubscription.isUnsubscribed()) {
            reverseSubscription.unsubscribe();
        }
        // Reverse reads getProgress at this moment, so the forward stream must already be stopped
        // for the value to hold still.
        reverse();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public interface OnInteractionListener {
        void onProgressChanged(double progress);

        void onComplete();

        void onStarted(long startTime);

        void onError(Throwable throwable);

        void onCancel();
    }
}
