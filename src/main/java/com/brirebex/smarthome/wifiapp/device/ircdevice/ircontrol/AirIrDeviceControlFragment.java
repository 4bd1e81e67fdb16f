/*
 * Drives an infrared air-conditioner remote screen: a lazily created AIR object holds the device
 * state, and the AirModle instance mirrors it for display and is saved and restored with the
 * fragment. Button taps go through onKeyClicked, which picks a key index; in scene mode
 * onRemoteKey applies and records that key, and otherwise onKeyReleased searches and sends the IR
 * bytes. After a successful send, updateForKey refreshes only the affected widgets. Saved key
 * states are read once, after a layout pass, to restore the display from stored IR data.
 * getIrBytes builds a state packet whose byte offsets match those parsed back in onStatusReceived
 * and parsePower.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltezo.ir.etclass.Tool;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.base.ui.widget.TemperatureView;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 空调控制
 */

public class AirIrDeviceControlFragment extends IrControlFragment {

    /**
     * Volatile so the double-checked creation in getAirDevice sees a fully built object;
     * parseIntent, onRemoteKey, onKeyReleased and getIrBytes read and write it.
     */
    private volatile com.eltezo.ir.etclass.AIR airDevice;

    TextView modeBtn;

    TextView windRateBtn;

    ImageView tempUpBtn;

    ImageView tempDownBtn;

    TextView powerBtn;

    TextView windDirecBtn;

    private TextView windSpeedTv;
    private TextView windDirecTv;
    private TextView modeTv;
    private TextView decadeText;
    private TextView unitText;
    private TemperatureView tempView;
    private TextView tempFlagTv;

    /**
     * Display mirror of airDevice: mode, windRate and windDirection hold the device value minus
     * one, so they can be used directly as drawable levels and modeNames indexes.
     */
    private AirModle airModel;

    Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh model starts powered off at 25 degrees; a saved one brings back the mode, wind,
        // temperature and power fields written by writeToParcel.
        if (savedInstanceState != null) {
            airModel = savedInstanceState.getParcelable("AirModle");
        } else {
            airModel = new AirModle();
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        airDevice = getAirDevice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_irdev_control;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        queryCmdData(deviceCode, 2);

        // The power button's selected state comes from the model, so after a restore it matches
        // the saved powerOn flag.
        boolean selected = isPowerOn();
        powerBtn.setSelected(selected);

    }

    private boolean isPowerOn() {
        return airModel != null && airModel.powerOn;
    }

    @Override
    protected void bindIncludeView(View view) {
        super.bindIncludeView(view);

        // Runs onStatusReceived after a layout pass, delayed 120 ms, for at most five passes and
        // never past PAUSE; onStatusReceived cancels the subscription once it has processed
        // non-empty keyStates.
        subscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(view)
                .compose(this.<Void>bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.PAUSE))
                .delay(120, TimeUnit.MILLISECONDS)
                .take(5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatusReceived, Throwable::printStackTrace);

        tempDownBtn = ButterKnife.findById(view, R.id.tempDownIv);
        tempUpBtn = ButterKnife.findById(view, R.id.tempUpIv);
        powerBtn = ButterKnife.findById(view, R.id.powerBtn);
        modeBtn = ButterKnife.findById(view, R.id.modeBtn);
        windDirecBtn = ButterKnife.findById(view, R.id.windDirecBtn);
        windRateBtn = ButterKnife.findById(view, R.id.windRateBtn);
        windSpeedTv = ButterKnife.findById(view, R.id.windSpeedTv);
        windDirecTv = ButterKnife.findById(view, R.id.windDirecTv);
        modeTv = ButterKnife.findById(view, R.id.modeTv);
        decadeText = ButterKnife.findById(view, R.id.decadeText);
        unitText = ButterKnife.findById(view, R.id.unitText);
        tempView = ButterKnife.findById(view, R.id.tempView);
        tempFlagTv = ButterKnife.findById(view, R.id.tempFlagTv);

