/*
 * Binds a subscription badge layout. The root card and its image and text children are taken from
 * the inflated view tree, their binding tags are cleared, and one dirty bit is scheduled. The
 * first binding pass then applies fixed fonts to three text views. Pending work lives in
 * mDirtyFlags, guarded by this object's monitor. invalidateAll sets that field, and
 * executeBindings reads it and clears it in one synchronized step, so a bit set on another thread
 * is either handled by the current pass or left for the next one.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SubscriptionBadgeBindingImpl extends SubscriptionBadgeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The icon has an id but no binding expression, so mapBindings finds it by id and puts it
        // in slot 4, after slots 0–3, which are filled from view tags.
        sViewsWithIds.put(R.id.icon, 4);
    }

    public SubscriptionBadgeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root card in 0, the text views in 1–3 and the icon in 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SubscriptionBadgeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[3]
            , (AppCompatImageView) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (CardView) bindings[0]
            , (AppCompatTextView) bindings[2]
            );
        // mapBindings has already used these tags to find the views, so they are reset to null to
        // leave each view's tag free. The icon is left alone because it was found by id.
        this.currentPlanBadge.setTag(null);
        this.name.setTag(null);
        this.planOption.setTag(null);
        this.price.setTag(null);
        setRootTag(root);
        // Bit 0x2 drives the one-time font setup. Setting it here means the first rebind styles
        // the views even though no variable has been set yet.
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
        // 16 is the generated id of the "typeface" variable
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after construction the flags hold 0x2. This pass copies 0x2, resets the
        // field to 0 and applies the fonts. A later pass with no new invalidateAll copies 0, and
        // the fonts are not set again.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.currentPlanBadge, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.name, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.price, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
