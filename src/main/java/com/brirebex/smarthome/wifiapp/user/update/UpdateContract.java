/*
 * Declares the callbacks that UpdatePresenter uses to hand server results back to its view, which
 * also extends RxLifecycle.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.util.RxLifecycle;

public final class UpdateContract
{

    public UpdateContract()
    {
    }

    public static interface UpdateView extends RxLifecycle
    {
    	/**
    	 * UpdatePresenter calls this only for responses whose isSuccess is true.
    	 */
    	void onVersionChecked(CheckAppVersionResponse result);
    	
    	/**
    	 * 从服务器取开关信息结果回调
    	 * 
    	 * @param noticesound 响铃
    	 */
    	void onMemberExtLoaded(int issound, int isshock, String noticesound); 
    	
    }
}
