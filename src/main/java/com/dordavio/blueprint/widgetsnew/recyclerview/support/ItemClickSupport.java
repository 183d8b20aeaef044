/*
 * Keeps one ItemClickSupport per RecyclerView, found again through a static weak map, which hooks
 * child views as they attach and forwards their clicks and long clicks with the child's adapter
 * position. The listeners may be set or replaced through the chained setters; the shared click
 * handlers read them when a click happens.
 */
package com.dordavio.blueprint.widgetsnew.recyclerview.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click and long-click listeners for the items of a RecyclerView, one support per list.
 */
public class ItemClickSupport {

    /**
     * Weak keys let a discarded list leave the map; the value is weak too, so the entry does not
     * itself keep the key's support and list alive.
     */
    private static final Map<RecyclerView, WeakReference<ItemClickSupport>> SUPPORTS = new WeakHashMap<>();

    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = v -> {
        if (mOnItemClickListener != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update is
            // pending, and that value is passed on as is.
            mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = v -> {
        if (mOnItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
            return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, holder.getAdapterPosition(), v);
        }
        // Not consuming the long press lets the normal click still follow on release.
        return false;
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Hooks a view only if a listener is set when it attaches; views attached earlier get
            // hooked on their next attach.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(mOnLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        SUPPORTS.put(recyclerView, new WeakReference<>(this));
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        WeakReference<ItemClickSupport> ref = SUPPORTS.get(view);
        ItemClickSupport support = ref != null ? ref.get() : null;
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
