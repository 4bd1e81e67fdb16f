/*
 * Adapter for the snapshot grid, binding each File item to an image loaded with Glide. Each item's
 * key is its absolute path, which the activity turns back into a File when deleting. The thumbnail
 * size is set by notifySelectionChanged; until then images load at their natural size.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.captrue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;

import java.io.File;

public final class CatEyeCaptrueAdapter extends SelectableRecordAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cateye_captrue, parent, false);
        return new CaptrueViewHolder(root);
    }

    @Override
    public boolean isDuplicate(Object item) {
        // No file is ever reported as a duplicate.
        return false;
    }

    @Override
    public void onBindItem(CheckViewHolder holder, int position, Object item) {
        // Safe to cast because onCreateViewHolder only creates CaptrueViewHolder instances.
        CaptrueViewHolder hholder = (CaptrueViewHolder) holder;

        File file = (File) item;

        if (thumbWidth > 0 && thumbHeight > 0) {
            // Load at the fixed thumbnail size once it is known.
            Glide.with(hholder.thumbnail.getContext())
                    .load(file).override(thumbWidth, thumbHeight).centerCrop().into(hholder.thumbnail);
        } else {
            Glide.with(hholder.thumbnail.getContext())
                    .load(file).into(hholder.thumbnail);
        }
    }

    @Override
    public String getKey(Object item) {
        File file = (File) item;
        return file.getAbsolutePath();
    }


    /**
     * Zero until notifySelectionChanged is called.
     */
    private int thumbWidth;
    private int thumbHeight;

    public void notifySelectionChanged(int thumbWidth) {
        this.thumbWidth = thumbWidth;
        // Height is three quarters of the width with integer math, multiplying first: 360 gives
        // 1080 / 4 = 270.
        this.thumbHeight = this.thumbWidth * 3 / 4;
    }


    public static final class CaptrueViewHolder extends CheckViewHolder {

        public ImageView thumbnail;

        public CaptrueViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.captrueIv);
        }
    }
}
