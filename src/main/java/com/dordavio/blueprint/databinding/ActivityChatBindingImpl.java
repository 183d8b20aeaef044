/*
 * Concrete binding for the chat layout that keeps three dirty bits so each bound variable
 * refreshes only its own views. setProfile and setPassthrough store the value, set bit 0x1 or 0x2
 * under the object lock, notify property listeners and request a rebind. invalidateAll sets 0x8.
 * executeBindings snapshots and clears the bits, then runs each group whose mask overlaps them:
 * the email binding for 0x9, the fonts for 0x8 and the user-name binding for 0xa. The constructor
 * maps 13 views and invalidates once, so the first pass runs every group.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;

public class ActivityChatBindingImpl extends ActivityChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps view ids to slots 8–12 of the bindings array; slots 0–7 hold the tagged views whose
        // tags the constructor clears. Each slot must match the index cast in the private
        // constructor.
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.preForm_tv_emptyMessageError, 9);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.preForm_cl_container, 10);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.supportCenter_btn_startChat, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.chat_fragment_container, 12);
    }
    /**
     * The root ConstraintLayout from slot 0; the base class has no public field for it, so it is
     * held here and its tag is cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array (indices 0–12) from the view tree under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapping tags of the eight views in slots 0–7, which frees their tag for app
        // code.
        this.mboundView0.setTag(null);
        this.preFormEtUserEmailValue.setTag(null);
        this.preFormEtUserIssueValue.setTag(null);
        this.preFormEtUserNameValue.setTag(null);
        this.preFormTvUserEmailMessage.setTag(null);
        this.preFormTvUserEmailTitle.setTag(null);
        this.preFormTvUserIssueTitle.setTag(null);
        this.preFormTvUserNameTitle.setTag(null);
        setRootTag(root);
        // First pass: 0x8 overlaps all three masks, so email, fonts and user name are all bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs; a pending 0x1 or 0x2 is still handled because 0x8
                // triggers every group anyway.
                mDirtyFlags = 0x8L;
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
        // Ids 11, 10 and 16 route to the profile, passthrough and typeface setters; any other id
        // returns false.
        if (11 == variableId) {
            setProfile((com.dordavio.blueprint.zendesksupport.chat.UserProfile) variable);
        }
        else if (10 == variableId) {
            setPassthrough((com.dordavio.blueprint.domain.customer.Passthrough) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProfile(@Nullable com.dordavio.blueprint.zendesksupport.chat.UserProfile Profile) {
        this.mProfile = Profile;
        // The lock keeps this update from racing the snapshot in executeBindings.
        // notifyPropertyChanged(11) then tells registered listeners that the profile property
        // changed, before the rebind is requested.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setPassthrough(@Nullable com.dordavio.blueprint.domain.customer.Passthrough Passthrough) {
        this.mPassthrough = Passthrough;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Only stores the adapter: it sets no dirty bit, requests no rebind, and executeBindings never
     * reads mTypeface.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so every call in this pass uses the same reference even if a
        // setter replaces it meanwhile; a null value is passed to the binding methods as is.
        com.dordavio.blueprint.zendesksupport.chat.UserProfile profile = mProfile;
        com.dordavio.blueprint.domain.customer.Passthrough passthrough = mPassthrough;

        // Example: after setProfile alone, dirtyFlags is 0x1. 0x1 & 0x9 is nonzero, so bindEmail
        // runs, while 0x1 & 0x8 and 0x1 & 0xa are zero, so the fonts and the user name are
        // skipped.
        if ((dirtyFlags & 0x9L) != 0) {

            com.dordavio.blueprint.support.chat.ChatBindings.bindEmail(this.preFormEtUserEmailValue, profile);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormEtUserEmailValue, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormEtUserIssueValue, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormEtUserNameValue, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormTvUserEmailMessage, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormTvUserEmailTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormTvUserIssueTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.preFormTvUserNameTitle, "graphik_medium.ttf");
        }
        // After setPassthrough alone, dirtyFlags is 0x2, and 0x2 & 0xa is nonzero, so only this
        // block runs.
        if ((dirtyFlags & 0xaL) != 0) {

            com.dordavio.blueprint.support.chat.ChatBindings.bindUserName(this.preFormEtUserNameValue, passthrough);
        }
    }
    // 0x1L: profile changed, 0x2L: passthrough changed, 0x8L: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
