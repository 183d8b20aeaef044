/*
 * Concrete binding for the bottom sheet layout. It resolves the views into a slot array for the
 * parent constructor and sets fonts on the close button and status text when bindings run.
 * invalidateAll sets dirty bit 0x2 and requests a rebind. executeBindings swaps the mask to zero
 * under the lock and restyles only if that bit was set.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentDeviceSetupBottomSheetBindingImpl extends FragmentDeviceSetupBottomSheetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions get fixed slots by id, from 3 to 6; the progress id is
        // read from another module's R class.
        sViewsWithIds.put(R.id.wa, 3);
        sViewsWithIds.put(R.id.close, 4);
        sViewsWithIds.put(R.id.close_icon, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 6);
    }

    public FragmentDeviceSetupBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 7 slots, which covers the highest index, 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceSetupBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout root sits at slot 0 and is passed straight in as bottomSheetLayout, so no
        // separate root field is kept; the close button is 1 and the status text is 2. A local
        // field count of 0 is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentRelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        // Clears the binding tags found on these views; the views resolved by id are not touched.
        this.bottomSheetLayout.setTag(null);
        this.closeButton.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting mask with 0x2, the only bit executeBindings
                // tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, which covers the period from construction until the first
            // bindings pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is handled; other ids return false and leave the binding as it was.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter without setting a dirty bit, so no rebind is queued by this call.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask together keeps a concurrent invalidateAll from being lost
        // between the read and the reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                 // Both views receive the same font asset, and no opacity is applied here.
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(closeButton, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(statusText, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
