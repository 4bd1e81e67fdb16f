/*
 * Holds one device task within a scene. The action field stores a JSON array of Action commands,
 * and ext1 stores a parallel JSON array of delays. getActionList parses both and overwrites each
 * command's delay with the ext1 entry at the same index, or 0 when ext1 has none, so ext1 decides
 * the delay. batchSetActionDelay gets that corrected list, hands each command to a callback and
 * serialises the list back into action. Equality and hashing depend only on id.
 */
package com.brirebex.smarthome.base.entity.scene;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import rx.functions.Action3;

/**
 * 场景设备任务
 */

public class SceneTask {
    /**
     * checkId empties any id that starts with TaskAddPrefix, and equals and hashCode compare only
     * this field.
     */
    public String id = "";//编辑场景时新增的任务使用以TaskAddPrefix开头的临时ID

    public String sceneid = "";
    public int online;
    public String devicetype;
    public String action;//存的值是Action列表的json
    public long feedid;
    public String deviceid = "";
    //vr
    public String vrdeviceid;
    public String vrdevicename;
    public String vrdevicebtn;
    //
    public String uuid;
    //实际的delay列表(json)存于ext1
    public String ext1;

    public String devicename;
    public String ext2;
    public int creater;
    public int updater;
    public int sort;


    /**
     * 执行的指令
     */
    public static class Action {

        public String stream_id;
        public String current_value = "";
        public int delay = 0;

        @Override
        public String toString() {
            return "Action{" +
                    "stream_id='" + stream_id + '\'' +
                    ", current_value='" + current_value + '\'' +
                    ", delay=" + delay +
                    '}';
        }
    }

    /**
     * Prefix that marks temporary ids; checkId tests for it with startsWith.
     */
    public static final String TaskAddPrefix = "addTaskId";

    /**
     * Null, empty and ordinary ids are left unchanged; only ids beginning with TaskAddPrefix
     * become the empty string.
     */
    public void checkId() {
        if (!TextUtils.isEmpty(id)) {
            if (id.startsWith(TaskAddPrefix)) {
                id = "";
            }
        }
    }

    /**
     * Returns null when action is null or empty; otherwise a new list whose delays come from ext1,
     * e.g. three actions with ext1 "[500,1000]" give delays 500, 1000 and 0.
     */
    public List<Action> getActionList() {
        if (TextUtils.isEmpty(action)) return null;

        List<Action> actionList = GsonUtils.parseList(Action.class, action);
        List<Action> correctedActions = new ArrayList<>();

        List<Integer> delayList = getActualDelayList();
        if (!CollectionUtils.isEmpty(actionList)) {
            ListIterator<Action> iterator = actionList.listIterator();

            while (iterator.hasNext()) {
                int index = iterator.nextIndex();
                Action action = iterator.next();

                // Only an index that has an entry in ext1 takes that value; a missing ext1 or a
                // shorter delay list gives 0 to the extra actions.
                boolean newOne = delayList != null && index < delayList.size();
                int correctDelay = newOne ? delayList.get(index) : 0;

                if (action.delay != correctDelay) {
                    action.delay = correctDelay;
                }

                correctedActions.add(action);
            }
        }

        return correctedActions;
    }

    /**
     * Returns null for a null or empty ext1; otherwise the list that GsonUtils.parseList produces
     * from the JSON.
     */
    public List<Integer> getActualDelayList() {
        if (TextUtils.isEmpty(ext1)) return null;

        List<Integer> iarry = GsonUtils.parseList(Integer.class, ext1);

        return iarry;
    }

    /**
     * 批量设置指令下发延时,如果是ATARWAA1设备，只设置第一个action的delay
     */
    public void batchSetActionDelay(Action3<Integer, Action, Integer> callback) {
        // The callback receives the index, the action and its current delay (already taken from
        // ext1), and may change the action in place.
        List<Action> actionList = getActionList();

        if (CollectionUtils.isEmpty(actionList)) {
            return;
        }

        int index = 0;
        for (Action action : actionList) {
            callback.call(index++, action, action.delay);
            // For a task whose uuid maps to ATARWAA1 the loop stops after index 0, so only the
            // first action is offered to the callback.
            if (UUIDA.getUUIDA(uuid) == UUIDA.ATARWAA1) {
                break;
            }
        }

        // Writes back the whole list, including actions the callback did not reach, with their
        // ext1-derived delays.
        this.action = GsonUtils.toJson(actionList);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SceneTask) {
            // A null id on this object is replaced with "" before the comparison, so equals can
            // change this object's state.
            if (id == null) id = "";
            return id.equals(((SceneTask) obj).id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Null and empty ids both hash to 31 (31 * 1 + 0), so the two cases share a bucket.
        result = 31 * result + (TextUtils.isEmpty(id) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SceneTask{" +
                "id=" + id +
                ", sceneid=" + sceneid +
                ", action='" + action + '\'' +
                ", feedid='" + feedid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", vrdeviceid='" + vrdeviceid + '\'' +
                ", creater=" + creater +
                ", updater=" + updater +
                ", sort=" + sort +
                ", devicetype=" + devicetype +
                '}';
    }
}
