/*
 * Binds the web view layout without a toolbar. On the first binding pass it installs an analytics
 * hook on the web view and then sets a user agent with the app version appended. The constructor
 * maps views into four slots and hands them to the abstract base. It then calls invalidateAll to
 * request that pass. A single dirty bit, read and cleared under this object's lock, connects
 * invalidateAll, hasPendingBindings and executeBindings.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.extensions.WebViewExtensions;

public class ActivityWebviewNoToolbarBindingImpl extends ActivityWebviewNoToolbarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 and 3 are found by id. Slot 0 is the coordinator root and slot 1 is the tagged
        // web view.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    public ActivityWebviewNoToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWebviewNoToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The container comes first in the base constructor, so it takes slot 2 even though the
        // root is slot 0.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (android.webkit.WebView) bindings[1]
            );
        // Only the tagged views, the root and the web view, have their binding tags cleared.
        this.coordinatorLayout.setTag(null);
        this.webview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces the all-ones start value, so 0x2 is the only bit ever
                // checked.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            // The typeface is stored without marking anything dirty, so executeBindings never
            // reads it.
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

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
        synchronized(this) {
            // The snapshot is taken and cleared under the lock, so a concurrent invalidateAll is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The hook is added before the user agent is set, in this fixed order, whenever
                // bit 0x2 is set.
                WebViewExtensions.addAnalyticsWebHook(this.webview, true);
                    WebViewExtensions.setUserAgentForWebview(this.webview, WebViewExtensions.appVersionAppendedUserAgent());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
