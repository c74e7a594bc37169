/*
 * Adds no behaviour to ViewPager; its two constructors let it be created in code or inflated from
 * a layout with attributes.
 */
package com.obsatia.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The dashboard's banner pager (fragment_home). */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
