package com.obnovel.funnyoptaisn.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obnovel.funnyoptaisn.MainActivity;

import java.util.List;

/**
 * Home pager adapter: one page per fragment in the given list, titled from
 * MainActivity.listTitle at the same index.
 */
public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public DynamicFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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

    @Override
    public CharSequence getPageTitle(int position) {
        return MainActivity.listTitle.get(position).title;
    }
}
