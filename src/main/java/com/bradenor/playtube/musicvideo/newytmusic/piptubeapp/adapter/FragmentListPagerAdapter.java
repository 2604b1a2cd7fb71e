package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.r;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages are the given fragments in list order; the list is held as passed, so its size sets the
 * page count.
 */
public class FragmentListPagerAdapter extends r {
    private final ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(m fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public void a(ViewGroup container,  int position, Object object) {
        // Does nothing on purpose.
    }
}
