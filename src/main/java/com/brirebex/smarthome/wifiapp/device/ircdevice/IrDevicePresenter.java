/*
 * Presents a gateway's infrared virtual devices to a view by calling the cached HTTP API on an IO
 * thread and delivering results on the Android main thread. The device list loaded here is stored
 * in the static IrDeviceHolder.virtualDevices, which isNameTaken checks and onVirtualDevAdded
 * updates, so loadVirtualDevices should run before adding devices for the name check to see
 * anything. Control and learn commands go through the Gson API for this presenter's deviceId.
 * Key-data calls report back to the view only when it is an IrKeyView. The list-view callbacks are
 * used only when the view is an IrDeviceListView.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataResponse;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DelVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.DelVirtualDevResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListResponse;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListResponse;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * IrDevicePresenter
 */
public final class IrDevicePresenter {

    private final String tag = "irc";

    protected AppApplication app;

    /**
     * Gateway id placed in every control and learn request and passed to the device manager after
     * a successful control.
     */
    protected Long deviceId;

    /**
     * Callback view; most results are routed by checking which IrDeviceHolder sub-interface it
     * implements, while errors go to showError on any view.
     */
    IrDeviceHolder.IrDeviceCallback view;

    private RxFromCachedApiService cachedApi;
    /**
     * Used only for deviceControl, which takes the token separately; all other calls use cachedApi
     * with the token inside the request.
     */
    private RxGsonCachedApiService gsonCachedApi;

    public IrDevicePresenter(IrDeviceHolder.IrDeviceCallback view,
                             RxFromCachedApiService cachedApi, AppApplication app,
                             Long deviceId, RxGsonCachedApiService gsonCachedApi) {
        this.view = view;
        this.cachedApi = cachedApi;
        this.app = app;
        this.deviceId = deviceId;
        this.gsonCachedApi = gsonCachedApi;
    }

    /**
     * 加载虚拟设备列表
     */
    public final void loadVirtualDevices(GetVirtualDevListRequest request) {

        // The map step comes after observeOn, so extractDeviceList and its write to the shared
        // static list run on the main thread.
        cachedApi.getVirDev(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(IrDevicePresenter::extractDeviceList)
                .subscribe(this::onDevicesLoaded, this::onLoadError);

    }

    /**
     * A successful response's resultlist becomes the shared list; a failed response yields null,
     * which is still passed on to the view.
     */
    private static List extractDeviceList(GetVirtualDevListResponse response) {
        List list = null;
        if (response.isSuccess()) {

            list = response.resultlist;
            IrDeviceHolder.virtualDevices = list;

            return list;
        }

        return list;
    }

    /**
     * Views that are not an IrDeviceListView get nothing, even on success.
     */
    private void onDevicesLoaded(List list) {

        if (view instanceof IrDeviceHolder.IrDeviceListView) {
            ((IrDeviceHolder.IrDeviceListView) view).showVirtualDevices(list);
        }

    }

    private void onLoadError(Throwable throwable) {
        view.showError("-1", throwable.getMessage());
    }

    /**
     * 删除虚拟设备
     */
    public final void deleteVirtualDevices(List<String> deviceIds) {

        // Each id becomes its own request, and the count is kept so buffer can wait for exactly
        // that many results.
        int size = deviceIds.size();
        List<DelVirtualDevRequest> requests = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            DelVirtualDevRequest delRequest = new DelVirtualDevRequest();
            // The token is read from the application singleton for each request.
            delRequest.token = AppApplication.getInstance().getToken();
            delRequest.id = deviceIds.get(i);
            requests.add(delRequest);
        }

        // flatMap runs the deletes concurrently, so results arrive in completion order, not input
        // order. buffer(size) emits one list once all size results are in. A call that errors
        // yields a null result, which is skipped.
        Observable.from(requests)
                .flatMap(this::deleteDevice)
                .buffer(size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> onDeleteResults(size, results), Throwable::printStackTrace);
    }

    /**
     * 删除一个虚拟设备
     */
    private Observable<DelVirtualDevResponse> deleteDevice(DelVirtualDevRequest deleteRequest) {
        // Turning any error into null keeps one failed delete from ending the merged stream, so
        // buffer still receives size items.
        return cachedApi.deleteVirDev(deleteRequest)
                .map(baseResponse -> toDeleteResult(deleteRequest, baseResponse))
                .onErrorReturn(throwable -> null);
    }

    /**
     * Pairs the server's code and message with the id that was sent, so results arriving out of
     * order can be matched to devices.
     */
    private static DelVirtualDevResponse toDeleteResult(DelVirtualDevRequest deleteRequest, BaseResponse baseResponse) {
        return new DelVirtualDevResponse(baseResponse.code, baseResponse.msg, deleteRequest.id);
    }

