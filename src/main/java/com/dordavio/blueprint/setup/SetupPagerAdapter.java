/*
 * Feeds a ViewPager with the fragments of a list of setup pages. Because getItemPosition always
 * returns POSITION_NONE, each setPages call makes the pager discard and re-create every page
 * fragment.
 */
package com.dordavio.blueprint.setup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.dordavio.blueprint.setup.pages.Page;

import java.util.List;

public class SetupPagerAdapter extends FragmentStatePagerAdapter {

    private List<Page> mPageList;

    public SetupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List<Page> pageList) {
        mPageList = pageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set, the pager shows zero pages.
        return (mPageList != null ? mPageList.size() : 0);
    }

    @Override
    public Fragment getItem(int position) {
        return (mPageList != null ? mPageList.get(position).getFragment() : null);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every existing fragment as removed, so a replaced page list is fully rebuilt.
        return PagerAdapter.POSITION_NONE;
    }
}
