/*
 * Backs a ViewPager with a fixed list of fragments: the page count is the list size and each
 * position returns the fragment at that index.
 */
package com.belrefen.db.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 离线下载的两页：已下载、下载中
 */
public class MyDownloadVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MyDownloadVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Held by reference, so changes to the caller's list change the pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
