/*
 * Wraps one IOTC camera connection for a camera model. getInstance caches the object in
 * CameraManager, startConnection builds the IotcCamera and its listener, connectIfNeeded opens the
 * session and AV channel, and startShow attaches a monitor view and starts video. The listener
 * turns session and channel results into connection states for registered StatusListeners. It also
 * hands IO-control replies to a main-looper Handler, whose handleMessage parses them and passes
 * them to a CameraEventDispatcher. Reconnect, disconnect and pause defer their work through
 * DelayedTasks, while AtomicBooleans and two lock/condition pairs coordinate connect, reconnect
 * and stopping and starting the show.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brirebex.smarthome.base.ActivityHost;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.BitmapUtils;
import com.brirebex.smarthome.base.util.BundleUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util.SafeRunner;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.NotificationHelper;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPrePlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraEventDispatcher;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.SurfaceLogCallback;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ActionListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.CameraCallback;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.EmptyCameraListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.IotcLogListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.PasswordChangeListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.StatusListener;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ToggleListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.AlertHardMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.AlertMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraDevInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class IotcCameraConnAction implements CameraController {
    /**
     * Holds the handler most recently returned by getInstance. It is overwritten on every call, so
     * it reflects the last model requested rather than one fixed camera.
     */
    private static volatile IotcCameraConnAction instance;
    /**
     * Serialises canvas drawing; the surfaceCreated callback in startShowInternal holds it while
     * it paints the cached snapshot onto the monitor surface.
     */
    public static final Object DRAW_LOCK = new Object();

    /**
     * Returns the handler CameraManager has registered for the model, creating one when none
     * exists; a null model yields null. When the cached handler belongs to a different model by
     * equals, it is disconnected and replaced by a new one. Inside the class lock, a handler that
     * another thread created meanwhile for a different model is also released before being
     * replaced. The result is always registered again with putHandler, so the next lookup for this
     * model finds it.
     */
    public static IotcCameraConnAction getInstance(CameraModel cameraModel) {
        if (cameraModel == null) {
            return null;
        }
        instance = (IotcCameraConnAction) CameraManager.getInstance().getHandler(cameraModel);
        if (instance == null) {
            synchronized (IotcCameraConnAction.class) {
                if (instance == null) {
                    instance = new IotcCameraConnAction(cameraModel);
                } else if (instance.cameraModel != null && !instance.cameraModel.equals(cameraModel)) {
                    if (instance != null) {
                        instance.release();
                        instance.disconnect();
                    }
                    instance = new IotcCameraConnAction(cameraModel);
                }
            }
        } else if (instance.cameraModel != null && !instance.cameraModel.equals(cameraModel)) {
            instance.disconnect();
            instance = new IotcCameraConnAction(cameraModel);
        }
        CameraManager.getInstance().putHandler(cameraModel, instance);
        return instance;
    }

    /**
     * Counts automatic reconnects. doReconnect increments it while it is 3 or less and sets it
     * back to 3 above that, so it never passes 4. receiveSessionInfo skips reconnecting while it
     * is above 3, and setRetryCount lets callers reset it.
     */
    int retryCount = 0;
    /**
     * Receives the parsed IO-control replies from handleMessage and passes them to CameraCallback
     * listeners. teardown detaches its device info and settings listener, and startConnection
     * attaches them again.
     */
    private CameraEventDispatcher devInfoHelper;
    private ToggleListener statusListener;
    /**
     * Created by addFrameListener as a CopyOnWriteArrayList, so listeners can be added or removed
     * while frame and status callbacks iterate over it. It is null until the first add, which is
     * why every loop checks isListEmpty first.
     */
    List<StatusListener> frameListeners;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Set as the camera's secondary listener while takeSnapshot writes the snapshot file, and
     * cleared again afterwards.
     */
    private EmptyCameraListener snapshotListener;
    /**
     * Set by release and cleared by startConnection. While it is true, reconnect and startShow
     * return immediately and takeSnapshot skips writing the snapshot.
     */
    private boolean released = false;
    /**
     * Set by pause and cleared by resume and startShow. doReconnect restarts the show only while
     * this is false, and the status poll in startShowInternal keeps ticking while it is true.
     */
    private boolean paused = false;
    CameraModel cameraModel;
    private Context context;
    /**
     * Cleared and refilled from each wifi-list reply in handleMessage on the main thread;
     * getWifiApList hands out this same list object.
     */
    private List<CameraParams> wifiApList;
    /**
     * Shared with devInfoHelper. handleMessage writes the connected flag and the connected SSID
     * into it from wifi-list replies, so dispatcher listeners read the updated values.
     */
    private CameraDevInfo cameraDevInfo;
    private MonitorFrameLayout frameLayout;
    private Rect rect;
    private PasswordChangeListener passwordListener;
    private ActionListener presetListener;
    /**
     * When true, doReconnect calls startShow after reconnecting and sendStatusRequests sends its
     * queries. startShow sets it and pause clears it.
     */
    private boolean autoConnect = false;
    /**
     * Main-looper Handler that receives IO-control replies as message 1. teardown and stopShow
     * remove its messages and null it, and startConnection or startShowInternal recreate it.
     * Replies that arrive in between go through the fallback branch in receiveIOCtrlData.
     */
    Handler handler;

    /**
     * Only getInstance builds instances. The constructor binds to the application context, creates
     * the main-looper handler and a fresh CameraDevInfo, and links that info to a new dispatcher.
     * pendingCommands starts as a synchronized set because listener callbacks add states to it.
     */
    private IotcCameraConnAction(CameraModel cameraModel) {
        timber.log.Timber.tag("IotcCameraConnAction").d("IotcCameraConnAction: 重新新建IotcCameraConnAction");
        this.cameraModel = cameraModel;
        this.rect = new Rect();
        this.paint = new Paint();
        this.context = AppApplication.getInstance();
        this.handler = new Handler(Looper.getMainLooper(), this::onHandlerMessage);
        this.wifiApList = new ArrayList<>();
        if (this.cameraDevInfo == null) {
            this.cameraDevInfo = new CameraDevInfo();
        }
        this.devInfoHelper = new CameraEventDispatcher();
        this.devInfoHelper.setDeviceInfo(this.cameraDevInfo);

        pendingCommands = Collections.synchronizedSet(new HashSet<>());

    }

    /**
     * 该方法仅影响之后的连接
     */
    public final IotcCameraConnAction resume(boolean autoconnect) {
        // Only clears paused. autoConnect is left to enableAutoConnect or startShow, and nothing
        // that is already stopped is started here.
        this.paused = false;
        return this;
    }

    /**
     * Chained setter. See autoConnect for the places where the flag is read.
     */
    public final IotcCameraConnAction enableAutoConnect(boolean autoconnect) {
        this.autoConnect = autoconnect;
        return this;
    }

    /**
     * connectInternal signals connectCondition under this lock when it finishes, and doReconnect
     * waits briefly on it while a connect is in progress.
     */
    private final ReentrantLock connectLock = new ReentrantLock();
    /**
     * startShowInternal waits on showCondition under this lock while stopShow is running. stopShow
     * signals the condition once the streams are stopped.
     */
    private final ReentrantLock showLock = new ReentrantLock();

    private final Condition showCondition = showLock.newCondition();
    private final Condition connectCondition = connectLock.newCondition();


    /**
     * Callback of the handler built in the constructor. Returning false lets Handler fall through
     * to its own handleMessage, which does nothing for a plain Handler.
     */
    private boolean onHandlerMessage(Message message) {
        handleMessage(message);
        return false;
    }

    /**
     * Moves the CameraManager registration from the old model to the new one, so getInstance with
     * the new model finds this object; a null model is ignored. The camera that was already built
     * from the old model's UID and credentials is kept.
     */
    public final void setCameraModel(CameraModel cameraModel) {
        if (cameraModel == null) return;
        CameraManager.getInstance().removeHandler(this.cameraModel);
        this.cameraModel = cameraModel;
        CameraManager.getInstance().putHandler(cameraModel, this);
    }

    /**
     * Volatile because connect, show and teardown work can run on other threads through
     * DelayedTasks and read it there. It is assigned only in startConnection and never reset to
     * null in this class.
     */
    private volatile IotcCamera camera;
    /**
     * AV channel passed to every start and stop call and to the PTZ and settings payloads. It
     * stays 0 unless it is set from outside.
     */
    public int channelId;
    /**
     * Shared with surfaceCreated, which uses it to draw the cached snapshot layer.
     */
    Paint paint;
    /**
     * 视频帧数据宽度
     **/
    public int videoWidth;
    /**
     * 视频帧数据高度
     **/
    public int videoHeight;

    public final IotcCamera getCamera() {
        return this.camera;
    }

    /**
     * Returns the live list that handleMessage clears and refills, not a snapshot of it.
     */
    public final List<CameraParams> getWifiApList() {
        return wifiApList;
    }

    //可能存在多线程问题
    public final MonitorFrameLayout getMonitorFrameLayout() {
        // Built lazily; releaseListenersAndViews nulls it, so the next call builds a new layout.
        if (this.frameLayout == null) {
            this.frameLayout = new MonitorFrameLayout(this.context);
        }

        return this.frameLayout;
    }

    /**
     * Does nothing until startShowInternal has set monitorView. Only the two alert monitor types
     * accept the listener, and any other view is left unchanged.
     */
    public final void setMonitorClickListener(MonitorClickListener onMonitorClickListener) {
        if (this.monitorView == null
                || onMonitorClickListener == null) {
            return;
        }
        if (this.monitorView instanceof AlertMonitor) {
            ((AlertMonitor) this.monitorView).SetOnMonitorClickListener(onMonitorClickListener);
        } else if (this.monitorView instanceof AlertHardMonitor) {
            ((AlertHardMonitor) this.monitorView).SetOnMonitorClickListener(onMonitorClickListener);
        }
    }

    /**
     * Listeners registered here receive the replies that handleMessage dispatches. They stay
     * registered across teardown, which clears only the dispatcher's device info and settings
     * listener.
     */
    public final void addDataListener(CameraCallback callback) {
        if (this.devInfoHelper != null) {
            this.devInfoHelper.addListener(callback);
        }
    }

    public final void removeDataListener(CameraCallback callback) {
        if (this.devInfoHelper != null) {
            this.devInfoHelper.removeListener(callback);
        }
    }

    /**
     * Stored here as well so that startConnection can attach it to the dispatcher again after
     * teardown has cleared it.
     */
    public final void setStatusListener(ToggleListener listener) {
        this.statusListener = listener;
        if (this.devInfoHelper != null) {
            this.devInfoHelper.setSettingsListener(statusListener);
        }
    }

    /**
     * Runs on the main looper for message 1, which receiveIOCtrlData builds with the reply type
     * under iotcDataType and the payload under data. Each branch decides whether the payload goes
     * to the dispatcher, to a dedicated listener, to notifyEvent or to a combination of these.
     * Types without their own case go to the dispatcher.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                Bundle args = msg.getData();
                if (args != null) {
                    int dataType = args.getInt("iotcDataType");
                    byte[] data = args.getByteArray("data");
                    switch (dataType) {
                        // Dispatched, and also reported to the listener set by changePassword,
                        // which receives true when the first payload byte is zero.
                        case 819:
                            if (devInfoHelper != null)
                                devInfoHelper.dispatchPacket(dataType, data);

                            if (passwordListener != null) {
                                passwordListener.changePwd(data[0] == 0);
                            }
                            break;
                        // Schedules a new wifi-list request thirty seconds later through the
                        // handler. teardown and stopShow remove the handler's pending callbacks,
                        // which cancels a request that has not run yet.
                        case 835:
                            if (handler != null) {
                                handler.postDelayed(this::requestWifiApList, 30 * 1000);

                            }
                            break;
                        case 833://wifi列表
                            // The payload starts with a little-endian record count at byte 0,
                            // followed by fixed-size SWifiAp records from byte 4.
                            int recordCount = Packet.byteArrayToInt_Little(data, 0);
                            int recordSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                            // The list and the connection state are reset before parsing, so a
                            // reply with a count of 0 or too few bytes leaves the list empty and
                            // marks the camera as not connected.
                            wifiApList.clear();
                            cameraDevInfo.isConnect = false;
                            cameraDevInfo.connectSSID = null;

                            // At least 40 bytes are needed for the 4-byte count plus the first 36
                            // bytes of one record; a count of 0 or a shorter payload skips the
                            // loop.
                            if ((recordCount > 0) && (data.length >= 40)) {
                                for (int i = 0; i < recordCount; i++) {
                                    // Only bytes 0..35 of each record are read: 32 SSID bytes,
                                    // then mode, encryption type, signal and status. The bound
                                    // is checked in long so i * size cannot overflow int. With a
                                    // record size of 36, record 2 starts at byte 76 and needs at
                                    // least 112 bytes.
                                    if ((long) i * recordSize + 4 + 36 > data.length) {
                                        break;
                                    }
                                    // The SSID is copied as the raw 32-byte field, trailing zero
                                    // bytes included, and CameraParams receives those bytes.
                                    byte szSSID[] = new byte[32];
                                    System.arraycopy(data, i * recordSize + 4, szSSID, 0, 32);
                                    byte mode = data[i * recordSize + 4 + 32];
                                    byte encType = data[i * recordSize + 4 + 33];
                                    byte signal = data[i * recordSize + 4 + 34];
                                    byte status = data[i * recordSize + 4 + 35];
                                    CameraParams param = new CameraParams();
                                    param.setSsid(szSSID);
                                    param.setMode(mode);
                                    param.setEncType(encType);
                                    param.setSignal(signal);
                                    param.setStatus(status);

                                    // An encryption type of 1 marks the network as open; any other
                                    // value marks it as secured.
                                    if (encType == 1) {
                                        param.setSecured(false);
                                    } else {
                                        param.setSecured(true);
                                    }

                                    wifiApList.add(param);

                                    // The entry with status 1 is taken as the connected network.
                                    if (status == 1) {
                                        cameraDevInfo.isConnect = true;

                                        // The connected SSID is read up to the first zero byte,
                                        // casting each byte to a char on its own, so multi-byte
                                        // characters are not decoded. If several records have
                                        // status 1, the last one sets connectSSID.
                                        StringBuilder sb = new StringBuilder();
                                        for (byte b : szSSID) {
                                            if (b != 0x00) {
                                                sb.append((char) b);
                                            } else {
                                                break;
                                            }
                                        }
                                        this.cameraDevInfo.connectSSID = sb.toString();
                                    }
                                }
                            }

                            // Dispatched after parsing, so listeners that read cameraDevInfo see
                            // the updated connection state and SSID.
                            if (devInfoHelper != null) {
                                devInfoHelper.dispatchPacket(dataType, data);
                            }
                            break;
                        case 837:
                        case 839:
                            AVIOCTRLDEFs.SWifiAp.getTotalSize();
                            System.arraycopy(data, 0, new byte[32], 0, 32);
                            break;
                        case 897:
                            // A successful format (result byte 4 is zero) goes on to the dispatcher.
                            if (data[4] == 0 && devInfoHelper != null) {
                                devInfoHelper.dispatchPacket(dataType, data);
                            }
                            break;
                        // Only the preset listener is told; the payload is not read and nothing is
                        // dispatched.
                        case 1089:
                            if (presetListener != null) {
                                presetListener.onPresetSaved();
                            }
                            break;
                        case 1091:
                            if (presetListener != null) {
                                // onPresetRecalled receives true when the first byte is zero, and
                                // the same payload is also sent on as an event notification.
                                presetListener.onPresetRecalled(data[0] == 0);
                            }
                            notifyEvent(data);
                            break;
                        // Event reports go only to notifyEvent, which may post a notification.
                        case 8191:
                            notifyEvent(data);
                            break;
                        default:
                            // Types handled above, other than 819, the wifi list and a format
                            // result, are not passed to the dispatcher.
                            if (this.devInfoHelper != null) {
                                devInfoHelper.dispatchPacket(dataType, data);
                            }
                            break;
                    }
                }
                break;
        }
    }

    public final CameraDevInfo getCameraDevInfo() {
        return this.cameraDevInfo;
    }

    /**
     * 摄像头是否已连上无线网络（无线列表中有已连接的一项）
     */
    public final boolean isWifiConnected() {
        return this.cameraDevInfo != null && this.cameraDevInfo.isConnect;
    }

    public final CameraModel getCameraModel() {
        return cameraModel;
    }

    /**
     * Sends the SMsgAVIoctrlListWifiApReq payload on IO channel 0 under type 832. It runs through
     * the handler from the 835 branch.
     */
    private void requestWifiApList() {
        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent();
        camera.sendIOCtrl(0, 832, data);
    }

    /**
     * Reads the event report layout: an 8-byte STimeDay at byte 0, then the camera channel at byte
     * 12 and the event code at byte 16, both little-endian, so payloads shorter than 20 bytes are
     * dropped. Event codes 4 and 6 never notify. Other events notify only when this device's
     * move_listener_check_pref preference is on.
     */
    private void notifyEvent(byte[] data) {
        if (data == null || data.length < 20) {
            return;
        }
        int camChannel = Packet.byteArrayToInt_Little(data, 12);
        int event = Packet.byteArrayToInt_Little(data, 16);
        byte[] timeDayB = new byte[8];
        System.arraycopy(data, 0, timeDayB, 0, 8);
        AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(timeDayB);
        String eventType = EventTypeLabels.getEventTypeText(BaseContext.getContext(), event, false);
        timber.log.Timber.d("IOTYPE_USER_IPCAM_EVENT_REPORT\t camChannel" + camChannel, new Object[0]);

        switch (event) {
            case 4:
            case 6:
                return;
        }
        if (cameraModel == null || !isMoveListenerChecked(cameraModel.getDevUid())) {
            return;
        }

        final AppApplication application = AppApplication.getInstance();

        // A failed device lookup is handled like a missing device: no tap intent is attached and
        // the camera model's own name goes into the title.
        DeviceUUIDInfo deviceUUIDInfo = null;
        try {
            deviceUUIDInfo = AppApplication.getDeviceManager()
                    .getDeviceByToken(cameraModel.getDevUid());
        } catch (Exception e) {
            // 查询失败时按无设备信息处理
        }

        final String content = "新进事件：" + eventType;
        final boolean autoCancel = true;

        String devName = cameraModel.getDevName();
        PendingIntent pendingIntent = null;
        // With a known device, the notification opens VideoPrePlayActivity for this devUid, and
        // the device's name replaces the model name in the title.
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
            ActivityHost actHost = AppApplication.getInstance().createdActivity;
            Context context;
            // The intent is built from the currently tracked activity when there is one, otherwise
            // from the base context.
            if (actHost != null && actHost.getAct() != null) {
                context = actHost.getAct();
            } else {
                context = BaseContext.getContext();
            }
            Intent intent = new Intent(context, VideoPrePlayActivity.class);
            intent.putExtra("devUid", cameraModel.getDevUid());
            // Request code -1 with FLAG_UPDATE_CURRENT makes every event reuse the same
            // PendingIntent, with its extras replaced by the latest devUid.
            pendingIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            devName = deviceUUIDInfo.deviceInfo.deviceName();
        }

        final String title = "Camera" + devName;

        // Every event is shown under id 3001 through NotificationHelper, and configureNotification
        // finishes the builder.
        NotificationHelper.show(
                3001,
                BaseContext.getContext(),
                title, content, autoCancel, pendingIntent,
                b -> configureNotification(application, time, b));
    }

    /**
     * Reads the isSound and isShock preferences. A value of 0 turns on sound or vibration, and the
     * default of -1 leaves both off. The chosen noticeSound name, voicemail by default, is turned
     * into a URI by AppApplication. The vibrate pattern waits 100 ms and vibrates 400 ms, twice.
     * The shown time is the event's STimeDay, not the time the event was received.
     */
    private static void configureNotification(AppApplication application, AVIOCTRLDEFs.STimeDay time, NotificationCompat.Builder b) {
        b.setShowWhen(true);

        int flag = (int) PreferenceUtils.get(application, "isSound", -1);
        if (flag == 0) {
            String noticeSound = (String) PreferenceUtils.get(application, "noticeSound", "voicemail");
            if (!TextUtils.isEmpty(noticeSound)) {
                b.setSound(Uri.parse(AppApplication.getSoundUri(noticeSound)), 2);
            }
        }

        int shockFlag = (int) PreferenceUtils.get(application, "isShock", -1);
        if (shockFlag == 0) {
            long[] vibrate = {100, 400, 100, 400};
            b.setVibrate(vibrate);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(time.getTimeInMillis());
        b.setWhen(calendar.getTimeInMillis());
    }

    /**
     * Each device has its own preferences file, named iotc_set_ plus the devUid, and the switch
     * defaults to off.
     */
    private static boolean isMoveListenerChecked(String devUid) {
        SharedPreferences preferences = BaseContext.getContext()
                .getSharedPreferences("iotc_set_" + devUid, Context.MODE_PRIVATE);
        return preferences.getBoolean("move_listener_check_pref", false);
    }

    /**
     * Prepares state without connecting. It restores pendingCommands and the dispatcher links that
     * teardown cleared, clears released, builds the listener and the IotcCamera once, and resets
     * the video size. connectIfNeeded must follow to open the session. The frame layout is built
     * here only when the call comes from the main thread.
     */
    @Override
    public final void startConnection() {
        if (pendingCommands == null) {
            pendingCommands = Collections.synchronizedSet(new HashSet<>());
        }
        if (this.devInfoHelper != null) {
            this.devInfoHelper.setDeviceInfo(this.cameraDevInfo);
            this.devInfoHelper.setSettingsListener(this.statusListener);
        }
        this.released = false;
        if (this.cameraListener == null) {
            this.cameraListener = new IotcLogListener() {
                // Time of the last reconnect triggered by a session timeout, starting at listener
                // creation. Together with the 2000 ms check, it allows at most one such reconnect
                // per two seconds.
                long lastReconnectAttempt = System.currentTimeMillis();

                // If the channel already counts as ready and camera.getRecvFrmPreSec() exceeds 5,
                // any result other than 2 is recorded as 2 instead. This keeps a live stream in
                // the connected state despite a contradicting channel report.
                @Override
                public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
                    super.receiveChannelInfo(camera, avChannel, resultCode);
                    if (isChannelReady()
                            && camera.getRecvFrmPreSec() > 5
                            && resultCode != 2) {
                        applySessionState(2);
                        timber.log.Timber.tag("IOTCamera").d("收到错误的channel信息");
                        return;
                    }

                    applySessionState(resultCode);

                }

                // Result 6 triggers a reconnect only while retryCount is at most 3, the monitor
                // view is visible, and more than 2000 ms have passed since the last such attempt.
                // For example, two timeouts 1500 ms apart produce a single reconnect.
                @Override
                public void receiveSessionInfo(Camera camera, int resultCode) {
                    super.receiveSessionInfo(camera, resultCode);
                    applySessionState(resultCode);
                    if (resultCode == 6) {
                        if (IotcCameraConnAction.this.retryCount > 3) {
                            return;
                        }

                        if (IotcCameraConnAction.this.monitorView != null
                                && IotcCameraConnAction.this.monitorView.getVisibility() == View.VISIBLE) {
                            long nowExecute = System.currentTimeMillis();
                            long interval = nowExecute - lastReconnectAttempt;
                            if (interval > 2000) {
                                timber.log.Timber.tag("IOTCamera").d("receiveSessionInfo: 连接超时 #  执行重连");

                                lastReconnectAttempt = nowExecute;
                                IotcCameraConnAction.this.reconnect();
                            }
                        }
                    }
                }

                // For software-decoded frames, the bitmap size becomes the video size. Listeners
                // hear onVideoSizeChanged only when that size differs from the stored one, for
                // example once at the first 1280x720 frame after a reset to 0x0.
                @Override
                public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
                    super.receiveFrameData(camera, avChannel, bmp);
                    if (bmp != null) {
                        int videoWidth = bmp.getWidth();
                        int videoHeight = bmp.getHeight();

                        if (videoWidth != IotcCameraConnAction.this.videoWidth
                                || videoHeight != IotcCameraConnAction.this.videoHeight) {
                            IotcCameraConnAction.this.videoWidth = videoWidth;
                            IotcCameraConnAction.this.videoHeight = videoHeight;
                            if (!CameraChecks.isListEmpty(IotcCameraConnAction.this.frameListeners)) {
                                for (StatusListener frameListener : IotcCameraConnAction.this.frameListeners) {
                                    frameListener.onVideoSizeChanged(IotcCameraConnAction.this.videoWidth, IotcCameraConnAction.this.videoHeight);
                                }
                            }
                        }
                    }
                }

                // With hardware decoding, the size comes from the AlertHardMonitor, falling back
                // to IotcCamera.view_Width and view_Height while the monitor still reports 0. For
                // any other monitor type this callback changes nothing.
                @Override
                public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf,
                                                          int length, int pFrmNo, byte[] pFrmVersion,
                                                          boolean isIframe, int codecId) {
                    super.receiveFrameDataForMediaCodec(camera, avChannel, buf, length, pFrmNo, pFrmVersion, isIframe, codecId);
                    if (monitorView instanceof AlertHardMonitor) {
                        AlertHardMonitor alertHardMonitor = (AlertHardMonitor) monitorView;

                        int videoWidth = alertHardMonitor.getVideoWidth();
                        int videoHeight = alertHardMonitor.getVideoHeight();
                        //0 ,0 为错误
                        if (videoWidth == 0 || videoHeight == 0) {
                            videoWidth = IotcCamera.view_Width;
                            videoHeight = IotcCamera.view_Height;
                        }

                        if (videoWidth != IotcCameraConnAction.this.videoWidth
                                || videoHeight != IotcCameraConnAction.this.videoHeight) {
                            IotcCameraConnAction.this.videoWidth = videoWidth;
                            IotcCameraConnAction.this.videoHeight = videoHeight;

                            if (!CameraChecks.isListEmpty(IotcCameraConnAction.this.frameListeners)) {
                                for (StatusListener frameListener : IotcCameraConnAction.this.frameListeners) {
                                    frameListener.onVideoSizeChanged(IotcCameraConnAction.this.videoWidth, IotcCameraConnAction.this.videoHeight);
                                }
                            }
                        }
                    }
                }

                // Replies are handed to the main looper as message 1, with the type and payload in
                // a bundle, so handleMessage and the listeners run on the main thread. When the
                // handler has been torn down, every reply is dropped except type 8191, which goes
                // straight to notifyEvent on the calling thread.
                @Override
                public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                    super.receiveIOCtrlData(camera, avChannel, avIOCtrlMsgType, data);
                    timber.log.Timber.tag("IOTCamera").d("IotcCameraConnAction.receiveIOCtrlData##\treceiveIOCtrlData");
                    if (IotcCameraConnAction.this.handler != null) {
                        BundleUtils.BundleBuilder builder = new BundleUtils.BundleBuilder();
                        builder.putInt("iotcDataType", Integer.valueOf(avIOCtrlMsgType));
                        builder.putBytes("data", data);
                        Message msg = IotcCameraConnAction.this.handler.obtainMessage(1);
                        msg.setData(builder.build());
                        msg.sendToTarget();
                    } else if (avIOCtrlMsgType == 8191) {
                        notifyEvent(data);
                    }
                }
            };
        }
        CameraChecks.allNull(cameraModel);
        String devUID = cameraModel.getDevUid();
        String password = cameraModel.getViewPwdWithDef();
        String account = cameraModel.getViewAccountWithDef();
        // The camera is built only once per object. Later calls reuse it, and credentials changed
        // on the model reach it through the connect and start calls in connectInternal.
        if (this.camera == null) {
            this.camera = new IotcCamera(cameraModel.getDevName(), devUID, account, password);
            this.camera.registerIOTCListener(cameraListener);
        }
        if (this.camera != null) {
            // The primary listener is set again on every call, so snapshot completion reaches
            // frame listeners again after releaseListenersAndViews cleared it.
            this.camera.setPrimaryListener(this::notifySnapshotComplete);
        }
        if (this.frameLayout == null && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.frameLayout = new MonitorFrameLayout(this.context);
        }
        // Zeroing the size makes the next frame count as a size change, and it keeps the status
        // poll in startShowInternal running until video arrives.
        this.videoWidth = 0;
        this.videoHeight = 0;
        // teardown or stopShow may have nulled the handler; a new one is needed so that IO-control
        // replies reach handleMessage.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper(), this::onMainMessage);
        }
    }

    /**
     * Primary listener of the camera. It reports success to every frame listener without checking
     * the snapshot file.
     */
    private void notifySnapshotComplete() {
        if (!CameraChecks.isListEmpty(this.frameListeners)) {
            for (StatusListener frameListener : this.frameListeners) {
                frameListener.onSnapshotComplete(true);
            }
        }
    }

    private boolean onMainMessage(Message message) {
        handleMessage(message);
        return false;
    }

    /**
     * 是否支持硬解
     */
    private boolean isFrameReady() {
        return frameLayout != null && frameLayout.supportHardCodec;
    }

    /**
     * Set for the length of connectInternal so that overlapping calls return at once; doReconnect
     * reads it to decide whether to wait.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);

    /**
     * Connects the session by UID with the model's view password, starts the AV channel with the
     * view account and password, then runs the optional follow-up action and prints any exception
     * it throws. It returns early when another connect is running or the channel is already
     * connected. At the end it clears the flag and signals connectCondition if tryLock succeeds.
     * tryLock can succeed while doReconnect waits, because await releases the lock.
     */
    private void connectInternal(Action0 action0) {
        if (!connecting.compareAndSet(false, true))
            return;

        if (camera != null && camera.isChannelConnected(this.channelId)) {
            connecting.set(false);
            return;
        }

        if (CameraChecks.allNull(cameraModel, camera))
            return;

        String devUID = cameraModel.getDevUid();
        String password = cameraModel.getViewPwdWithDef();
        String account = cameraModel.getViewAccountWithDef();
        if (camera != null) {
            camera.connect(devUID, password);
            camera.start(channelId, account, password);
        }

        if (action0 != null) {
            try {
                action0.call();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        connecting.compareAndSet(true, false);
        if (connectLock.tryLock()) {
            connectCondition.signal();
            connectLock.unlock();
        }
    }

    /**
     * Off the main thread the connect runs inline and blocks the caller. On the main thread it is
     * passed to DelayedTasks.runDelayed with zero delay instead of running inline.
     */
    @Override
    public void connectIfNeeded() {
        final Action0 action = () -> connectInternal(null);

        if (ViewUtils.isMainThread()) {
            DelayedTasks.runDelayed(0L, action);
        } else {
            action.call();
        }
    }

    /**
     * Ignored after release. Otherwise it tears the connection down and runs doReconnect at the
     * end of teardownOnThread, on the same thread.
     */
    @Override
    public final void reconnect() {
        if (this.released)
            return;

        teardown(this::doReconnect);
    }

    /**
     * Guards doReconnect, so a second reconnect that arrives while one is in progress is dropped
     * rather than queued.
     */
    private final AtomicBoolean reconnecting = new AtomicBoolean(false);

    /**
     * After waiting briefly for a running connect, it rebuilds state with startConnection,
     * connects, and restarts the show when autoConnect is on and the view is not paused. It then
     * updates retryCount.
     */
    private void doReconnect() {
        //防止多次重复触发
        if (!reconnecting.compareAndSet(false, true))
            return;

        //等待正在进行的连接结束
        try {
            // The wait is at most 2 ms and is skipped when the lock is taken. If a connect is
            // still running afterwards, connectIfNeeded below returns early because connecting is
            // still set.
            if (connectLock.tryLock()) {
                if (connecting.get()) {
                    connectCondition.await(2, TimeUnit.MILLISECONDS);
                }
                connectLock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        startConnection();
        connectIfNeeded();
        if (!paused && autoConnect)
            startShow();

        if (this.retryCount > 3) {
            this.retryCount = 3;
        } else {
            this.retryCount++;
        }

        reconnecting.set(false);
    }

    @Override
    public final void release() {
        // Blocks later reconnect and startShow calls; releaseListenersAndViews detaches the listeners and views.
        this.released = true;
        releaseListenersAndViews();
    }

    /**
     * Teardown with no follow-up action. released is left unchanged, so startShow and reconnect
     * still work afterwards.
     */
    @Override
    public void disconnect() {
        teardown(null);
    }

    /**
     * Clears shared state on the calling thread first: the video size, the pending states, the
     * dispatcher links, and the handler with all its queued messages, which also cancels a
     * scheduled wifi-list request. The camera calls follow in teardownOnThread, deferred when
     * called from the main thread. The call is skipped while a teardownOnThread is running.
     */
    private void teardown(Action0 andThen) {
        if (disconnecting.get())
            return;

        this.videoWidth = 0;
        this.videoHeight = 0;
        // Nulling pendingCommands makes applySessionState ignore session and channel results until
        // startConnection creates the set again.
        if (pendingCommands != null) {
            pendingCommands.clear();
            pendingCommands = null;
        }
        if (this.devInfoHelper != null) {
            this.devInfoHelper.setDeviceInfo((CameraDevInfo) null);
            this.devInfoHelper.setSettingsListener(null);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        Action0 action = () -> teardownOnThread(andThen);

        boolean isInMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isInMain) {
            DelayedTasks.runDelayed(0L, action);
        } else {
            action.call();
        }
    }

    /**
     * True while teardownOnThread runs; teardown checks it and skips overlapping requests.
     */
    private final AtomicBoolean disconnecting = new AtomicBoolean(false);

    /**
     * Detaches the monitor before stopping the show, the AV channel and the session, then runs the
     * follow-up action. An exception from that action is printed, not rethrown.
     */
    private void teardownOnThread(Action0 andThen) {
        disconnecting.compareAndSet(false, true);

        if (this.monitorView instanceof IMonitor) {
            IMonitor monitor = (IMonitor) monitorView;
            monitor.deattachCamera();
        }

        if (this.camera != null) {
            stopShowAsync();
            this.camera.stop(channelId);
            this.camera.disconnect();
        }

        disconnecting.compareAndSet(true, false);

        if (andThen != null) {
            try {
                andThen.call();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Same threading rule as connectIfNeeded: deferred through DelayedTasks on the main thread,
     * run inline on any other thread.
     */
    public final void stopShowAsync() {
        Action0 action = this::stopShow;
        if (ViewUtils.isMainThread()) {
            DelayedTasks.runDelayed(0L, action);
        } else {
            action.call();
        }
    }

    /**
     * True while stopShow is stopping the camera's streams; startShowInternal waits on
     * showCondition until it is cleared.
     */
    private AtomicBoolean stoppingShow = new AtomicBoolean(false);

    /**
     * Stops recording, listening, speaking and the video show on the channel. It then stops and
     * joins the camera's status-check thread, wakes any startShowInternal that waits on
     * showCondition, and drops the handler with its queued messages. Nothing happens before a
     * camera has been created.
     */
    private void stopShow() {
        if (camera != null) {
            // While this is set, startShowInternal waits on showCondition before starting the
            // show. The flag is cleared under showLock together with the signal below.
            stoppingShow.compareAndSet(false, true);
            camera.stopRecording();
            camera.stopListening(channelId);
            camera.stopSpeaking(channelId);
            camera.stopShow(channelId);
            //防止camera意外线程没退出
            try {
                // Reads the mThreadChkDevStatus field declared in the IotcCamera superclass, calls
                // its stopThread method, interrupts and joins the thread, then clears the field.
                // Any reflection failure is printed and the stop continues.
                Field field = camera.getClass().getSuperclass().getDeclaredField("mThreadChkDevStatus");
                field.setAccessible(true);
                Object thread = field.get(camera);

                if (thread != null) {
                    Method method = thread.getClass().getDeclaredMethod("stopThread");
                    method.setAccessible(true);
                    method.invoke(thread);

                    try {
                        ((Thread) thread).interrupt();
                        ((Thread) thread).join();
                        field.set(camera, null);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The flag is cleared and the signal sent while holding showLock; a waiter in
            // startShowInternal has released it while in await.
            this.showLock.lock();
            try {
                stoppingShow.set(false);
                showCondition.signalAll();
            } finally {
                this.showLock.unlock();
            }
            System.out.println("stop show");
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            stoppingShow.compareAndSet(true, false);
        }
    }

    /**
     * Marks the object as wanting video by turning autoConnect on and paused off, and resets the
     * size. It then runs startShowInternal, deferred when called from the main thread. Nothing
     * happens after release.
     */
    @Override
    public final void startShow() {
        if (this.released) return;
        this.autoConnect = true;

        this.paused = false;
        this.videoWidth = 0;
        this.videoHeight = 0;
        Runnable runnable = this::startShowInternal;
        if (ViewUtils.isMainThread()) {
            DelayedTasks.runDelayed(0L, runnable::run);
        } else {
            runnable.run();
        }
    }

    /**
     * Makes sure a handler and the listener exist and creates the camera if needed. On first use
     * it takes the monitor from the frame layout, makes its surface transparent and adds a
     * callback that paints the cached snapshot. It then attaches the camera to the monitor, waits
     * out a running stopShow, starts the show, and starts a status poll. Without a frame layout it
     * returns before touching any view.
     */
    private void startShowInternal() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper(), this::onMainMessage);
        }
        if (this.camera != null)
            this.camera.registerIOTCListener(cameraListener);
        // frameLayout is created by startConnection on the main thread or by
        // getMonitorFrameLayout. A show started from a background thread before either of these
        // has run does nothing here.
        if (frameLayout == null) {
            return;
        }
        if (this.camera == null) {
            startConnection();
        }
        if (monitorView == null) {
            frameLayout.setSupportHardCodec(isFrameReady());
            monitorView = frameLayout.monitor;
            if (frameLayout != null) {
                this.monitorView = frameLayout.monitor;
                monitorView.setZOrderOnTop(false);
                SurfaceHolder holder = monitorView.getHolder();
                holder.setFormat(PixelFormat.TRANSPARENT);
                if (surfaceCallback == null) {
                    surfaceCallback = new SurfaceLogCallback() {
                        // Each time the surface is created it is cleared to transparent. When
                        // VideoAlertManager reports this device as the current one, the saved
                        // snapshot is scaled to fill the whole canvas. Nothing is drawn when the
                        // camera model is null.
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            super.surfaceCreated(holder);
                            if (CameraChecks.allNull(cameraModel)) {
                                return;
                            }

                            synchronized (DRAW_LOCK) {
                                final Canvas canvas = holder.lockCanvas();
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);

                                paint.setTextAlign(Paint.Align.CENTER);

                                File file = CameraStorage.getSnapshotFile(cameraModel);
                                int width = 0;
                                int height = 0;
                                width = canvas.getWidth();
                                height = canvas.getHeight();
                                // 该设备不是当前界面设备就不绘制缓存预览图
                                if (VideoAlertManager.getInstance().isCurrentDevice(cameraModel.getDevUid())) {
                                    // The file is decoded sampled to the canvas size, and the
                                    // bitmap is recycled right after drawing, since it is not
                                    // kept.
                                    Bitmap mBitmap = BitmapUtils.decodeSampledFile(file.getPath(), width, height);

                                    if (mBitmap != null) {
                                        RectF rectF = new RectF(0, 0, width, height);
                                        canvas.drawBitmap(mBitmap, null, rectF, paint);
                                        if (!mBitmap.isRecycled()) {
                                            mBitmap.recycle();
                                        }
                                    }
                                }
                                canvas.restoreToCount(saveCount);
                                holder.unlockCanvasAndPost(canvas);
                            }
                        }
                    };
                }
                // Added when monitorView is first set up; removeSurfaceCallback removes it again
                // during release.
                holder.addCallback(surfaceCallback);
            }
        }
        // Only IMonitor views can be attached. For any other view the show and the poll are not
        // started.
        if (monitorView instanceof IMonitor) {
            if (camera == null) {
                startConnection();
            }
            if (camera == null) {
                return;
            }
            IMonitor monitor = (IMonitor) this.monitorView;
            // The zoom limit is 3x, and frames queued from an earlier show are cleared before the
            // camera is attached.
            monitor.enableDither(camera.mEnableDither);
            monitor.setMaxZoom(3.f);
            monitor.cleanFrameQueue();
            monitor.attachCamera(camera, channelId);

            try {
                // Because of tryLock, camera.startShow is skipped for this call when another
                // thread holds showLock, but the poll below still starts.
                if (camera != null && showLock.tryLock()) {
                    try {
                        while (stoppingShow.get())
                            showCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (this.monitorView != null)
                        System.out.println("moniterSurfaceView" + this.monitorView.toString());
                    if (camera != null)
                        System.out.println("mcaera" + camera.toString());
                    // The last argument asks for software decoding whenever the frame layout lacks
                    // hard-codec support.
                    camera.startShow(channelId, true, !this.isFrameReady());
                    System.out.println("start show");
                    showLock.unlock();
                }

                // The previous poll is passed to DelayedTasks.unsubscribe before a new one
                // replaces it.
                DelayedTasks.unsubscribe(showSubscription);
                // Ticks on the io scheduler after 200 ms and then every 250 ms. takeUntil ends the
                // poll at the first tick where the view is not paused and a video size is known,
                // and that tick is still delivered, so the queries are sent once. For example,
                // video sized at 600 ms ends the poll at the 700 ms tick.
                showSubscription = Observable.interval(200, 250, TimeUnit.MILLISECONDS, Schedulers.io())
                        .takeUntil(this::shouldStop)
                        .subscribe(this::sendStatusRequests, Throwable::printStackTrace);
            } catch (Exception e) {
                timber.log.Timber.tag("IotcCameraConnAction").e(e, e.getMessage());
            }
        }
    }

    private Subscription showSubscription;


    /**
     * Sends the stream-support, device-info, audio-format and time-zone request payloads on IO
     * channel 0. It sends them only once video has a size and autoConnect is on, and the replies
     * return through receiveIOCtrlData.
     */
    private void sendStatusRequests(Long aLong) {
        if (autoConnect
                && videoWidth > 0
                && !CameraChecks.allNull(this.camera)) {
            this.camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
            this.camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
            this.camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
            this.camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        }
    }

    //是否停止轮询
    private Boolean shouldStop(Long day) {
        return !this.paused && videoWidth > 0;
    }


    /**
     * Clears autoConnect so that a later reconnect does not restart the show. It then saves a
     * snapshot and stops the show through takeSnapshot, deferred when called from the main thread.
     */
    @Override
    public final void pause() {
        this.paused = true;
        this.autoConnect = false;
        if (this.camera != null) {
            Action0 action = this::takeSnapshot;

            if (ViewUtils.isMainThread()) {
                DelayedTasks.runDelayed(0L, action);
            } else {
                action.call();
            }
        }
    }

    /**
     * Writes the current frame to the device's snapshot file when write-storage permission is
     * granted and the object is not released. After a 250 ms sleep it unregisters the listener,
     * detaches the monitor, clears the secondary listener and stops listening and the show. The
     * sleep sits between requesting the snapshot and stopping the stream.
     */
    private void takeSnapshot() {
        if (this.cameraModel != null && !this.released) {
            File file = CameraStorage.getSnapshotFile(cameraModel);
            if (file != null) {
                if (snapshotListener == null) {
                    this.snapshotListener = new EmptyCameraListener();
                }
                if (camera != null) {
                    camera.setSecondaryListener(this.snapshotListener);
                    boolean canWriteStorage = android.support.v4.content.PermissionChecker.checkSelfPermission(context,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (canWriteStorage) {
                        camera.setSnapshot(context, file.getPath());
                    }
                    timber.log.Timber.tag("IotcCameraConnAction").d("snaptFileToCacheSd: 缓存预览图片");
                }
            }
        }

        SystemClock.sleep(250L);
        this.camera.unregisterIOTCListener(cameraListener);
        if (this.monitorView instanceof IMonitor)
            ((IMonitor) this.monitorView).deattachCamera();
        if (this.camera != null) {
            camera.setSecondaryListener(null);
            this.camera.stopListening(channelId);
            this.camera.stopShow(channelId);
        }
    }

    /**
     * Clears the camera's primary, secondary and IOTC listeners and removes the snapshot surface
     * callback. For a Monitor view it also releases the surface and removes the view from its
     * parent. Finally it drops the frame layout and monitor, so startConnection builds a new
     * listener and getMonitorFrameLayout a new layout later on.
     */
    public final void releaseListenersAndViews() {
        if (camera != null) {
            camera.setPrimaryListener(null);
            camera.setSecondaryListener(null);
            if (this.cameraListener != null) {
                this.camera.unregisterIOTCListener(cameraListener);
                this.cameraListener = null;
            }
        }
        // Must run while frameLayout is still set, because removeSurfaceCallback reads the monitor
        // from it.
        releaseLater();
        if (monitorView instanceof Monitor) {
            SafeRunner.runSafely(this::releaseSurface);
            ViewUtils.removeFromParent(monitorView);
        }
        if (this.frameLayout != null) {
            this.frameLayout.setExtraTouchListener(null);
        }
        this.frameLayout = null;
        monitorView = null;
    }


    /**
     * Removes the monitor's own holder callback and touch listener, then releases the Surface if
     * the holder has one.
     */
    private void releaseSurface() {
        Monitor monitor = (Monitor) this.monitorView;
        monitor.setOnTouchListener(null);
        SurfaceHolder holder = monitor.getHolder();
        holder.removeCallback(monitor);
        if (holder.getSurface() != null) {
            holder.getSurface().release();
        }
    }

    private void releaseLater() {
        if (frameLayout != null) {
            SafeRunner.runSafely(this::removeSurfaceCallback);
        }
    }

    /**
     * Takes monitorView from the layout, removes the snapshot-painting callback and forgets it, so
     * startShowInternal creates a new callback next time.
     */
    private void removeSurfaceCallback() {
        monitorView = frameLayout.monitor;
        if (monitorView != null) {
            monitorView.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }
    }

    /**
     * 获取快照缓存
     */
    public final Observable<Bitmap> getSnapshotBitmap() {
        // Each subscription decodes the snapshot file again. It emits one bitmap sampled for the
        // screen width and 210 dp, or an IllegalArgumentException when decoding returns nothing.
        return Observable.<Bitmap>create(this::loadThumbnail);
    }

    private void loadThumbnail(Subscriber<? super Bitmap> subscriber) {
        File file = CameraStorage.getSnapshotFile(this.cameraModel);
        int width = ScreenUtils.getScreenWidth();
        int height = DensityUtils.dpToPx(BaseContext.getContext(), 210);


        Bitmap mBitmap = BitmapUtils.decodeSampledFile(file.getPath(), width, height);

        if (mBitmap == null || mBitmap.isRecycled()) {
            subscriber.onError(new IllegalArgumentException("mBitmap == null || mBitmap.isRecycled"));
        } else {
            subscriber.onNext(mBitmap);
            subscriber.onCompleted();
        }
    }

    /**
     * Created by startConnection and cleared by releaseListenersAndViews. isChannelReady also
     * reads its low-bitrate flag.
     */
    private IRegisterIOTCListener cameraListener;
    /**
     * Set from frameLayout.monitor by startShowInternal. PTZ moves and reconnect on timeout
     * require it to be non-null.
     */
    SurfaceView monitorView;
    /**
     * Last session or channel result recorded by applySessionState. Only the value 2 lets
     * isChannelReady return true.
     */
    int sessionState = 0;
    /**
     * Results seen since the last 1 or 2. A 5 among them turns later 4, 6 and 8 results into
     * status 7.
     */
    Set<Integer> pendingCommands;

    /**
     * Reports a listener-facing state, mapped by applySessionState, together with the device UID.
     */
    final void notifyStatus(int connectStatus) {
        if (!CameraChecks.isListEmpty(this.frameListeners)) {
            for (StatusListener frameListener : frameListeners) {
                frameListener.onStateChanged(this.cameraModel.getDevUid(), connectStatus);
            }
        }
    }

    /**
     * True only when the AV channel is connected, the last recorded state is 2, and the listener
     * does not report a low bitrate.
     */
    @Override
    public boolean isChannelReady() {
        boolean isOk = false;
        if (camera != null && camera.isChannelConnected(channelId)) {
            isOk = true;
            isOk = sessionState == 2 ? true : false;
        } else {
            isOk = false;
        }
        if (cameraListener instanceof IotcLogListener) {
            isOk = ((IotcLogListener) cameraListener).isLowBitrate() ? false : isOk;
        }
        return isOk;
    }

    /** The play screen's controls wait for a ready channel. */
    @Override
    public boolean isConnected() {
        return isChannelReady();
    }

    /**
     * 记录会话状态，并转换为监听器的连接状态
     */
    private void applySessionState(int state) {
        // Records the raw result and maps it to a listener state: 2 gives 3 and 1 gives 1, both
        // clearing the history; 3 gives 2 and 5 gives 7. 8, 6 and 4 give 4, 5 and 6, unless a 5
        // was seen since the last clear, in which case they also give 7. For example, 5 then 6
        // reports 7 twice, while 6 alone reports 5. Without frame listeners the state is stored
        // but not reported.
        Set<Integer> commands = this.pendingCommands;
        if (commands != null) {
            commands.add(state);

            this.sessionState = state;
            if (!CameraChecks.isListEmpty(this.frameListeners)) {
                if (state == 2) {
                    notifyStatus(3);
                    if (pendingCommands != null) {
                        pendingCommands.clear();
                    }
                } else if (state == 1) {
                    if (pendingCommands != null) {
                        pendingCommands.clear();
                    }
                    notifyStatus(1);
                } else if (state == 8) {
                    if (pendingCommands != null && pendingCommands.contains(5)) {
                        notifyStatus(7);
                    } else {
                        notifyStatus(4);
                    }
                } else if (state == 6) {
                    if (pendingCommands != null && pendingCommands.contains(5)) {
                        notifyStatus(7);
                    } else {
                        notifyStatus(5);
                    }
                } else if (state == 4) {
                    if (pendingCommands != null && pendingCommands.contains(5)) {
                        notifyStatus(7);
                    } else {
                        notifyStatus(6);
                    }
                } else if (state == 5) {
                    notifyStatus(7);
                } else if (state == 3) {
                    notifyStatus(2);
                }
            }
        }
    }

    /**
     * 播放音频
     */
    public final void setSpeakMode(boolean isNative) {
        // false switches to talking, stopping listening and starting speaking; true stops both.
        if (!isNative) {
            this.camera.stopListening(channelId);
            this.camera.startSpeaking(channelId);
        } else {
            camera.stopListening(channelId);
            camera.stopSpeaking(channelId);
        }
    }

    /**
     * Ignored unless the channel is connected. Starting stops any running recording before
     * recording to filePath.
     */
    public final void setRecording(boolean isRecording, String filePath) {
        if (!this.camera.isChannelConnected(channelId)) {
            return;
        }

        if (isRecording) {
            this.camera.stopRecording();
            this.camera.startRecording(filePath);
        } else {
            this.camera.stopRecording();
        }
    }

    /**
     * false switches to listening to the camera, with speaking stopped; true stops both. Does
     * nothing before the camera exists.
     */
    public final void setListening(boolean isMe) {
        if (camera == null) {
            return;
        }
        if (!isMe) {
            this.camera.stopSpeaking(channelId);
            this.camera.startListening(channelId, true);
        } else {
            this.camera.stopListening(channelId);
            this.camera.stopSpeaking(channelId);
        }
    }

    /**
     * 查询设备持久状态
     */
    public final void queryDeviceStatus() {
        // Registers the listener again so that replies reach handleMessage. It then sends a batch
        // of status queries on IO channel 0 and asks the camera for its wifi list.
        if (camera != null) {
            camera.registerIOTCListener(this.cameraListener);

            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0);
            this.camera.sendIOCtrl(0, 866, data);

            data = AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0);
            this.camera.sendIOCtrl(0, 786, data);

            data = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
            this.camera.sendIOCtrl(0, 816, data);

            //获取运动检测
            data = AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0);
            this.camera.sendIOCtrl(0, 806, data);

            data = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
            this.camera.sendIOCtrl(0, 802, data);

            data = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
            this.camera.sendIOCtrl(0, 882, data);

            this.camera.requestWifiApList();
        }
    }


    /**
     * Requires a monitor and a ready channel. Commands 6, 4, 8 and 2 map to PTZ codes 3, 6, 1 and
     * 2, sent as type 4097 on the current channel; any other command is ignored.
     */
    public final void ptzMove(int command) {
        if (monitorView == null) {
            return;
        }

        if (!this.isChannelReady()) {
            return;
        }

        byte[] data;
        switch (command) {
            case 6:
                data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                camera.sendIOCtrl(this.channelId, 4097, data);
                break;
            case 4:
                data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                camera.sendIOCtrl(this.channelId, 4097, data);
                break;

            case 8:
                data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                camera.sendIOCtrl(this.channelId, 4097, data);
                break;
            case 2:
                data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                camera.sendIOCtrl(this.channelId, 4097, data);
                break;
        }

    }

    /**
     * Sends PTZ code 20 as type 4097. Unlike ptzMove, it does not check the monitor or channel
     * readiness.
     */
    public final void ptzReset() {
        byte[] data;
        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 20, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            this.camera.sendIOCtrl(this.channelId, 4097, data);
        }
    }

    /**
     * Sends PTZ code 0 as type 4097, without a readiness check.
     */
    public final void ptzStop() {
        byte[] data;
        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            this.camera.sendIOCtrl(this.channelId, 4097, data);
        }
    }

    /**
     * Sends the format request for storage index 0 as type 896 on IO channel 0.
     */
    public final void formatStorage() {
        byte[] data;
        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
            this.camera.sendIOCtrl(0, 896, data);
        }
    }

    /**
     * Sends the environment index for the current channel as type 864, with the index narrowed to
     * a byte.
     */
    public final void setEnvironment(int index) {
        byte[] data;

        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(this.channelId, (byte) index);
            this.camera.sendIOCtrl(0, 864, data);
        }
    }

    public final void setMotionDetect(int isStart) {
        byte[] data;
        data = AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(this.channelId, isStart);
        this.camera.sendIOCtrl(0, 804, data);
    }

    public final void setRecord(int isRecord) {
        byte[] data;
        data = AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(this.channelId, isRecord);
        this.camera.sendIOCtrl(0, 784, data);
    }

    /**
     * The listener is kept until it is replaced, and is told the outcome when a type 819 reply
     * reaches handleMessage.
     */
    public final void changePassword(String oldPwd, String newPwd, PasswordChangeListener listener) {
        this.passwordListener = listener;
        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd);
        camera.sendIOCtrl(0, 818, data);
    }

    /**
     * Builds an SWifiAp from the chosen network and sends its SSID, mode and encryption type, with
     * the entered password, as type 834. A null model is ignored.
     */
    public final void setWifiAp(CameraParams model) {
        if (model == null) {
            return;
        }
        AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(model.getSsid(), model.getMode(),
                model.getEncType(), model.getSignal(), model.getStatus());
        if (this.camera != null) {
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ap.ssid, model.getPassword().getBytes(), ap.mode, ap.enctype);
            this.camera.sendIOCtrl(0, 834, data);
        }
    }

    public final void setStreamQuality(int index) {
        byte[] data;

        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(this.channelId, (byte) index);
            this.camera.sendIOCtrl(0, 800, data);
        }
    }


    /**
     * Same payload as setStreamQuality, but sent as type 880.
     */
    public final void setSubStreamQuality(int index) {
        byte[] data;

        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(this.channelId, (byte) index);
            this.camera.sendIOCtrl(0, 880, data);
        }
    }

    public final void setPreset(int preset) {
        byte[] data;
        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlSetPresetReq.parseContent(this.channelId, preset);
            this.camera.sendIOCtrl(0, 1088, data);
        }
    }


    public final void getPreset(int preset) {
        byte[] data;
        if (this.camera != null) {
            data = AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(this.channelId, preset);
            this.camera.sendIOCtrl(0, 1090, data);
        }
    }

    /**
     * The list is created on the first add, and a listener that is already present is not added
     * again.
     */
    public final void addFrameListener(StatusListener listener) {
        if (this.frameListeners == null) {
            this.frameListeners = new CopyOnWriteArrayList<>();
        }
        if (!this.frameListeners.contains(listener)) {
            this.frameListeners.add(listener);
        }
    }

    public final void removeFrameListener(StatusListener listener) {
        if (this.frameListeners != null && this.frameListeners.contains(listener)) {
            this.frameListeners.remove(listener);
        }
    }

    public final void setPresetListener(ActionListener listener) {
        this.presetListener = listener;
    }

    /**
     * Lets callers reset the counter that limits reconnects on session timeout.
     */
    public final void setRetryCount(int count) {
        this.retryCount = count;
    }

    public final CameraEventDispatcher getMonitorHelper() {
        return devInfoHelper;
    }

    public final int getSessionState() {
        return this.sessionState;
    }

}
