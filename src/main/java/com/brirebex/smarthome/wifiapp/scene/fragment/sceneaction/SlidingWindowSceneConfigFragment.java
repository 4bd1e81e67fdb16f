/*
 * Configures a curtain scene action. The user picks open or close with two image toggles that stay
 * opposite and sets a delay on a seek bar, and buildSceneTask turns this into one Action on stream
 * CurtainControl.WORK1. onCreateView inflates and binds the layout, and onViewCreated sets
 * selector images and click subscriptions. onActivityCreated then restores a task already
 * configured by the hosting SceneDeviceConfigActionActivity, or defaults to open when there is
 * none. updateStateTitle keeps the state title in step with the toggles after every change.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.annotation.SuppressLint;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigActionActivity;

import java.util.Collections;
import java.util.List;

/**
 * 场景中选择的窗帘执行动作及延时时间配置
 */

public class SlidingWindowSceneConfigFragment extends BaseSceneActionFragment {


    /**
     * UI绑定的动作
     */
    @BindView(R.id.pushOnIv) ImageView mPushOnIv;
    @BindView(R.id.pushOffIv) ImageView mPushOffIv;
    /**
     * 延时文字
     */
    String delayText;
    /**
     * Title above the delay seek bar; its text comes from delayText.
     */
    @BindView(R.id.delay_title) TextView mDelayTitle;
    /**
     * Shows the state title with the chosen state appended in parentheses.
     */
    @BindView(R.id.state_title) TextView mStateTitle;

    /**
     * Its progress is read directly as the action delay in buildSceneTask.
     */
    @BindView(R.id.devDelaySeekBar) SeekBar mDevDelaySeekBar;

    public SlidingWindowSceneConfigFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_addscene_pushwin_config_act, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final StateListDrawable pushOn = DrawableUtil.createSelector(R.drawable.device_pushwin_on, R.drawable.device_pushwin_on_unsel);
        final StateListDrawable pushOff = DrawableUtil.createSelector(R.drawable.device_pushwin_off, R.drawable.device_pushwin_off_unsel);
        mPushOnIv.setImageDrawable(pushOn);
        mPushOffIv.setImageDrawable(pushOff);


        com.jakewharton.rxbinding.view.RxView.clicks(mPushOnIv).subscribe(this::onPushOnClick);
        com.jakewharton.rxbinding.view.RxView.clicks(mPushOffIv).subscribe(this::onPushOffClick);

        // The resource string is used only when nothing set delayText before the view was created.
        if(TextUtils.isEmpty(delayText)){
            delayText = getString(R.string.main_addscene_device_delay_title);
        }
        mDelayTitle.setText(delayText);
        // Errors from the change stream are printed rather than passed on.
        com.jakewharton.rxbinding.widget.RxSeekBar.changes(mDevDelaySeekBar).
                subscribe(SlidingWindowSceneConfigFragment::onDelayChanged, Throwable::printStackTrace);

    }

    /**
     * Toggles open and then sets close to the opposite value. For example, if open was selected, a
     * click deselects open and selects close.
     */
    private void onPushOnClick(Void _v) {
        mPushOnIv.setSelected(!mPushOnIv.isSelected());
        mPushOffIv.setSelected(!mPushOnIv.isSelected());
        updateStateTitle();
    }

    /**
     * Mirror of onPushOnClick with the roles swapped, so the two toggles always end up opposite.
     */
    private void onPushOffClick(Void _v) {
        mPushOffIv.setSelected(!mPushOffIv.isSelected());
        mPushOnIv.setSelected(!mPushOffIv.isSelected());
        updateStateTitle();
    }


    private static void onDelayChanged(Integer progress) {
        // the delay is read from the seek bar when the task is built
    }

    @SuppressLint("SetTextI18n")
    private void updateStateTitle(){
        // The open/closed state comes only from the open toggle.
        String state = mPushOnIv.isSelected() ? "开" : "关";
        mStateTitle.setText(getString(R.string.main_addscene_device_state_title) + "(" + state + ")");
    }

    @Override
    public final SceneTask buildSceneTask() {
        // The same sceneTask is reused across builds, and clearing actions makes each build start
        // from an empty action list.
        if (sceneTask == null) {
            sceneTask = new SceneTask();
        }
        if(actions != null){
            actions.clear();
        }
        SceneTask.Action action = new SceneTask.Action();
        action.stream_id = CurtainControl.WORK1.streamid();
        // "1" means open; any other toggle state, including neither being selected, gives "2".
        action.current_value = mPushOnIv.isSelected() ? "1" : "2";
        action.delay = mDevDelaySeekBar.getProgress();

        addAction(action);

        // action and ext1 are written only when an action was added. ext1 holds the delay as a
        // one-element JSON list, so a delay of 5 becomes "[5]".
        if (!CollectionUtils.isEmpty(actions)) {
            sceneTask.action = GsonUtils.toJson(actions);
            sceneTask.ext1 = GsonUtils.toJson(Collections.singletonList(action.delay));
        }
        return sceneTask;
    }

    /**
     * 提供恢复设置场景的需求
     *
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Restoring happens only under SceneDeviceConfigActionActivity; under any other host both
        // toggles stay unselected until clicked.
        if (activity instanceof SceneDeviceConfigActionActivity) {
            SceneTask task = ((SceneDeviceConfigActionActivity) activity).getConfiguredSceneTask();

            if(task != null){
                List<Integer> delays = task.getActualDelayList();
                List<SceneTask.Action> action = task.getActionList();
                if(!CollectionUtils.isEmpty(action)  && !CollectionUtils.isEmpty(delays)){
                    // The saved state is used only when the action and delay counts match. With
                    // one action and one delay, the first of each sets the toggles and seek bar.
                    if(action.size() == delays.size()){
                        SceneTask.Action firstAction = action.get(0);
                        int delay = delays.get(0);
                        mDevDelaySeekBar.setProgress(delay);

                        final boolean isOn = TextUtils.equals("1", firstAction.current_value);
                        mPushOffIv.setSelected(!isOn);
                        mPushOnIv.setSelected(isOn);
                        updateStateTitle();
                    }
                }
            }else{
                // A new configuration defaults to open.
                mPushOnIv.setSelected(true);
                mPushOffIv.setSelected(false);
                updateStateTitle();
            }
        }
    }
}
