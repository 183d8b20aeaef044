/*
 * Binds the usage data exporter layout. It takes the root, a text view and the export button from
 * their binding tags and finds the toolbar by id, then applies a fixed font asset to the button
 * and the text view on a rebind. invalidateAll sets dirty bit 0x2 and schedules a rebind, and
 * hasPendingBindings checks for any set bit. executeBindings clears the flags and sets the fonts
 * only when that bit was present. Storing the typeface leaves the flags untouched.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityUsageDataExporterBindingImpl extends ActivityUsageDataExporterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the toolbar is looked up by id. It takes slot 3, after the three tagged slots 0 to
        // 2.
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Kept only for executeBindings, which sets its font; the parent exposes no field for this
     * view.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView textView;

    public ActivityUsageDataExporterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the text view, the export button and the toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityUsageDataExporterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[3]
            );
        this.export.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        // The tags on the root, text view and button were only needed by mapBindings, so they are
        // cleared once the views are found.
        this.textView.setTag(null);
        setRootTag(root);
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
            // Example: right after construction the flags are 0x2, so this pass applies both fonts
            // and leaves 0. A later pass with no invalidateAll in between reads 0 and skips the
            // fonts.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.export, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.textView, "graphik_regular.ttf");
        }
    }
}
