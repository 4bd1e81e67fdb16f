/*
 * Receives the P2P library's callbacks and republishes selected ones as Intents on one static
 * PublishSubject. Each Intent is tagged with an integer under "yoosee_type": 0 reject, 1 accept, 2
 * channel ready, 3 confirmed ready, 4 play size, 5 playback position, 6 playback status. The
 * reject, accept and ready callbacks write the flags rejected, connectReady and stateChanged.
 * vRetPostFromeNative reads those flags to emit type 3 at most once per change, and
 * YooseePresenter also resets them. Timed alarms also start a download of the alarm picture when
 * the option bits show the device pushes one.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import android.content.Intent;
import android.text.TextUtils;

import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.utils.MyUtils;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraModelFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * P2P回调分配器
 */
public final class P2pCallbackDispatcher implements IP2P {
    /**
     * Static, so every dispatcher instance feeds the same stream. A PublishSubject gives
     * subscribers only the events emitted after they subscribe and replays nothing.
     */
    private static final PublishSubject<Intent> intentSubject = PublishSubject.create();

    /**
     * Exposed as a plain Observable so callers can subscribe but cannot push events.
     */
    public static Observable<Intent> getIntentStream() {
        return intentSubject.asObservable();
    }

    /**
     * 标志此次p2p连接是否被拒绝，
     * 在vAccept()中重置为false
     * 在vReject()中置为true
     */
    public boolean rejected = false;

    /**
     * 通知视频通道服务已经就绪
     * <p>
     * 在vConnectReady()中置为true，在vReject()中置为false
     */
    public boolean connectReady = false;
    /**
     * 标志状态值被改变了
     * 在vReject()、vAccept()、vConnectReady()中被置为true
     * 在vRetPostFromeNative中判断
     */
    public boolean stateChanged = false;

    public P2pCallbackDispatcher() {
        super();
    }

    /**
     * 设备呼叫
     */
    @Override
    public final void vCalling(boolean panelDevice, String id, int gwType) {
    }

    /**
     * 拒绝接听
     */
    @Override
    public final void vReject(String id, int rejectType, int videoType, int audioType) {
        // Type 0 carries the reject reason. The flags are updated after emitting, so a subscriber
        // reacting synchronously still sees the previous flag values.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", 0);
        intent.putExtra("reason_code", rejectType);
        intentSubject.onNext(intent);

        this.rejected = true;
        this.connectReady = false;
        this.stateChanged = true;
    }

    /**
     * 接听
     */
    @Override
    public final void vAccept(int videoType, int audioType) {
        // Type 1 packs the video and audio types into one int array, in that order. connectReady
        // is left unchanged here.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", 1);
        intent.putExtra("type_state", new int[]{videoType, audioType});
        intentSubject.onNext(intent);

        this.rejected = false;
        this.stateChanged = true;
    }

    /**
     * 接收通道建立
     */
    @Override
    public final void vConnectReady() {
        // Type 2. Setting stateChanged arms the one-time type 3 event in vRetPostFromeNative.
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", 2);
        intentSubject.onNext(intent);

        this.connectReady = true;
        this.stateChanged = true;
    }

    /**
     * 报警，只记录日志
     */
    @Override
    public final void vAllarming(String id, int extAlarmId, boolean alarmType, int iGroup, int iItem,
            boolean isSurpportDelete) {
        timber.log.Timber.tag("YooseeP2p").d("srcId = [" + id + "], type = [" + extAlarmId + "], isSupportExternAlarm = [" + alarmType + "], iGroup = [" + iGroup + "], iItem = [" + iItem + "], isSurpportDelete = [" + isSurpportDelete + "]");
    }

    @Override
    public final void vChangeVideoMask(int maskGravity) {
    }

    /**
     * 录像播放的时长和当前位置
     */
    @Override
    public final void vRetPlayBackPos(int type, int startTime) {
        // Type 5 stores the first argument under "length" and the second under "currentPos".
        Intent intent = new Intent();
        intent.putExtra("length", type);
        intent.putExtra("currentPos", startTime);
        intent.putExtra("yoosee_type", 5);
        intentSubject.onNext(intent);
    }

    /**
     * 录像播放状态
     *
     * @param state
     */
    @Override
    public final void vRetPlayBackStatus(int state) {
        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("yoosee_type", 6);
        intentSubject.onNext(intent);
    }

    @Override
    public final void vGXNotifyFlag(int ctl) {
    }

    /**
     * 视频尺寸
     */
    @Override
    public final void vRetPlaySize(int size, int fps) {
        // Type 4 stores the two arguments, in order, under "width" and "height".
        Intent intent = new Intent();
        intent.putExtra("yoosee_type", 4);
        intent.putExtra("width", size);
        intent.putExtra("height", fps);
        intentSubject.onNext(intent);
    }

    @Override
    public final void vRetPlayNumber(int type, int[] value) {
    }

    @Override
    public final void vRecvAudioVideoData(byte[] arrRecvPCM, int nLenPCM, int nTimeStampPCM, long nSrcAudioFormat,
            byte[] arrRecvH264, int nLenH264, long nTimeStampH264) {
    }

