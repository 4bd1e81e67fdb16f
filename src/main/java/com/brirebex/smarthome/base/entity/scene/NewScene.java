/*
 * Models one scene: its flags and owners, a time window kept as flat strings, and lists of tasks
 * and linkage conditions. When this object has no lists of its own, the task and condition getters
 * read those of the entry stored under the same id in SceneContract.sceneConditionAndTaskMap. The
 * flat fields are the source of the time window: setTimeCond copies into them, and getTimeCond
 * rebuilds a cached SceneTimeCond from them on every call. The two clear methods walk only this
 * object's own lists.
 */
package com.brirebex.smarthome.base.entity.scene;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.brirebex.smarthome.base.StringUtils;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.FieldMarker;

import java.util.ArrayList;
import java.util.List;

public class NewScene {

    /**
     * Values for conditiontype, whose default is MATCH_ANY_ONE.
     */
    public static final int MATCH_EVERY = 0;
    public static final int MATCH_ANY_ONE = 1;

    /**
     * id
     */
    public String id = "";
    /**
     * 场景名称
     */
    public String name;
    /**
     * 用户id
     */
    public long owner;
    /**
     * 动作数
     */
    public String actioncounts;
    /**
     * 是否启用
     */
    public int doflag = 1; //0-关闭状态，1-开启状态 (默认是开启状态)
    /**
     * 创建者id
     */
    public long creater;

    /**
     * 修改者id
     */
    public long updater;
    /**
     * 条件匹配类型
     */
    public int conditiontype = MATCH_ANY_ONE;
    /**
     * 定时点触发执行时间
     */
    public String timepointexec;
    public String timebegin;
    public String timeend;
    public String datebeg;
    public String dateend;
    public int weekvalid;
    public String picurl;

    //任务
    private List<SceneTask> scenetasks;

    //联动条件
    private List<SceneCond> scenecondits;

    /**
     * 获取设置的任务
     */
    public List<SceneTask> getScenetasks() {
        if (scenetasks != null) {
            return scenetasks;
        } else {
            if (SceneContract.sceneConditionAndTaskMap != null) {
                // Looks the entry up by this scene's id; if the map has no entry for it, the
                // result is null.
                NewScene newScene = SceneContract.sceneConditionAndTaskMap.get(id);
                if (newScene != null) {
                    return newScene.getScenetasks();
                }
            }
            return null;
        }
    }

    public void setScenetasks(List<SceneTask> scenetasks) {
        this.scenetasks = scenetasks;
    }

    public void setScenecondits(List<SceneCond> scenecondits) {
        this.scenecondits = scenecondits;
    }

    public List<SceneCond> getScenecondits() {
        // This scene's own conditions are returned whenever either of its own lists is set, even
        // if scenecondits itself is null. For example, a scene with tasks but no conditions
        // returns null here without consulting the map.
        if (scenetasks != null || scenecondits != null) {
            return scenecondits;
        } else {
            if (SceneContract.sceneConditionAndTaskMap != null) {
                NewScene newScene = SceneContract.sceneConditionAndTaskMap.get(id);
                if (newScene != null) {
                    return newScene.getScenecondits();
                }
            }
            return null;
        }
    }

    public boolean isSceneEnable() {
        // Only 1 counts as enabled; any other doflag value reads as off.
        return doflag == 1;
    }


    @FieldMarker
    @Expose(serialize = false, deserialize = false)
    private SceneTimeCond timeCond;

    public void setTimeCond(SceneTimeCond timeCond) {
        this.timeCond = timeCond;

        // A null argument resets the window, so getTimeCond then finds no start time.
        if (timeCond != null) {
            this.timebegin = timeCond.timebegin;
            this.timeend = timeCond.timeend;
            this.datebeg = timeCond.datebeg;
            this.dateend = timeCond.dateend;
            this.weekvalid = timeCond.weekvalid;
        } else {
            this.timebegin = null;
            this.timeend = null;
            this.datebeg = null;
            this.dateend = null;
            this.weekvalid = 0;
        }
    }

    public SceneTimeCond getTimeCond() {
        // The SceneTimeCond is created once and reused, so each call returns the same object
        // overwritten with the current flat fields, and anyone holding it sees later changes.
        if (this.timeCond == null) {
            this.timeCond = new SceneTimeCond();
        }
        // dateend and weekvalid are not checked, so a window without an end date still produces a
        // condition.
        if (StringUtils.anyEmpty(timebegin, timeend, datebeg)) {
            return null;
        } else {

            this.timeCond.timebegin = this.timebegin;
            this.timeCond.timeend = this.timeend;
            this.timeCond.datebeg = this.datebeg;
            this.timeCond.dateend = this.dateend;
            this.timeCond.weekvalid = this.weekvalid;
            return this.timeCond;
        }
    }

    public void addSceneTask(SceneTask sceneTask) {
        if (sceneTask == null) return;
        // Creates this object's own list, which from then on stops getScenetasks from falling back
        // to the map.
        if (scenetasks == null) {
            scenetasks = new ArrayList<>();
        }
        // indexOf relies on SceneTask.equals. A matching task is replaced in place and keeps its
        // position; otherwise the new task is appended.
        int index = scenetasks.indexOf(sceneTask);
        if (index >= 0) {
            scenetasks.set(index, sceneTask);
        } else {
            scenetasks.add(sceneTask);
        }
    }

    /**
     * 将新增的条件ID清空
     */
    public void clearWillAddCondIds() {
        if (CollectionUtils.isEmpty(scenecondits)) {
            return;
        }
        for (SceneCond sceneCond : scenecondits) {
            String sceneCondId = sceneCond.id;
            // Only ids starting with SceneCond.CondAddPrefix are reset to empty; other ids, and
            // null or empty ones, stay as they are.
            if (!TextUtils.isEmpty(sceneCondId) && sceneCondId.startsWith(SceneCond.CondAddPrefix)) {
                sceneCond.id = "";
            }
        }
    }

    /**
     * 将新增的任务ID清空
     */
    public void clearWillAddTaskIds() {
        if (CollectionUtils.isEmpty(scenetasks)) {
            return;
        }
        for (SceneTask sceneTask : scenetasks) {
            // How each task's id is handled is left to SceneTask.checkId.
            sceneTask.checkId();
        }
    }

    @Override
    public String toString() {
        return "NewScene{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", owner=" + owner +
                ", actioncounts='" + actioncounts + '\'' +
                ", doflag=" + doflag +
                ", creater=" + creater +
                ", updater=" + updater +
                ", conditiontype=" + conditiontype +
                ", timepointexec='" + timepointexec + '\'' +
                ", timebegin='" + timebegin + '\'' +
                ", timeend='" + timeend + '\'' +
                ", datebeg='" + datebeg + '\'' +
                ", dateend='" + dateend + '\'' +
                ", weekvalid=" + weekvalid +
                ", scenetasks=" + scenetasks +
                ", scenecondits=" + scenecondits +
                ", timeCond=" + timeCond +
                '}';
    }
}
