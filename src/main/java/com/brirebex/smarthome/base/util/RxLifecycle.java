package com.brirebex.smarthome.base.util;

import com.trello.rxlifecycle.LifecycleTransformer;

/**
 * Rx生命周期绑定
 */
public interface RxLifecycle {

    /**
     * 绑定到销毁事件
     */
    <T> LifecycleTransformer<T> bindUntilDestoryEvent();

}
