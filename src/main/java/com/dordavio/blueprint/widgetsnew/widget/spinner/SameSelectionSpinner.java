package com.dordavio.blueprint.widgetsnew.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A {@link AppCompatSpinner} subclass that will handle when the same selection is programmatically
 * set. It will trigger onItemSelected when the display is reset.
 */
public class SameSelectionSpinner extends AppCompatSpinner {

    public SameSelectionSpinner(Context context) {
        super(context);
    }

    public SameSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameSelectionSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        final boolean sameSelected = position == getSelectedItemPosition();

        super.setSelection(position, animate);

        handleSelection(sameSelected, position);
    }

    /**
     * SameSelectionSpinner#setSelection(int, boolean) variant that only triggers the selection
     * for the same position when forced.
     * @param position position to select
     * @param animate if it should animate the click
     * @param force if its should force trigget the selection even though is the same position.
     */
    public void setSelection(int position, boolean animate, boolean force) {
        final boolean sameSelected = position == getSelectedItemPosition();

        super.setSelection(position, animate);

        // The listener is called only when the position matches and force is true; otherwise this
        // behaves like the two-argument setSelection.
        handleSelection( sameSelected && force , position);
    }

    @Override
    public void setSelection(int position) {
        final boolean sameSelected = position == getSelectedItemPosition();

        super.setSelection(position);

        handleSelection(sameSelected, position);
    }

    /**
     * Call OnItemSelectedListener if called position is the same as selected.
     * @param sameSelected if the called selection is the same as the currently selected.
     * @param position position of selection
     */
    private void handleSelection(boolean sameSelected, int position) {
        // With no listener set, re-selecting the same position does nothing.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // The framework notifies the listener only when the position changes, so this direct
            // call covers the unchanged case.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
