/*
 * Runs a set-top-box remote screen with a main button panel, a number pad and a two-column grid of
 * extra keys, one of them visible at a time. attach inflates the layout and hooks each fixed
 * button to onButtonClick, which sends a KKConfig code through the activity or swaps panels.
 * onKeysLoaded fills the grid with the controller's keys that the fixed buttons do not cover,
 * including the channel, mute and look-back keys, and stores the id-to-name map that bindKeyItem
 * reads for labels. Every other method depends on fields that attach sets, so attach has to be
 * called first.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirebex.smarthome.api.kk.KKConfig;
import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

public final class KKStbDeviceView implements KKDeviceCallbacks.Listener {
    /**
     * Only reached through the click lambda set up in attach. Each case sends one KKConfig code or
     * moves between panels; an id with no case does nothing.
     */
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.kkStbPowerIv:
                activity.sendKey(KKConfig.POWER);
                break;
            case R.id.changeTV:
                activity.sendKey(KKConfig.NUM_TO__);
                break;
            // The look-back, channel and mute buttons are fixed here, so onKeysLoaded leaves the
            // same codes out of the grid.
            case R.id.kkStbReseeIv:
                activity.sendKey(KKConfig.LOOK_BACK);
                break;
            case R.id.channel_addBtn:
                activity.sendKey(KKConfig.CH_ADD);
                break;
            case R.id.channel_cutBtn:
                activity.sendKey(KKConfig.CH_DEL);
                break;
            case R.id.muteBtn:
                activity.sendKey(KKConfig.MUTE);
                break;
            case R.id.okBtn:
                activity.sendKey(KKConfig.SURE);
                break;
            case R.id.kkStbMenuIv:
                activity.sendKey(KKConfig.MENU);
                break;
            case R.id.kkStbBackIv:
                activity.sendKey(KKConfig.BACK);
                break;
            case R.id.upBtn:
                activity.sendKey(KKConfig.NAVIGATE_UP);
                break;
            case R.id.downBtn:
                activity.sendKey(KKConfig.NAVIGATE_DOWN);
                break;
            case R.id.leftBtn:
                activity.sendKey(KKConfig.NAVIGATE_LEFT);
                break;
            case R.id.rightBtn:
                activity.sendKey(KKConfig.NAVIGATE_RIGHT);
                break;
            case R.id.voice_addBtn:
                activity.sendKey(KKConfig.VOL_ADD);
                break;
            case R.id.voice_cutBtn:
                activity.sendKey(KKConfig.VOL_DEL);
                break;
            // moreBtn and numMoreBtn lead to the extra-key panel, and numberBtn and moreNumBtn
            // lead to the number pad, so the side panels can switch directly between each other.
            case R.id.moreBtn:
                mainLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.numberBtn:
                mainLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.numMoreBtn:
                mainLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.moreNumBtn:
                mainLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                break;
            // Either return button restores the main-panel state that attach starts with.
            case R.id.numReturnBtn:
            case R.id.moreReturnBtn:
                mainLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.num1Tv:
                activity.sendKey(KKConfig.NUM_1);
                break;
            case R.id.num2Tv:
                activity.sendKey(KKConfig.NUM_2);
                break;
            case R.id.num3Tv:
                activity.sendKey(KKConfig.NUM_3);
                break;
            case R.id.num4Tv:
                activity.sendKey(KKConfig.NUM_4);
                break;
            case R.id.num5Tv:
                activity.sendKey(KKConfig.NUM_5);
                break;
            case R.id.num6Tv:
                activity.sendKey(KKConfig.NUM_6);
                break;
            case R.id.num7Tv:
                activity.sendKey(KKConfig.NUM_7);
                break;
            case R.id.num8Tv:
                activity.sendKey(KKConfig.NUM_8);
                break;
            case R.id.num9Tv:
                activity.sendKey(KKConfig.NUM_9);
                break;
            case R.id.num0Tv:
                activity.sendKey(KKConfig.NUM_0);
                break;
        }
    }

    /**
     * Receives every sendKey call made from this screen; null until attach.
     */
    private KKCommonDeviceActivity activity;
    private RelativeLayout mainLayout;
    private RelativeLayout numLayout;
    private RelativeLayout moreLayout;
    private RecyclerView recyclerView;
    /**
     * Backs the grid; onKeysLoaded swaps in a new list each time, or null when the controller has
     * no keys.
     */
    protected AdapterPresenter<RemoteController.Key> keyItems;
    protected RecyclerAdapter<RemoteController.Key> adapter;
    /**
     * Last id-to-Key map passed to onKeysLoaded; null before the first load, and bindKeyItem then
     * labels rows with bare ids.
     */
    SparseArray<Key> keyMap;


    /**
     * The suppression covers the block-bodied item-click lambda at the end of this method.
     */
    @SuppressWarnings("CodeBlock2Expr")
    @Override
    public final void attach(KKCommonDeviceActivity activity) {
        this.activity = activity;

        // Must precede the lookups below, which search this layout.
        activity.setContentView(R.layout.device_kk_stb_view);

        mainLayout = activity.findViewById(R.id.mainLayout);
        numLayout = activity.findViewById(R.id.numLayout);
        moreLayout = activity.findViewById(R.id.moreLayout);
        recyclerView = activity.findViewById(R.id.recyclerView);

        // Forces the main panel visible and both side panels gone, whatever the layout declares.
        mainLayout.setVisibility(View.VISIBLE);
        numLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        // Each id must be present in device_kk_stb_view, since a null from findViewById makes
        // setOnClickListener throw. To have any effect, each id also needs a matching case in
        // onButtonClick.
        final int[] ids = new int[]{
                R.id.kkStbPowerIv, R.id.kkStbMenuIv, R.id.kkStbReseeIv,
                R.id.okBtn, R.id.upBtn, R.id.downBtn, R.id.leftBtn, R.id.rightBtn,
                R.id.muteBtn, R.id.kkStbBackIv, R.id.moreBtn, R.id.numberBtn,
                R.id.voice_addBtn, R.id.voice_cutBtn, R.id.channel_addBtn, R.id.channel_cutBtn,
                R.id.num1Tv, R.id.num2Tv, R.id.num3Tv,
                R.id.num4Tv, R.id.num5Tv, R.id.num6Tv, R.id.num7Tv, R.id.num8Tv, R.id.num9Tv,
                R.id.changeTV, R.id.num0Tv, R.id.numMoreBtn, R.id.numReturnBtn,
                R.id.moreNumBtn, R.id.moreReturnBtn,
        };

        for (int id : ids) {
            activity.findViewById(id)
                    .setOnClickListener(v -> this.onButtonClick(v));
        }

        keyItems = new AdapterPresenter<>();
        // The adapter reads its rows from keyItems and binds each row with bindKeyItem, so the
        // grid follows whatever onKeysLoaded puts in the presenter.
        adapter = new RecyclerAdapter.Builder<RemoteController.Key>()
                .itemLayout(R.layout.device_kk_more_item_key_view)
                .presenter(keyItems)
                .build((holder, item) -> bindKeyItem(holder, item));
        recyclerView.setAdapter(adapter);

        // Grid of two columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));

        // A grid tap sends the tapped row's key id.
        adapter.setOnItemClickListener((parent, view, item, position) -> {
            onKeyItemClick(parent, view, item, position);
        });
    }

    /**
     * The label is display_name from keyMap for this id. When the map is null, lacks the id, or
     * the name is null or empty, it shows the id as text instead, so id 7 without a name reads
     * "7".
     */
    private void bindKeyItem(CommonViewHolder holder, RemoteController.Key item) {
        //显示 按键的中文描述
        String name = null;
        if (keyMap != null) {
            Key keyC = keyMap.get(item.id);

            if (keyC != null)
                name = keyC.display_name;
        }

        holder.setText(R.id.nameTv, TextUtils.isEmpty(name) ? String.valueOf(item.id) : name);
    }

    /**
     * Sends the row's key id and ignores the other three arguments.
     */
    private void onKeyItemClick(ViewGroup parent, View view, RemoteController.Key item, Integer position) {
        activity.sendKey(item.id);
    }

    /**
     * Returns true after closing the number pad or the extra-key panel and restoring main. Returns
     * false, with no change, when main is already showing or attach has not run. With && binding
     * before ||, the null checks each guard only their own side.
     */
    @Override
    public final boolean isReady() {
        if (numLayout != null && numLayout.getVisibility() == View.VISIBLE
                || (moreLayout != null && moreLayout.getVisibility() == View.VISIBLE)) {

            mainLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

            return true;
        }
        return false;
    }

    @Override
    public final void onKeysLoaded(RemoteController controller, SparseArray<Key> keyMap) {
        // Saved before setData so rows bound from the new list can already look up their names.
        this.keyMap = keyMap;

        // Null controller, null keys and an empty list are all handled by the else branch.
        if (controller != null && controller.keys != null && !controller.keys.isEmpty()) {
            List<RemoteController.Key> retainKeys = new ArrayList<>();
            for (RemoteController.Key mKey : controller.keys) {
                // keys that already have a button on the main or number panel stay out of the list
                boolean retain = false;
                // retain turns true for codes that have a fixed button in onButtonClick; only keys
                // still false get into retainKeys, keeping their original order.
                switch (mKey.id) {
                    case KKConfig.POWER:
                    case KKConfig.NUM_TO__:
                    case KKConfig.NUM_0:
                    case KKConfig.NUM_1:
                    case KKConfig.NUM_2:
                    case KKConfig.NUM_3:
                    case KKConfig.NUM_4:
                    case KKConfig.NUM_5:
                    case KKConfig.NUM_6:
                    case KKConfig.NUM_7:
                    case KKConfig.NUM_8:
                    case KKConfig.NUM_9:
                    case KKConfig.CH_ADD:
                    case KKConfig.CH_DEL:
                    case KKConfig.MUTE:
                    case KKConfig.BACK:
                    case KKConfig.SURE:
                    case KKConfig.MENU:
                    case KKConfig.LOOK_BACK:
                    case KKConfig.NAVIGATE_UP:
                    case KKConfig.NAVIGATE_DOWN:
                    case KKConfig.NAVIGATE_LEFT:
                    case KKConfig.NAVIGATE_RIGHT:
                    case KKConfig.VOL_ADD:
                    case KKConfig.VOL_DEL:
                        retain = true;
                        break;
                }

                if (!retain) {
                    retainKeys.add(mKey);
                }
            }

            keyItems.setData(retainKeys);

        } else {
            // Casting null picks the List overload of setData.
            keyItems.setData((List<RemoteController.Key>) null);//显示空面板
        }
    }

}
