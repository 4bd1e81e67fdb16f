/*
 * Projector remote screen with two power buttons, a three-column grid of twelve labelled keys, and
 * fixed volume, channel and direction buttons from the layout. A click resolves to a projector
 * code (0xa0xx). Outside scene-adding mode, that code is looked up with ParsePJT.search using
 * deviceCode and deviceName, and the bytes go to sendIrData. In scene-adding mode, the code goes
 * to sendSceneKey instead. initKeyIndexes fills indexByCode after the grid codes exist, mapping
 * each code to a grid position or a view id, so onKeyStudied can redraw a grid cell or badge a
 * fixed button. The views set in bindIncludeView are used in onActivityCreated.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltezo.ir.etclass.ParsePJT;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrEntity;

import java.util.ArrayList;
import java.util.List;

public class ProjectorIrFragment extends IrControlFragment {

    private TextView turnOnView;
    private TextView turnOffView;
    private RecyclerView keyGrid;
    /**
     * Grid codes: keyCodes[i] is the key sent by grid position i, matched position by position
     * with the labels. initKeyIndexes skips the grid while this is null.
     */
    private int[] keyCodes;
    /**
     * Maps a key code to where that key is shown. Grid keys map to a position from 0 to
     * keyCodes.length - 1, and fixed buttons map to their view id. onKeyStudied and getKeyIndex
     * tell the two apart by range.
     */
    android.support.v4.util.ArrayMap<Integer, Integer> indexByCode;
    /**
     * View ids of the fixed buttons. keyCodeForViewId turns each one into the code used as its key
     * in indexByCode.
     */
    int[] keyIds;

    @Override
    public final void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }


    @Override
    protected final void bindIncludeView(View rootView) {
        super.bindIncludeView(rootView);
        turnOnView = ButterKnife.findById(rootView, R.id.ir_switch_on);
        turnOffView = ButterKnife.findById(rootView, R.id.ir_switch_off);
        keyGrid = ButterKnife.findById(rootView, R.id.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();

        // 开关键图标
        final int[][] resIds = {
                {R.drawable.ir_ctl_power_press, R.drawable.ir_ctl_power},
                {R.drawable.ir_ctl_power_off_press, R.drawable.ir_ctl_power_off}
        };
        // Parallel to resIds: row i of resIds gives the pressed and normal icons of views[i].
        final TextView[] views = {turnOnView, turnOffView};
        int width = DensityUtils.dp2px(activity, 45.5f);
        for (int i = 0, j = 0; i < resIds.length; i++, j++) {
            // create drawable for press and normal status
            final int[] stateArray = resIds[i];
            Drawable top = DrawableUtil.createSelectorFromResources(activity, stateArray[0], stateArray[1]);
            // setCompoundDrawables draws with the drawable's own bounds, so the selector is sized
            // here to a square of width pixels.
            top.setBounds(0, 0, width, width);

            // set Drawable
            final TextView view = views[j];
            view.setCompoundDrawables(null, top, null, null);
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        keyGrid.setLayoutManager(gridLayoutManager);
        adapter = createAdapter();
        keyGrid.setAdapter(adapter);
        int spacing = DensityUtils.dp2px(activity, 12.5f);
        int lineSpacing = DensityUtils.dp2px(activity, 12.5f);
        keyGrid.addItemDecoration(new ProjectorSpacingDecoration(this, spacing, lineSpacing));

        List<IrEntity> irEntities = new ArrayList<>();
        String[] keySets = {"变焦+", "", "变焦-", "电脑", "视频", "信号", "菜单", "亮度", "静音", "自动", "暂停", "退出"};
        // Position 1 has an empty label and code 0, which the click handlers treat as no key, so
        // that cell sends nothing. Twelve entries make four rows of three.
        keyCodes = new int[] {0xa00b, 0, 0xa00d, 0xa005, 0xa007, 0xa009, 0xa013, 0xa02b, 0xa025, 0xa027, 0xa029, 0xa01f};
        for (int i = 0; i < keySets.length; i++) {
            IrEntity irEntity = new IrEntity();
            irEntity.irKey = keyCodes[i];
            irEntity.keyString = keySets[i];
            irEntities.add(irEntity);
        }
        adapter.getPresenter().setItems(irEntities);

        adapter.setOnItemClickListener((parent, childView, item, position) -> onEntityClick(parent, childView, item, position));
        adapter.setOnItemLongClickListener((parent, childView, item, position) -> onEntityLongClick(parent, childView, item, position));

        // Runs after keyCodes is assigned above, so the grid positions enter indexByCode.
        initKeyIndexes();

        if (deviceCode != -1) {
            queryCmdData(deviceCode, 5);
        }
    }

    /**
     * Hook that returns false here, so clicks take the scene-adding or sending path. If it returns
     * true, clicks only reach onKeySelected and grid long presses reach onLongPressKey.
     */
    public boolean isSceneMode() {
        return false;
    }

    public void onKeySelected(int key) {
    }

    @Override
    protected final void onKeyClicked(int viewId) {
        keyIndex = keyCodeForViewId(viewId);
        if (keyIndex == 0) {
            return;
        }

        if (isSceneMode()) {
            onKeySelected(keyIndex);
        } else {
            if (addSceneMode) {
                // isKeyInScene is given the table position rather than the code. For example,
                // power-on 0xa001 gives 0 and 0xa00b gives 5. A false result shows a toast and
                // sends nothing.
                final int index = IrKeyCodec.toIndex(irType, keyIndex);
                if (isKeyInScene(index)) { // 场景模式，需判断
                    sendSceneKey(keyIndex);
                } else {
                    showShortToast(R.string.msg_one_scene_onlycanadd_one_task);
                    return;
                }
            } else {
                onKeyReleased(keyIndex);
            }
        }
    }

    /**
     * Codes for the fixed buttons, all odd 0xa0xx values from the projector table. Any other id
     * gives -1.
     */
    private static int keyCodeForViewId(int viewId) {
        return viewId == R.id.ir_switch_on ? 0xa001
                : viewId == R.id.ir_switch_off ? 0xa003
                : viewId == R.id.volume_add ? 0xa021
                : viewId == R.id.volume_minus ? 0xa023
                : viewId == R.id.channel_add ? 0xa00f
                : viewId == R.id.channel_minus ? 0xa011
                : viewId == R.id.img_top ? 0xa017
                : viewId == R.id.img_bottom ? 0xa01d
                : viewId == R.id.img_left ? 0xa019
                : viewId == R.id.img_right ? 0xa01b
                : viewId == R.id.img_center ? 0xa015
                : -1
                ;
    }

    /**
     * Grid click: vibrates, then in scene-adding mode goes straight to sendSceneKey, without the
     * isKeyInScene check that fixed buttons get.
     */
    private void onEntityClick(ViewGroup container, View childView, IrEntity item, Integer position) {
        keyIndex = item.irKey;
        if (keyIndex == 0) {
            return;
        }

        if (clickListener != null) {
            clickListener.vibrate();
        }

        if (isSceneMode()) {
            onKeySelected(keyIndex);
        } else if (addSceneMode) {
            sendSceneKey(keyIndex);
        } else {
            onKeyReleased(keyIndex);
        }
    }

    /**
     * Consumes the long press only when isSceneMode is true and onLongPressKey accepts the code.
     */
    private Boolean onEntityLongClick(ViewGroup container, View childView, IrEntity item, Integer position) {
        keyIndex = item.irKey;
        if (keyIndex == 0) {
            return false;
        }

        if (isSceneMode()) {
            return onLongPressKey(keyIndex);
        }

        return false;
    }

    /**
     * Fixed-button long press: the view id becomes a code, or -1, and is passed to onLongPressKey,
     * which returns false unless overridden.
     */
    @Override
    protected final boolean onKeyLongPress(View view) {
        int index = keyCodeForViewId(view.getId());
        return onLongPressKey(index);
    }

    protected boolean onLongPressKey(int irKey) {
        return false;
    }

    @Override
    final void onKeyReleased(int irKey) {
        // A thrown exception is printed and, like a null result, leads to nothing being sent.
        byte[] irData = null;
        try {
            irData = ParsePJT.search(deviceCode, deviceName, irKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (irData != null) {
            sendIrData(irData);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_device_irctl_projectorir;
    }

    @Override
    public final void showError(String statusStr, String statusNulStr) {

    }

    @Override
    public final byte[] getIrBytes(int irKey, int irType) {
        // Same lookup as onKeyReleased, but it returns the bytes, or null when the search throws.
        byte[] bArray = null;
        try {
            bArray = ParsePJT.search(deviceCode, deviceName, irKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bArray;
    }

    @Override
    protected void onKeyStudied(int index, int irType, int irTypeNoise) {
        // A negative index means irType carries a table position, which is turned into a code for
        // this fragment's type; otherwise index is already the code. Example: position 5 gives
        // 0xa00b, which indexByCode maps to grid cell 0, so that cell is redrawn.
        final int keyCode;
        if (index < 0) {
            keyCode = IrKeyCodec.toCode(this.irType, irType);
        } else {
            keyCode = index;
        }
        final Integer id = getOrDefault(indexByCode, keyCode, -1);
        // Values below keyCodes.length are grid positions. Larger values are view ids, which get a
        // badge showing irTypeNoise. An unmapped code gives -1, and nothing is updated.
        if (id >= 0 && id < keyCodes.length) {
            adapter.notifyItemChanged(id);
        } else if (id >= 0) {
            final FragmentActivity activity = getActivity();
            View view = activity.findViewById(id);
            controlHelper.drawBadge(view, "" + irTypeNoise, 0, 0);
        }
    }

    /**
     * Fixed buttons go in first and grid positions second, so a code present in both would end up
     * pointing at the grid. The blank grid cell adds the entry 0 to 1.
     */
    private void initKeyIndexes() {
        if (indexByCode == null) {
            indexByCode = new android.support.v4.util.ArrayMap<>();
        }
        if (keyIds == null) {
            keyIds = new int[] {R.id.ir_switch_on, R.id.ir_switch_off, R.id.volume_add
                    , R.id.volume_minus, R.id.img_center, R.id.img_top
                    , R.id.img_bottom, R.id.img_left, R.id.img_right
                    , R.id.channel_add, R.id.channel_minus
            };
        }
        for (Integer id : keyIds) {
            indexByCode.put(keyCodeForViewId(id), id);
        }
        if (keyCodes != null) {
            for (int i = 0; i < keyCodes.length; i++) {
                indexByCode.put(keyCodes[i], i);
            }
        }
    }

    @Override
    protected final int getKeyIndex(int irType) {
        // Converts a table position to a code and returns its mapped value only when that value is
        // at least the adapter's item count, that is, a fixed button's view id. Grid positions
        // give -1.
        final int keyCode = IrKeyCodec.toCode(this.irType, irType);
        final int index = indexByCode.get(keyCode);
        if (index >= adapter.getItemCount()) {
            return index;
        }
        return -1;
    }

}
