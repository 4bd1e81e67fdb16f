/*
 * Injection entry points for the IR device screens. Each method fills the injected fields of one
 * fragment, activity or presenter type. The two inject overloads are chosen by the static type of
 * the argument.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.IrDevMatchBaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrKeyPresenter;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragment;

/**
 * Desc: 红外设备
 */
public interface IrDeviceInjector {

    void injectIrControlView(IrControlFragment fragment);

    void injectDevMatchFragment(IrDevMatchBaseFragment fragment);

    void injectDevListActivity(IrcDevListActivity activity);

    void inject(IrKeyPresenter fragment);

    void inject(InfraredSceneConfFragment fragment);

}
