package com.dordavio.blueprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dordavio.blueprint.BaseNavigationFragment;
import com.dordavio.blueprint.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import javax.annotation.Nullable;

import rx.Subscription;

/**
 * <p/>
 * PageView is a subclass of {@link android.widget.FrameLayout} and allows switching between different pages
 * using fragments. This view is similar to the {@link androidx.viewpager.widget.ViewPager}.
 * </p>
 */
public class PageView extends FrameLayout {


    /**
     * Replaced on every bind. Dropped by detach or destroy when a fragment is shown.
     */
    @Nullable
    private Subscription lifecycleSubscription;
    /**
     * FragmentManager for the {@link com.dordavio.blueprint.widget.PageView}
     **/
    private FragmentManager mFragmentManager;

    /**
     * Suffix for generated tags, so each untagged fragment gets a tag that was not used before.
     */
    private int mTagCount;

    /**
     * If enabled, fragments will perform a fade animation
     */
    private boolean mTransitionAnimationEnabled = true;

    /**
     * Fragment representative of the current view
     */
    private Fragment mFragment;

    /**
     * Adapter for fragments, used to instantiate pages of the {@link com.dordavio.blueprint.widget.PageView}
     */
    private FragmentPagerAdapter mPagerAdapter;

    private FragmentStatePagerAdapter mStateAdapter;

    /**
     * Flag which determines whether a replace fragment transaction is in progress
     */
    private boolean isPendingTransaction = false;

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns whether fade animation is enabled for fragments
     *
     * @return true if fade animation is enabled
     */
    public boolean isTransitionAnimationEnabled() {
        return mTransitionAnimationEnabled;
    }

    /**
     * Set whether fade animation should be enabled
     *
     * @param enabled new status
     */
    public void setTransitionAnimationEnabled(boolean enabled) {
        mTransitionAnimationEnabled = enabled;
    }

