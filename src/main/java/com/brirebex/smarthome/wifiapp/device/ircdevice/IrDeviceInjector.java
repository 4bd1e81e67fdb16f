package com.brirebex.smarthome.wifiapp.device.ircdevice;

import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.IrDevMatchBaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrKeyPresenter;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragment;

/**
 * Desc: 红外设备
 */
public interface IrDeviceInjector {

    /**
     * Each method receives the object whose fields are to be filled.
     */
    void injectIrControl(IrControlFragment fragment);

    void injectIrDevMatch(IrDevMatchBaseFragment fragment);

    void injectIrcDevListActivity(IrcDevListActivity activity);

    void injectTemplate(IrKeyPresenter fragment);

    void injectInfraredScene(InfraredSceneConfFragment fragment);

}
