/*
 * Binds the day-and-time rule condition screen by mapping views and applying fonts. The public
 * constructor has mapBindings collect the inflated root's views into a 48-slot array. The private
 * constructor hands those slots to the superclass fields in that constructor's parameter order,
 * clears their tags and requests a rebind. One dirty-flag word, guarded by this object's lock,
 * carries state between the methods: invalidateAll sets it, hasPendingBindings reads it, and
 * executeBindings clears it. When bit 0x2 was set, executeBindings gives nineteen views the same
 * font asset; later passes do nothing until invalidateAll sets the bit again.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleConditionDayAndTimeBindingImpl extends FragmentAddRuleConditionDayAndTimeBinding  {

    /**
     * No included layouts, so mapBindings only fills slots from the tagged views and from the id
     * map below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array: ids take slots 20 to 47, and slots
        // 0 to 19 are found through view tags instead. A slot number here must stay below the
        // array size of 48 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 20);
        // These two ids come from a different R class than the other entries, so the layout must
        // use that class's ids for the toolbar and divider.
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 21);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 22);
        sViewsWithIds.put(R.id.days_layout, 23);
        sViewsWithIds.put(R.id.time_card, 24);
        sViewsWithIds.put(R.id.time_layout, 25);
        sViewsWithIds.put(R.id.anytime_layout, 26);
        sViewsWithIds.put(R.id.anytime_checkmark, 27);
        sViewsWithIds.put(R.id.start_time_layout, 28);
        sViewsWithIds.put(R.id.start_time_checkmark, 29);
        sViewsWithIds.put(R.id.start_time_options_layout, 30);
        sViewsWithIds.put(R.id.start_time_custom_layout, 31);
        sViewsWithIds.put(R.id.start_time_custom_time_edit, 32);
        sViewsWithIds.put(R.id.start_custom_checkmark, 33);
        sViewsWithIds.put(R.id.start_time_sunrise_layout, 34);
        sViewsWithIds.put(R.id.start_time_sunrise_checkmark, 35);
        sViewsWithIds.put(R.id.start_time_sunset_layout, 36);
        sViewsWithIds.put(R.id.start_time_sunset_checkmark, 37);
        sViewsWithIds.put(R.id.end_time_layout, 38);
        sViewsWithIds.put(R.id.end_time_checkmark, 39);
        sViewsWithIds.put(R.id.end_time_options_layout, 40);
        sViewsWithIds.put(R.id.end_time_custom_layout, 41);
        sViewsWithIds.put(R.id.end_time_custom_time_edit, 42);
        sViewsWithIds.put(R.id.end_custom_checkmark, 43);
        sViewsWithIds.put(R.id.end_time_sunrise_layout, 44);
        sViewsWithIds.put(R.id.end_time_sunrise_checkmark, 45);
        sViewsWithIds.put(R.id.end_time_sunset_layout, 46);
        sViewsWithIds.put(R.id.end_time_sunset_checkmark, 47);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slots 0, 9, 10, 11 and 16 have no public superclass field; they are kept privately only so
     * executeBindings can set their fonts.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView9;

    public FragmentAddRuleConditionDayAndTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 48 is the highest slot used (47) plus one; mapBindings walks the view
        // tree under root and places each matched view at its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleConditionDayAndTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange never has a
        // field to handle. The casts follow the superclass parameter order, not slot order, so
        // adding a view means changing both this list and the abstract constructor.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.LinearLayout) bindings[26]
            , (com.google.android.material.appbar.AppBarLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[23]
            , (android.view.View) bindings[22]
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageButton) bindings[39]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.ImageButton) bindings[42]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.ImageButton) bindings[45]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.ImageButton) bindings[47]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.TextView) bindings[15]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[6]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[7]
            , (android.widget.ImageButton) bindings[33]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.ImageButton) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.LinearLayout) bindings[36]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[21]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[4]
            );
        // Clears the tag that mapBindings used to find each bound view, so the tag is free again
        // and the view is not matched twice.
        this.endSunriseText.setTag(null);
        this.endSunsetText.setTag(null);
        this.endTimeCustomTimeText.setTag(null);
        this.endTimeTitleText.setTag(null);
        this.friButton.setTag(null);
        // Slot 0 is the root LinearLayout itself.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.monButton.setTag(null);
        this.satButton.setTag(null);
        this.startSunriseText.setTag(null);
        this.startSunsetText.setTag(null);
        this.startTimeCustomTimeText.setTag(null);
        this.sunButton.setTag(null);
        this.textView.setTag(null);
        this.thursButton.setTag(null);
        this.tueButton.setTag(null);
        this.wedsButton.setTag(null);
        // The root tag must be set before invalidateAll, which requests the first binding pass
        // with the font bit set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones initial value with only bit 0x2,
                // the one bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is left; executeBindings is the only shown method that clears
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 16 is accepted; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Only stores the adapter for getTypeface: no dirty bit is set and no rebind is requested,
        // and the setFont calls below are static and do not read this field.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a call to invalidateAll while the
        // views are being updated leaves its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after the constructor dirtyFlags is 0x2, so 0x2 & 0x2 is nonzero and every font
        // call runs; a second pass without invalidateAll reads 0 and skips the block.
        if ((dirtyFlags & 0x2L) != 0) {
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.endSunriseText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.endSunsetText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.endTimeCustomTimeText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.endTimeTitleText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.friButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView10, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView11, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView16, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView9, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.monButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.satButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.startSunriseText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.startSunsetText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.startTimeCustomTimeText, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.sunButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.textView, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.thursButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tueButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.wedsButton, "graphik_regular.ttf");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields (the count passed to super is 0), so every change notice is
        // declined and no rebind follows from it.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
