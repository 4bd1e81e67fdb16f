/*
 * Scroll listener that pages older recordings into the record list. When scrolling stops on the
 * last row and no refresh, load or end-of-data flag blocks it, it shows the loading row. It then
 * asks the fragment for records ending the day before the last loaded one. It reads and writes the
 * fragment's package-visible fields, and the fragment's reply handler hides the loading row again.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeRecordFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class RecordFileLoadMoreListener extends RecyclerView.OnScrollListener {
    final YooseeRecordFileFragment fragment;
    /**
     * Matches the 16 characters cut from a record name once its underscore is turned into a space.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    boolean loadingMore = false; //标志是否正加载更多

    RecordFileLoadMoreListener(YooseeRecordFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        boolean isRefreshing = fragment.refreshLayout.isRefreshing();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !fragment.noMoreData && !isRefreshing) {
            int lastVisibleItem = ((LinearLayoutManager) fragment.mRecyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
            int totalItemCount = fragment.recordList.size();
            // Loads only when the last row is visible; with 20 records the last visible position
            // must be 19.
            if (lastVisibleItem + 1 == totalItemCount) {
                loadingMore = true;
            } else {
                loadingMore = false;
            }
            if (!loadingMore) return;
            // A shown loading row means the previous page has not arrived yet.
            if (fragment.loadingLayout.getVisibility() == View.VISIBLE) return;
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            if (totalItemCount > 0) {
                String last = fragment.recordList.get(totalItemCount - 1).getName();
                // Characters 6 to 21 of the last name must hold the timestamp; a shorter name
                // throws, and an unparsable one leaves loadMore null, so no request is sent.
                String text = last.substring(6, 22);
                text = text.replace("_", " ");
                Date loadMore = null;
                try {
                    loadMore = dateFormat.parse(text);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (loadMore != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(loadMore);
                    // The next page ends at 23:59:59 of the day before the last loaded record: a
                    // record from day D leads to a request ending at D−1 23:59:59.
                    cal.add(Calendar.DATE, -1); // 当前日期减一天
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    fragment.endTime = cal.getTime();
                    fragment.requestRecordFiles(fragment.endTime);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
