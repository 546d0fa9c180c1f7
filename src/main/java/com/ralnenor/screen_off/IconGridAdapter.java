/*
 * Feeds an adapter-backed view one padded ImageView per drawable resource id, in array order.
 * getCount, getItem and getItemId all read the same array, so each resource id serves as both the
 * item and its id. getView reuses a recycled view when one is offered.
 */
package com.ralnenor.screen_off;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnenor.screen_off.util.DisplayUtils;

import kotlin.jvm.internal.Intrinsics;

public final class IconGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final int padding;

    public IconGridAdapter(Context context, int[] iconSet) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(iconSet, "iconSet");
        this.context = context;
        this.icons = iconSet;
        // The padding is converted once from 8 dp to pixels here, not once per view.
        this.padding = DisplayUtils.dpToPx(8);
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        // If the array holds the same resource twice, the two items get the same id.
        return icons[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        ImageView imageView = (convertView == null)
                ? new ImageView(context)
                : (ImageView) convertView;

        // Scale type and padding are set only on a new view. A recycled view already carries them,
        // so only its image needs swapping.
        if (convertView == null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        }

        imageView.setImageResource(icons[position]);
        return imageView;
    }
}
