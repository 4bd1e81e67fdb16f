/*
 * Fragment base on top of RxLifecycle's RxFragment. It gives subclasses device and API accessors,
 * one reusable toast, localized server error text, a title setter that ignores finishing or
 * detached hosts, and a transformer bound to destroy. The toast is built on first use, retargeted
 * with new text and duration on later calls, and cancelled and dropped in onDestroy.
 */
package com.brirebex.smarthome.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.WifiAppManager;

/**
 * Fragment的基类
 */
public class RxBaseFragment extends com.trello.rxlifecycle.components.support.RxFragment {

    /**
     * Reused so that a new message replaces the one on screen instead of stacking. It is built
     * lazily with the application context.
     */
    Toast mToast;

    public DeviceRepository baseAppDevicesInterface() {
        return AppDevicesPresenter.getInstance();
    }

    public ApiServiceComponent baseAppComponent() {
        return WifiAppManager.getInstance().getAppComponent();
    }

    /**
     * A null context is ignored silently. The first call fixes the toast's context, and later
     * calls change only the text and duration.
     */
    final void tShow(Context ctx, String text, boolean isLong) {
        if (ctx == null)
            return;
        if (mToast == null) {
            mToast = Toast.makeText(ctx.getApplicationContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showShortToast(String sc) {
        tShow(getContext(), sc, false);
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public void showLongToast(String sc) {
        tShow(getContext(), sc, true);
    }

    public void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    /**
     * Same as the three-argument form with no function code.
     */
    public String getHttpResponseError(String code, String msg) {
        return getHttpResponseError(null, code, msg);
    }

    /**
     * A non-empty msg wins in both branches. Otherwise the code, plus the function code when
     * present, is formatted into a resource string. When code is also empty, a generic text is
     * used. For example, with fCode and msg empty and code "500", server_error_code_format is
     * filled with "500".
     */
    public String getHttpResponseError(String fCode, String code, String msg) {
        if (TextUtils.isEmpty(fCode)) {
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            } else if (!TextUtils.isEmpty(code)) {
                return getResources().getString(ResourceIds.ResourceStrings.server_error_code_format, code);
            } else {
                return getResources().getString(ResourceIds.ResourceStrings.server_error);
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            } else if (!TextUtils.isEmpty(code)) {
                return getResources().getString(ResourceIds.ResourceStrings.server_error_function_code_format, fCode, code);
            } else {
                return getResources().getString(ResourceIds.ResourceStrings.server_error_function_format, fCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling hides a toast still on screen, and nulling it lets the next tShow build a
        // fresh one.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    //确保在不需要更新时(finish)不执行
    public final void setTitle(CharSequence title) {
        // Returns early when there is no activity, the activity is finishing, or the fragment is
        // not added or is detached. This stops late callbacks from retitling a closing screen.
        final Activity act = getActivity();
        if (act == null || act.isFinishing())
            return;
        if (!isAdded() || isDetached())
            return;
        act.setTitle(title);
    }

    /**
     * Bound streams complete when the fragment emits DESTROY, whenever they were subscribed.
     */
    public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestoryEvent() {
        return bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY);
    }
}
