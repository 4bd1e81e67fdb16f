/*
 * Carries the view the presenter receives. getView is package-private, so only classes in this
 * package, such as ModifyPwdModule_ProvideViewFactory, can read it.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

/**
 * 不同的module，获取view
 *
 */
public final class ModifyPwdModule {

    private final ModifyPwdContract.View view;

    public ModifyPwdModule(ModifyPwdContract.View view) {
        this.view = view;
    }

    final ModifyPwdContract.View getView() {
        return view;
    }
}
