/*
 * Door lock log row built from a lock state value and a user number. The constructor first chooses
 * the text to display. It then marks the item valid and derives a numeric id only when both inputs
 * are non-empty and the state value is 2, 3 or 4. bindView shows only the time and the message.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.text.TextUtils;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 门锁日志项
 * id 为状态偏移量(0x1000 / 0x2000 / 0x3000)加用户编号
 */

public final class DoorLockLogItem implements LogItem {

    public boolean valid;

    /**
     * Takes the time given. The parser passes null and fills it in only after the record's
     * timestamp has parsed.
     */
    public String time = null;

    public String message;

    public String state;

    public String stateValue;

    public String userNum;

    public int id;

    public String idStr;

    @Override
    public String toString() {
        return "StreamsLogDoorLockItem{" +
                "time='" + time + '\'' +
                ", message='" + message + '\'' +
                ", state='" + state + '\'' +
                ", statevalue='" + stateValue + '\'' +
                ", usernum1='" + userNum + '\'' +
                ", id=" + id +
                ", idStr='" + idStr + '\'' +
                '}';
    }

    public DoorLockLogItem(String time, String message, String lockState, String userNum, String lockStateValue) {
        this.time = time;
        // When the state value is "6", the lock state label replaces the given message, so the
        // user number in parentheses that the parser adds is dropped.
        this.message = TextUtils.equals(lockStateValue, "6") ? lockState : message;
        this.state = lockState;
        this.stateValue = lockStateValue;
        this.userNum = userNum;

        // valid stays false on every early return below; id then keeps 0 and idStr stays null.
        valid = false;
        if (TextUtils.isEmpty(lockStateValue) || TextUtils.isEmpty(userNum)) {
            return;
        }

        int extra = 0;
        if ("2".equals(lockStateValue)) {
            extra = 4096;
        } else if ("3".equals(lockStateValue)) {
            extra = 8192;
        } else if ("4".equals(lockStateValue)) {
            extra = 12288;
        } else {
            return;
        }

        // Adds the user number to the state offset. For example, state "3" with user "12" gives
        // 8192 + 12 = 8204, and idStr becomes "8204". A non-numeric user number makes parseInt
        // throw, which leaves the item invalid.
        try {
            int num = Integer.parseInt(userNum);
            this.id = extra + num;
        } catch (Exception e) {
            return;
        }

        idStr = String.valueOf(id);

        valid = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_item_streams_log_content_doorlock;
    }

    @Override
    public void bindView(CommonViewHolder cvh) {
        cvh.setText(R.id.timeTv, time);
        cvh.setText(R.id.messageTv, message);
    }
}
