/*
 * Shows the songs stored for one device as a numbered list and hands the tapped song back to the
 * screen that opened it as an activity result. start passes the feed id and device uuid as extras.
 * onCreate builds the adapter over the musicItems list, then queries MusicDbManager by uuid and
 * fills the list when the Rx query emits. A tap packs the item into a MusicInfo, sets RESULT_OK
 * and finishes, and MusicPadPlayActivity picks that up in onActivityResult under request code 0.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.musicdb.MusicDbManager;
import com.brirebex.smarthome.base.entity.MusicInfo;
import com.brirebex.smarthome.base.model.MusicItem;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MusicPadListActivity extends BaseActivity {

    private List<MusicItem> musicItems;
    public long feedId;
    public String deviceUuid;
    /**
     * Kept so that both showMusicList and onDestroy can stop the database query; it is null until
     * onCreate subscribes.
     */
    Subscription subscription;

    public static void start(Activity activity, long feedId, String deviceUuid, int requestCode) {
        Intent intent = new Intent(activity, MusicPadListActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", deviceUuid);
        // The request code given to startActivityForResult is 0, the value
        // MusicPadPlayActivity.onActivityResult checks for.
        activity.startActivityForResult(intent, 0);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private RecyclerAdapter<MusicItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicpad_list);
        ButterKnife.bind(this);
        // The adapter is built over this same list instance, and showMusicList later appends to it
        // before handing it back to the adapter.
        musicItems = new ArrayList<MusicItem>();

        musicService = AppApplication.getInstance().getRecordDb();
        itemSource = new AdapterPresenter<>();

        adapter = new RecyclerAdapter.Builder<MusicItem>()
                .layout(R.layout.fragment_musicpad_list_item)
                .data(musicItems)
                .presenter(itemSource)
                .bindWith(MusicPadListActivity::bindItem);

        adapter.setOnItemClickListener((parent, view, item, position) -> {
            returnSelectedMusic(parent, view, item, position);
        });

        ///添加空视图
        View emptyView = getLayoutInflater().inflate(R.layout.fragment_musicpad_list_empty, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the empty placeholder fills the parent and is centred in
        // it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        emptyView.setLayoutParams(layoutParams);
        adapter.setEmptyEnabled(true);
        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        feedId = getIntent().getLongExtra("feedId",-1);
        deviceUuid = getIntent().getStringExtra("uuid");
        // The uuid read on the line above is the query key; results arrive later in showMusicList.
        subscription = musicService.queryByUuid(deviceUuid).subscribe(items -> showMusicList(items));
    }

    private MusicDbManager musicService;
    private AdapterPresenter<MusicItem> itemSource;

    private static void bindItem(CommonViewHolder holder, MusicItem item) {
        // Adapter positions start at zero, so the first row shows "1" and the fifth shows "5".
        int  pos = holder.getAdapterPosition() + 1;
        holder.setText(R.id.songNameTV,item.title);
        holder.setVisible(R.id.songNumTV,true);
        holder.setText(R.id.songNumTV,""+pos);
        holder.setVisible(R.id.playingIV,false);

    }

    /**
     * 当列表项被点击后，设置选中项的信息并切换到播放界面（传递数据给上一界面）
     */
    private void returnSelectedMusic(ViewGroup parent, View view, MusicItem item, Integer position) {
        Intent intent = new Intent();
        // MusicInfo carries duration, title and id in that order; the play screen starts playback
        // from the id and shows the title and duration in refreshPlayState.
        intent.putExtra("musicinfo", new MusicInfo(item.duration, item.title, item.id));
        // The play screen only reads "musicinfo" when it gets RESULT_OK.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the query if the screen closes before any result was delivered.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void showMusicList(List<MusicItem> items) {
        // Appends to the list the adapter already holds, and after this first delivery passes the
        // subscription to DelayedTasks.unsubscribe.
        musicItems.addAll(items);
        if (musicItems != null) {
            adapter.setData(musicItems);
            DelayedTasks.unsubscribe(subscription);
        }
    }
}
