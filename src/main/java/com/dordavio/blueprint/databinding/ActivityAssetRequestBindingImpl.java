/*
 * Concrete binding for the asset request layout that locates all 27 views and stores them in the
 * base class fields. It applies fixed fonts and opacities, plus two settings driven by build
 * flags. Construction maps the views, clears their binding tags and calls invalidateAll, which
 * sets the single dirty bit 0x2 and requests a rebind. In the later executeBindings pass,
 * mDirtyFlags is copied and cleared under the object lock. When 0x2 is set,
 * BuildConfig.CAN_SKIP_EB_REQUEST and BuildConfig.IS_CANADIAN choose the alreadyHave button's
 * visibility and the zip code field's length limit and input type. No observable fields are
 * registered, so view updates come only from that pass.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.BuildConfig;

public class ActivityAssetRequestBindingImpl extends ActivityAssetRequestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 13–26 of the bindings array; slots 0–12 hold the tagged views
        // whose tags the constructor clears. Each slot number must match the bindings[] index cast
        // in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.frame, 14);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.request_parent, 15);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.entry_parent, 16);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.fourFive, 17);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.fiftyFive, 18);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.test, 19);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.test2, 20);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.state_spinner_parent, 21);
        sViewsWithIds.put(R.id.state_spinner, 22);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.tc_parent, 23);
        sViewsWithIds.put(R.id.progress, 24);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.topContainerGD, 25);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.asset_image, 26);
    }

    public ActivityAssetRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 27-slot array (indices 0–26) by walking the view tree under root;
        // the private constructor then reads the views out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityAssetRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast pulls a view from a fixed slot, for example slot 10 becomes alreadyHave and
        // slot 0 the root ConstraintLayout. A wrong index shows up as a ClassCastException or as a
        // field that points at the wrong view. The 0 passed as the local field count means no
        // observable objects are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (android.widget.ImageView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.EditText) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[22]
            , (android.widget.RelativeLayout) bindings[21]
            , (androidx.appcompat.widget.AppCompatCheckedTextView) bindings[8]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            );
        // Clearing the tags that were used to find these thirteen views during mapping leaves the
        // tag free for app code.
        this.alreadyHave.setTag(null);
        this.headerMeta.setTag(null);
        this.headerTitle.setTag(null);
        this.requestAddress.setTag(null);
        this.requestAddress2.setTag(null);
        this.requestCity.setTag(null);
        this.requestFirstName.setTag(null);
        this.requestLastName.setTag(null);
        this.requestZipcode.setTag(null);
        this.root.setTag(null);
        this.sendDeviceTo.setTag(null);
        this.sendRequest.setTag(null);
        this.tc.setTag(null);
        // Registers this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Schedules the first binding pass, so the fonts, opacities and build-flag settings are
        // applied once the rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x2 is the only bit executeBindings tests, so this
                // bit alone forces every view update.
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
        // Only variable id 16 is recognised; any other id returns false, so a caller that sets
        // variables generically can tell this layout does not declare it.
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the adapter: it sets no dirty bit and requests no rebind, and executeBindings
     * calls the adapter's static methods without reading mTypeface.
     */
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock means a dirty bit set by another
        // thread during this pass is kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean buildBooleanUnboxCanSkipEbRequest = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxBuildBooleanIsCanadian = false;

        // Both flags are read only in a full rebind. The extra bits ORed into the local copy (0x8
        // or 0x4 for CAN_SKIP_EB_REQUEST, 0x20 and 0x80 or 0x10 and 0x40 for IS_CANADIAN) stay in
        // this method and never reach mDirtyFlags.
        if ((dirtyFlags & 0x2L) != 0) {
            // safeUnbox yields false for a null Boolean, and false would hide alreadyHave below.
            buildBooleanUnboxCanSkipEbRequest = ViewDataBinding.safeUnbox(BuildConfig.CAN_SKIP_EB_REQUEST);
            if((dirtyFlags & 0x2L) != 0) {
                if(buildBooleanUnboxCanSkipEbRequest) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            androidxDatabindingViewDataBindingSafeUnboxBuildBooleanIsCanadian = ViewDataBinding.safeUnbox(BuildConfig.IS_CANADIAN);
            if((dirtyFlags & 0x2L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxBuildBooleanIsCanadian) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // If CAN_SKIP_EB_REQUEST is true the button is VISIBLE; if false it is GONE and takes
            // no layout space.
            this.alreadyHave.setVisibility(safeUnbox(buildBooleanUnboxCanSkipEbRequest) ? View.VISIBLE : View.GONE);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.alreadyHave, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.headerMeta, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.headerMeta, 0.7f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.headerTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestAddress, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestAddress, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestAddress2, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestAddress2, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestCity, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestCity, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestFirstName, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestFirstName, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestLastName, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestLastName, 0.54f);
            // Traced from the flag: IS_CANADIAN true allows 7 characters, false allows 9.
            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.requestZipcode, safeUnbox(androidxDatabindingViewDataBindingSafeUnboxBuildBooleanIsCanadian) ? 7 : 9);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestZipcode, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.requestZipcode, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.sendDeviceTo, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.sendDeviceTo, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.sendRequest, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tc, 0.87f);
        // The same IS_CANADIAN value that set the length limit also picks the input type, so the
        // two settings always change together.
        if (getBuildSdkInt() >= 3) {
            this.requestZipcode.setInputType(safeUnbox(androidxDatabindingViewDataBindingSafeUnboxBuildBooleanIsCanadian) ? 0x1001 : 0x2);
        }
        }
    }
    // 0x2L requests a full rebind of all views
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
