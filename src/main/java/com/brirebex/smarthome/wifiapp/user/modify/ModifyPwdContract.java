/*
 * Defines the View contract for this screen; it adds nothing to BaseView.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import com.brirebex.smarthome.base.mvp.BaseView;

public final class ModifyPwdContract {

    public interface View extends BaseView {

    }
}
