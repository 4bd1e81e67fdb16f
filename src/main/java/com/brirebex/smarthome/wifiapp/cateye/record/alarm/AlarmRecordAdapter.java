/*
 * Alarm list adapter whose rows are inflated from item_cateye_alarm and show the alarm's formatted
 * time and a picture loaded through Glide. Alarms are keyed by alarmId for both selection and
 * duplicate filtering. The image location comes from the ImageUrlProvider passed to the
 * constructor, and without a provider no image is loaded.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.alarm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroAlarmMessage;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

/**
 * 告警记录列表适配器
 */
public final class AlarmRecordAdapter extends SelectableRecordAdapter<BrivaroAlarmMessage, AlarmRecordAdapter.AlarmViewHolder> {

    public interface ImageUrlProvider {
        /**
         * 获取图片地址
         */
        String getImageUrl(BrivaroAlarmMessage data);
    }

    /**
     * Shared formatter for each row's time, giving a 24-hour time with seconds after the date.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private ImageUrlProvider imageUrlProvider;

    public static final class AlarmViewHolder extends SelectableRecordAdapter.CheckViewHolder {
        public ImageView alarmImage;
        public TextView timeText;
        public TextView showText;

        public AlarmViewHolder(View itemView) {
            super(itemView);

            this.alarmImage = (ImageView) itemView.findViewById(R.id.alarmIv);
            this.timeText = (TextView) itemView.findViewById(R.id.timeTv);
            this.showText = (TextView) itemView.findViewById(R.id.showTv);
        }
    }

    public AlarmRecordAdapter(ImageUrlProvider urlProvider) {
        super();
        this.imageUrlProvider = urlProvider;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cateye_alarm, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public final void onBindItem(AlarmViewHolder holder, int position, BrivaroAlarmMessage item) {
        AlarmViewHolder vh = holder;

        BrivaroAlarmMessage data = item;
        if (data != null && vh != null) {
            vh.timeText.setText(this.timeFormat.format(data.getDate()));

            //显示图片
            if (this.imageUrlProvider != null) {
                String imageUrl = this.imageUrlProvider.getImageUrl(data);
                ImageView iv = vh.alarmImage;
                // With no URL a pending load is cancelled and the image view cleared, so it does not
                // keep the previous alarm's picture.
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Prefixes are checked in order: https URLs load inside a try that logs
                    // failures, paths starting with / load as local files, and anything else is
                    // passed to Glide as a string.
                    if (imageUrl.startsWith("https")) {
                        try {
                            Glide.with(iv.getContext()).load(imageUrl).into(iv);
                        } catch (Exception e) {
                            Log.e("instantiateItem", "", e);
                        }
                    } else if (imageUrl.startsWith("/")) {
                        Glide.with(iv.getContext()).load(new File(imageUrl)).into(iv);

                    } else {
                        Glide.with(iv.getContext()).load(imageUrl).into(iv);
                    }
                } else {
                    Glide.clear(iv);
                    iv.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public final String getKey(BrivaroAlarmMessage item) {
        // Selection keys are alarm IDs, so two messages with the same alarmId share one selection
        // state.
        return item.alarmId;
    }

    @Override
    public final boolean isDuplicate(BrivaroAlarmMessage item) {
        // Rejects null items, items without an alarmId, and any call made while the list is null;
        // addItems creates the list first so its calls pass that check.
        if (this.items != null && item != null) {
            BrivaroAlarmMessage data = item;
            String alarmId = data.alarmId;
            if (TextUtils.isEmpty(alarmId)) {
                return true;

            } else {
                Iterator iterator = this.items.iterator();

                BrivaroAlarmMessage exist;
                // Linear scan of the existing items that returns false after the last one and true
                // at the first matching alarmId.
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    exist = (BrivaroAlarmMessage) iterator.next();
                } while (!alarmId.equals(exist.alarmId));

                return true;
            }

        } else {
            return true;
        }
    }
}
