/*
 * Binds a home overflow screen's views to a customer record and a passthrough record. The public
 * constructor has the data binding library resolve the inflated tree into a 14-slot array, hands
 * those slots to the superclass's view fields, and clears their tags. Each setter stores its
 * value, sets a dirty bit and requests a rebind. executeBindings then copies and clears the bits
 * under the instance lock and updates only the views tied to the bits it saw. The initial-bindings
 * bit set by invalidateAll makes the first pass fill every view and apply the fixed fonts and
 * opacity.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentHomeOverflowBindingImpl extends FragmentHomeOverflowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id rather than by binding tag take slots 7 through 13 of the bindings
        // array, while slots 0 through 6 are the tagged views the constructor reads below.
        sViewsWithIds.put(R.id.survey, 7);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 8);
        sViewsWithIds.put(R.id.coordinatorLayout, 9);
        sViewsWithIds.put(R.id.customer_info, 10);
        sViewsWithIds.put(R.id.eb_status, 11);
        sViewsWithIds.put(com.dteenergy.insight.R.id.settings, 12);
        sViewsWithIds.put(R.id.chat_support, 13);
    }
    /**
     * The layout's top view comes from slot 0 and is kept here because the superclass constructor
     * takes no parameter for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentHomeOverflowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 passed to mapBindings sizes the array to cover the highest slot used, 13 for the
        // chat support button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentHomeOverflowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches onFieldChange tracking
        // none. Each cast must match the view type at that slot in the layout, or construction
        // fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.view.View) bindings[7]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[8]
            );
        // These tags carried the binding markers mapBindings used to find the views, so each
        // tagged view is left with a null tag after construction.
        this.address.setTag(null);
        this.chatSupportLabel.setTag(null);
        this.container.setTag(null);
        this.homeZoneStatus.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.name.setTag(null);
        this.siteChevron.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full bind, and until executeBindings runs the views show only their
        // layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only the initial-bindings bit 0x8 remains. Both
                // masks used in executeBindings, 0x9 and 0xc, include that bit, so every view
                // block runs on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use, so a bit a setter has
        // just set is not missed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id so the caller can tell that this layout has no such
        // variable. For example, id 10 goes to setPassthrough, 16 to setTypeface and 1 to
        // setCustomer.
        boolean variableSet = true;
        if (10 == variableId) {
            setPassthrough((com.dordavio.blueprint.domain.customer.Passthrough) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (1 == variableId) {
            setCustomer((com.dordavio.blueprint.domain.customer.DordavioCustomer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPassthrough(@Nullable com.dordavio.blueprint.domain.customer.Passthrough Passthrough) {
        // The field is written before the bit is set, so a pass that sees bit 0x1 reads the new
        // passthrough.
        this.mPassthrough = Passthrough;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter, with no dirty bit, no notification and no rebind request.
        // executeBindings never reads this field and calls the adapter's static methods instead.
        this.mTypeface = Typeface;
    }
    @Override
    public void setCustomer(@Nullable com.dordavio.blueprint.domain.customer.DordavioCustomer Customer) {
        // Same order as setPassthrough, using bit 0x4, so the next pass refreshes the
        // site-dependent visibility.
        this.mCustomer = Customer;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because this binding registers no observable fields, so no field change
        // leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then clearing under the lock means a setter running after this point sets a
        // fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String customerPassthroughFirstNameJavaLangStringCustomerPassthroughFirstName = null;
        com.dordavio.blueprint.domain.customer.DordavioCustomer customer = mCustomer;
        com.dordavio.blueprint.domain.customer.Passthrough passthrough = mPassthrough;
        // Starts as the empty string, so with a null passthrough the name view gets "" while the
        // address view gets null.
        java.lang.String customerPassthroughFirstNameCustomerPassthroughLastNameJavaLangString = "";
        java.lang.String customerPassthroughLastNameJavaLangStringCustomerPassthroughFirstName = null;
        java.lang.String customerPassthroughAddressWithSiteIdForDev = null;
        java.lang.String customerPassthroughFirstNameJavaLangStringCustomerPassthroughLastName = null;
        java.util.List<com.dordavio.blueprint.domain.customer.Site> customerSites = null;
        int customerSitesSize = 0;
        boolean customerSitesSizeGreaterThanOne = false;

        // Runs when the passthrough changed (bit 0x1) or on the first pass (bit 0x8).
        if ((dirtyFlags & 0x9L) != 0) {



                if (passthrough != null) {
                    // read passthrough.firstName
                    customerPassthroughFirstNameJavaLangStringCustomerPassthroughFirstName = passthrough.getFirstName();
                    // read passthrough.lastName
                    customerPassthroughLastNameJavaLangStringCustomerPassthroughFirstName = passthrough.getLastName();
                    // read passthrough.addressWithSiteIdForDev
                    customerPassthroughAddressWithSiteIdForDev = passthrough.getAddressWithSiteIdForDev();
                }


                // Example: first name "Ann" and last name "Lee" give "Ann Lee", while a null last
                // name gives "Ann null" under Java string concatenation.
                if (passthrough != null) {
                // read passthrough.firstName + " "
                customerPassthroughFirstNameJavaLangStringCustomerPassthroughLastName = (customerPassthroughFirstNameJavaLangStringCustomerPassthroughFirstName) + (" ");

                // read (passthrough.firstName + " ") + (passthrough.lastName)
                customerPassthroughFirstNameCustomerPassthroughLastNameJavaLangString = (customerPassthroughFirstNameJavaLangStringCustomerPassthroughLastName) + (customerPassthroughLastNameJavaLangStringCustomerPassthroughFirstName);
                }
        }
        // Runs when the customer changed (bit 0x4) or on the first pass (bit 0x8).
        if ((dirtyFlags & 0xcL) != 0) {


                // read customer.sites
                customerSites = customer != null ? customer.getSites() : null;


                if((dirtyFlags & 0xcL) != 0) {
                    // A null customer and a customer whose site list is null both leave the size
                    // at 0.
                    if(customerSites != null) {
                        // read customer.sites.size()
                        customerSitesSize = customerSites.size();
                    }
                }


                // read customer.sites.size() > 1
                customerSitesSizeGreaterThanOne = (customerSitesSize) > (1);
            if((dirtyFlags & 0xcL) != 0) {
                if(customerSitesSizeGreaterThanOne) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // The address and name views change only on passthrough or first-pass bits, so setting a
        // new customer alone leaves their text as it was.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address, customerPassthroughAddressWithSiteIdForDev);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, customerPassthroughFirstNameCustomerPassthroughLastNameJavaLangString);
        }
        // The font and opacity values are fixed, so they are applied only on a pass that carries
        // the initial-bindings bit, that is, after construction or invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.address, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.address, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.chatSupportLabel, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.name, "graphik_regular.ttf");
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Both views share one condition: with more than one site both become VISIBLE, and
            // otherwise they become GONE and take up no layout space.
            this.homeZoneStatus.setVisibility(customerSitesSizeGreaterThanOne?android.view.View.VISIBLE:android.view.View.GONE);
            this.siteChevron.setVisibility(customerSitesSizeGreaterThanOne?android.view.View.VISIBLE:android.view.View.GONE);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before
     * any bind runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): passthrough
        flag 2 (0x4L): customer
        flag 3 (0x8L): initial bindings
        flag 4 (0x10L): customer.sites.size() <= 1
        flag 5 (0x20L): customer.sites.size() > 1
    flag mapping end*/
}
