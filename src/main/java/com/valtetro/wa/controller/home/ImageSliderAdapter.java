/*
 * Supplies a pager with one ImagePagerViewFragment per image URL, creating each one when its
 * position is requested; only the current page is resumed.
 */
package com.valtetro.wa.controller.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of banner images, one ImagePagerViewFragment per image URL.
 */
public class ImageSliderAdapter extends FragmentStatePagerAdapter {

    private List<String> images;

    public ImageSliderAdapter(FragmentManager fm, List<String> images) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.images = images;
    }

    /**
     * Only swaps the list; the pager sees the new count after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ImagePagerViewFragment fragment = new ImagePagerViewFragment();
        fragment.setImageUrl(images.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
