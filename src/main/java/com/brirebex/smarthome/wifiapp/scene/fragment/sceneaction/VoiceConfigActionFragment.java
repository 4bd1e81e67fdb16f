/*
 * Child screen that configures one voice-device action in one of two modes: mode 0 picks a song
 * through a separate list screen, and mode 2 is an on/off alarm toggle shown as a check mark.
 * Factory.create sets mode, uuid and title. The host then calls setActionData before
 * onActivityCreated, so an existing action can be restored into the delay seek bar, the song label
 * or the check mark. getAction later reads the widgets back into one reused Action, so it must run
 * after the view exists.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.entity.scene.SceneTask.Action;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCtrl;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity;

import java.util.List;

public final class VoiceConfigActionFragment extends BaseFragment {

    public String uuid;

    String title;

    static final class Factory {

        /**
         * @param mode 0 语音，2 声光报警，其他值返回 null
         */
        public static VoiceConfigActionFragment create(String uuid, int mode) {
            VoiceConfigActionFragment fragment = null;
            String title = null;
            switch (mode) {
                case 2:
                    fragment = new VoiceConfigActionFragment();
                    title = "声光报警";
                    break;
                case 0:
                    fragment = new VoiceConfigActionFragment();
                    title = "语音";
                    break;
                default:
                    break;
            }

            // Fields are assigned directly rather than through fragment arguments; unsupported
            // modes return null and skip this step.
            if (fragment != null) {
                fragment.mode = mode;
                fragment.uuid = uuid;
                fragment.title = title;
            }
            return fragment;
        }
    }

    private TextView titleTv;

    private TextView titleNameTv;

    private ImageView stateImageIv;

    private TextView actionSelectTv;

    private SeekBar delaySeekBar;

    /**
     * Set in onCreate and read in onCreateView, which relies on that lifecycle order.
     */
    int layoutId;

    public VoiceConfigActionFragment() {
    }

    private int mode;

    /**
     * Must be called before onActivityCreated for a previous action to be restored; streamId
     * selects which action in the list is used.
     */
    public void setActionData(String streamId, List<Action> actionList) {
        this.streamId = streamId;
        this.actionList = actionList;
    }

    private List<Action> actionList;

    String streamId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutId = R.layout.voicemaster_voiceconfig_action;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        titleTv = (TextView) view.findViewById(R.id.actionTitleTv);
        stateImageIv = (ImageView) view.findViewById(R.id.stateImgIv);
        actionSelectTv = (TextView) view.findViewById(R.id.actionSelectTv);
        titleNameTv = (TextView) view.findViewById(R.id.actionTitleNameTv);

        delaySeekBar = (SeekBar) view.findViewById(R.id.devDelaySeekBar);

        if (!TextUtils.isEmpty(title)) {
            titleNameTv.setText(title);
        }

        // Span 0–5 covers the label and its trailing space and span 5–8 covers the parenthesised
        // unit, so the two parts get different colours.
        Spannable spanBlack = new SpannableStringBuilder("延迟时间 (秒)");
        spanBlack.setSpan(new ForegroundColorSpan(0xDE000000),
                0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBlack.setSpan(new ForegroundColorSpan(-5395027),
                5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(spanBlack);

        actionSelectTv.setOnClickListener(clickListener);

        // Alarm mode has no song to pick, so the selector text and arrow are hidden; onViewCreated
        // repeats this.
        if (mode == 2) {
            view.findViewById(R.id.actionSelectTv).setVisibility(View.GONE);
            view.findViewById(R.id.arrowIv).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectIv = (ImageView) view.findViewById(R.id.selectIv);
        // Mode 2 shows a check mark that the whole content row toggles; other modes hide the mark
        // entirely and show the selector.
        if (mode == 2) {
            view.findViewById(R.id.actionSelectTv).setVisibility(View.GONE);
            view.findViewById(R.id.arrowIv).setVisibility(View.GONE);

            if (selected) {
                selectIv.setVisibility(View.VISIBLE);
            } else {
                selectIv.setVisibility(View.INVISIBLE);
            }

            view.findViewById(R.id.contentLayout).setOnClickListener(this::onToggleClick);
        } else {
            selectIv.setVisibility(View.GONE);
            view.findViewById(R.id.actionSelectTv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.arrowIv).setVisibility(View.VISIBLE);
        }
    }

    private void onToggleClick(View v) {
        if (selected) {
            selectIv.setVisibility(View.INVISIBLE);
            selected = false;
        } else {
            selectIv.setVisibility(View.VISIBLE);
            selected = true;
        }
    }

    ImageView selectIv;
    /**
     * Defaults to true, so a new alarm action starts enabled until it is toggled or restored.
     */
    boolean selected = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e("CancriConfig", "actionList = " + actionList);
        Log.e("CancriConfig", "streamId = " + streamId);
        if (actionList != null && !TextUtils.isEmpty(streamId)) {
            Action action = CollectionUtils.findFirst(actionList, this::matchesStreamId);
            if (action != null) {
                delaySeekBar.setProgress(action.delay);

                String value = action.current_value;
                // The raw JSON is kept so that getAction returns the stored song unchanged when
                // the user picks nothing new.
                if (streamId.equals("ctrl_music")) {
                    musicCtrlValue = value;
                    VoiceMusicCtrl ctrl = GsonUtils.fromJson(value, VoiceMusicCtrl.class);
                    if (ctrl != null) {
                        // With id 0 no name lookup happens and the label keeps its layout text;
                        // otherwise the name cached for this uuid and id is shown if it is
                        // non-empty.
                        if (ctrl.id != 0) {
                            String name = SharedPreferenceHelper.get().getVoiceMasterMusicSongNameByUUid(uuid, ctrl.id);
                            if (!TextUtils.isEmpty(name)) {
                                actionSelectTv.setText(name);
                            }
                        }
                    }
                }

                // The alarm is on unless the stored value is exactly "0": "1", null and empty all
                // select it.
                if (streamId.equals("stream_voice_alarm")) {
                    //报警
                    selected = TextUtils.isEmpty(value) || !TextUtils.equals(value, "0");

                    if (selectIv != null) {
                        selectIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                    }
                }

                timber.log.Timber.d(action.toString());
            }
        }
    }

    private Boolean matchesStreamId(Action action) {
        return TextUtils.equals(action.stream_id, streamId);
    }

    private SceneTask.Action action = new SceneTask.Action();

    private String musicCtrlValue;

    /**
     * The same Action instance is returned on every call. Mode 0 hands over musicCtrlValue once
     * and then clears it, so a second call yields null. Mode 2 writes "1" or "0" from the check
     * mark, and other modes leave current_value untouched. stream_id is never set here, and delay
     * always comes from the seek bar.
     */
    public SceneTask.Action getAction() {
        if (action == null) {
            action = new SceneTask.Action();
        }

        if (mode == 0) {
            action.current_value = musicCtrlValue;
            musicCtrlValue = null;
        }else if (mode == 2) {
            //声光报警
            if (selected) {
                action.current_value = "1";
            }else {
                action.current_value = "0";
            }
        }
        action.delay = delaySeekBar.getProgress();
        return action;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the request code used in onItemClick when the song list is opened.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            long id = data.getLongExtra("musicitemid", -1);
            String songName = data.getStringExtra("songname");

            actionSelectTv.setText(songName);

            // The song id is narrowed to int and wrapped with the fixed second argument 2; a
            // missing id extra arrives as -1.
            musicCtrlValue = GsonUtils.toJson(new VoiceMusicCtrl((int)id, 2));
        }

    }

    /**
     * Created at construction as a method reference, so this same listener is attached in
     * onCreateView.
     */
    View.OnClickListener clickListener = this::onItemClick;

    /**
     * Only taps on the selector text in mode 0 open the song list. The uuid travels as the "uuid"
     * argument, and the chosen song comes back through onActivityResult.
     */
    private void onItemClick(View v) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        if(v == actionSelectTv ){
            if (mode == 0) {
                //选择音乐
                new LaunchFragmentActivity.Builder()
                        .setTitle("语音列表")
                        .setFragmentName(VoiceMasterMusicListGetFragment.class.getName())
                        .setArgs(args)
                        .startFromFragment(this, 1001);
                return;
            }
        }
    }
}
