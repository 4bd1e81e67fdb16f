/*
 * Drives a TV infrared remote screen. Four labelled buttons get pressed and normal selector icons,
 * and a three-column grid lists the digit, "-/--", "0" and "back" keys; clicks on either are
 * turned into integer key codes. Outside add-scene mode, a code is looked up with ParseTV for the
 * current device and the resulting bytes are sent; in add-scene mode it goes to sendSceneKey
 * instead. keyIndex is shared state that each click handler writes before acting. keyPositions is
 * built once the grid is filled and maps codes back to buttons or grid rows, so learned keys can
 * be marked.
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

import com.eltezo.ir.etclass.ParseTV;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrEntity;

import java.util.ArrayList;
import java.util.List;

public class TvIrFragment extends IrControlFragment {

    private TextView switchView;
    private TextView tvAvView;
    private TextView menuView;
    private TextView silentView;
    private RecyclerView recyclerView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_device_irctl_tvir;
    }

    @Override
    protected final void bindIncludeView(View view) {
        // The four TextViews found here are the ones onActivityCreated later gives icons and
        // listeners.
        super.bindIncludeView(view);
        recyclerView = ButterKnife.findById(view, R.id.recyclerView);
        switchView = ButterKnife.findById(view, R.id.ir_switch);
        tvAvView = ButterKnife.findById(view, R.id.ir_tvav);
        menuView = ButterKnife.findById(view, R.id.ir_menu);
        silentView = ButterKnife.findById(view, R.id.ir_slient);
    }

    @Override
    protected final void onRemoteKey(int index) {
        sendSceneKey(index);
    }

    @Override
    public final byte[] getIrBytes(int key, int remoteCode) {
        // Looks up the IR pattern for the key under the given remote code and the current
        // deviceName; any exception is printed and null is returned, so callers must check for
        // null.
        byte[] ir = null;
        try {
            ir = ParseTV.search(remoteCode, deviceName, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ir;
    }

    @Override
    protected final void onKeyClicked(int keyCode) {
        // keyCode here is a view id; mapKeyCode turns it into a key code in keyIndex, and an id it
        // doesn't know leaves keyIndex at its previous value.
        mapKeyCode(keyCode);
        // Only positive codes are acted on: task mode hands the key to onSceneKeyPressed,
        // add-scene mode sends it as a scene key, and otherwise it is transmitted at once.
        if (keyIndex > 0) {
            if (!isTaskMode()) {
                if (addSceneMode) {
                    // In add-scene mode the key is first converted with IrKeyCodec.toIndex; if
                    // isKeyInScene rejects it, a toast is shown and nothing is sent.
                    if (!isKeyInScene(IrKeyCodec.toIndex(irType, keyIndex))) {
                        showShortToast(R.string.msg_one_scene_onlycanadd_one_task);
                        return;
                    }
                    sendSceneKey(keyIndex);
                } else {
                    onKeyReleased(keyIndex);
                }
            } else {
                onSceneKeyPressed(keyIndex);
            }
        }
    }

    /**
     * Returns false here, so the task-mode branches run only in a subclass that overrides it.
     */
    public boolean isTaskMode() {
        return false;
    }

    /**
     * Empty hook for task-mode presses.
     */
    public void onSceneKeyPressed(int keyCode) {

    }

    // Maps a button view id to its TV IR key code
    public int mapKeyCode(int resId) {
        if (resId == R.id.ir_switch) {
            keyIndex = 8203;
        } else if (resId == R.id.ir_tvav) {
            keyIndex = 8229;
        } else if (resId == R.id.ir_menu) {
            keyIndex = 8197;
        } else if (resId == R.id.ir_slient) {
            keyIndex = 8205;
        } else if (resId == R.id.volume_add) {
            keyIndex = 8201;
        } else if (resId == R.id.volume_minus) {
            keyIndex = 8193;
        } else if (resId == R.id.channel_add) {
            keyIndex = 8195;
        } else if (resId == R.id.channel_minus) {
            keyIndex = 8199;
        } else if (resId == R.id.img_top) {
            keyIndex = 8235;
        } else if (resId == R.id.img_bottom) {
            keyIndex = 8241;
        } else if (resId == R.id.img_left) {
            keyIndex = 8237;
        } else if (resId == R.id.img_right) {
            keyIndex = 8239;
        } else if (resId == R.id.img_center) {
            keyIndex = 8233;
        }
        return keyIndex;
    }

    @Override
    public final void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Each row pairs a pressed and a normal drawable, in the same order as the views array
        // below; the two arrays must stay aligned by index.
        int[][] resIds = new int[][]{
                {R.drawable.ir_ctl_power_press, R.drawable.ir_ctl_power},
                {R.drawable.ir_remote_tv_press, R.drawable.ir_remote_tv},
                {R.drawable.ir_remote_menu_press, R.drawable.ir_remote_menu},
                {R.drawable.ir_remote_slient_press, R.drawable.ir_remote_slient}
        };
        TextView[] views = new TextView[]{
                switchView,
                tvAvView,
                menuView,
                silentView
        };
        // Icons are 45.5dp square; setCompoundDrawables draws a drawable only with bounds already
        // set, hence setBounds.
        int dpx = DensityUtils.dpToPx(activity, 45.5f);
        for (int i = 0, j = 0; i < resIds.length; i++, j++) {
            Drawable d = DrawableUtil.createSelectorFromResources(activity,
                    resIds[i][0], resIds[i][1]);
            d.setBounds(0, 0, dpx, dpx);
            TextView v = views[j];
            // The icon goes in the top slot, above the label.
            v.setCompoundDrawables(null, d, null, null);
            v.setOnClickListener(clickListener);
            v.setOnLongClickListener(longClickListener);
        }

        // Task mode hides the grid and returns before the adapter, spacing and key map are
        // created.
        if (isTaskMode()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        //单个gridview方式选台
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // 12.5dp gaps between grid cells; GridSpacingDecoration splits each gap between
        // neighbouring cells.
        int horizontalSpace = DensityUtils.dpToPx(activity, 12.5f);
        int verticalSpace = DensityUtils.dpToPx(activity, 12.5f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, horizontalSpace, verticalSpace));

        List<IrEntity> entities = new ArrayList<>();

        for (int i = 1; i <= 9; i++) {
            IrEntity entity = new IrEntity();
            // Shift binds looser than subtraction, so this is ((i - 1) * 2) + 8207: digits 1 to 9
            // get 8207, 8209, and so on up to 8223.
            entity.irKey = (i - 1 << 1) + 8207;
            entity.keyString = i + "";
            entities.add(entity);
        }

        // Three more keys finish the grid, giving 12 items in four rows of three.
        entities.add(new IrEntity("-/--", 8225));
        entities.add(new IrEntity("0", 8227));
        entities.add(new IrEntity("back", 8231));

        adapter.getPresenter().setItems(entities);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);

        // Must follow setItems, because initKeyMap reads positions from adapter.getItems().
        initKeyMap();
    }

    @Override
    protected void onKeyStudied(int irKey, int keyIndex, int cmd) {
        // A negative irKey means only keyIndex is known, so the code is derived from it.
        int ikey = irKey < 0 ? IrKeyCodec.toCode(irType, keyIndex) : irKey;
        int pos = getOrDefault(keyPositions, ikey, -1);
        // Values below the item count are grid positions, refreshed through the adapter; larger
        // values are button view ids, which get a badge showing cmd.
        if (pos >= 0 && pos < adapter.getItemCount()) {
            adapter.notifyItemChanged(pos);
        } else if (pos >= 0) {
            View view = getActivity().findViewById(pos);
            controlHelper.drawBadge(view, cmd + "", 0, 0);
        }
    }

    @Override
    protected int getKeyIndex(int keyCode) {
        // Returns the mapped view id for a fixed button, or -1 when the code maps to a grid
        // position.
        int irKey = IrKeyCodec.toCode(irType, keyCode);
        int pos = keyPositions.get(irKey);
        if (pos >= adapter.getItemCount()) {
            return pos;
        }
        return -1;
    }

    private void onItemClick(ViewGroup parent, View view, IrEntity entity, Integer position) {
        if (entity != null) {
            // Grid clicks follow the same branches as onKeyClicked but skip the isKeyInScene
            // check, and vibrate first when a click listener is set.
            keyIndex = entity.irKey;
            if (keyIndex > 0) {
                if (clickListener != null) {
                    clickListener.vibrate();
                }
                if (!isTaskMode()) {
                    if (addSceneMode) {
                        sendSceneKey(keyIndex);
                    } else {
                        onKeyReleased(keyIndex);
                    }
                } else {
                    onSceneKeyPressed(keyIndex);
                }
            }
        }
    }

    private Boolean onItemLongClick(ViewGroup parent, View view, IrEntity entity, Integer position) {
        if (entity != null) {
            keyIndex = entity.irKey;
            // Long presses are forwarded only in task mode; the result is always Boolean.FALSE.
            if (keyIndex != 0) {
                if (isTaskMode()) {
                    onKeyLongPress(keyIndex);
                }
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public final boolean onKeyLongPress(View view) {
        // Reuses mapKeyCode so long presses on the fixed buttons resolve to the same codes as
        // clicks.
        mapKeyCode(view.getId());
        return onKeyLongPress(keyIndex);
    }

    /**
     * Returns false here; task-mode subclasses can override it.
     */
    protected boolean onKeyLongPress(int keyCode) {
        return false;
    }

    @Override
    final void onKeyReleased(int code) {
        // Unlike getIrBytes, this uses the fragment's deviceCode; bytes are sent only when the
        // lookup returns non-null, and lookup errors are printed and dropped.
        byte[] values = null;
        try {
            values = ParseTV.search(deviceCode, deviceName, code);
            if (values != null) {
                sendIrData(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a key code to either a button view id or a grid adapter position; the button codes and
     * grid codes don't overlap, so each code has a single entry.
     */
    android.support.v4.util.ArrayMap<Integer, Integer> keyPositions;
    int[] buttonIds;

    // Maps each key code to its button view id, or to its position in the grid adapter
    private void initKeyMap() {
        // The map and id list are created once and reused; repeated calls overwrite entries with
        // the same values.
        if (keyPositions == null) {
            keyPositions = new android.support.v4.util.ArrayMap<>();
        }
        if (buttonIds == null) {
            buttonIds = new int[]{R.id.ir_switch, R.id.ir_tvav, R.id.ir_menu, R.id.ir_slient,
                    R.id.volume_add, R.id.volume_minus, R.id.img_center, R.id.img_top, R.id.img_bottom, R.id.img_left, R.id.img_right,
                    R.id.channel_add, R.id.channel_minus};
        }
        // mapKeyCode also sets keyIndex, so after this loop keyIndex holds the last button's code,
        // 8199 for channel_minus.
        for (int resId : buttonIds) {
            keyPositions.put(mapKeyCode(resId), resId);
        }

        int idx = 0;
        List<IrEntity> items = adapter.getItems();
        for (IrEntity entity : items) {
            // Grid positions count from 0 in adapter order: digit 1 (8207) maps to 0 and back
            // (8231) to 11.
            keyPositions.put(entity.irKey, idx++);
        }
    }

    @Override
    public final void showError(String deviceKey, String status) {

    }
}
