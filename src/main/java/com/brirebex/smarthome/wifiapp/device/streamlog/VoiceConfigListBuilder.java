/*
 * Builds the flat adapter list for the voice alias screen from two server responses, the device
 * manager and the local scene list. Stored config results are split into two maps, one keyed by
 * device id and one keyed by scene name. buildDeviceSections and buildSceneSections then match
 * listed devices and scenes against those maps and remove each hit, so the leftovers become the
 * unmatched sections. The sections are joined in a fixed order, each behind a header, and passed
 * to the optional callback along with the separate item lists.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.http.SpeechConfigQueryResponse;
import com.brirebex.smarthome.base.entity.http.SpeechServiceQueryResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action5;

/**
 * 构建列表
 */
public final class VoiceConfigListBuilder {

    /**
     * 构建列表
     *
     * @param configQueryResponse  已配置的语音别名
     * @param serviceQueryResponse 支持的设备类型
     * @param action               回调
     * @return 生成的列表，为空时返回 null
     */
    public static List<AdaptiveLogItem> buildVoiceConfigList(
            SpeechConfigQueryResponse configQueryResponse,
            SpeechServiceQueryResponse serviceQueryResponse,
            Action5<List<DeviceItem>, List<UnvalidDeviceItem>, List<SceneItem>, List<UnvalidSceneItem>, List<AdaptiveLogItem>> action) {
        // 预定义设备类型
        Set<String> reservedDeviceType;
        {
            // If the service response has entries but none with a non-empty type, the set becomes
            // null and no devices are listed, rather than falling back to the built-in set below.
            if (serviceQueryResponse != null && serviceQueryResponse.resultlist != null && !serviceQueryResponse.resultlist.isEmpty()) {
                reservedDeviceType = new HashSet<>();
                for (SpeechServiceQueryResponse.Result r : serviceQueryResponse.resultlist) {
                    if (r != null && !TextUtils.isEmpty(r.rsddevice)) {
                        reservedDeviceType.add(r.rsddevice);
                    }
                }
                if (reservedDeviceType.isEmpty()) {
                    reservedDeviceType = null;
                }
            } else {
                // The built-in types are used only when the service response is null or its result
                // list is null or empty.
                reservedDeviceType = new HashSet<>();
                /**
                 * @see SpeechServiceQueryResponse.Result#rsddevice
                 */
                reservedDeviceType.add("W1");
                reservedDeviceType.add("W5");
                reservedDeviceType.add("W6");
                reservedDeviceType.add("S1");
                reservedDeviceType.add("WP");
                reservedDeviceType.add("Z1");
                reservedDeviceType.add("W5");
                reservedDeviceType.add("Z4");
                reservedDeviceType.add("Z5");
                reservedDeviceType.add("Zb");
                reservedDeviceType.add("Zc");
                reservedDeviceType.add("Za");
                reservedDeviceType.add("S2");
                reservedDeviceType.add("S2");
                reservedDeviceType.add("s1");
            }
        }

        // 按类型过滤的设备列表
        List<DeviceUUIDInfo> devices;
        // A null or empty type set skips the device manager query and leaves the device section
        // empty.
        if (reservedDeviceType != null && !reservedDeviceType.isEmpty()) {
            devices = AppApplication.getInstance().getDeviceManager().listDevicesByIdSet(reservedDeviceType);
        } else {
            devices = null;
        }

        // 已配置的别名，按设备 id 和场景名索引
        Map<String, SpeechConfigQueryResponse.Result> podeResultMap;
        Map<String, SpeechConfigQueryResponse.Result> sceneLinkResultMap;
        // Results without a scene are keyed by did, and a later duplicate did replaces an earlier
        // one; results with a scene are kept only when their device field is "group", and all
        // others are dropped.
        if (configQueryResponse != null && configQueryResponse.resultlist != null && !configQueryResponse.resultlist.isEmpty()) {
            podeResultMap = new android.support.v4.util.ArrayMap<>();
            sceneLinkResultMap = new android.support.v4.util.ArrayMap<>();
            for (SpeechConfigQueryResponse.Result r : configQueryResponse.resultlist) {
                if (r != null) {
                    if (TextUtils.isEmpty(r.scene)) {//普通设备
                        if (!TextUtils.isEmpty(r.did)) {
                            podeResultMap.put(r.did, r);
                        }
                    } else {//联动设备
                        if ("group".equals(r.device)) {//目前只支持组执行
                            // Example: scene "Home|Away" gives keys "Home" and "Away", both
                            // pointing to the same result; a scene made only of separators, such
                            // as "||", splits into zero parts and adds nothing.
                            String[] sceneSplit = r.scene.split("\\|");
                            if (sceneSplit.length != 0) {
                                // 一组包含多个场景，每个场景单独索引
                                for (int i = 0; i < sceneSplit.length; i++) {
                                    String sceneIndex = sceneSplit[i];
                                    if (!TextUtils.isEmpty(sceneIndex)) {
                                        // A name already listed by an earlier group is
                                        // overwritten, so each scene name maps to the last result
                                        // that lists it.
                                        sceneLinkResultMap.put(sceneIndex, r);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no stored results both maps stay null, so every device and scene row is
            // unsynced and unchecked and no unmatched section appears.
            podeResultMap = null;
            sceneLinkResultMap = null;
        }
        // 分别整理系统别名与数据的对应关系
        android.support.v4.util.Pair<List<DeviceItem>, List<UnvalidDeviceItem>> deviceSection = buildDeviceSections(devices, podeResultMap);
        // Either list may be null: the first when no devices are listed, the second when every
        // stored device result was matched.
        List<DeviceItem> deviceItems = deviceSection.first;
        List<UnvalidDeviceItem> invaildDeviceItems = deviceSection.second;

        // 联动场景
        List<NewScene> sceneList = SceneContract.getSceneList();
        // Scenes match only by name, so a renamed scene no longer finds its stored group result,
        // and the old name lands in the unmatched list.
        android.support.v4.util.Pair<List<SceneItem>, List<UnvalidSceneItem>> sceneSection = buildSceneSections(sceneList, sceneLinkResultMap);
        List<SceneItem> sceneItems = sceneSection.first;
        List<UnvalidSceneItem> invaildSceneItems = sceneSection.second;

        // 合并列表数据,添加标题
        List<AdaptiveLogItem> voiceConfigList = new ArrayList<>();
        // Order: scene header and rows, device header and rows, unmatched scene header and rows,
        // unmatched device header and rows, then one tips row if either unmatched section was
        // added. Each header receives the very list whose rows follow it, so its select-all acts
        // on those same objects.
        if (sceneItems != null && !sceneItems.isEmpty()) {
            voiceConfigList.add(new SceneTitleItem(sceneItems));
            voiceConfigList.addAll(sceneItems);
        }
        if (deviceItems != null && !deviceItems.isEmpty()) {
            voiceConfigList.add(new DeviceTitleItem(deviceItems));
            voiceConfigList.addAll(deviceItems);
        }
        boolean hasInvalid = false;
        if (invaildSceneItems != null && !invaildSceneItems.isEmpty()) {
            voiceConfigList.add(new UnvalidSceneTitleItem(invaildSceneItems));
            voiceConfigList.addAll(invaildSceneItems);
            hasInvalid = true;
        }
        if (invaildDeviceItems != null && !invaildDeviceItems.isEmpty()) {
            voiceConfigList.add(new UnvalidDeviceTitleItem(invaildDeviceItems));
            voiceConfigList.addAll(invaildDeviceItems);
            hasInvalid = true;
        }

        if (hasInvalid) {
            voiceConfigList.add(new UnvalidTipsItem());
        }

        // 数据回调
        if (action != null) {
            // The callback runs even when nothing was added; it then gets the empty merged list
            // and possibly null section lists, while the method returns null below.
            action.call(deviceItems, invaildDeviceItems, sceneItems, invaildSceneItems, voiceConfigList);
        }

        if (voiceConfigList.isEmpty()) {
            return null;
        }

        return voiceConfigList;
    }

    /**
     * Walks the listed devices in order and adds one whole-device row for each device with a
     * non-empty id. For models "A2", "A3" and "A4" it then adds slot rows where stored results
     * exist under keys of the form id plus "_1". Every matched key is removed from the caller's
     * map, and the remaining entries become UnvalidDeviceItem rows.
     */
    private static android.support.v4.util.Pair<List<DeviceItem>, List<UnvalidDeviceItem>> buildDeviceSections(List<DeviceUUIDInfo> devices, Map<String, SpeechConfigQueryResponse.Result> podeResultMap) {
        List<DeviceItem> deviceItems = null;
        if (devices != null && !devices.isEmpty()) {
            deviceItems = new ArrayList<>();
            for (DeviceUUIDInfo deviceUUIDInfo : devices) {
                if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                    String deviceId = deviceUUIDInfo.deviceInfo.deviceId();
                    if (!TextUtils.isEmpty(deviceId)) {

                        // The emptiness test runs for each device, so once every stored result is
                        // consumed, later devices take the else branch; that gives the same
                        // unchecked row and skips slot lookups that could not match anyway.
                        if (podeResultMap != null && !podeResultMap.isEmpty()) {//特殊数据对应模式
                            // Removing instead of reading lets each stored result match at most
                            // once, even if two listed devices share an id.
                            SpeechConfigQueryResponse.Result result = podeResultMap.remove(deviceId);//取出
                            deviceItems.add(new DeviceItem(deviceUUIDInfo, result));

                            UUIDA uuid;
                            if ((uuid = deviceUUIDInfo.getUUIDA()) != null) {

                                // Example: id "abc" with model "A3" and stored keys "abc" and
                                // "abc_2" gives a checked whole-device row and one slot row with
                                // index 2; slots 1 and 3 get no row because they have no result.
                                if ("A2".equals(uuid.model)) {//两开

                                    SpeechConfigQueryResponse.Result result1 = podeResultMap.remove(deviceId + "_1");//取第一槽位
                                    if (result1 != null) {
                                        DeviceItem item1 = new DeviceItem(deviceUUIDInfo, result1, 1);//组装新的
                                        deviceItems.add(item1);
                                    }

                                    SpeechConfigQueryResponse.Result result2 = podeResultMap.remove(deviceId + "_2");//取第二槽位
                                    if (result2 != null) {
                                        DeviceItem item2 = new DeviceItem(deviceUUIDInfo, result2, 2);//组装新的
                                        deviceItems.add(item2);
                                    }
                                } else if ("A3".equals(uuid.model)) {//三开

                                    SpeechConfigQueryResponse.Result result1 = podeResultMap.remove(deviceId + "_1");//取第一槽位
                                    if (result1 != null) {
                                        DeviceItem item1 = new DeviceItem(deviceUUIDInfo, result1, 1);//组装新的
                                        deviceItems.add(item1);
                                    }

                                    SpeechConfigQueryResponse.Result result2 = podeResultMap.remove(deviceId + "_2");//取第二槽位
                                    if (result2 != null) {
                                        DeviceItem item2 = new DeviceItem(deviceUUIDInfo, result2, 2);//组装新的
                                        deviceItems.add(item2);
                                    }

                                    SpeechConfigQueryResponse.Result result3 = podeResultMap.remove(deviceId + "_3");//取第三槽位
                                    if (result3 != null) {
                                        DeviceItem item3 = new DeviceItem(deviceUUIDInfo, result3, 3);//组装新的
                                        deviceItems.add(item3);
                                    }
                                } else if ("A4".equals(uuid.model)) {//四开

                                    SpeechConfigQueryResponse.Result result1 = podeResultMap.remove(deviceId + "_1");//取第一槽位
                                    if (result1 != null) {
                                        DeviceItem item1 = new DeviceItem(deviceUUIDInfo, result1, 1);//组装新的
                                        deviceItems.add(item1);
                                    }

                                    SpeechConfigQueryResponse.Result result2 = podeResultMap.remove(deviceId + "_2");//取第二槽位
                                    if (result2 != null) {
                                        DeviceItem item2 = new DeviceItem(deviceUUIDInfo, result2, 2);//组装新的
                                        deviceItems.add(item2);
                                    }

                                    SpeechConfigQueryResponse.Result result3 = podeResultMap.remove(deviceId + "_3");//取第三槽位
                                    if (result3 != null) {
                                        DeviceItem item3 = new DeviceItem(deviceUUIDInfo, result3, 3);//组装新的
                                        deviceItems.add(item3);
                                    }

                                    SpeechConfigQueryResponse.Result result4 = podeResultMap.remove(deviceId + "_4");//取第四槽位
                                    if (result4 != null) {
                                        DeviceItem item4 = new DeviceItem(deviceUUIDInfo, result4, 4);//组装新的
                                        deviceItems.add(item4);
                                    }
                                }
                            }

                        } else {//没有对应数据
                            deviceItems.add(new DeviceItem(deviceUUIDInfo, null));
                        }
                    }
                }
            }
        }

        List<UnvalidDeviceItem> invaildDeviceItems = null;
        // Leftovers include ids of devices that were not listed and slot keys beyond those looked
        // up for the model, such as "abc_3" for an "A2" device.
        if (podeResultMap != null && !podeResultMap.isEmpty()) {//没对应完
            invaildDeviceItems = new ArrayList<>();
            for (Map.Entry<String, SpeechConfigQueryResponse.Result> entry : podeResultMap.entrySet()) {
                SpeechConfigQueryResponse.Result result = entry.getValue();
                if (result != null) {
                    UnvalidDeviceItem invaildDeviceItem = new UnvalidDeviceItem(result);
                    invaildDeviceItems.add(invaildDeviceItem);
                }
            }
        }

        return new android.support.v4.util.Pair<>(deviceItems, invaildDeviceItems);
    }

    /**
     * Matches scenes by name against the group map in the same way: each scene with a non-empty
     * name gets one row, checked when a result was removed under its name, and names left in the
     * map become UnvalidSceneItem rows carrying the name and the group result.
     */
    private static android.support.v4.util.Pair<List<SceneItem>, List<UnvalidSceneItem>> buildSceneSections(List<NewScene> scenes, Map<String, SpeechConfigQueryResponse.Result> sceneLinkResultMap) {

        List<SceneItem> sceneItems = null;
        if (scenes != null && !scenes.isEmpty()) {
            sceneItems = new ArrayList<>();
            for (NewScene scene : scenes) {
                if (scene != null && !TextUtils.isEmpty(scene.name)) {

                    if (sceneLinkResultMap != null && !sceneLinkResultMap.isEmpty()) {//特殊数据对应模式
                        SpeechConfigQueryResponse.Result result = sceneLinkResultMap.remove(scene.name);//取出
                        SceneItem sceneItem = new SceneItem(scene, result);
                        sceneItems.add(sceneItem);

                    } else {//没有对应数据
                        SceneItem sceneItem = new SceneItem(scene, null);
                        sceneItems.add(sceneItem);
                    }
                }
            }
        }

        List<UnvalidSceneItem> invaildSceneItems = null;
        // A group listing several names can fall on both sides: its matched names mark their
        // scenes synced, while each unmatched name appears here as its own row.
        if (sceneLinkResultMap != null && !sceneLinkResultMap.isEmpty()) {//没对应完
            invaildSceneItems = new ArrayList<>();
            for (Map.Entry<String, SpeechConfigQueryResponse.Result> entry : sceneLinkResultMap.entrySet()) {
                String sceneName = entry.getKey();
                SpeechConfigQueryResponse.Result result = entry.getValue();
                if (!TextUtils.isEmpty(sceneName) && result != null) {
                    UnvalidSceneItem invaildSceneItem = new UnvalidSceneItem(sceneName, result);
                    invaildSceneItems.add(invaildSceneItem);
                }
            }
        }

        return new android.support.v4.util.Pair<>(sceneItems, invaildSceneItems);
    }
}
