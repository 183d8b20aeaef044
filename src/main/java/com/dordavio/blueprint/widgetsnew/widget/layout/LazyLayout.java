/*
 * Hosts three alternative children (loading, error and the one success child declared in XML) and
 * shows only the one matching an int state, either instantly or with chained fade animations.
 * setState records the new state at once but posts the visible change to the next frame, then
 * picks a path by the kind of loading view: swipe-refresh spinner, shimmer, animated crossfade or
 * a plain visibility swap. setupLoadingViewHierarchy can swap the default loading view for a
 * SwipeRefreshLayout and/or a DordavioShimmerLayout, which changes which of those paths later
 * state changes take. Listeners hear about updates from inside the posted task.
 */
package com.dordavio.blueprint.widgetsnew.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.dordavio.widget.R;
import com.dordavio.blueprint.widgetsnew.widget.EndShimmerAction0;
import com.dordavio.blueprint.widgetsnew.widget.EndShimmerAction1;
import com.dordavio.blueprint.widgetsnew.widget.ShimmerAction0;

import java.util.Arrays;

import java8.util.stream.StreamSupport;

import rx.Completable;
import rx.Observable;
import rx.functions.Action0;

public class LazyLayout extends FrameLayout {

    /**
     * These values must match the lazy_state attribute values read in init; any other state makes
     * updateViewState and animateViewState throw.
     */
    public static final int ERROR = -1;
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    private static final int DEFAULT_ANIMATION_DURATION = 250;

    /**
     * Updated synchronously by setState even though the views change only in the posted task, so
     * getState can run ahead of what is on screen.
     */
    private int state = LOADING;

    private View successView;
    private View errorView;
    private View loadingView;
    private View shimmerView;
    /**
     * Set when a shimmer is configured after a SwipeRefreshLayout, which routes
     * updateSwipeRefreshViewState into the shimmer path instead of the spinner.
     */
    private boolean swipeTriggerShimmer;

    private StateUpdateListener listener;

    public LazyLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LazyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LazyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LazyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With null attrs the defaults below are used, giving the library's own loading and error
        // layouts.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyLayout);

        int loadingLayout = a.getResourceId(R.styleable.LazyLayout_loading_layout, R.layout.lazy_loading_layout);
        int errorLayout = a.getResourceId(R.styleable.LazyLayout_error_layout, R.layout.lazy_error_layout);

        // Inflated here, in the constructor, before any XML children are added, so the loading
        // view ends up at index 0 and the error view at index 1.
        inflate(context, loadingLayout, this);
        inflate(context, errorLayout, this);

        this.state = a.getInt(R.styleable.LazyLayout_lazy_state, LOADING);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Two children come from init, so exactly one success child must be declared in XML to
        // reach three.
        if (getChildCount() != 3) {
            throw new RuntimeException("This layout requires one child!");
        }

        loadingView = getChildAt(0);
        errorView = getChildAt(1);
        successView = getChildAt(2);

        this.loadingView.setVisibility(GONE);
        this.errorView.setVisibility(GONE);
        this.successView.setVisibility(GONE);

