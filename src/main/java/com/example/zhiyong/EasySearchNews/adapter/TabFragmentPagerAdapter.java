/*
 * Pages a ViewPager through a fixed list of fragments, one per position, with the count taken from
 * the list size.
 */
package com.example.zhiyong.EasySearchNews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//ViewPager的页面：每页一个Fragment
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment for that position is in the
        // manager yet. After that, the list entry is not read again for that page.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
