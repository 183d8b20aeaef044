/*
 * Binds the web view screen's layout to its views and sets the web view's user agent to one with
 * the app version appended. The constructor collects the inflated views into a four-slot array and
 * passes them to the base binding. It then calls invalidateAll, so a rebind is requested and
 * executeBindings applies the user agent. The dirty bit in mDirtyFlags, guarded by this object's
 * lock, is the only state shared by invalidateAll, hasPendingBindings and executeBindings.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.extensions.WebViewExtensions;

public class ActivityWebviewBindingImpl extends ActivityWebviewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 and 3 are filled by looking up these ids. Slot 0 holds the root and slot 1 holds
        // the web view, which the layout tags for binding.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.progressBar, 3);
    }

    public ActivityWebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the slots filled by mapBindings. The zero means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        // Clearing the binding tags left by the layout keeps these views from being taken for
        // unbound tagged views later.
        this.coordinatorLayout.setTag(null);
        this.webview.setTag(null);
        setRootTag(root);
        // This sets the single dirty bit, so the first rebind applies the user agent.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than ORed in, which also drops the all-ones start
                // value down to this one bit.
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
            // Only the variable with id 16 is accepted. The adapter is stored, but no dirty bit is
            // set and no rebind is requested.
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
            // The flags are read and cleared under the lock, so a flag set by invalidateAll during
            // this pass triggers a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                WebViewExtensions.setUserAgentForWebview(this.webview, WebViewExtensions.appVersionAppendedUserAgent());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
