/*
 * Holds process-wide scene state in static maps and declares the presenter and view contract for
 * the scene screens. sceneIdAndSceneMap keeps the scene list by id. sceneConditionAndTaskMap keeps
 * scene objects that carry tasks and conditions, and NewScene's getters read back from it.
 * sceneIdAndScneCondMap keeps the conditions edited on the configuration page. The maps are
 * created lazily on first write, and the getters that build lists return null rather than an empty
 * list.
 */
package com.brirebex.smarthome.base.entity.scene;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.http.AddNewSceneRequest;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.RxLifecycle;
import com.brirebex.smarthome.wifiapp.UserSessionHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneContract {

    public static final String TAG = "SCENE";

    //统计场景下的各个联动条件
    public static ArrayMap<String, NewScene> sceneConditionAndTaskMap;

    //SceneId,Scene,所有的联动场景
    private static ArrayMap<String, NewScene> sceneIdAndSceneMap;

    //用于配置页面，保存配置中的联动条件
    private static ArrayMap<String, List<SceneCond>> sceneIdAndScneCondMap;

    /**
     * Public and static, and clearAll does not reset it.
     */
    public static NewScene configNewScene;

    /**
     * 最大的联动条件
     */
    public static final int MAX_SENSOR_COND_SIZE = 3;

    /**
     * 清空所有数据
     */
    public static void clearAll() {
        // Unlike clearSceneList, setting the maps to null also discards the instances; the writers
        // recreate them on their next add.
        sceneIdAndSceneMap = null;
        sceneConditionAndTaskMap = null;
        sceneIdAndScneCondMap = null;
    }

    /**
     * 获取该场景下任务和条件的对象
     */
    public static NewScene getTaskConditionScene(String sceneId) {
        if (!CollectionUtils.isEmpty(sceneConditionAndTaskMap)) {
            return sceneConditionAndTaskMap.get(sceneId);
        }
        return null;
    }

    /**
     * 将所有的场景放到map中
     */
    public static void addSceneList(List<NewScene> sceneList) {
        if (sceneIdAndSceneMap == null) {
            sceneIdAndSceneMap = new ArrayMap<>();
        }
        // Merges into what is already stored. Scenes with an empty id are skipped, a repeated id
        // keeps the last one seen, and scenes missing from the list stay in the map until
        // clearSceneList or removeScene.
        if (!CollectionUtils.isEmpty(sceneList)) {
            for (NewScene scene : sceneList) {
                if (!TextUtils.isEmpty(scene.id)) {
                    sceneIdAndSceneMap.put(scene.id, scene);
                }
            }
        }
    }

    /**
     * 将场景中的sceneCond或者任务装进来
     */
    public static void addSceneTaskConditionList(NewScene sceneList) {
        if (sceneConditionAndTaskMap == null) {
            sceneConditionAndTaskMap = new ArrayMap<>();
        }
        if (sceneList != null) {
            // Replaces any earlier entry under the same id; this is the object that
            // NewScene.getScenetasks and getScenecondits fall back to.
            sceneConditionAndTaskMap.put(sceneList.id, sceneList);
        }
    }

    /**
     * 删除该场景对象
     */
    public static void deleteSceneTaskConditionList(List<NewScene> sceneList) {
        if (sceneConditionAndTaskMap == null) {
            sceneConditionAndTaskMap = new ArrayMap<>();
        }
        if (!CollectionUtils.isEmpty(sceneList)) {
            for (NewScene scene : sceneList) {
                if (!TextUtils.isEmpty(scene.id)) {
                    // Removal goes by id only, and the matching scenes in sceneIdAndSceneMap are
                    // left alone.
                    if (sceneConditionAndTaskMap.containsKey(scene.id)) {
                        sceneConditionAndTaskMap.remove(scene.id);
                    }
                }
            }
        }
    }

    /**
     * 清空场景
     */
    public static void clearSceneList() {
        // Empties the map but keeps the instance, unlike clearAll, and leaves the other two maps
        // untouched.
        if (sceneIdAndSceneMap != null) {
            sceneIdAndSceneMap.clear();
        }
    }

    /**
     * 移除某个场景
     */
    public static void removeScene(String sceneId) {
        // Drops the scene and its configuration conditions but keeps its entry in
        // sceneConditionAndTaskMap, which only deleteSceneTaskConditionList or clearAll remove.
        if (sceneIdAndSceneMap != null) {
            sceneIdAndSceneMap.remove(sceneId);
        }
        if (sceneIdAndScneCondMap != null) {
            sceneIdAndScneCondMap.remove(sceneId);
        }
    }

    public static List<NewScene> getSceneList() {
        if (!CollectionUtils.isEmpty(sceneIdAndSceneMap)) {
            // Returns a fresh list in ArrayMap's iteration order, which follows key hashes rather
            // than insertion order. Changing the list does not change the map, but the scene
            // objects are shared.
            return new ArrayList<>(sceneIdAndSceneMap.values());
        }
        return null;
    }

    /**
     * 获取开启状态的场景
     */
    public static List<NewScene> getOpenSceneList() {
        if (CollectionUtils.isEmpty(sceneIdAndSceneMap)) {
            return null;
        }
        List<NewScene> list = new ArrayList<>();
        Set<Map.Entry<String, NewScene>> entries = sceneIdAndSceneMap.entrySet();
        for (Map.Entry<String, NewScene> entry : entries) {
            NewScene value = entry.getValue();
            // Uses the same test as NewScene.isSceneEnable: only doflag 1 counts.
            if (value != null && value.doflag == 1) {
                list.add(value);
            }
        }
        // An empty result becomes null, so callers must check for null and not just for size.
        if (list.isEmpty()) {
            return null;
        }
        return list;
    }

    /**
     * 获取个人的场景
     */
    public static List<NewScene> getUserOwnSceneList() {
        if (CollectionUtils.isEmpty(sceneIdAndSceneMap)) {
            return null;
        }
        // Ownership is decided against the user id of the current session, and the result is null
        // when no scene matches.
        long userId = UserSessionHolder.getInstance().getUserId();
        List<NewScene> list = new ArrayList<>();
        Set<Map.Entry<String, NewScene>> entries = sceneIdAndSceneMap.entrySet();
        for (Map.Entry<String, NewScene> entry : entries) {
            NewScene value = entry.getValue();
            if (value != null && value.owner == userId) {
                list.add(value);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return list;
    }

    public static void updateSceneTasks(String sceneId, Collection<SceneTask> list) {

        // Does nothing for an unknown id or a null list; an empty list clears the tasks.
        NewScene scene = getScene(sceneId);
        if (scene != null) {
            if (list == null) return;
            // getScenetasks can return the list of the entry stored under the same id in
            // sceneConditionAndTaskMap. In that case the clear and addAll below change that
            // entry's list, and this scene still has no list of its own. For example, if the
            // scene's own list is null and the map entry holds three tasks, updating with two
            // tasks leaves the map entry with those two.
            if (scene.getScenetasks() == null) {
                scene.setScenetasks(new ArrayList<SceneTask>());
            }
            if (scene.getScenetasks().size() > 0) {
                scene.getScenetasks().clear();
            }
            scene.getScenetasks().addAll(list);
        }
    }

    public static void updateSceneConds(String sceneId, Collection<SceneCond> list) {

        NewScene scene = getScene(sceneId);
        if (scene != null) {
            if (list == null) return;
            // getScenecondits falls back to the map only when both of the scene's own lists are
            // null. If the scene already has its own tasks but no conditions, null comes back and
            // a new list is set on the scene.
            if (scene.getScenecondits() == null) {
                scene.setScenecondits(new ArrayList<SceneCond>());
            }
            if (scene.getScenecondits().size() > 0) {
                scene.getScenecondits().clear();
            }
            scene.getScenecondits().addAll(list);
        }
    }

    /**
     * 专门用于配置场景中用于获取场景条件
     */
    public static void updateConfSceneConds(String SceneId, List<SceneCond> sceneCondList) {
        if (sceneIdAndScneCondMap == null) {
            sceneIdAndScneCondMap = new ArrayMap<>();
        }
        // Stores the caller's list itself and replaces any earlier one, so later edits to that
        // list show through getConfigSceneConds.
        sceneIdAndScneCondMap.put(SceneId, sceneCondList);
    }

    public static NewScene getScene(String sceneId) {
        // An empty or null id gives null before the map is consulted.
        if (TextUtils.isEmpty(sceneId)) {
            return null;
        }
        if (!CollectionUtils.isEmpty(sceneIdAndSceneMap)) {
            if (sceneIdAndSceneMap.containsKey(sceneId)) {
                return sceneIdAndSceneMap.get(sceneId);
            }
        }
        return null;
    }

    public static List<SceneTask> getSceneTask(String sceneId) {
        NewScene scene = getScene(sceneId);
        if (scene != null) {
            return scene.getScenetasks();
        }
        return null;
    }

    /**
     * 获取联动场景中的一个条件
     */
    public static SceneCond getOneSceneCond(String sceneId, String sceneCondId) {
        // Both ids must be non-empty; the first condition whose id equals sceneCondId is returned.
        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(sceneCondId)) {
            return null;
        }
        NewScene scene = getScene(sceneId);
        if (scene != null && scene.getScenecondits() != null) {
            List<SceneCond> sceneConds = scene.getScenecondits();
            for (SceneCond cond : sceneConds) {
                if (TextUtils.equals(cond.id, sceneCondId)) {
                    return cond;
                }
            }
        }
        return null;
    }

    /**
     * 获取临时的场景条件
     */
    public static List<SceneCond> getConfigSceneConds(String sceneId) {
        if (!TextUtils.isEmpty(sceneId)) {
            if (!CollectionUtils.isEmpty(sceneIdAndScneCondMap)) {
                if (sceneIdAndScneCondMap.containsKey(sceneId)) {
                    return sceneIdAndScneCondMap.get(sceneId);
                }
            }
        }
        return null;
    }

    /**
     * 获取联动场景中的一个任务
     */
    public static SceneTask getOneSceneTask(String sceneId, String sceneCondId) {
        // Unlike getOneSceneCond, this does not check the task id for emptiness. Because
        // TextUtils.equals treats two nulls as equal, a null id can match a task whose id is null.
        List<SceneTask> sceneTasks = getSceneTask(sceneId);
        if (!CollectionUtils.isEmpty(sceneTasks)) {
            for (SceneTask cond : sceneTasks) {
                if (TextUtils.equals(cond.id, sceneCondId)) {
                    return cond;
                }
            }
        }
        return null;
    }




    //--------- Presenter/View ---------

    public interface Presenter {

        void searchScene( String scenename);

        void searchSceneDetail(String logicalsceneid, String logicalname);

        void addNewScene(String logicalname, AddNewSceneRequest request);

        void deleteScene(String logicalnamehex, String logicalsceneids);

        void deleteTaskInScene(String logicalnamehex, String logicalsceneid, String sceneid);

        void controlScene(String logicalsceneid, String op);

        void enableScene(String logicalnamehex, String logicalsceneid, boolean enable);
    }

    public interface View extends RxLifecycle {

        void searchSceneResult(boolean success, List<NewScene> list);

        void searchSceneResultDetail(boolean success, NewScene list);

        void addNewSceneResult(boolean success, NewScene list);

        void deleteSceneResult(boolean success, String value);

        void deleteTaskInSceneResult(boolean sceneId, String logicalname);

        void controlSceneResult(boolean success, String op, List<Integer> list);

        void enableSceneResult(boolean success, String sceneIds, boolean enable);
    }

    /**
     * Gives every View callback an empty body so a screen overrides only the results it needs. The
     * class stays abstract, so a concrete subclass is still required.
     */
    public static abstract class SimpleView implements View {

        @Override
        public void searchSceneResult(boolean success, List<NewScene> list) {}

        @Override
        public void searchSceneResultDetail(boolean success, NewScene list){}

        @Override
        public void addNewSceneResult(boolean success, NewScene list){}

        @Override
        public void deleteSceneResult(boolean success, String value){}

        @Override
        public void deleteTaskInSceneResult(boolean sceneId, String logicalname){}

        @Override
        public void controlSceneResult(boolean success, String op, List<Integer> list){}

        @Override
        public void enableSceneResult(boolean success, String sceneId, boolean enable){}
    }
}
