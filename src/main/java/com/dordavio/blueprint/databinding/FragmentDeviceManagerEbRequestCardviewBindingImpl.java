/*
 * Concrete binding for the card layout: it collects the views into a slot array, passes them to
 * the parent constructor, and applies fixed fonts and opacities when bindings run. A 64-bit dirty
 * mask controls that work. invalidateAll sets bit 0x2 and requests a rebind, and executeBindings
 * takes and clears the mask under the object lock before it checks that bit. Bit 0x2 is the only
 * bit tested, and it drives every styling call.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentDeviceManagerEbRequestCardviewBindingImpl extends FragmentDeviceManagerEbRequestCardviewBinding  {

    /**
     * Null because the layout declares no bound included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have no binding expressions are found by resource id and given fixed slots:
        // the status icon goes to 6 and dismiss to 7, after the tagged views in slots 0 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.energy_bridge_status_icon, 6);
        sViewsWithIds.put(R.id.dismiss, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDeviceManagerEbRequestCardviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into an array of 8 slots, which covers the highest slot
        // index, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceManagerEbRequestCardviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order decides each cast: title is 1, status 2, description 3, cta 4, opt-out 5,
        // icon 6 and dismiss 7, and the root ConstraintLayout at 0 is kept locally. Passing 0
        // means no observable fields are tracked, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the binding tags that mapBindings used to find these views; the icon and dismiss
        // views were found by id, so they are not cleared here.
        this.cta.setTag(null);
        this.ebCardStatus.setTag(null);
        this.ebCardTitle.setTag(null);
        this.energyBridgeDescription.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.optOutCta.setTag(null);
        // Links the root back to this binding so bind can find it later, and invalidateAll then
        // queues the first styling pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones starting mask becomes just 0x2, the
                // only bit executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this returns true from construction until the
            // first executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is accepted, and it is routed to setTypeface; any other id changes
        // nothing and returns false, and a value of the wrong type fails the cast with
        // ClassCastException.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter and sets no dirty bit, so this call does not queue a rebind by
        // itself.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a concurrent invalidateAll either lands before
        // the copy and is handled in this pass, or lands after it and requests another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                 // Every text view gets the same font asset, and status and description also
                 // receive the fixed opacities 0.87 and 0.54.
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(cta, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(ebCardStatus, (float)0.87);
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(ebCardStatus, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(ebCardTitle, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(energyBridgeDescription, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(energyBridgeDescription, (float)0.54);
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(optOutCta, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
