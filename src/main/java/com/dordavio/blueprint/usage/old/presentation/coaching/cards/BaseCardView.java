/*
 * Base fragment for coaching cards that tracks three readiness conditions: attached, view created
 * and the user-visible hint. Each time one of them changes, except on detach, it calls the
 * tryResume(boolean) hook with whether all three hold. It also creates subscription containers on
 * attach and clears them on detach.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dordavio.blueprint.util.rxjava.LifecycleSubscription;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseCardView extends RxFragment {

    /********* Volatile Properties **********/

    protected LifecycleSubscription subscriptions;
    protected CompositeDisposable disposables;

    private boolean isAttached;
    private boolean viewCreated;

    /********* Overrides **********/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both containers are recreated on every attach, so subclasses should add to them only
        // after onAttach; onDetach clears them but keeps the objects.
        subscriptions = LifecycleSubscription.fromFragment(this);
        disposables = new CompositeDisposable();

        isAttached = true;
        tryResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        tryResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before attach or view creation; canResume then yields false.
        tryResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detaching does not call the hook, so subclasses see the change only through isAttached
        // or canResume.
        isAttached = false;

        if (subscriptions != null) {
            subscriptions.clear();

        }

        if (disposables != null) {
            disposables.clear();
        }
    }

    /********* Update Methods **********/

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void tryResume() {
        tryResume(canResume());
    }

    /**
     * Empty by default; subclasses override it to start or pause work, and it can run repeatedly
     * with the same value.
     */
    public void tryResume(boolean canResume) {
    }

    /********* State Getters and Setters **********/

    public boolean isAttached() {
        return isAttached;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean canResume() {
        // True only when all three flags hold; for example, attached with the view created but the
        // hint false gives false.
        return isViewCreated() && getUserVisibleHint() && isAttached();
    }

    public DisaggregationCardType getCardType() {
        // Subclasses override this to report their card type; NONE marks an untyped card.
        return DisaggregationCardType.NONE;
    }

    public void jumpTo(boolean nextCard) {
        // Ignores its argument and reruns onResume.
        onResume();
    }
}