    /**
     * The view is cast without a check, so deletes should only be started from an
     * IrDeviceListView; only the ids that succeeded are reported to it.
     */
    private void onDeleteResults(int size, List results) {

        List<String> failedDeviceIds = new ArrayList<>();
        List<String> successDeviceIds = new ArrayList<>();
        for (Object object : results) {
            // Null marks a call that threw, and it is counted neither as a success nor as a
            // failure.
            if (object == null) {
                continue;
            }
            DelVirtualDevResponse delResponse = (DelVirtualDevResponse) object;
            if (!delResponse.isSuccess()) {
                failedDeviceIds.add(delResponse.virtualId);

            } else {
                successDeviceIds.add(delResponse.virtualId);
            }
        }

        ((IrDeviceHolder.IrDeviceListView) view).onDevicesDeleted(successDeviceIds);

    }

    /**
     * 判断是否重名
     *
     * @return true: 重名 false:不重名
     */
    public static boolean isNameTaken(String name) {

        // With no list loaded yet (null or empty), no name counts as taken.
        List<VirtualDeviceInfo> virtualDevices = IrDeviceHolder.virtualDevices;

        if (CollectionUtils.isNotEmpty(virtualDevices)) {

            // The loop walks a copy, so adding to the shared list while it runs does not disturb
            // the iteration.
            for (VirtualDeviceInfo device : new ArrayList<>(virtualDevices)) {
                if (TextUtils.equals(device.name, name)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 添加虚拟设备
     */
    public final void addVirtualDevice(AddVirtualDevRequest request, Action1<IrDeviceEntity> callback) {

        //虚拟设备名称需要唯一
        if (isNameTaken(request.name)) {
            // The duplicate check happens before any network call, so a taken name never reaches
            // the server.
            view.showError("-1", BaseContext.getStringRes(R.string.irtual_devicename_is_exists));
            return;
        }

        cachedApi.addVirDev(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVirtualDevAdded(request, callback, response), this::onAddError);
    }

    /**
     * A returned id that already exists in the cached list is treated as a rename and only the
     * name changes; otherwise a new entry is built from the request and appended.
     */
    private void onVirtualDevAdded(AddVirtualDevRequest request, Action1 callback, AddVirtualDevResponse response) {
        if (response.isSuccess()) {

            IrDeviceEntity addEntity = null;

            //同步更新到列表
            List<VirtualDeviceInfo> deviceList = IrDeviceHolder.virtualDevices;
            // Matching is by string id, e.g. a response id "12" updates the cached entry whose id
            // is "12".
            VirtualDeviceInfo oldVirDev = CollectionUtils.findFirst(deviceList, device -> isSameDevice(response, device));
            if (oldVirDev != null) {
                oldVirDev.name = request.name;
            }
            else {
                // The request only carries the new id after success, and fromAddRequest reads it
                // from there.
                request.id = response.virtualDevId;
                addEntity = IrDeviceEntities.fromAddRequest(request);

                VirtualDeviceInfo virtualDevice = new VirtualDeviceInfo();
                virtualDevice.id = addEntity.id + "";
                virtualDevice.name = addEntity.devName;

                // Brand is filled with the device name as well.
                virtualDevice.brand = addEntity.devName;
                virtualDevice.modelNo = addEntity.devMode;

                virtualDevice.deviceType = addEntity.devType + "";

                // codeType "1" marks an entity that carries a code command, with its index and
                // data copied; "2" marks one without.
                if (addEntity.cmd != null) {
                    IrBaseCmd cmd = addEntity.cmd;
                    virtualDevice.codeId = cmd.cmdIndex + "";
                    virtualDevice.codeString = cmd.cmdData;
                    virtualDevice.codeType = "1";
                }
                else {
                    virtualDevice.codeType = "2";
                }

                deviceList.add(virtualDevice);
            }

            if (callback != null) {
                // The id is set again because the rename branch never set it, and the entity
                // handed back is then built from the request.
                request.id = response.virtualDevId;
                callback.call(addEntity == null ? IrDeviceEntities.fromAddRequest(request) : addEntity);
            }

            // A key screen is told the id; a list screen reloads its display.
            if (view instanceof IrDeviceHolder.IrKeyView) {
                ((IrDeviceHolder.IrKeyView) view).onRenamed(response.virtualDevId);
            } else if (view instanceof IrDeviceHolder.IrDeviceListView) {
                ((IrDeviceHolder.IrDeviceListView) view).refreshDevices();
            }
        } else {
            view.showError(response.code, response.msg);
        }
    }

    private static Boolean isSameDevice(AddVirtualDevResponse response, VirtualDeviceInfo dev) {
        return TextUtils.equals(dev.id, response.virtualDevId);
    }

    private void onAddError(Throwable throwable) {
        view.showError("-1", throwable.getMessage());
    }

    /**
     * 发送控制指令到网关
     */
    public final void sendControlCommand(Func0<DeviceControlRequest.Command> commandFun, Action1<? super DeviceControlResponse> onSuccess, Action1<Throwable> onError) {

        String token = app.getToken();
        // The command supplier runs on the calling thread, before the request is built; it is
        // wrapped as a one-item list.
        DeviceControlRequest.Command command = commandFun.call();
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(command);

        DeviceControlRequest request = new DeviceControlRequest(deviceId, commandList);
        Log.e(tag, "request:" + request);
        // doOnNext runs on the main thread before onSuccess, so the device manager already holds
        // the new value when the caller's success callback fires.
        gsonCachedApi.deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> onControlResponse(command, response))
                .subscribe(onSuccess, onError);
    }

    /**
     * Failed responses leave the device manager unchanged.
     */
    private void onControlResponse(DeviceControlRequest.Command command, DeviceControlResponse response) {
        if (response.isSuccess()) {
            // record the sent value for this device
            AppApplication.getDeviceManager().onDeviceControlled(deviceId, command.stream_id, command.current_value, response);
        }
    }

    /**
     * 发送学码指令到网关
     */
    public final void sendLearnCommand(Action1<? super DeviceControlResponse> onSuccess, Action1<Throwable> onError) {

        String token = app.getToken();
        // A fixed command; unlike sendControlCommand, its result is not recorded with the device
        // manager.
        DeviceControlRequest.Command command = new DeviceControlRequest.Command("learn1", "fafbfcfd");
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(command);
        DeviceControlRequest request = new DeviceControlRequest(deviceId, commandList);
        gsonCachedApi.deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(IrDevicePresenter::checkControlResponse)
                .subscribe(onSuccess, onError);
    }

    private static void checkControlResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    /**
     * 添加虚拟设备的按键数据
     */
    public final void addKeyData(AddVirDevKeyDataRequest request, Action2<Integer, String> listener) {

        cachedApi.addVirDevKeyData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onKeyDataAdded(listener, request, response), this::onAddKeyError);
    }

    /**
     * On success the listener gets the index and name that were sent, and a key view learns the
     * server's id for that key index.
     */
    private void onKeyDataAdded(Action2<Integer, String> listener, AddVirDevKeyDataRequest request, AddVirDevKeyDataResponse response) {
        if (response.isSuccess()) {

            if (listener != null) listener.call(request.keyIndex, request.keyname);

            if (view instanceof IrDeviceHolder.IrKeyView) {
                ((IrDeviceHolder.IrKeyView) view).onKeyIdSaved(request.keyIndex, response.keyDataId);
            }
        } else {
            view.showError(response.code, response.msg);
        }
    }

    private void onAddKeyError(Throwable throwable) {
        view.showError("-1", throwable.getMessage());
    }

    /**
     * 加载虚拟设备的按键数据
     */
    public final void loadKeyDataList(GetVirDevKeyDataListRequest request) {

        // flatMap comes before observeOn, so toKeyDataMap builds its map on the IO thread.
        cachedApi.getVirDevKeyData(request)
                .flatMap(IrDevicePresenter::toKeyDataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onKeyDataListLoaded(request, o), this::onKeyDataError);
    }

    /**
     * Turns a successful response into one map keyed by zero-based key index.
     */
    private static Observable<android.support.v4.util.ArrayMap> toKeyDataMap(GetVirDevKeyDataListResponse response) {

        if (response.isSuccess()) {

            List<IrcDeviceKeyInfo> otherKeyList = response.keyDataList;

            android.support.v4.util.ArrayMap keyMap = new android.support.v4.util.ArrayMap<>();

            // A null or empty key list still emits an empty map, so the view is told there are no
            // keys.
            if (!CollectionUtils.isEmpty(otherKeyList)) {
                // If two entries share a cmdindex, the later one replaces the earlier under the
                // same key.
                for (IrcDeviceKeyInfo keyInfo : otherKeyList) {
                    keyMap.put(keyInfo.cmdindex - 1, keyInfo); // 按键index从1开始,转为数组下标,从0开始
                }
            }

            return Observable.just(keyMap);
        } else {
            // No data completes without emitting, so neither the view nor the error handler is
            // called.
            if (response.hasNoData()) return Observable.empty();
            // Any other failure becomes a stream error and reaches onKeyDataError.
            return Observable.error(new ApiException(response));
        }
    }

    /**
     * The map reaches the view only when it is an IrKeyView.
     */
    private void onKeyDataListLoaded(GetVirDevKeyDataListRequest request, Object data) {

        if (data instanceof android.support.v4.util.ArrayMap) {
            if (view instanceof IrDeviceHolder.IrKeyView) {
                ((IrDeviceHolder.IrKeyView) view).onKeysLoaded((android.support.v4.util.ArrayMap) data);
            }
        }

        if (data instanceof ApiException) {
            view.showError("-1", ((ApiException) data).getMessage());
        }


    }

    private void onKeyDataError(Throwable throwable) {
        view.showError("-1", throwable.getMessage());
    }


}