        // The first display is never animated, whatever setState calls might follow.
        updateViewState();
    }

    public int getState() {
        return state;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setState(int state) {
        setState(state, true);
    }

    /**
     * Updates the state on the next frame. When notifyListener is set, the listener is
     * notified even if the state did not change.
     */
    public void setState(int state, boolean animate, boolean notifyListener) {

        // A repeated state skips all view work; only the listener may still be notified, and only
        // on the next frame.
        if (this.state == state) {
            if (notifyListener) {
                post(() -> {
                    if (listener != null) {
                        listener.onStateUpdated(state);
                    }
                });
            }
            return;
        }

        this.state = state;
        post(() -> {
            // The check is on the current loading view type, so once setupLoadingViewHierarchy
            // installs a SwipeRefreshLayout or shimmer, the animate flag is ignored.
            if (loadingView instanceof SwipeRefreshLayout) {
                updateSwipeRefreshViewState();
            } else if (loadingView instanceof DordavioShimmerLayout){
                updateShimmerViewState();
            } else if (animate) {
                animateViewState();
            } else {
                updateViewState();
            }
            if (notifyListener) {
                if (listener != null) {
                    listener.onStateUpdated(state);
                }
            }
        });

    }

    public void setState(int state, boolean animate) {
        setState(state, animate, true);
    }

    public void setStateChangeListener(StateUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the default loading view with the given SwipeRefreshLayout and/or
     * DordavioShimmerLayout. A shimmer given after a SwipeRefreshLayout is started by a swipe.
     *
     * @param loadingViews the loading view and your shimmer.
     */
    public void setupLoadingViewHierarchy(View... loadingViews) {

        // A one-element array lets the lambda below replace the action; each supported view
        // overwrites it, so only the action of the last view runs. For (swipe, shimmer) the first
        // pass sets a setRefreshing action, and the second replaces it with the
        // start-shimmer-if-loading action.
        Action0[] hierarchicalSetupAction = { null };

        StreamSupport.stream(Arrays.asList(loadingViews))
                .forEach(loadingView -> {

                    if (loadingView instanceof SwipeRefreshLayout) {

                        // The current loading view is removed from this layout and replaced by
                        // reference only; the new view is not added here.
                        removeView(this.loadingView);

                        this.loadingView = loadingView;

                        ((SwipeRefreshLayout) loadingView).setOnRefreshListener(() -> {
                            this.setState(LOADING);
                        });

                        // Deferred so the spinner matches the state as of the end of setup rather
                        // than in between views.
                        hierarchicalSetupAction[0]= () -> {
                            ((SwipeRefreshLayout) loadingView).setRefreshing(state == LOADING);
                        };

                    } else if (loadingView instanceof DordavioShimmerLayout) {

                        if (this.loadingView instanceof SwipeRefreshLayout) {

                            this.swipeTriggerShimmer = true;

                            ((SwipeRefreshLayout) this.loadingView)
                                    .setOnRefreshListener(() -> {
                                        this.setState(LOADING);
                                        ((SwipeRefreshLayout) this.loadingView).setRefreshing(false);
                                    });

                            // The SwipeRefreshLayout is detached from this layout but stays in
                            // loadingView, so later instanceof checks still take the swipe path.
                            this.removeView(this.loadingView);

                            this.shimmerView = loadingView;

                        } else {

                            this.removeView(this.loadingView);
                            this.shimmerView = loadingView;
                            this.loadingView = loadingView;

                        }

                        hierarchicalSetupAction[0]= () -> {
                            if (state == LOADING) {
                                this.shimmer();
                            }
                        };

                    } else {
                        throw new RuntimeException("Unsupported View " + loadingView);
                    }

                });

        if (null != hierarchicalSetupAction[0]) {
            // Completable.fromAction runs the action on subscribe, here on the calling thread, and
            // any exception is printed rather than rethrown.
            Completable.fromAction(hierarchicalSetupAction[0])
                    .subscribe(() -> { }, Throwable::printStackTrace);
        }

    }

    private void animateViewState() {
        // Cancelling pending fades first keeps a quick second state change from racing an
        // unfinished transition.
        this.errorView.animate().cancel();
        this.loadingView.animate().cancel();
        this.successView.animate().cancel();

        // The first visible child is the one to fade out; if none is visible it falls back to
        // whatever child currently sits at index 0.
        View currentView = children().toBlocking()
                .firstOrDefault(getChildAt(0), child -> child.getVisibility() == VISIBLE);

        View nextView = null;

        switch (state) {

            case LOADING:
                nextView = loadingView;
                break;
            case ERROR:
                nextView = errorView;
                break;
            case SUCCESS:
                nextView = successView;
                break;
            default:
                throw new RuntimeException("Invalid LazyLayout.State");

        }

        // The outgoing view waits 250 ms, fades for 250 ms, is hidden, then the incoming view
        // waits 250 ms and fades in for 250 ms, so a full transition takes about 1000 ms.
        getInactiveAnimation(currentView, getActiveAnimation(nextView)).start();
    }

    public void setSuccessViewVisibility(int visibility){
        this.successView.setVisibility(visibility);
    }

    @SuppressWarnings("ResourceType")
    private void updateViewState() {
        View activeView;

        switch (state) {

            case LOADING:
                activeView = loadingView;
                break;
            case ERROR:
                activeView = errorView;
                break;
            case SUCCESS:
                activeView = successView;
                break;
            default:
                throw new RuntimeException("Invalid LazyLayout.State");

        }

        // Every other child is hidden, including any extra children such as a shimmer, so only one
        // view stays visible.
        children()
            .filter(child -> !activeView.equals(child))
            .forEach(child -> child.setVisibility(GONE));

        activeView.setVisibility(VISIBLE);
        // bringToFront reorders the children, so after this, child indexes no longer follow the
        // loading, error, success order.
        activeView.bringToFront();
    }

    private void updateSwipeRefreshViewState() {

        SwipeRefreshLayout swipeRefreshLayout = ((SwipeRefreshLayout) this.loadingView);

        if (this.swipeTriggerShimmer) {

            swipeRefreshLayout.setRefreshing(false);

            updateShimmerViewState();

        } else {

            // In LOADING the spinner is shown and the content views are left as they were; only
            // SUCCESS and ERROR crossfade.
            swipeRefreshLayout.setRefreshing(this.state == LOADING);

            if (this.state == SUCCESS) {
                getInactiveAnimation(this.errorView, getActiveAnimation(this.successView)).start();
            } else if (this.state == ERROR) {
                getInactiveAnimation(this.successView, getActiveAnimation(this.errorView)).start();
            }

        }

    }

    private void updateShimmerViewState() {
        if (this.state == LOADING) {
            this.shimmer();
        } else if (this.state == SUCCESS) {
            this.endShimmer(() -> {
                getInactiveAnimation(this.errorView, getActiveAnimation(this.successView)).start();
            });
        } else {
            this.endShimmer(() -> {
                getInactiveAnimation(this.successView, getActiveAnimation(this.errorView)).start();
            });
        }
    }

    private ViewPropertyAnimator getActiveAnimation(View activeView) {
        // The incoming view is made visible at zero alpha and brought forward straight away; the
        // caller passes the returned animator to getInactiveAnimation, whose end action calls
        // start on it.
        activeView.setVisibility(VISIBLE);
        activeView.setAlpha(0f);
        activeView.bringToFront();
        return activeView.animate()
                .alpha(1f)
                .setStartDelay(DEFAULT_ANIMATION_DURATION)
                .setDuration(DEFAULT_ANIMATION_DURATION);
    }

    private ViewPropertyAnimator getInactiveAnimation(View inactiveView, ViewPropertyAnimator activeAnimation) {
        return inactiveView.animate()
                .alpha(0f)
                .setStartDelay(DEFAULT_ANIMATION_DURATION)
                .setDuration(DEFAULT_ANIMATION_DURATION)
                .withEndAction(() -> {
                    // Hiding the faded view before starting the next fade keeps the outgoing view
                    // from still taking up layout once it is transparent.
                    inactiveView.setVisibility(GONE);
                    activeAnimation.start();
                });
    }

    private Observable<View> children() {
        // The child count is read when children() is called, and each child is fetched by index as
        // it is emitted.
        return Observable.range(0, getChildCount())
                .map(i -> getChildAt(i));
    }

    private void shimmer() {
        // Assumes setupLoadingViewHierarchy supplied a DordavioShimmerLayout; any other view fails
        // this cast.
        final DordavioShimmerLayout shimmer = (DordavioShimmerLayout) this.shimmerView;

        Completable.fromAction(new ShimmerAction0(shimmer, this))
                .subscribe(() -> { }, throwUpShimmer());
    }

    private void endShimmer(final Action0 runnable) {
        final DordavioShimmerLayout shimmer = (DordavioShimmerLayout) this.shimmerView;

        Completable.fromAction(new EndShimmerAction0(shimmer, this))
                .doOnError((throwable) -> {
                    Log.d("LazyLayout", "error");
                    shimmer.setVisibility(GONE);
                    setVisibility(VISIBLE);
                })
                .subscribe(runnable);
    }

    private EndShimmerAction1 throwUpShimmer() {
        final DordavioShimmerLayout shimmerLayout = (DordavioShimmerLayout) this.shimmerView;

        return new EndShimmerAction1(shimmerLayout, this);
    }

    public static interface StateUpdateListener {
        /**
         * Called from a posted task with the state that setState was given, even when that state
         * had not changed and notifyListener was true.
         */
        void onStateUpdated(int state);
    }

}
