/*
 * Contract through which an IrKeyPresenter is attached to the fragment that shows its keys.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

public interface IrStudyView {
    public void setPresenter(IrKeyPresenter presenter);

    public void setNeedLoadKeys(boolean needLoadKeys);

    public BaseIrTemplateFragment getFragment();
}
