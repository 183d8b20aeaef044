/*
 * Gives fragments a resume hook that fires on attach, on view creation and on becoming visible,
 * and an exit hook for when a shown fragment is hidden. Attach and view-creation state is kept in
 * two flags that canResume combines with the user-visible hint, so the hook learns whether all
 * three hold. Two subscription containers are created on each attach and cleared on stop and
 * detach. Permission and activity results are passed on to child fragments, and a static helper
 * finds a host of a given type.
 */
package com.dordavio.blueprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordavio.blueprint.util.rxjava.LifecycleSubscription;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

public class BaseFragment extends RxFragment {

    /**
     * The containers are created before tryResume so that the hook can already add subscriptions
     * to them. On a first attach the view does not exist yet, so the hook gets false here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

    /**
     * Becoming visible only retries the resume hook, which still gets false if the fragment is
     * detached or has no view. Becoming hidden calls onPageExit only when both flags are set, so a
     * fragment that was never shown does not get an exit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryResume();
        } else {
            if (isAttached() && isViewCreated()) {
                onPageExit();
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react when the page is hidden.
     */
    public void onPageExit() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Subscriptions are cleared here and again in onDetach, and the null checks cover a fragment
     * that was never attached. The same containers stay in place for reuse until the next onAttach
     * replaces them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Child fragments are not sent these results by the framework in this setup, so the parent
     * forwards them and skips null entries in the child list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For Fragment child permission result catching.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            StreamSupport.stream(fragments).filter(item -> Objects.nonNull(item))
                    .forEach(fragment -> fragment.onRequestPermissionsResult(requestCode, permissions, grantResults));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For Fragment child activity result catching.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            StreamSupport.stream(fragments).filter(item -> Objects.nonNull(item))
                    .forEach(fragment -> fragment.onActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * The parent fragment is checked before the activity, so a matching parent wins. isInstance is
     * false for null, which keeps the unchecked casts sound, and null is returned when neither
     * host matches.
     */
    public static <T> T getParent(Fragment fragment, Class<T> clz) {
        Fragment parentFragment = fragment.getParentFragment();
        if (clz.isInstance(parentFragment)) return (T) parentFragment;
        if (clz.isInstance(fragment.getActivity())) return (T) fragment.getActivity();
        return null;
    }

    // Subscriptions for lifecycle-aware observables:
    protected LifecycleSubscription subscriptions;

    // Subscriptions for lifecycle-unaware observables:
    protected CompositeDisposable disposables;

    /**
     * True between onAttach and onDetach.
     */
    private boolean isAttached;
    /**
     * Set in onViewCreated.
     */
    private boolean viewCreated;

    public boolean isAttached() {
        return isAttached;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Example: if the view exists and the fragment is attached but the hint is false, this returns
     * false.
     */
    public boolean canResume() {
        return isViewCreated() && getUserVisibleHint() && isAttached();
    }

    private void tryResume() {
        tryResume(canResume());
    }

    /**
     * Empty hook that subclasses override. It is called with true only when canResume holds, and
     * with false on the other lifecycle events that try to resume.
     */
    public void tryResume(boolean isStart) {}
}
