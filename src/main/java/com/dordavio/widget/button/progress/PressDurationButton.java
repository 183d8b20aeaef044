/*
 * A press-and-hold button. ACTION_DOWN starts a forward stream that counts progress from 0 toward
 * expiration, and it reports percentages to the listener on the main thread. Releasing early calls
 * stop, which cancels the forward stream and starts a reverse stream that counts progress back to
 * 0. If the forward stream finishes, expired is set and touch events no longer start or stop
 * anything. Only the reverse stream's completion clears expired.
 */
package com.dordavio.widget.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dordavio.commonbits.utils.BitmapUtils;
import com.dordavio.rx.operators.ThrottleOperator;
import com.dordavio.widget.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PressDurationButton extends BaseProgressButton {

    /**
     * Receives onStarted with the press time in milliseconds, progress as a 0–100 percentage, then
     * onComplete or onCancel, and errors from the forward stream.
     */
    public static interface OnInteractionListener {
        void onStarted( long mTime);
        void onProgressChanged( double percent );
        void onComplete();
        void onCancel();
        void onError( Throwable error );
    }

    private Subscription expirationSubscription;
    private Observable<Integer> expirationObservable;
    private Subscription reverseSubscription;
    private Observable<Integer> reverseObservable;
    private OnInteractionListener mListener;

    /**
     * Length of the hold in progress units; init also uses it as the max progress.
     */
    private int expiration = 4000;
    /**
     * Set when the forward stream completes; onTouchEvent ignores presses while it is true.
     */
    boolean expired = false;

    public PressDurationButton( Context context ) {
        super( context );

        init();
    }

    public PressDurationButton( Context context, AttributeSet attrs ) {
        super( context, attrs );

        init();
    }

    public PressDurationButton( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        init();
    }

    private void init() {
        // Progress is one-to-one with the range values, so 4000 steps fill the bar.
        setMaxProgress( expiration );
        setMinProgress( 0 );
        // setClickable(false) stops the button from taking normal clicks; presses are handled only
        // in onTouchEvent.
        setClickable( false );

        BitmapUtils.tintDrawable(getProgressDrawable(), ContextCompat.getColor(getContext(), R.color.duration_press_progress));
    }


    public void setOnInteractionListener( OnInteractionListener listener ) {
        mListener = listener;
    }

    @Override
    public void drawProgress( Canvas canvas ) {
        // Fills from the left across the full height. Example: progress 2000 of 4000 on a 300 px
        // wide button gives a 150 px fill.
        float progressPercent = ( float ) getProgress() / getMaxProgress();
        float progressPixels = ( progressPercent * getMeasuredWidth() );

        getProgressDrawable().setBounds( 0, 0, ( int ) progressPixels, getMeasuredHeight() );
        getProgressDrawable().draw( canvas );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        switch ( event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN keeps the UP or CANCEL events of this gesture coming
                // here. Other actions, such as moves, return false.
                if ( !expired ) start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if ( !expired ) stop();
                break;
            default:
                return false;
        }
        return true;
    }

    public void start() {
        setBackground( getBackgroundProgressDrawable() );

        // Cancels a running reverse so that two streams never write progress at once.
        if ( reverseSubscription != null && !reverseSubscription.isUnsubscribed() ) {
            reverseSubscription.unsubscribe();
            reverseSubscription = null;
        }

        if ( mListener != null ) {
            mListener.onStarted(System.currentTimeMillis());
        }

        // Emits 0 to expiration - 1 through ThrottleOperator with a 1 ms argument. Values that
        // pile up are buffered, and they arrive on the main thread, where setProgress and the
        // listener run.
        expirationObservable = Observable.range( 0, expiration )
                .lift( new ThrottleOperator<Integer>( 1, TimeUnit.MILLISECONDS ))
                .onBackpressureBuffer()
                .observeOn( AndroidSchedulers.mainThread() );

        expirationSubscription = expirationObservable.subscribe( new Observer<Integer>() {
            // Observer for expiration
            @Override
            public void onCompleted() {
                // Ends the stream, marks expired, restores the normal background and clears
                // progress. The listener then gets onComplete followed by a final 100 percent.
                expirationSubscription.unsubscribe();
                expired = true;
                setBackground( getNormalDrawable() );
                setProgress( 0 );

                if (mListener != null) {
                    mListener.onComplete();
                    mListener.onProgressChanged(100);
                }
            }

            @Override
            public void onError( Throwable e ) {
                if ( mListener != null )
                    mListener.onError( e );
            }

            @Override
            public void onNext( Integer integer ) {
                if ( integer >= expiration ) {
                    onCompleted();
                }

                else {
                    setProgress( integer );
                    if ( mListener != null )
                        mListener.onProgressChanged( getPercentOfExpiration( integer ));
                }
            }
        } );
    }

    private void reverse(){
        final int startProgress = getProgress();
        // Counts down from the current progress. With progress 3, range(0, 3) maps 0, 1, 2 to 3,
        // 2, 1, and onCompleted then sets 0. With progress 0, nothing is emitted and it completes
        // at once.
        reverseObservable = Observable.range(0, startProgress)
                .lift(new ThrottleOperator<Integer>( 1, TimeUnit.MILLISECONDS ))
                .map( integer -> startProgress - integer )
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());

        reverseSubscription = reverseObservable.subscribe( new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // Inside a Subscriber, unsubscribe ends this subscription itself and does not rely
                // on reverseSubscription.
                unsubscribe();
                setProgress( 0 );
                // The only place expired is cleared, which lets presses start the forward stream
                // again.
                expired = false;
                setBackground(getNormalDrawable());

                if ( mListener != null )
                    mListener.onProgressChanged( 0 );
            }

            @Override
            public void onError( Throwable e ) {

            }

            @Override
            public void onNext( Integer integer ) {
                if ( integer <= 0 )
                    onCompleted();

                else {
                    setProgress( integer );
                    if ( mListener != null )
                        mListener.onProgressChanged( getPercentOfExpiration( integer ));
                }
            }
        });
    }

    /**
     * Example: progress 1000 of expiration 4000 gives 25.0.
     */
    private double getPercentOfExpiration( int progress ){
        return ((double) progress / expiration ) * 100;
    }

    /**
     * Called directly after expiry, progress is already 0, so the empty reverse completes at once
     * and clears expired; onCancel still fires.
     */
    public void stop(){
        if (  expirationSubscription != null && !expirationSubscription.isUnsubscribed() )
            expirationSubscription.unsubscribe();

        reverse();

        if ( mListener != null )
            mListener.onCancel();
    }

    /**
     * Programmatic clicks never reach a click listener and always report that none was called.
     */
    @Override
    public boolean callOnClick() {
        return false;
    }
}
