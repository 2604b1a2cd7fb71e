/*
 * Pager adapter over a list of fragments supplied by the caller. getCount and getItem read
 * straight from that list, which is held by reference, so later changes the caller makes to it
 * show through.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Because super is not called, this adapter neither removes a fragment that leaves the pager's
     * range nor saves its state.
     */
    @Override
    public void destroyItem(ViewGroup container,  int position, Object object) {
        // Does nothing on purpose.
    }
}
