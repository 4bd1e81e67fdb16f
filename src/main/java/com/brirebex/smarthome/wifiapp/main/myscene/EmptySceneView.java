/*
 * Implements every SceneContract.View callback with an empty body, so results reported to it are
 * dropped. DaggerSceneComponent uses its type for the no-op parent injector of MySceneFragment.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;

import java.util.List;

/**
 * 空白视图
 */
public class EmptySceneView extends BaseFragment implements SceneContract.View {


    /**
     * Ignores both the success flag and the list, whether the list is null, empty or full.
     */
    @Override
    public void searchSceneResult(boolean success, List<NewScene> list) {

    }

    @Override
    public void searchSceneResultDetail(boolean success, NewScene newScene) {

    }

    @Override
    public void addNewSceneResult(boolean success, NewScene newScene) {

    }

    @Override
    public void deleteSceneResult(boolean success, String sceneId) {

    }

    @Override
    public void deleteTaskInSceneResult(boolean success, String msg) {

    }

    @Override
    public void controlSceneResult(boolean success, String sceneId, List<Integer> errorIds) {

    }

    @Override
    public void enableSceneResult(boolean success, String sceneId, boolean enable) {

    }
}
