package com.brirebex.smarthome.wifiapp.share.sceneshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.SceneMySharedResponse;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.share.BaseSharedFragment;
import com.brirebex.smarthome.wifiapp.share.deviceshare.SharedOrUnSharedListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我分享的场景：每个场景和被分享的人，点击进入成员列表删除分享
 */
public final class MySharedSceneFragment extends BaseSharedFragment {

    public static MySharedSceneFragment newInstance() {
        return new MySharedSceneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for DeviceShareRefreshEvent; it is unregistered in onDestroy.
        RxBusHelper.register(this);
    }

    @Override
    protected final String getEmptyText() {
        return "您没有分享场景";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadShares();
    }

    private void loadShares() {
        appComponent().getRxFromCachedApiService().searchMyshareScene(appApplication().getToken())
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onSharesLoaded, this::onSharesFailed);
    }

    private void onSharesFailed(Throwable e) {
        e.printStackTrace();
        showShortToast("加载失败");
    }

    private void onSharesLoaded(SceneMySharedResponse response) {
        if (response.isSuccess()) {
            if (CollectionUtils.isEmpty(response.resultlist)) {
                selection.clear();
                adapter.notifyDataSetChanged();
            } else {
                selection.setData(response.resultlist);
            }
        }
    }

    /* 列表项单击：场景的分享成员 */
    @Override
    public void onItemClick(ViewGroup parent, View view, Object data, Integer position) {
        SceneMySharedResponse.SharedSceneBean scene = (SceneMySharedResponse.SharedSceneBean) data;
        SharedOrUnSharedListActivity.startForScene(getActivity(), scene.sceneId,
                scene.members == null ? new ArrayList<SceneMySharedResponse.MembersBean>() : new ArrayList<>(scene.members));
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object data) {
        SceneMySharedResponse.SharedSceneBean scene = (SceneMySharedResponse.SharedSceneBean) data;
        holder.setText(R.id.devicenameTV, scene.sceneName);

        List<SceneMySharedResponse.MembersBean> members = scene.members;
        LinearLayout layout = (LinearLayout) holder.findView(R.id.sharePeopleLL);
        layout.removeAllViews();
        holder.setVisible(R.id.viewMoreImgIv, false);
        if (CollectionUtils.isEmpty(members)) {
            return;
        }
        //显示被分享的人 最多显示三条
        int showCount = Math.min(members.size(), 3);
        for (int i = 0; i < showCount; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.main_share_item_send_name, null, false);
            v.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            ((TextView) v.findViewById(R.id.phoneTV)).setText(getString(R.string.share_to_people, members.get(i).loginname));
            layout.addView(v);
        }
        holder.setVisible(R.id.viewMoreImgIv, members.size() > 3);
    }

    @Subscribe
    public void onEvent(DeviceShareRefreshEvent event) {
        if (event == null) return;

        // The list is emptied at once, and the reload follows 500 ms later.
        selection.clear();
        adapter.notifyDataSetChanged();
        DelayedTasks.runDelayed(500L, this::loadShares, bindUntilDestoryEvent());
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
