/*
 * Binds the preference row layout, a LinearLayout root holding an icon frame with its icon, title
 * and summary texts, and a widget frame. The constructor resolves six slots, passes five to the
 * parent, keeps the root privately, clears the tags of the tagged views and calls invalidateAll,
 * which sets dirty bit 0x2. executeBindings takes and clears the flags under the instance lock.
 * When that bit was set, it gives both texts the regular font and gives the summary an opacity of
 * 0.54.
 */
package com.dordavio.blueprint.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class PreferenceThemeBindingImpl extends PreferenceThemeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon frame uses the app's own id, while the icon and widget frame use the platform's
        // android.R ids; slots 3, 4 and 5 follow from this map.
        sViewsWithIds.put(R.id.icon_frame, 3);
        sViewsWithIds.put(android.R.id.icon, 4);
        sViewsWithIds.put(android.R.id.widget_frame, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PreferenceThemeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Six slots, 0 to 5; slot 0 is the root and slots 1 and 2 the title and summary, found by
        // tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PreferenceThemeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Arguments follow the parent's order: icon 4, icon frame 3, summary 2, title 1, widget
        // frame 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            );
        // The parent has no field for the root, so it is kept here and its tag cleared along with
        // those of the two texts.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summary.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so exactly the bit executeBindings tests is set.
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
        // Only variable id 16 is accepted; any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing under one lock keeps an invalidation made during the pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.summary, "graphik_regular.ttf");
            // Only the summary gets the 0.54 opacity; the title gets just the font.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.summary, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