    /**
     * Set FragmentManager of the {@link com.dordavio.blueprint.widget.PageView}
     *
     * @param fragmentManager set new FragmentManager
     */
    private void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Binds to the lifecycle of this activity, ensuring that the fragment
     * is properly managed when the parent activity is being destroyed/recreated
     *
     * @param activity parent activity to tie this {@link com.dordavio.blueprint.widget.PageView} to
     */
    public void bindToLifecycle(RxAppCompatActivity activity) {
        setFragmentManager(activity.getSupportFragmentManager());
        // Only the latest binding drives this view.
        if (lifecycleSubscription != null) lifecycleSubscription.unsubscribe();
        lifecycleSubscription = activity.lifecycle()
                .subscribe(event -> {
                    switch (event) {
                        case STOP:
                            // stop() removes the shown fragment but keeps its reference, so RESUME
                            // shows it again.
                            stop();
                            break;
                        case RESUME:
                            resume();
                            break;
                        case DESTROY:
                            destroy();
                            break;
                        default:
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Binds to the lifecycle of this fragment, ensuring that the fragment
     * is properly managed when the parent fragment is being destroyed/recreated
     *
     * @param fragment parent fragment to tie this {@link com.dordavio.blueprint.widget.PageView} to
     */
    public void bindToLifecycle(RxFragment fragment) {
        setFragmentManager(fragment.getChildFragmentManager());
        if (lifecycleSubscription != null) lifecycleSubscription.unsubscribe();
        lifecycleSubscription = fragment.lifecycle()
                .subscribe(event -> {
                    switch (event) {
                        case STOP:
                            stop();
                            break;
                        case RESUME:
                            resume();
                            break;
                        case DETACH:
                            detach();
                            break;
                        case DESTROY:
                            destroy();
                            break;
                        default:
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Set the FragmentPageAdapter
     *
     * @param pagerAdapter adapter which is responsible for instantiating and maintaining a fragment per page
     */
    public void setAdapter(FragmentPagerAdapter pagerAdapter) {
        mPagerAdapter = pagerAdapter;
    }

    public void setStateAdapter(FragmentStatePagerAdapter pagerAdapter) {
        mStateAdapter = pagerAdapter;
    }

    /**
     * Set the current displaying item in the  PageView
     *
     * @param index index of the object fragment list
     */
    public void setCurrentItem(int index) {
        Fragment fragment;
        // The state adapter takes precedence. If it is null, mPagerAdapter must be set.
        if (mStateAdapter != null) {
            fragment = mStateAdapter.getItem(index);
        } else {
            fragment = mPagerAdapter.getItem(index);
        }

        if (!isPendingTransaction && fragment != null) {
            if (mFragment == null) {
                doReplace(fragment);
            } else {
                // Only the class is compared. For the same class, no transaction runs and
                // mFragment keeps the old instance.
                if (mFragment.getClass() != fragment.getClass()) {
                    //Perform replacement if not the same fragment class
                    doReplace(fragment);
                } else {
                    Log.i("PageView", "setCurrentItem: current item is the same item as requested");
                    // Receives the adapter's instance, not mFragment. It only calls onPageEnter if
                    // that instance is view-created and attached.
                    informEnter(fragment);
                }
            }
        }
    }

    /**
     * Does nothing for null or for fragments other than BaseNavigationFragment.
     */
    private void informEnter(Fragment fragment) {
        if (fragment instanceof BaseNavigationFragment) {
            BaseNavigationFragment baseNavigationFragment = (BaseNavigationFragment) fragment;
            if (baseNavigationFragment.isViewCreated() && baseNavigationFragment.isAttached()) {
                baseNavigationFragment.onPageEnter();
            }
        }
    }

    private void informExit(Fragment fragment) {
        if (fragment instanceof BaseNavigationFragment) {
            BaseNavigationFragment baseNavigationFragment = (BaseNavigationFragment) fragment;
            if (baseNavigationFragment.isViewCreated() && baseNavigationFragment.isAttached()) {
                baseNavigationFragment.onPageExit();
            }
        }
    }

    private void doReplace(Fragment fragment) {
        isPendingTransaction = true;
        // Exit is reported on the outgoing fragment before the reference changes. A null mFragment
        // is skipped.
        informExit(mFragment);
        mFragment = fragment;
        replace();
        isPendingTransaction = false;
    }

    private String generateTag(Fragment fragment) {
        // An existing tag is kept, so the manager finds the fragment under the same tag again.
        if (fragment.getTag() != null) {
            return fragment.getTag();
        } else {
            return fragment.getClass().getName() + ++mTagCount;
        }
    }

    /**
     * Directly set the fragment that will be displayed
     *
     * @param fragment fragment to be displayed
     */
    public void setFragment(Fragment fragment) {
        // Stored even when skipped or null, so a later resume uses it.
        mFragment = fragment;
        if (!isPendingTransaction && fragment != null) {
            isPendingTransaction = true;
            replace();
            isPendingTransaction = false;
        }
    }

    public Fragment getCurrentFragment() {
        return mFragment;
    }

    /**
     * Replaces the reference fragment to the {@link com.dordavio.blueprint.widget.PageView}'s hierarchy
     */
    private void replace() {
        if (mFragmentManager != null) {
            try {
                // Replaces whatever fills this view's id, so the view must have an id.
                FragmentTransaction transaction = mFragmentManager.beginTransaction()
                        .replace(getId(), mFragment, generateTag(mFragment));

                // Set the Fade animation to the transaction
                if (mTransitionAnimationEnabled) {
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                }
                // Allowing state loss lets this run after onSaveInstanceState. An
                // IllegalStateException is swallowed and leaves the page as it was.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException mException) {
            }
        }
    }

    /**
     * Removes the reference fragment from the {@link com.dordavio.blueprint.widget.PageView}'s hierarchy
     */
    private void remove() {
        if (mFragmentManager != null) {
            try {
                mFragmentManager.beginTransaction()
                        .remove(mFragment)
                        .commitAllowingStateLoss();
            } catch (IllegalStateException mException) {
            }
            // Cleared even if the removal threw. resume() then does nothing until a fragment is
            // set again.
            mFragment = null;
        }
    }

    private void resume() {
        if (mFragment != null) {
            replace();
        }
    }

    /**
     * Does nothing when no fragment is shown, and then the subscription also stays active.
     */
    public void stop() {
        if (mFragment != null) {
            Fragment fragment = mFragment;
            informExit(fragment);
            remove();
            mFragment = fragment;
        }
    }

    private void detach() {
        if (mFragment != null) {
            informExit(mFragment);
            remove();

            if (lifecycleSubscription != null) {
                lifecycleSubscription.unsubscribe();
                lifecycleSubscription = null;
            }
        }
    }

    private void destroy() {
        if (mFragment != null) {
            informExit(mFragment);
            remove();

            if (lifecycleSubscription != null) {
                lifecycleSubscription.unsubscribe();
                lifecycleSubscription = null;
            }
        }
    }
}
