/*
 * Sends a typed text command to the server's speech-control endpoint and logs the outcome. The
 * click handler needs a token from the application and a non-empty command of at most 16
 * characters, and it returns without feedback otherwise. The response or error goes only to the
 * log, and the request is tied to the activity's DESTROY event.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.wifiapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 测试服务端语音识别
 */
public class TestVoiceActivity extends BaseActivity {

    @BindView(R.id.inputEt)
    AppCompatEditText inputEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_voice);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.testTv)
    public void onViewClicked() {
        // The app token is passed as the wifiid argument, so with no token no request is made.
        String wifiid = appApplication().getToken();
        if (TextUtils.isEmpty(wifiid))return;

        String command = inputEt.getText().toString();
        if (TextUtils.isEmpty(command))return;

        // A command of 17 characters returns here, while one of exactly 16 is sent.
        if (command.length() > 16)return;

        appComponent().getRxGsonCachedApiService().speechNativeControl(wifiid, command)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(TestVoiceActivity::logResponse, TestVoiceActivity::logError);

    }

    private static void logResponse(BaseResponse o) {
        Log.e("speechNativeControl", "response = " + o);
    }

    private static void logError(Throwable t) {
        Log.e("speechNativeControl", "", t);
    }

}
