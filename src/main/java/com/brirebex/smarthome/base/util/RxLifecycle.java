package com.brirebex.smarthome.base.util;

import com.g.a.b_2;

/**
 * Rx生命周期绑定
 */
public interface RxLifecycle {

    /**
     * 绑定到销毁事件
     */
    <T> b_2<T> bindUntilDestoryEvent();

}
