/*
 * Binds ring records to list rows that show each record's formatted time, for the
 * select-and-delete list. A record's fileId is its key for selection and for the duplicate check.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.ring;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroRingRecord;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class RingRecordAdapter extends SelectableRecordAdapter {

    /**
     * One formatter per adapter, with the fixed pattern "yyyy-MM-dd HH:mm:ss" and the China
     * locale.
     */
    SimpleDateFormat dateFormat;

    public RingRecordAdapter() {
        super();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    public String getKey(Object item) {
        // This key is what getSelectedKeys returns, and what the ring screen sends to the delete
        // call.
        return ((BrivaroRingRecord) item).fileId;
    }

    @Override
    public void onBindItem(CheckViewHolder holder, int position, Object item) {
        RingRecordViewHolder vh = (RingRecordViewHolder) holder;
        BrivaroRingRecord ringRecord = (BrivaroRingRecord) item;
        if (vh == null || ringRecord == null) {
            return;
        }

        vh.timeTextView.setText(this.dateFormat.format(ringRecord.getDate()));
    }

    @Override
    public boolean isDuplicate(Object item) {
        BrivaroRingRecord ringRecord = (BrivaroRingRecord) item;
        // A null item list, a null record or an empty fileId all count as duplicates, so such a
        // record is reported as not to be added.
        if (items == null || ringRecord == null) {
            return true;
        }

       final String fileId = ringRecord.fileId;
        if (TextUtils.isEmpty(fileId)) {
            return true;
        }

        // A linear scan over every current item, so the cost grows with the list's length.
        for (Object existing : items) {
            if (fileId.equals(((BrivaroRingRecord) existing).fileId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_cateye_ring, parent, false);
        return new RingRecordViewHolder(view);
    }

    final class RingRecordViewHolder extends CheckViewHolder {
        public TextView timeTextView;
        public TextView showTextView;

        public RingRecordViewHolder(View itemView) { // 构造方法中对子视图控件进行初始化,就是一次性的,免去多次initView
            super(itemView);
            this.timeTextView = (TextView) itemView.findViewById(R.id.timeTv);
            this.showTextView = (TextView) itemView.findViewById(R.id.showTv);
        }
    }
}