        int[] colors = {
                android.R.color.white, android.R.color.white, android.R.color.black
        };
        // Rewrites the array in place, turning each color resource id into a color value, since
        // ColorStateList needs color values and not ids.
        int i = 0, j = 0;
        for (; i < colors.length; i++, j++) {
            Integer resId = colors[i];
            colors[j] = ContextCompat.getColor(getActivity(), resId);
        }
        // ColorStateList takes the first matching state set, so the empty "normal" set must stay
        // last or it would match every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{android.R.attr.state_selected},  // selected
                new int[]{}   //  normal
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        modeBtn.setTextColor(colorList);
        windRateBtn.setTextColor(colorList);

        // Level order matters: updateWindRate uses device rate minus one, so level 0 is the auto
        // icon.
        windSpeedTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{
                R.drawable.air_wind_speed_auto,
                R.drawable.wind_speed_low,
                R.drawable.wind_speed_middle,
                R.drawable.wind_speed_max,
        }), null, null);
        // Levels 0 to 2 are manual directions; level 3 is the auto icon that updateWindDirection
        // sets when auto direction is on.
        windDirecTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{
                R.drawable.wind_direc_top,
                R.drawable.wind_direc_middle,
                R.drawable.wind_direc_bottom,
                R.drawable.air_wind_speed_auto,
        }), null, null);
        // Level order must match modeNames in AirModle, because updateMode uses the same
        // zero-based mode for both.
        modeTv.setCompoundDrawables(null, buildLevelDrawable(new int[]{
                R.drawable.air_wind_speed_auto,
                R.drawable.air_mode_cool,
                R.drawable.air_mode_dry,
                R.drawable.air_mode_wind,
                R.drawable.air_mode_heat
        }), null, null);

        ViewUtils.setClickListeners(clickListener, powerBtn, windDirecBtn, tempUpBtn, tempDownBtn, modeBtn, windRateBtn);
    }

    private void onStatusReceived(Void aVoid) {
        // Returning early without unsubscribing lets a later layout pass retry until the key
        // states are loaded.
        if (CollectionUtils.isEmpty(keyStates)) return;

        for (int keyCode : keyStates.keySet()) {
            IrKeyData irKeyData = keyStates.get(keyCode);
            onKeyStudied(irKeyData.keyCode, irKeyData.keyIndex, irKeyData.delay);
        }

        if (!CollectionUtils.isEmpty(keyStates)) {
            boolean hasPower = false;
            Set<Integer> keycodes = keyStates.keySet();
            // Stored key states are keyed by encoded index, so the power key is encoded with the
            // air type before the lookup.
            int index = IrKeyCodec.toIndex(IrDeviceType.TYPE_AIR, 49153);
            for (Integer value : keycodes) {
                if (value == index) {
                    hasPower = true;
                }
            }

            if (!hasPower && !isPowerOn()) {
                airDevice.setKey(49153);
                updateForKey(49153);
            }

            for (Integer keyCode : keycodes) {
                IrKeyData irKeyData = keyStates.get(keyCode);
                if (irKeyData == null) {
                    continue;
                }
                String data = irKeyData.code;
                // Stored codes may carry an 8-character hex prefix, which is stripped so the state
                // bytes start at offset 0.
                if (data != null && data.startsWith("fafbfcfe")) {
                    data = data.substring(8);
                }
                try {
                    byte[] bytes = Tool.HexStringToBytes(data);
                    // The offsets 4 to 10 are the same positions getIrBytes writes temperature,
                    // wind rate, direction, auto direction, power, key and mode into.
                    if (bytes != null && bytes.length >= 12) {
                        airDevice.mTemperature = bytes[4];
                        airDevice.mWindRate = bytes[5];
                        airDevice.mWindDirection = bytes[6];
                        airDevice.mAutomaticWindDirection = bytes[7];
                        airDevice.mPower  = bytes[8];
                        airDevice.mKey  = bytes[9];
                        airDevice.mMode  = bytes[10];

                        updateMode();
                        updateTemperature();
                        updateWindDirection();
                        updateWindRate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only with non-empty key states, so the restore runs once and later layout passes
        // are ignored.
        DelayedTasks.unsubscribe(subscription);
    }

    /**
     * Lazily built table mapping a key position to its button view id; see getKeyIndex.
     */
    int[] viewIds;

    @Override
    public void onKeyClicked(int keyCode) {
        if (keyCode == R.id.powerBtn) {
            keyIndex = 49153;
        } else if (keyCode == R.id.windDirecBtn) {
            byte autoWindDir = airDevice.getAutoWindDir();
            byte direction = airDevice.getWindDir();
            // The wind-direction button sends 49157 only when auto direction is not 1 and the
            // direction value is 3; every other case sends 49156.
            if (autoWindDir != 1 && direction == 3) {
                keyIndex = 49157;
            }else {
                keyIndex = 49156;
            }

        } else if (keyCode == R.id.tempUpIv) {

            // 只有制冷(2)或制热(5)模式可以调节温度
            if (airModel.mode + 1 == 2
                    || airModel.mode + 1 == 5) {
                keyIndex = 49158;
            } else {
                keyIndex = -1;
                if (isPowerOn()) {
                    showShortToast("请将模式调整至制冷或者制热");
                } else {
                    showShortToast("请按电源键打开空调");
                }
            }
        } else if (keyCode == R.id.tempDownIv) {
            if (airModel.mode + 1 == 2
                    || airModel.mode + 1 == 5) {
                keyIndex = 49159;
            } else {
                keyIndex = -1;
                if (isPowerOn()) {
                    showShortToast("请将模式调整至制冷或者制热");
                } else {
                    showShortToast("请按电源键打开空调");
                }
            }
        } else if (keyCode == R.id.modeBtn) {
            keyIndex = 49154;
        } else if (keyCode == R.id.windRateBtn) {
            keyIndex = 49155;
        }
        // Scene mode applies the key locally and adds it to the scene without sending IR; normal
        // mode searches and transmits it.
        if (keyIndex > 0) {
            if (addSceneMode) {
                onRemoteKey(keyIndex);
            } else {
                onKeyReleased(keyIndex);
            }
        }
    }

    @Override
    protected void onRemoteKey(int fbeeKeyIndex) {

        // The key is encoded with irType before the scene check, matching how stored keys are
        // indexed.
        if (!isKeyInScene(IrKeyCodec.toIndex(irType, fbeeKeyIndex))) {
            showShortToast(R.string.msg_one_scene_onlycanadd_one_task);
            return;
        }

        if (airDevice == null) {
            airDevice = getAirDevice();
        }
        airDevice.setState(0);

        if (addSceneMode) {

            // Only the power key (49153) is accepted while the model shows power off.
            if (keyIndex != 49153 && !isPowerOn()) {
                showShortToast("请按电源键打开空调");
                return;
            }
            // airDevice is advanced with the key first so updateForKey reads the resulting state,
            // then the key is added to the scene.
            airDevice.setKey(fbeeKeyIndex);
            updateForKey(fbeeKeyIndex);

            sendSceneKey(keyIndex);
        }

    }

    /**
     * Refreshes only the widgets a key can change; for example a wind-rate key (49155) touches
     * only the wind-speed icon and text.
     */
    private void updateForKey(int key) {
        if (key == 49153) {
            byte power = airDevice.getPower();
            airModel.powerOn = power == 1;

            // When power comes on, the mode key is fed to airDevice before the widgets are
            // refreshed, so the mode display comes from the state after that step.
            if (airModel.powerOn) {
                // 开机后模拟按一下模式键
                airDevice.setKey(49154);
            }

            updateMode();
            updateTemperature();
            updateWindDirection();
            updateWindRate();

            boolean powerOn = isPowerOn();
            powerBtn.setSelected(powerOn);

        } else if (key == 49154) {
            // A mode change also refreshes temperature, since the temperature display is shown
            // only in modes 2 and 5.
            updateMode();
            updateTemperature();

        } else if (key == 49155) {
            updateWindRate();
        } else if (key == 49156 || key == 49157) {
            updateWindDirection();
        } else if (key == 49158) {
            updateTemperature();
        } else if (key == 49159) {
            updateTemperature();
        }
    }

    @Override
    void onKeyReleased(int key) {
        // While the model shows power off, every key but power (49153) is refused with a toast,
        // before any IR search.
        if (keyIndex != 49153 && !isPowerOn()) {
            showShortToast("请按电源键打开空调");
            return;
        }
        if (airDevice == null) {
            airDevice = getAirDevice();
        }
        airDevice.setState(0);

        byte[] control = null;
        try {
            // A failed search leaves control null, so nothing is sent and the display is not
            // updated.
            control = airDevice.search(deviceCode, deviceName, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (control != null) {
            boolean ok = sendIrData(control);
            // The display is updated only after a successful send, so it matches what was
            // transmitted.
            if (ok) {
                updateForKey(key);
            }
        }

    }

    /**
     * Creates the AIR object at most once per fragment under the class lock, and resets its state
     * to 0 on every call.
     */
    private com.eltezo.ir.etclass.AIR getAirDevice() {
        if (airDevice == null) {
            synchronized (AirIrDeviceControlFragment.class) {
                if (airDevice == null) {
                    airDevice = new com.eltezo.ir.etclass.AIR();
                }
            }
        }
        airDevice.setState(0);
        return airDevice;
    }

    @Override
    public byte[] getIrBytes(int keyIndex, int irType) {
        if (airDevice != null) {
            airDevice.setState(0);
        } else {
            airDevice = getAirDevice();
        }
        try {

            //设备名称
            byte[] deviceName = Tool.HexStringToBytes(this.deviceName);
            //包长度
            int dataLength = 14 + deviceName.length - 1;

            int length = 0;
            int step = 0;
            byte[] sendbuff = new byte[dataLength];
            //固定字节
            sendbuff[step] = (byte) 48;
            // The running sum of signed bytes, cut to its low 8 bits at the end, equals the
            // unsigned byte sum modulo 256.
            length += sendbuff[step];
            step++;

            sendbuff[step] = (byte) 1;
            length += sendbuff[step];
            step++;

            //类型(2字节)
            //高字节
            sendbuff[step] = (byte) (irType >> 8);
            length += sendbuff[step];
            step++;

            //低字节
            sendbuff[step] = (byte) (irType >> 0);
            length += sendbuff[step];
            step++;

            //温度
            sendbuff[step] = (byte) (airDevice.mTemperature);
            length += sendbuff[step];
            step++;

            //风速
            sendbuff[step] = (byte) (airDevice.mWindRate);
            length += sendbuff[step];
            step++;

            //风向
            sendbuff[step] = (byte) (airDevice.mWindDirection);
            length += sendbuff[step];
            step++;

            //自动风向
            sendbuff[step] = (byte) (airDevice.mAutomaticWindDirection);
            length += sendbuff[step];
            step++;

            //开关
            sendbuff[step] = (byte) (airDevice.mPower);
            length += sendbuff[step];
            step++;

            //键值
            sendbuff[step] = (byte) (airDevice.mKey);
            length += sendbuff[step];
            step++;

            //模式
            sendbuff[step] = (byte) (airDevice.mMode);
            length += sendbuff[step];
            step++;

            //设备名称首字节加一
            sendbuff[step] = (byte) (deviceName[0] + 1);
            length += sendbuff[step];
            step++;

            //设备名称其余字节
            for (int i = 1; i < deviceName.length; i++) {
                sendbuff[step] = deviceName[i];
                length += sendbuff[step];
                step++;
            }
            sendbuff[step] = -1;
            length += sendbuff[step];
            step++;
            //校验和
            sendbuff[step] = (byte) (length);

            return sendbuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private void updateWindRate() {
        // Device wind rate 1 becomes level 0 (auto icon and "自动" text); higher rates show the
        // speed icons and the "风速" text.
        int i = airDevice.getWindRate();

        airModel.windRate = i - 1;
        setDrawableLevel(windSpeedTv, airModel.windRate);
        windSpeedTv.setText((airModel.windRate != 0 ? "风速" : "自动"));
    }

    private int updateMode() {
        int i = airDevice.getMode();
        // modeNames is indexed by the device mode minus one, so device mode 2 shows "制冷".
        airModel.mode = i - 1;
        setDrawableLevel(modeTv, airModel.mode);
        modeTv.setText(airModel.modeNames[airModel.mode]);
        return i;
    }

    private void updateWindDirection() {
        byte autoWindDir = airDevice.getAutoWindDir();

        // Auto direction 0 means a manual direction: device value minus one picks the icon, and
        // the value 3 shows the auto text. Any other auto value forces the auto icon at level 3.
        if (autoWindDir == 0) {
            int i = airDevice.getWindDir();
            airModel.windDirection = i - 1;
            setDrawableLevel(windDirecTv, airModel.windDirection);
            windDirecTv.setText((airModel.windDirection != airModel.maxModeCount ? "风向" : "自动"));
        } else {
            setDrawableLevel(windDirecTv, 3);
            windDirecTv.setText("自动");
        }
    }

    private void updateTemperature() {
        // Also resets airModel.mode, so calling it after a mode key keeps the mode and temperature
        // displays consistent.
        int i = airDevice.getMode();
        airModel.mode = i - 1;
        // 制冷(2)或制热(5)模式下显示温度
        if (i == 2 || i == 5) {
            int temp = airDevice.getTemp();
            airModel.temperature = temp;

            showTemperature(airModel.temperature);
            // Maps the temperature onto 0 to 100 over the 16 to 30 range: 23 gives round(7 / 14 *
            // 100) = 50.
            int precent = Math.round((temp - airModel.minTemperature) / (float) (airModel.maxTemperature - airModel.minTemperature) * 100);
            if (precent < 0) {
                precent = 0;
            }
            // Values at or below the minimum become 3 instead of 0, so in the cooling or heating
            // mode the bar always shows a sliver; 31 degrees gives 107, clamped to 100.
            if (precent == 0) {
                precent = 3;
            }
            if (precent > 100) {
                precent = 100;
            }

            tempView.setValue(precent);
        } else {
            hideTemperature();
            tempView.setValue(0);
        }
    }

    private void showTemperature(int temperature) {
        // Splits the temperature into tens and units digits: 25 shows "2" and "5".
        decadeText.setText(String.valueOf(temperature / 10));
        unitText.setText(String.valueOf(temperature % 10));
        decadeText.setVisibility(View.VISIBLE);
        unitText.setVisibility(View.VISIBLE);
        tempFlagTv.setVisibility(View.VISIBLE);
    }

    private void hideTemperature() {
        decadeText.setText("0");
        unitText.setText("0");
        decadeText.setVisibility(View.INVISIBLE);
        unitText.setVisibility(View.INVISIBLE);
        tempFlagTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Index 1 is the top compound drawable; its bounds are reset after the level change because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private static void setDrawableLevel(TextView textView, int level) {
        Drawable drawable = textView.getCompoundDrawables()[1];
        if (drawable != null && drawable instanceof LevelListDrawable) {
            LevelListDrawable modeDrawable = (LevelListDrawable) drawable;
            modeDrawable.setLevel(level);
            modeDrawable.setBounds(0, 0, modeDrawable.getIntrinsicWidth(), modeDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Each resource is added at level i only (min and max both i), and the bounds are the largest
     * intrinsic width and height found, since setCompoundDrawables draws with the drawable's own
     * bounds.
     */
    private LevelListDrawable buildLevelDrawable(int[] levles) {
        LevelListDrawable drawable = new LevelListDrawable();
        int mw = 0, mh = 0;
        for (int i = 0, size = levles.length; i < size; i++) {
            int res = levles[i];
            Drawable d = ContextCompat.getDrawable(getActivity(), res);
            if (mw < d.getIntrinsicWidth()) {
                mw = d.getIntrinsicWidth();
            }
            if (mh < d.getIntrinsicHeight()) {
                mh = d.getIntrinsicHeight();
            }
            drawable.addLevel(i, i, d);
        }
        drawable.setBounds(0, 0, mw, mh);
        return drawable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate and onViewStateRestored read back.
        outState.putParcelable("AirModle", airModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            airModel = savedInstanceState.getParcelable("AirModle");
        }
    }

    @Override
    public void showError(String cmd, String data) {
    }

    @Override
    protected void onKeyStudied(int keyCode, int keyIndex, int value) {
        // getKeyIndex turns the key position into a button view id; resource ids are positive, so
        // the check passes for every table entry.
        int keyindex = getKeyIndex(keyIndex);
        if (keyindex > 0) {

            if (keyCode == 49153
                    || keyindex == R.id.powerBtn) {
                // The power button's selected state comes from the power byte in the stored code,
                // not from the current model.
                int power = parsePower(keyIndex);
                airDevice.setState(0);
                if (power == 1) {
                    powerBtn.setSelected(true);
                } else {
                    powerBtn.setSelected(false);
                }
            }

            View viewById = getActivity().findViewById(keyindex);
            if (viewById != null) {
                // Shows the studied value as a badge on the matching button.
                controlHelper.drawBadge(viewById, value + "", 0, 0);
            }
        }
    }

    @Override
    protected int getKeyIndex(int keyIndex) {
        if (viewIds == null) {
            // Positions 3 and 4 both map to the wind-direction button; the position must be 0 to
            // 6, or the lookup throws ArrayIndexOutOfBoundsException.
            viewIds = new int[]{
                    R.id.powerBtn, R.id.modeBtn, R.id.windRateBtn, R.id.windDirecBtn, R.id.windDirecBtn, R.id.tempUpIv, R.id.tempDownIv,};
        }
        return viewIds[keyIndex];
    }

    /**
     * Returns the power byte at offset 8 of the stored code, the same position getIrBytes writes
     * mPower into, or 0 if there is no entry or the code is too short.
     */
    private int parsePower(int keyCode) {
        byte power = 0;
        if (keyStates != null && keyStates.containsKey(keyCode)) {
            IrKeyData irKeyData = keyStates.get(keyCode);
            if (irKeyData != null) {
                String data = irKeyData.code;
                if (data != null && data.startsWith("fafbfcfe")) {
                    data = data.substring(8);
                }

                try {
                    byte[] bytes = Tool.HexStringToBytes(data);
                    if (bytes != null && bytes.length > 8) {
                        power = bytes[8];
                    }
                    // Writes the parsed value, or 0 for a short code, into airDevice; if the hex
                    // parse throws, mPower is left unchanged.
                    airDevice.mPower = power;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return power;
    }

    /**
     * Only windRate, windDirection, mode, the two flags and temperature are parceled; the
     * temperature limits, maxModeCount and modeNames come from the field initializers.
     */
    private static class AirModle implements Parcelable {
        int windRate;
        int windDirection;
        int mode;

        /**
         * Compared against windDirection in updateWindDirection to pick the auto text.
         */
        final int maxModeCount = 3;
        boolean autoWindDirection = false;
        int temperature = 25;
        int maxTemperature = 30;
        int minTemperature = 16;

        boolean powerOn = false;

        String[] modeNames = new String[]{
                "自动", "制冷", "干燥", "通风", "制热",
        };

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other corrupts the restored model.
         */
        private AirModle(Parcel in) {
            windRate = in.readInt();
            windDirection = in.readInt();
            mode = in.readInt();
            boolean[] booleans = new boolean[2];
            in.readBooleanArray(booleans);
            autoWindDirection = booleans[0];
            powerOn = booleans[1];
            temperature = in.readInt();
        }

        public AirModle() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(windRate);
            dest.writeInt(windDirection);
            dest.writeInt(mode);
            dest.writeBooleanArray(new boolean[]{autoWindDirection, powerOn});
            dest.writeInt(temperature);
        }

        public static final Parcelable.Creator<AirModle> CREATOR = new Parcelable.Creator<AirModle>() {
            @Override
            public AirModle createFromParcel(Parcel in) {
                return new AirModle(in);
            }

            @Override
            public AirModle[] newArray(int size) {
                return new AirModle[size];
            }
        };
    }
}
