/*
 * Shows a fixed remote-control layout inside KKCommonDeviceActivity and turns each button click
 * into one KKConfig key code sent through the activity's sendKey. attach inflates the layout and
 * routes eleven buttons to onButtonClick. isReady always returns false and onKeysLoaded does
 * nothing, so loaded remote data plays no part in what is sent.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.util.SparseArray;
import android.view.View;

import com.brirebex.smarthome.api.kk.KKConfig;
import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.wifiapp.R;

public final class KKNetStbController implements KKDeviceCallbacks.Listener {

    /**
     * Set by attach and used by onButtonClick, so attach must run before any click is handled.
     */
    private KKCommonDeviceActivity activity;

    @Override
    public final void attach(KKCommonDeviceActivity activity) {
        this.activity = activity;

        // Inflate layout.
        activity.setContentView(R.layout.device_kk_net_stb_view);
        // Setup buttons.
        final int[] ids = new int[]{
                R.id.kkNetStbPowerIv,
                R.id.kkNetStbBackIv,
                R.id.okBtn,
                R.id.upBtn,
                R.id.downBtn,
                R.id.leftBtn,
                R.id.rightBtn,
                R.id.kkNetStbMainIv,
                R.id.voice_addBtn,
                R.id.voice_cutBtn,
                R.id.kkNetStbMenuIv
        };
        for (int id : ids) {
            // All buttons share one handler that tells them apart by view id.
            activity.findViewById(id).setOnClickListener((view) -> onButtonClick(view));
        }
    }

    @Override
    public final boolean isReady() {
        // Returns false whatever state the controller is in.
        return false;
    }

    @Override
    public final void onKeysLoaded(RemoteController controller, SparseArray<Key> keyMap) {

    }

    /**
     * Each button maps to one fixed code passed to sendKey. Changing a number changes the
     * command sent. Ids not listed are ignored.
     */
    public final void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.kkNetStbPowerIv:
                activity.sendKey(KKConfig.POWER);
                break;
            case R.id.kkNetStbMenuIv:
                activity.sendKey(KKConfig.MENU);
                break;
            case R.id.kkNetStbBackIv:
                activity.sendKey(KKConfig.BACK);
                break;
            case R.id.kkNetStbMainIv:
                activity.sendKey(KKConfig.HOMEPAGE);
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
            case R.id.okBtn:
                activity.sendKey(KKConfig.SURE);
                break;
            case R.id.voice_addBtn:
                activity.sendKey(KKConfig.VOL_ADD);
                break;
            case R.id.voice_cutBtn:
                activity.sendKey(KKConfig.VOL_DEL);
                break;
        }
    }
}