    /**
     * 带时间的报警，支持上报图片时下载报警图片
     *
     * @param srcId       设备ID
     * @param alarmType   报警类型
     * @param iAlarmOpt   报警选项
     * @param iGroup      组
     * @param iItem       组内子项
     * @param imagecounts 图片数量
     * @param imagePath   图片路径
     * @param alarmCapDir 图片存放路径
     * @param VideoPath   录像存放路径
     * @param sensorName  子设备名称
     * @param deviceType  设备类型
     */
    @Override
    public final void vAllarmingWitghTime(String srcId, int alarmType, int iAlarmOpt, int iGroup,
            int iItem, int imagecounts, String imagePath, String alarmCapDir, String VideoPath, String sensorName,
            int deviceType) {
        timber.log.Timber.tag("YooseeP2p").d("srcId = [" + srcId + "], type = [" + alarmType + "], option = [" + iAlarmOpt + "], iGroup = [" + iGroup + "], iItem = [" + iItem + "], imagecounts = [" + imagecounts + "], imagePath = [" + imagePath + "], alarmCapDir = [" + alarmCapDir + "], VideoPath = [" + VideoPath + "], sensorName = [" + sensorName + "], deviceType = [" + deviceType + "]");

        //判断是否支持上报图片
        byte[] eye = MyUtils.intToByte4(deviceType);
        // The 4-byte form of deviceType is split into its first two and last two bytes, which are
        // read as the main type and the subtype.
        int myDevType = MyUtils.bytes2ToInt(eye, 0);// 设备主类型
        int myDevItem = MyUtils.bytes2ToInt(eye, 2);// 设备子类型

        // A group above 8 clears every option bit, so no picture is downloaded for that alarm.
        if (iGroup > 8) {
            iAlarmOpt = 0;
        }
        boolean netSupportPush = true;

        // The push bit is bit 4 for main type 0x07 with one of the listed subtypes, and bit 3
        // otherwise. For example, an option of 8 gives bit 3 = 1, so most devices push. It also
        // gives bit 4 = 0, so the listed subtypes do not.
        if (myDevType == 0x07) {
            if ((myDevItem == 30) || (myDevItem == 31) || (myDevItem == 32) || (myDevItem == 8) || (myDevItem == 18)
                    || (myDevItem == 28)) {
                int trPhotoOrSD = (iAlarmOpt >> 4) & 0x01;
                netSupportPush = trPhotoOrSD == 1;
            } else {
                int trPhotoOrSD = (iAlarmOpt >> 3) & 0x01;
                netSupportPush = trPhotoOrSD == 1;
            }
        } else {
            int trPhotoOrSD = (iAlarmOpt >> 3) & 0x01;
            netSupportPush = trPhotoOrSD == 1;
        }
        // An alarm type of 0xf ends handling before any device lookup.
        if (alarmType == 0xf) {
            return;
        } else if (netSupportPush) {
            //下载报警图片
            //遍历所有设备。当序列号等于srcId，则取出用户名和密码
            AppApplication.getInstance();
            // Compares srcId with the camera serial of each stored device of this uuid kind. The
            // first match wins, and no match means no download.
            List<DeviceUUIDInfo> list = AppApplication.getDeviceManager().listDevicesByUuid(UUIDA.ATARW4A4);

            DeviceUUIDInfo device = null;
            if (CollectionUtils.isNotEmpty(list)) {
                for (DeviceUUIDInfo userDev : list) {
                    if (TextUtils.equals(userDev.uuidaInfo.cameraSnid(), srcId)) {
                        device = userDev;
                        break;
                    }
                }
            }

            if (device != null) {
                CameraModel cameraModel = CameraModelFactory.fromDeviceInfo(device);

                String viewPass = cameraModel.getViewPwdWithDef();
                // The stored view password, or its default, goes through EntryPassword before the
                // image request.
                viewPass = P2PHandler.getInstance().EntryPassword(viewPass);

                // The remote path is alarmCapDir plus 01.jpg. The local copy goes to the disk
                // cache under srcId/imagePath01.jpg.
                String imgPath = alarmCapDir + "01.jpg";
                File diskCacheFile = FileUtils.getDiskCacheFile(AppApplication.getInstance(), srcId + File.separator + imagePath + "01.jpg");
                String localPath = diskCacheFile.getPath();
                P2PHandler.getInstance().GetAllarmImage(cameraModel.getDevUid(), viewPass, imgPath, localPath);
            }
        }
    }

    @Override
    public final void vRetNewSystemMessage(int type, int value) {
    }

    @Override
    public final void vRetRTSPNotify(int type, String arg2) {
    }


    @Override
    public final void vRetPostFromeNative(int what, int iDesID, int arg1, int arg2, String msgStr) {
        System.out.println("what = [" + what + "], iDesID = [" + iDesID + "], arg1 = [" + arg1 + "], arg2 = [" + arg2 + "], msgStr = [" + msgStr + "]");

        // 表示此次P2P连接没有被拒绝，且已经连接就绪，且状态有被改变
        if (connectReady && !rejected) {
            if (what == 10 && stateChanged) {
                Intent intent = new Intent();
                intent.putExtra("yoosee_type", 3);
                intentSubject.onNext(intent);

                this.stateChanged = false;
            }
        }
    }

    @Override
    public final void vRetUserData(byte a, byte b, int[] bytes) {
    }
}
