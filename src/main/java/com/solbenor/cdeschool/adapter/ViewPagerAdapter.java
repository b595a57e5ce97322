/*
 * Serves a fixed list of views to a ViewPager, each page's key being the view itself, so the same
 * object is added to and removed from the pager's container.
 */
package com.solbenor.cdeschool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages from a list of views; the caller's list is kept as is.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> listViews;

    public ViewPagerAdapter(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity test works because instantiateItem returns the view itself as the page's
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page's view must be removed by destroyItem before
        // the pager asks for that position again.
        container.addView(listViews.get(position));
        return listViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
