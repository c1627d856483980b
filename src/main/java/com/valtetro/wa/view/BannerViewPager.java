/*
 * A ViewPager subclass that adds no behaviour. Its two constructors allow creating it in code and
 * inflating it from XML.
 */
package com.valtetro.wa.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's banner pager.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
