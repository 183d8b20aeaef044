/*
 * Shows a list of strings as rows of the platform single-choice dialog layout. Each row's text
 * view gets the string at its position, a fixed size and a typeface loaded through
 * TypefaceAdapter.
 */
package com.dordavio.blueprint.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;

public class StringSingleChoiceListAdapter extends SimpleSingleChoiceListAdapter {

    public StringSingleChoiceListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public String getItem(int position) {
        // The cast holds because the constructor only accepts a List of String.
        return (String) super.getItem(position);
    }

    @Override
    View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled one is passed in. The context must be an
            // Activity, or this cast throws a ClassCastException.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.select_dialog_singlechoice, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position));
        // TextView.setTextSize(float) reads the value in scaled pixels.
        textView.setTextSize(13);
        textView.setTypeface(TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"));
        return convertView;
    }

}
