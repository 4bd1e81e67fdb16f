/*
 * Runs a remote-control screen with three stacked panels: main buttons, a number pad and a
 * two-column grid of extra keys. Only one panel is visible after any transition. attach inflates
 * the layout, routes every fixed button to onButtonClick and builds the grid adapter.
 * onButtonClick either sends one fixed key code through the activity or swaps the visible panel.
 * onKeysLoaded later fills the grid with the controller's keys that have no fixed button, and
 * keeps the name map that bindKeyItem reads when rows are drawn. attach must run before any other
 * method, since they all use the views, adapter and activity it stores.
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

public final class KKProDeviceView implements KKDeviceCallbacks.Listener {

    /**
     * Set in attach; every key press on this screen ends in its sendKey.
     */
    private KKCommonDeviceActivity activity;
    private RelativeLayout mainLayout;
    private RelativeLayout numLayout;
    private RelativeLayout moreLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the grid's rows; onKeysLoaded replaces the whole list on each call, or sets it to null
     * for an empty panel.
     */
    protected AdapterPresenter<RemoteController.Key> keyItems;
    protected RecyclerAdapter<RemoteController.Key> adapter;
    /**
     * Maps key id to its Key entry from the last onKeysLoaded; while null, grid rows show bare
     * ids.
     */
    SparseArray<Key> keyMap;

    @Override
    public final void attach(KKCommonDeviceActivity activity) {
        this.activity = activity;

        // The content view has to be set first, because the findViewById calls below look up views
        // inside this layout.
        activity.setContentView(R.layout.device_kk_pro_view);

        mainLayout = activity.findViewById(R.id.mainLayout);
        numLayout = activity.findViewById(R.id.numLayout);
        moreLayout = activity.findViewById(R.id.moreLayout);
        recyclerView = activity.findViewById(R.id.recyclerView);

        // Starts on the main panel whatever visibility the layout itself declares.
        mainLayout.setVisibility(View.VISIBLE);
        numLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        // Every id here must exist in device_kk_pro_view, because findViewById returns null for a
        // missing one and the setOnClickListener call below would then throw. Each id also needs a
        // case in onButtonClick, or its click does nothing.
        final int[] ids = new int[]{
                R.id.kkProPowerIv, R.id.kkProMenuIv, R.id.kkProBackIv,
                R.id.okBtn, R.id.upBtn, R.id.downBtn, R.id.leftBtn, R.id.rightBtn,
                R.id.moreBtn, R.id.numberBtn, R.id.voice_addBtn, R.id.voice_cutBtn,
                R.id.zoom_addBtn, R.id.zoom_cutBtn, R.id.num1Tv, R.id.num2Tv, R.id.num3Tv,
                R.id.num4Tv, R.id.num5Tv, R.id.num6Tv, R.id.num7Tv, R.id.num8Tv, R.id.num9Tv,
                R.id.changeTV, R.id.num0Tv, R.id.numMoreBtn, R.id.numReturnBtn,
                R.id.moreNumBtn, R.id.moreReturnBtn,
        };

        // All fixed buttons share one handler, which tells them apart by view id.
        for (int id : ids) {
            activity.findViewById(id)
                    .setOnClickListener(this::onButtonClick);
        }

        // The presenter owns the row list and the adapter draws each row from the item layout
        // through bindKeyItem, so changing keyItems changes what the grid shows.
        keyItems = new AdapterPresenter<>();
        //noinspection CodeBlock2Expr
        adapter = new RecyclerAdapter.Builder<RemoteController.Key>()
                .itemLayout(R.layout.device_kk_more_item_key_view)
                .presenter(keyItems)
                .build((holder, item) -> bindKeyItem(holder, item));
        recyclerView.setAdapter(adapter);

        // Two columns, filled top to bottom, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));

        //noinspection CodeBlock2Expr
        adapter.setOnItemClickListener((parent, view, item, position) -> {
            onKeyItemClick(parent, view, item, position);
        });
    }

    /**
     * Takes the label from display_name in keyMap for the item's id. It falls back to the id as
     * decimal text when keyMap is null, has no entry for the id, or the name is null or empty. For
     * example, id 42 with no entry shows "42".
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
     * Only item.id is used; parent, view and position are ignored.
     */
    private void onKeyItemClick(ViewGroup parent, View view, RemoteController.Key item, Integer position) {
        activity.sendKey(item.id);
    }

    /**
     * Works as a back step. If the number pad or the extra-key panel is showing, it restores the
     * main panel and returns true. On the main panel, or before attach, it changes nothing and
     * returns false. Because && binds tighter than ||, each null check guards only its own
     * visibility test.
     */
    @Override
    public final boolean isReady() {
        if (numLayout != null && numLayout.getVisibility() == View.VISIBLE
                || moreLayout != null && moreLayout.getVisibility() == View.VISIBLE) {

            mainLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public final void onKeysLoaded(RemoteController controller, SparseArray<Key> keyMap) {
        // Stored before the rows are replaced, so rows bound from the new list find their names.
        this.keyMap = keyMap;

        // A null controller, null keys or an empty key list all fall through to the else branch.
        if (controller != null && controller.keys != null && !controller.keys.isEmpty()) {
            // Built fresh on each call, so keys from an earlier load never stay in the grid.
            List<RemoteController.Key> retainKeys = new ArrayList<>();
            for (RemoteController.Key mKey : controller.keys) {
                // keys that already have a button on the main or number panel stay out of the list
                boolean retain = false;
                // retain becomes true for the ids that onButtonClick already sends from a fixed
                // button. Only keys left false are added, in the order of controller.keys.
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
                    case KKConfig.ZOOM_ADD:
                    case KKConfig.ZOOM_DEL:
                    case KKConfig.BACK:
                    case KKConfig.SURE:
                    case KKConfig.MENU:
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
            // The cast makes the null argument pick the List overload of setData.
            keyItems.setData((List<RemoteController.Key>) null);//显示空面板
        }
    }

    /**
     * Maps each fixed button id to a single KKConfig code for sendKey, or to a panel switch; ids
     * with no case are ignored.
     */
    public final void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.kkProPowerIv:
                activity.sendKey(KKConfig.POWER);
                break;
            case R.id.changeTV:
                activity.sendKey(KKConfig.NUM_TO__);
                break;
            case R.id.zoom_addBtn:
                activity.sendKey(KKConfig.ZOOM_ADD);
                break;
            case R.id.zoom_cutBtn:
                activity.sendKey(KKConfig.ZOOM_DEL);
                break;
            case R.id.okBtn:
                activity.sendKey(KKConfig.SURE);
                break;
            case R.id.kkProMenuIv:
                activity.sendKey(KKConfig.MENU);
                break;
            case R.id.kkProBackIv:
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
            // moreBtn and numMoreBtn both open the extra-key panel, and numberBtn and moreNumBtn
            // both open the number pad, so the two side panels reach each other without passing
            // through main.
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
            // Both return buttons restore the same state that attach and isReady set.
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

}
