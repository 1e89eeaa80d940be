/*
 * Serves pages and tab titles by position from two caller-owned lists that must stay the same
 * length. getCount follows only fragments, so a shorter titles list throws in getPageTitle.
 */
package com.ixdelin.huokexia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Reads its pages and titles from the two lists it is given, which the caller refills in place;
 * every page is made again after notifyDataSetChanged.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting no position for any existing page is what triggers the rebuild; returning
        // POSITION_UNCHANGED instead would keep the old fragments after a refill.
        return POSITION_NONE;
    }
}
