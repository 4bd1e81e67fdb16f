/*
 * Lists infrared remote devices in a RecyclerView, showing each entity's name and a
 * pressed/unpressed icon selector chosen by its type. Rows are drawn as selected from a
 * SparseBooleanArray keyed by adapter position. toggleSelection and selectAll write that array and
 * convert reads it on each bind. The array lives only while the adapter is attached: detaching
 * clears and drops it, and attaching creates it again. removeDevices deletes entities whose id, or
 * the id of a matching virtual device, is in a given list.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.ui.adapter.BaseRecyclerAdapter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合遥控实现的控制列表和控制器命令列表适配器
 */
public final class IrDeviceListAdapter extends BaseRecyclerAdapter<IrDeviceEntity> {

    /**
     * Maps an adapter position to its selected flag; a missing key means not selected.
     */
    private SparseBooleanArray selectedItems;


    /**
     * Uses the item_ircontrol_fra row layout, with null passed as the base adapter's data
     * argument.
     */
    public IrDeviceListAdapter(List<IrDeviceEntity> mDatas) {
        super(R.layout.item_ircontrol_fra,null);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Same setup, but with the item_select_irdev_list_fra row layout.
     */
    public IrDeviceListAdapter(int itemLayoutResId){
        super(R.layout.item_select_irdev_list_fra,null);
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public void convert(CommonViewHolder holder, IrDeviceEntity irdev) {

        // This may be RecyclerView.NO_POSITION (-1) during layout changes; isSelected then finds
        // no key and the row is drawn unselected.
        final int position = holder.getAdapterPosition();

        //设置图标
        int[] icons = null;
        switch (irdev.devType) {
            case IrDeviceType.TYPE_TV:
                icons = new int[]{R.drawable.tv_press, R.drawable.tv_nopress};
                break;

            case IrDeviceType.TYPE_STB:
                icons = new int[]{R.drawable.stb_press, R.drawable.stb_nopress};
                break;

            case IrDeviceType.TYPE_NET_STB:
                icons = new int[]{R.drawable.netstb_press, R.drawable.netstb_nopress};
                break;

            case IrDeviceType.TYPE_AIR:
                icons = new int[]{R.drawable.air_cond_press, R.drawable.air_cond_nopress};
                break;

            case IrDeviceType.TYPE_PROJECTOR:
                icons = new int[]{R.drawable.projector_press, R.drawable.projector_nopress};
                break;

            case IrDeviceType.TYPE_CUSTOM:
                icons = new int[]{R.drawable.dev_custom_press, R.drawable.dev_custom_nopress};
                break;

        }
        if (icons != null && icons[0] > 0 && icons[1] > 0) {
            holder.setImageDrawable(R.id.item_img, DrawableUtil.createSelectorFromResources(BaseContext.getContext(), icons[0], icons[1]));
        }

        // Both branches set the background and the check view, so a recycled row never keeps a
        // previous row's selection look.
        boolean isSelected = isSelected(position);
        if (isSelected) {
            holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BaseContext.getContext(), R.color.irdevlist_actionmode_bg));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.setVisible(R.id.itemSelected, isSelected);
        holder.setText(R.id.itemTextTv, irdev.devName);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (selectedItems == null) {
            selectedItems = new SparseBooleanArray();
        }
    }

    private void setItemSelected(int position, boolean isSelected){
        selectedItems.put(position,isSelected);
    }

    public boolean isSelected(int position){
        int key = selectedItems.indexOfKey(position);
        // indexOfKey is negative for a position that was never stored, so isSelected(7) on an
        // empty array returns false.
        return key < 0 ? false : selectedItems.valueAt(key);
    }

    /**
     * Only the array changes here; the row changes on screen when it is next bound.
     */
    public void toggleSelection(int position){
        boolean toggle = !isSelected(position);
        setItemSelected(position,toggle);
    }

    /**
     * set the selection state of all items
     * @param selected
     */
    public void selectAll(boolean selected){
        // Writes one entry for each current position from 0 to getItemCount() - 1, and issues no
        // redraw itself.
        for (int i = 0; i < getItemCount(); i++) {
            selectedItems.put(i,selected);
        }
    }



    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (selectedItems != null){
            selectedItems.clear();
            selectedItems = null;
        }
    }

    /**
     * 从列表中移除指定deviceId集合关联的遥控设备
     * @param deviceIds
     */
    public void removeDevices(List<String> deviceIds){
        List<IrDeviceEntity> allIrDevices = getItems();
        List<IrDeviceEntity> toRemoveDeivces = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allIrDevices)){
            for (IrDeviceEntity irDeviceEntity : allIrDevices){
                String  deviceId = irDeviceEntity.id;
                // An entity without an id is resolved through IrDeviceHolder.virtualDevices:
                // devName TV with deviceId d1 matches a virtual device named TV with deviceId d1,
                // and that device's id, say v9, is then looked up in deviceIds.
                if (TextUtils.isEmpty(irDeviceEntity.id)) {
                    VirtualDeviceInfo deviceInfo = CollectionUtils.findFirst(IrDeviceHolder.virtualDevices, virtualDeviceInfo -> isSameDevice(irDeviceEntity, virtualDeviceInfo));
                    deviceId = deviceInfo != null ? deviceInfo.id : null;
                }

                if (!TextUtils.isEmpty(deviceId) && deviceIds.contains(deviceId)) {
                    toRemoveDeivces.add(irDeviceEntity);
                }
            }

            // Matches are collected first and removed in a single removeAll, because removing
            // inside the for-each loop would throw ConcurrentModificationException.
            if (!CollectionUtils.isEmpty(toRemoveDeivces)){
                allIrDevices.removeAll(toRemoveDeivces);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * TextUtils.equals counts two nulls as equal, so both name and deviceId must match, null
     * included.
     */
    private static Boolean isSameDevice(IrDeviceEntity irDeviceEntity, VirtualDeviceInfo virtualDeviceInfo) {
        return TextUtils.equals(virtualDeviceInfo.name, irDeviceEntity.devName)
                && TextUtils.equals(virtualDeviceInfo.deviceId, irDeviceEntity.deviceId);
    }
}
