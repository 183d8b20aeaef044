/*
 * Fills the setup layout's binding with its views and applies fixed fonts to ten text views and
 * buttons, with a reduced opacity on three of them. mapBindings collects the views into a 24-slot
 * array. Slots named in sViewsWithIds are found by id, and the lower slots come from layout tags.
 * The private constructor hands the typed slots to the parent and keeps slots 9 and 10 in private
 * fields, since the parent declares no field for them. It then clears the tags and calls
 * invalidateAll. Dirty bit 0x2 decides whether the fonts are applied: invalidateAll is the only
 * place that sets it, and executeBindings clears it under the lock.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityAlexaSetupBindingImpl extends ActivityAlexaSetupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 11 to 23 are listed here. Slots 0 to 10 hold frame at 0, the text views and
        // buttons that receive fonts, and the two private text views at 9 and 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.alexa_setup_parent, 11);
        sViewsWithIds.put(R.id.entry_parent, 12);
        sViewsWithIds.put(R.id.info, 13);
        sViewsWithIds.put(R.id.copy_code_button_container, 14);
        sViewsWithIds.put(R.id.alexa_upper, 15);
        sViewsWithIds.put(R.id.alexa_image, 16);
        sViewsWithIds.put(R.id.get_started_upper, 17);
        sViewsWithIds.put(R.id.asset_image, 18);
        // These three ids come from another package's R class, and only their integer values count
        // as keys.
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 19);
        sViewsWithIds.put(com.dteenergy.insight.R.id.up_navigation, 20);
        sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 21);
        sViewsWithIds.put(R.id.copied_success_view, 22);
        sViewsWithIds.put(R.id.copied_check, 23);
    }
    /**
     * Text views at slots 10 and 9 that only this class can reach; both get fonts in
     * executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView9;

    public ActivityAlexaSetupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one more than the highest listed slot, 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityAlexaSetupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[11]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[14]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[20]
            );
        this.actionButton.setTag(null);
        this.codeLabel.setTag(null);
        this.copyCodeButton.setTag(null);
        this.frame.setTag(null);
        this.generateNewCode.setTag(null);
        // Assigned after super because the parent has no field for these views; the tag is then
        // cleared like the others.
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);
        this.toolbarSubtitle.setTag(null);
        this.toolbarTitle.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so that the first rebind applies every font and opacity.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 16 is handled; any other id returns false.
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Stores the adapter only. Nothing here marks a bit or requests a rebind, so the fonts
        // stay as they were last applied.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so this never
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means an invalidateAll made during
            // the font pass leaves bit 0x2 set for the next pass. With flags of 0x2, 0x2 & 0x2 =
            // 2, and all ten views are restyled.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.actionButton, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.codeLabel, "graphik_regular.ttf");
            // 0.54f is the opacity passed here, and the same value goes to generateNewCode and
            // stepSummary.
            TypefaceAdapter.setOpacity(this.codeLabel, 0.54f);
            TypefaceAdapter.setFont(this.copyCodeButton, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.generateNewCode, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.generateNewCode, 0.54f);
            TypefaceAdapter.setFont(this.mboundView10, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.mboundView9, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.stepSummary, 0.54f);
            TypefaceAdapter.setFont(this.stepTitle, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.toolbarSubtitle, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.toolbarTitle, "graphik_medium.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
