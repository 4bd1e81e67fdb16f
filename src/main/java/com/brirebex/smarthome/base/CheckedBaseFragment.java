/*
 * Activity base that empties the resume-time user check inherited from BaseActivity.
 */
package com.brirebex.smarthome.base;

/**
 * Activity基类
 * onResume时不检查是否已经登录
 */
public abstract class CheckedBaseFragment extends BaseActivity {

    @Override
    protected void checkUserOnResume() {

    }
}
