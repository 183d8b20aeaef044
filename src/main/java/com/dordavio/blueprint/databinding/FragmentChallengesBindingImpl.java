/*
 * Concrete binding for the challenges layout: the constructor maps the view tree into a 19-slot
 * array, hands the typed views to the base class and schedules a first full bind. Setting
 * passthrough raises bit 0x1 and requests a rebind, and invalidateAll sets bit 0x4.
 * executeBindings snapshots and clears the flags under the lock. It rebuilds the customer's full
 * name when 0x1 or 0x4 is set, and applies fonts to four text views only on a full bind.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class FragmentChallengesBindingImpl extends FragmentChallengesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found only by id take slots 6 to 18. Slots 0 to 5 hold the root and the views the
        // layout tags for binding, which is why mapBindings is told 19.
        sViewsWithIds.put(R.id.shimmer, 6);
        sViewsWithIds.put(R.id.app_bar, 7);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 8);
        sViewsWithIds.put(R.id.header, 9);
        sViewsWithIds.put(R.id.level_progress, 10);
        sViewsWithIds.put(R.id.pager_tab_strip, 11);
        sViewsWithIds.put(R.id.swipe_refresh, 12);
        sViewsWithIds.put(R.id.containerChallengesSurvey, 13);
        sViewsWithIds.put(R.id.textSurveyTitle, 14);
        sViewsWithIds.put(R.id.textSurveyDescription, 15);
        sViewsWithIds.put(R.id.textSurveyCTA, 16);
        sViewsWithIds.put(R.id.iconDismissSurvey, 17);
        sViewsWithIds.put(R.id.page_view, 18);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView1;

    public FragmentChallengesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentChallengesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[18]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (android.view.View) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[8]
            );
        this.coordinatorLayout.setTag(null);
        this.customerLevel.setTag(null);
        this.customerName.setTag(null);
        this.level.setTag(null);
        // Slot 1 has no field in the base class, so this class keeps it itself and clears its tag
        // like the other bound views.
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nextLevel.setTag(null);
        setRootTag(root);
        // Called last so the first bind sees every view field set; its 0x4 bit covers both the
        // font and the name branches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4, the bit tested by the font branch and included in
                // the 0x5 mask for the name.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10: passthrough, 16: typeface
        if (10 == variableId) {
            setPassthrough((com.dordavio.blueprint.domain.customer.Passthrough) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPassthrough(@Nullable com.dordavio.blueprint.domain.customer.Passthrough Passthrough) {
        this.mPassthrough = Passthrough;
        synchronized(this) {
            // ORed in, so a pending full-bind bit is kept; with 0x4 already set, the flags become
            // 0x5.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 10, the passthrough id used in setVariable.
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter: no flag is raised, and executeBindings calls TypefaceAdapter
        // statically without reading this field.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one synchronized block means a setter running
            // during the bind sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dordavio.blueprint.domain.customer.Passthrough passthrough = mPassthrough;
        java.lang.String customerFullName = null;
        java.lang.String passthroughFirstName = null;
        java.lang.String passthroughLastName = null;

        // 0x5 means passthrough changed (0x1) or a full bind (0x4). For example, flags 0x1 after
        // setPassthrough enter here but skip the font branch.
        if ((dirtyFlags & 0x5L) != 0) {



                if (passthrough != null) {
                    // read passthrough.lastName
                    passthroughLastName = passthrough.getLastName();
                    // read passthrough.firstName
                    passthroughFirstName = passthrough.getFirstName();
                }

                // With a null passthrough both names stay null, and Java string concatenation
                // yields "null null". First name A and last name B give "A B".
                customerFullName = passthroughFirstName
                        + " "
                                        + passthroughLastName;
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Fonts depend on no variable, so they are applied only on the full bind from
            // invalidateAll.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.customerLevel, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.customerName, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.level, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.nextLevel, "graphik_regular.ttf");
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.customerName, customerFullName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
