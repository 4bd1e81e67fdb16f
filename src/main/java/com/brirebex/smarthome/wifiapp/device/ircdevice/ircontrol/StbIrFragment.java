/*
 * Set-top box remote screen with power and menu buttons, a three-column grid of twelve keys
 * (digits 1 to 9, a guide key, 0 and back), and fixed volume, channel and direction buttons.
 * selectKey or the grid item turns a click into a set-top box code (0x40xx) held in the shared
 * keyIndex field. Outside scene-adding mode, that code is looked up with ParseSTB.search and sent
 * with sendIrData; in scene-adding mode it goes to sendSceneKey. initKeyIndexes reads the
 * adapter's items back after they are set, building indexByCode so studied keys can redraw a grid
 * cell or badge a fixed button.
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

import com.eltezo.ir.etclass.ParseSTB;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrEntity;

import java.util.ArrayList;
import java.util.List;

public final class StbIrFragment extends IrControlFragment {

    private TextView switchText;
    private TextView menuText;
    private RecyclerView keyGrid;
    int[] keyIds;
    /**
     * Maps a code to a grid position (0 to 11) for grid keys or to a view id for fixed buttons.
     * Callers distinguish the two by comparing with the adapter's item count.
     */
    android.support.v4.util.ArrayMap<Integer, Integer> indexByCode;

    @Override
    public final void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    protected final void onKeyClicked(int viewId) {
        // selectKey stores the code in keyIndex, which the checks below read.
        selectKey(viewId);

        // A keyIndex of 0 stands for no key, so nothing is sent.
        if (keyIndex == 0) {
            return;
        }

        if (addSceneMode) {
            // isKeyInScene receives the set-top box table position. For example, menu 0x402d gives
            // (0x402d - 0x4001) / 2 = 22, the last entry. A false result shows a toast and sends
            // nothing.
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

    /**
     * Writes the code for viewId into keyIndex and returns it. For an unrecognised id, keyIndex
     * keeps its previous value. All codes are odd 0x40xx values from the set-top box table.
     */
    private int selectKey(int viewId) {

        if (viewId == R.id.switch_text) {
            keyIndex = 0x4001;
        } else if (viewId == R.id.menu_text) {
            keyIndex = 0x402d;
        } else if (viewId == R.id.volume_add) {
            keyIndex = 0x4025;
        } else if (viewId == R.id.volume_minus) {
            keyIndex = 0x4027;
        } else if (viewId == R.id.channel_add) {
            keyIndex = 0x4029;
        } else if (viewId == R.id.channel_minus) {
            keyIndex = 0x402b;
        } else if (viewId == R.id.img_top) {
            keyIndex = 0x401b;
        } else if (viewId == R.id.img_bottom) {
            keyIndex = 0x4023;
        } else if (viewId == R.id.img_left) {
            keyIndex = 0x401d;
        } else if (viewId == R.id.img_right) {
            keyIndex = 0x4021;
        } else if (viewId == R.id.img_center) {
            keyIndex = 0x401f;
        }

        return keyIndex;
    }

    @Override
    protected final void bindIncludeView(View rootView) {
        super.bindIncludeView(rootView);
        keyGrid = ButterKnife.findById(rootView, R.id.recyclerView);
        switchText = ButterKnife.findById(rootView, R.id.switch_text);
        menuText = ButterKnife.findById(rootView, R.id.menu_text);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();

        // 开关键图标
        final int[][] resIds = {
                {R.drawable.ir_ctl_power_press, R.drawable.ir_ctl_power},
                {R.drawable.ir_remote_menu_press, R.drawable.ir_remote_menu}
        };
        final TextView[] views = {switchText, menuText};
        int width = DensityUtils.dp2px(activity, 45.5f);
        // i and j advance together, so resIds and views must have the same length and order.
        for (int i = 0, j = 0; i < resIds.length; i++, j++) {
            // create drawable for press and normal status
            final int[] stateArray = resIds[i];
            Drawable top = DrawableUtil.createSelectorFromResources(activity, stateArray[0], stateArray[1]);
            // setCompoundDrawables uses the drawable's own bounds, so each icon must be sized here
            // before it is attached.
            top.setBounds(0, 0, width, width);

            // set Drawable
            final TextView view = views[j];
            view.setCompoundDrawables(null, top, null, null);
            view.setOnClickListener(clickListener);
        }

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        keyGrid.setLayoutManager(gridLayoutManager);
        adapter = createAdapter();
        keyGrid.setAdapter(adapter);
        int spacing = DensityUtils.dp2px(activity, 12.5f);
        int lineSpacing = DensityUtils.dp2px(activity, 12.5f);
        keyGrid.addItemDecoration(new StbSpacingDecoration(this, spacing, lineSpacing));

        List<IrEntity> irEntities = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            IrEntity irEntity = new IrEntity();
            // Digits get consecutive odd codes: i = 1 gives 0x4003, and i = 9 gives 8 * 2 + 0x4003
            // = 0x4013. The three keys added after them continue the same step of 2, up to 0x4019.
            irEntity.irKey = (i - 1) * 2 + 0x4003;
            irEntity.keyString = "" + i;
            irEntities.add(irEntity);
        }
        irEntities.add(new IrEntity("导视", 0x4015));
        irEntities.add(new IrEntity("0", 0x4017));
        irEntities.add(new IrEntity("back", 0x4019));
        adapter.getPresenter().setItems(irEntities);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener((parent, childView, item, position) -> onEntityClick(parent, childView, item, position));

        // Must follow setItems, because the grid positions are read back from the adapter's items.
        initKeyIndexes();
    }

    @Override
    final void onKeyReleased(int irKey) {
        final byte[] irData;
        // The search and the send share one try, so an exception from either is printed and the
        // key press is dropped.
        try {
            irData = ParseSTB.search(deviceCode, deviceName, irKey);
            if (irData != null) {
                sendIrData(irData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid click: ignores null items and code 0, vibrates, then in scene-adding mode goes straight
     * to sendSceneKey, without the isKeyInScene check that fixed buttons get.
     */
    private void onEntityClick(ViewGroup container, View childView, IrEntity item, Integer position) {
        if (item == null) {
            return;
        }

        keyIndex = item.irKey;
        if (keyIndex == 0) {
            return;
        }

        if (clickListener != null) {
            clickListener.vibrate();
        }

        if (addSceneMode) {
            sendSceneKey(keyIndex);
        } else {
            onKeyReleased(keyIndex);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_device_irctl_stbir;
    }

    @Override
    public final void showError(String statusStr, String statusNulStr) {
    }

    @Override
    public final byte[] getIrBytes(int irKey, int irType) {
        // Returns the ParseSTB.search result, or null when it throws.
        try {
            return ParseSTB.search(irType, deviceName, irKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onKeyStudied(int index, int irType, int irTypeNoise) {
        // A negative index means irType carries a table position. For the set-top box type,
        // position 0 gives 0x4001, which indexByCode maps to the switch_text view id, so the power
        // button gets a badge.
        final int keyCode;
        if (index < 0) {
            keyCode = IrKeyCodec.toCode(this.irType, irType);
        } else {
            keyCode = index;
        }

        final Integer id = getOrDefault(indexByCode, keyCode, -1);
        // Values below the item count (twelve here) are grid positions; any other non-negative
        // value is a view id. An unmapped code gives -1 and changes nothing.
        if (id >= 0 && id < adapter.getItemCount()) {
            adapter.notifyItemChanged(id);
        } else if (id >= 0) {
            final FragmentActivity activity = getActivity();
            View view = activity.findViewById(id);
            controlHelper.drawBadge(view, "" + irTypeNoise, 0, 0);
        }
    }

    @Override
    protected final int getKeyIndex(int irType) {
        // Returns the mapped value only when it is at least the adapter's item count, that is, a
        // fixed button's view id; otherwise -1.
        final int keyCode = IrKeyCodec.toCode(this.irType, irType);
        final int index = indexByCode.get(keyCode);
        if (index >= adapter.getItemCount()) {
            return index;
        }
        return -1;
    }

    /**
     * Each selectKey call also overwrites keyIndex, leaving it at 0x402b, the code of
     * channel_minus, the last id in keyIds. Grid positions are taken in adapter order and put in
     * last.
     */
    private void initKeyIndexes() {
        if (indexByCode == null) {
            indexByCode = new android.support.v4.util.ArrayMap<>();
        }
        if (keyIds == null) {
            keyIds = new int[] {R.id.switch_text, R.id.menu_text, R.id.volume_add
                    , R.id.img_top, R.id.channel_add, R.id.img_left
                    , R.id.img_center, R.id.img_right, R.id.volume_minus
                    , R.id.img_bottom, R.id.channel_minus
            };
        }
        for (Integer id : keyIds) {
            indexByCode.put(selectKey(id), id);
        }
        int index = 0;
        for (IrEntity entity : adapter.getItems()) {
            indexByCode.put(entity.irKey, index++);
        }
    }

}
