package com.brirebex.smarthome.wifiapp.kk.device;

import android.util.SparseArray;
import android.view.View;

import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.wifiapp.R;

/**
 * Set-top-box remote whose buttons send fixed key codes. It does not use loaded key data.
 */
public final class KKNetStbController implements KKDeviceCallbacks.Listener {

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
            activity.findViewById(id).setOnClickListener((view) -> onButtonClick(view));
        }
    }

    @Override
    public final boolean isReady() {
        // Always false, whatever keys are loaded.
        return false;
    }

    @Override
    public final void onKeysLoaded(RemoteController mainController, SparseArray<Key> mySite) {

    }

    /**
     * Each button maps to one fixed code passed to sendKey. Changing a number changes the
     * command sent. Ids not listed are ignored.
     */
    public final void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.kkNetStbPowerIv:
                activity.sendKey(1);
                break;
            case R.id.kkNetStbMenuIv:
                activity.sendKey(45);
                break;
            case R.id.kkNetStbBackIv:
                activity.sendKey(116);
                break;
            case R.id.kkNetStbMainIv:
                activity.sendKey(136);
                break;
            case R.id.upBtn:
                activity.sendKey(46);
                break;
            case R.id.downBtn:
                activity.sendKey(47);
                break;
            case R.id.leftBtn:
                activity.sendKey(48);
                break;
            case R.id.rightBtn:
                activity.sendKey(49);
                break;
            case R.id.okBtn:
                activity.sendKey(9527);
                break;
            case R.id.voice_addBtn:
                activity.sendKey(50);
                break;
            case R.id.voice_cutBtn:
                activity.sendKey(51);
                break;
        }
    }
}
