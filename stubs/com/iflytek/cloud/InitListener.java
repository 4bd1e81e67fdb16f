package com.iflytek.cloud;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public interface InitListener {
    void onInit(int code);
}
