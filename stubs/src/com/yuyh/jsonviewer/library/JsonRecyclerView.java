// A stand-in for the yuyh JsonViewer library (com.yuyh.jsonviewer.library), not served by the
// registry: a list that shows a JSON text indented, one line a row; text that is not JSON shows as it is.
package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonRecyclerView extends RecyclerView {

    public JsonRecyclerView(Context context) {
        this(context, null);
    }

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void bindJson(String json) {
        String text;
        try {
            String trimmed = json.trim();
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (JSONException e) {
            text = json;
        }
        // Each line of the indented text becomes one plain monospace row, with no folding or
        // colouring, unlike the library's view, which shows the JSON as coloured nodes that can be
        // expanded and collapsed.
        setAdapter(new LineAdapter(new ArrayList<>(Arrays.asList(text.split("\n")))));
    }

    private static class LineAdapter extends Adapter<ViewHolder> {
        private final List<String> mLines;

        LineAdapter(List<String> lines) {
            mLines = lines;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            line.setTypeface(Typeface.MONOSPACE);
            return new ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mLines.get(position));
        }

        @Override
        public int getItemCount() {
            return mLines.size();
        }
    }
}
