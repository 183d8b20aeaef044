package com.dordavio.blueprint.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Provides an default android dialog style list that does not require
 * working with the select indices and holding state.
 *
 * @param <T> the list type
 */
public abstract class SimpleSingleChoiceListAdapter<T> extends ArrayAdapter<T> {

    public SimpleSingleChoiceListAdapter(final Context context, final List<T> objects) {
        // Rows use the platform single-choice dialog layout unless getCustomView builds its own.
        super(context, android.R.layout.select_dialog_singlechoice, objects);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Every row comes from getCustomView. It is package-private, so subclasses must be in this
        // package.
        return getCustomView(position, convertView, parent);
    }

    abstract View getCustomView(final int position, final View convertView, final ViewGroup parent);
}
