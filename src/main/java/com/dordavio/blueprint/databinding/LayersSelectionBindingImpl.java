/*
 * Builds the binding for the map layer selection layout. The public constructor gathers eight
 * views. The four buttons and backgrounds are found by id in slots 4 to 7, and the root and three
 * labels are found by binding tags in slots 0 to 3. Construction ends with invalidateAll, which
 * sets bit 0x2. The next executeBindings clears the flags and, because that bit is set, gives both
 * labels the regular font file and the heading the medium one. setTypeface only stores the
 * adapter.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class LayersSelectionBindingImpl extends LayersSelectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Id lookups fill slots 4 to 7 only; lower slots come from tagged views.
        sViewsWithIds.put(R.id.map_type_default_background, 4);
        sViewsWithIds.put(R.id.map_type_default, 5);
        sViewsWithIds.put(R.id.map_type_satellite_background, 6);
        sViewsWithIds.put(R.id.map_type_satellite, 7);
    }
    public LayersSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the slot count, one past the highest index, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayersSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, so mapTypeSelection is the layout root; the order of casts follows
        // the superclass parameters.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[5]
            , (View) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (ImageButton) bindings[7]
            , (View) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[1]
            );
        // Clears the tags on the four views mapBindings found by tag.
        this.mapTypeDefaultText.setTag(null);
        this.mapTypeSatelliteText.setTag(null);
        this.mapTypeSelection.setTag(null);
        this.textView13.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the scheduled rebind can reach every label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x2, the only bit executeBindings
                // tests.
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
        // Only id 16 is accepted; other ids return false. A non-null value of another type fails
        // the cast.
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
        // Stores the adapter without marking anything dirty; the fonts below do not depend on it.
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
        // Example: after construction 0x2 & 0x2 = 2, so three fonts are set once; with flags at 0
        // later passes skip this block.
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.mapTypeDefaultText, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.mapTypeSatelliteText, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.textView13, "graphik_medium.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
