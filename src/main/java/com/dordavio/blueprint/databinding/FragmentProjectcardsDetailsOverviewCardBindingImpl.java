/*
 * Binds the overview-card layout by finding its views, giving them to the parent's fields and
 * clearing their binding tags. On a binding pass it applies graphik_regular.ttf to the text views
 * and buttons, and opacity 0.54 to some of them. A single long, mDirtyFlags, guarded by
 * synchronized(this), holds the pending work: invalidateAll sets it to 2 and requests a rebind,
 * and executeBindings takes it and clears it before touching any view. The font and opacity calls
 * are static TypefaceAdapter methods.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.ReturnOnInvestmentGraph;
import com.dordavio.blueprint.widgetsnew.text.ExpandingTextView;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

public class FragmentProjectcardsDetailsOverviewCardBindingImpl extends FragmentProjectcardsDetailsOverviewCardBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id; these fill slots 13 to
     * 21.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * A bit set of pending work; executeBindings checks only the bit with value 2, and 0 means
     * nothing is pending.
     */
    private long mDirtyFlags;
    /**
     * The views in slots 2, 4 and 6 are not exposed by the parent class, so they are kept here for
     * executeBindings to style.
     */
    private final TextView mboundView2;
    private final TextView mboundView4;
    private final TextView mboundView6;

    static {
        sViewsWithIds.put(R.id.projectcards_list_header_image, 13);
        sViewsWithIds.put(R.id.savings_cost_breakeven_layout, 14);
        sViewsWithIds.put(R.id.intro_break_even_buttons, 15);
        sViewsWithIds.put(R.id.content_layout, 16);
        sViewsWithIds.put(R.id.introduction_content, 17);
        sViewsWithIds.put(R.id.introduction_image, 18);
        sViewsWithIds.put(R.id.break_even_content, 19);
        sViewsWithIds.put(R.id.return_on_investment, 20);
        sViewsWithIds.put(R.id.project_card_todo_button, 21);
    }

    /**
     * mapBindings walks root and fills a 22-slot array: slots 13 to 21 from sViewsWithIds and the
     * rest from the views' binding tags, with slot 0 being the root card.
     */
    public FragmentProjectcardsDetailsOverviewCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FragmentProjectcardsDetailsOverviewCardBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot order decides which view lands in which field, e.g. breakEvenBtn is slot 9,
        // breakevenText 7 and breakEvenText 11; a wrong index gives the wrong view or a
        // ClassCastException.
        super(bindingComponent, root, 0, (CheckableAppCompatButton) bindings[9], (LinearLayout) bindings[19],
                (TextView) bindings[11], (TextView) bindings[7], (FrameLayout) bindings[16], (TextView) bindings[5],
                (LinearLayout) bindings[15], (CheckableAppCompatButton) bindings[8], (LinearLayout) bindings[17],
                (ImageView) bindings[18], (ExpandingTextView) bindings[10], (AppCompatButton) bindings[21],
                (TextView) bindings[1], (CardView) bindings[0], (ImageView) bindings[13],
                (AppCompatButton) bindings[12], (ReturnOnInvestmentGraph) bindings[20], (LinearLayout) bindings[14],
                (TextView) bindings[3]);
        // -1 sets every bit while the fields are still being set; invalidateAll at the end narrows
        // it to 2.
        this.mDirtyFlags = -1;
        // Clears the tags that mapBindings read to find these views.
        this.breakEvenBtn.setTag(null);
        this.breakEvenText.setTag(null);
        this.breakevenText.setTag(null);
        this.costText.setTag(null);
        this.introductionBtn.setTag(null);
        this.introductionText.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.projectTitle.setTag(null);
        this.projectcardsDetailsOverviewCard.setTag(null);
        this.projectcardsStepsStatusButton.setTag(null);
        this.savingsText.setTag(null);
        // Tags the root with this binding so library lookups that start from the view can find it.
        setRootTag(root);
        // Must come after every field is set, because the rebind it requests runs executeBindings,
        // which touches the views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any other bits are dropped; 2 is the only bit this class
            // acts on.
            this.mDirtyFlags = 2;
        }
        // Called outside the lock so the flag update stays short.
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, and again after each invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 16 is accepted and sent to setTypeface; any other id returns false so the
     * caller learns this layout lacks that variable. A non-TypefaceAdapter value for id 16 throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the adapter only; it sets no dirty bit and requests no rebind.
     */
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    /**
     * Always false, since with a local field count of 0 there are no observed fields whose changes
     * could call for a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step, so an invalidateAll that comes after it
        // is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: after construction the flags are 2, and 2 & 2 = 2, so the styling runs; a
        // second call sees 0 and does nothing until invalidateAll.
        if ((2 & dirtyFlags) != 0) {
            TypefaceAdapter.setFont(this.breakEvenBtn, "graphik_regular.ttf");
            // Opacity goes only to the views paired with it here; breakevenText, costText,
            // projectTitle, projectcardsStepsStatusButton and savingsText get only the font.
            TypefaceAdapter.setOpacity(this.breakEvenBtn, 0.54f);
            TypefaceAdapter.setFont(this.breakEvenText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.breakEvenText, 0.54f);
            TypefaceAdapter.setFont(this.breakevenText, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.costText, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.introductionBtn, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.introductionBtn, 0.54f);
            TypefaceAdapter.setFont(this.introductionText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.introductionText, 0.54f);
            TypefaceAdapter.setFont(this.mboundView2, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView2, 0.54f);
            TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView4, 0.54f);
            TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView6, 0.54f);
            TypefaceAdapter.setFont(this.projectTitle, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.projectcardsStepsStatusButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.savingsText, "graphik_regular.ttf");
        }
    }
}
