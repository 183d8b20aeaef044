/*
 * A PagerAdapter that builds a new RecyclerView for every page, lets a subclass set it up, and
 * adds it to the pager container. The view itself is the page key, so isViewFromObject compares by
 * identity and destroyItem simply removes it.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclerViewPagerAdapter extends PagerAdapter {

    protected final Context mContext;

    public RecyclerViewPagerAdapter(final Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final RecyclerView v = new RecyclerView(mContext);
        // The subclass configures the list before it is attached.
        onRecyclerViewCreated(v, position);
        container.addView(v);
        return v;
    }

    abstract protected void onRecyclerViewCreated(RecyclerView v, final int position);

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
