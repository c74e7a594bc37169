/*
 * Feeds a ViewPager one ImageView per KeyValue, loading the image from the item's value with Glide
 * and falling back to a broken-image drawable. The page view itself is the key object from
 * instantiateItem, which isViewFromObject compares by identity and destroyItem removes. All pages
 * share one click listener, and each carries its KeyValue as a tag.
 */
package com.obsatia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.model.KeyValue;

import com.bumptech.glide.Glide;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import net.alexandroid.utils.indicators.IndicatorsView;

/**
 * Pages of images for a ViewPager: one page per KeyValue, showing the image at its value. A page
 * carries its KeyValue as tag, so the click listener can tell which one was tapped. The
 * IndicatorsView follows the pager itself (its caller hands it the pager).
 */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<KeyValue> items;
    /**
     * This applies only to pages created after it is set; existing pages keep their scale type.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Pages take the listener that is current when they are created; pages already created keep
     * the listener they had.
     */
    private View.OnClickListener onItemClickListener;

    public BannerAdapter(Context context, ArrayList<KeyValue> items, IndicatorsView indicators) {
        this.context = context;
        this.items = items;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The count follows the list the caller passed in, not a copy, so a change to that list
        // needs notifyDataSetChanged.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works here because instantiateItem returns the same ImageView it adds.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        KeyValue item = items.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        image.setTag(item);
        image.setOnClickListener(onItemClickListener);
        Glide.with(context).load(item.value).error(R.drawable.broken_image).into(image);
        // The page fills the pager in both directions.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This removes the same ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
