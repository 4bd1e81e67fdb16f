/*
 * Shows and edits three alarm preferences that the server stores as member extension data: a sound
 * flag, a notice sound code and a shock flag. onCreate first reads cached values from preferences
 * so the rows have something to show. It then fetches the server values with findMemberExt, which
 * overwrite the fields and preferences when they arrive. A tap toggles a flag or picks a sound,
 * shows a progress dialog and sends all three values with updateMemberExt. A successful reply
 * becomes the new state and is saved, while a failure restores the saved preferences. The fields
 * soundEnabled, shockEnabled and noticeSound are the shared state that bindItem renders and every
 * request is built from.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.entity.http.UpdateMemberExtRequest;
import com.brirebex.smarthome.base.entity.http.UpdateMemberExtResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 闹铃设置
 */
public class SettingAlarmActivity extends CheckedBaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MultiItemTypeAdapter<Integer> adapter;

    /**
     * Flags use 1 and 0. Both start at 1, matching the preference defaults read in onCreate and
     * onUpdateError.
     */
    private int shockEnabled = 1;
    private int soundEnabled = 1;
    /**
     * Holds a sound code such as voicemail, not a display label; bindItem and onRingtoneChosen
     * translate between the two.
     */
    private String noticeSound = "voicemail";

    private MediaPlayer mediaPlayer;

    /**
     * Replaced rather than reused by showSettingProgress, and dismissed by the update callbacks
     * and onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // The casts require the stored preferences to hold an int under the two flag keys and a
        // String under noticeSound.
        soundEnabled = (int) PreferenceUtils.get(this, "isSound", 1);
        shockEnabled = (int) PreferenceUtils.get(this, "isShock", 1);
        // This default is the code that bindItem shows as 三全音.
        noticeSound = (String) PreferenceUtils.get(this, "noticeSound", "voicemail");

        AdapterPresenter<Integer> presenter = new AdapterPresenter<>();
        // Row order is divider, sound flag, ringtone choice, shock flag. That index is what
        // getItemViewType, bindItem and onItemClick switch on.
        adapter = new MultiItemTypeAdapter.Builder<Integer>()
                .setData(new ArrayList<>(Arrays.asList(
                        0,
                        R.string.alarm_vioce,
                        R.string.alarm_warningtone,
                        R.string.alarm_shock
                )))
                .setPresenter(presenter)
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getLayoutId(int viewType) {
                        // Type 4 is the row that shows a chosen value, used for the ringtone.
                        // Unknown types, including -1, get the divider layout.
                        switch (viewType) {
                            case 0:
                            default:
                                return R.layout.main_item_mycenter_divide_line;
                            case 4:
                                return R.layout.main_item_mycenter_setting_choose_with_line;
                            case 2:
                                return R.layout.main_item_mycenter_setting_list_with_line;
                            case 1:
                                return R.layout.main_item_mycenter_setting_list;
                        }
                    }

                    @Override
                    public int getItemViewType(int position, Object item) {
                        // Position 0 gives 0, position 1 gives 2, position 2 gives 4 and position
                        // 3 gives 1.
                        switch (position) {
                            case 0:
                                return 0;
                            case 1:
                                return 2;
                            case 2:
                                return 4;
                            case 3:
                                return 1;
                            default:
                                return -1;
                        }
                    }

                })
                .build(this::bindItem);

        // Click handling is attached before the server values arrive, so an early tap sends the
        // values read from preferences.
        adapter.setOnItemClickListener(this::onItemClick);

        //获取闹铃设置
        ((AppApplication) getApplication()).getAppComponent().getRxGsonCachedApiService()
                .findMemberExt(((AppApplication) getApplication()).getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onAlarmSettingsLoaded, SettingAlarmActivity::onLoadError);

        // The fetch above runs on the io scheduler and delivers on the main thread; bindUntilEvent
        // stops delivery at DESTROY. The adapter is built before the request starts, so
        // onAlarmSettingsLoaded can always call notifyDataSetChanged on it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void bindItem(CommonViewHolder holder, Integer item) {
        // Uses the layout position to tell the rows apart, since each row's item is only a title
        // resource id.
        int position = holder.getLayoutPosition();
        holder.setTextRes(R.id.iconTV, item);
        if (position == 1) {
            // A flag of 0 shows the opened icon and any other value shows the closed icon; the
            // shock row at position 3 follows the same rule.
            if (soundEnabled == 0) {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_opened);
            } else {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_closed);
            }
        } else if (position == 2) {
            String langTv = "三全音";
            // A null code keeps the default label, and unknown codes also show 三全音. For example,
            // sms-received3 displays 玻璃声.
            if (noticeSound != null)
                switch (noticeSound) {
                    case "voicemail":
                        langTv = "三全音";
                        break;
                    case "sms-received2":
                        langTv = "风铃";
                        break;
                    case "sms-received3":
                        langTv = "玻璃声";
                        break;
                    case "sms-received5":
                        langTv = "铃声";
                        break;

                    case "tweet_sent":
                        langTv = "鸟叫声";
                        break;
                    default:
                        langTv = "三全音";
                        break;
                }
            holder.setText(R.id.chooseTV, langTv);
        } else if (position == 3) {
            if (shockEnabled == 0) {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_opened);
            } else {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_closed);
            }
        }
    }

    private void onItemClick(ViewGroup group, View view, Integer holder, Integer item) {
        // The last argument is the row position. Rows 1 and 3 flip their flag between 0 and 1
        // before sending. Row 2 opens the chooser and returns early, so its request is sent from
        // onRingtoneChosen instead.
        if (item == 1) {
            showSettingProgress();

            // The field changes before the server answers. If the call fails, onUpdateError puts
            // it back from preferences; for example, sound goes 1 to 0 here and returns to the
            // saved 1.
            if (soundEnabled == 0) {
                soundEnabled = 1;
            } else {
                soundEnabled = 0;
            }
        } else if (item == 2) {
            String[] items = {"风铃", "玻璃声", "铃声", "三全音", "鸟叫声"};

            new AlertDialog.Builder(this)
                    .setTitle("请选择铃声：")
                    .setItems(items, (dialog, which) -> onRingtoneChosen(items, dialog, which))
                    .show();
            return;
        } else if (item == 3) {
            showSettingProgress();
            if (shockEnabled == 0) {
                shockEnabled = 1;
            } else {
                shockEnabled = 0;
            }
        }
        // Sends all three current values in one request, with sound playback off; the first two
        // constructor arguments are fixed at 0.
        updateAlarmSettings(new UpdateMemberExtRequest(0, 0, soundEnabled, noticeSound, shockEnabled), false);
    }

    //获取闹铃设置响应
    private void onAlarmSettingsLoaded(UpdateMemberExtResponse response) {
        // Only a successful response that carries ext changes the state; otherwise the preference
        // values from onCreate stay in use.
        if (response.isSuccess()) {
            Log.i("=", response.toString());
            if (response.ext != null) {
                soundEnabled = response.ext.issound;
                shockEnabled = response.ext.isshock;
                noticeSound = response.ext.noticesound;
                adapter.notifyDataSetChanged();
                PreferenceUtils.put(this, "isSound", soundEnabled);
                PreferenceUtils.put(this, "isShock", shockEnabled);
                PreferenceUtils.put(this, "noticeSound", noticeSound);
            }
        }
    }

    /**
     * With an empty body, a failed load leaves the preference values on screen.
     */
    private static void onLoadError(Throwable throwable) {
    }

    /** 显示设置进度 */
    private void showSettingProgress() {
        // Dismisses any dialog still showing before replacing the reference, so an older dialog is
        // not left on screen with nothing able to close it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("设置中~");
        progressDialog.show();
    }

    /** 铃声选择响应 */
    private void onRingtoneChosen(String[] items, DialogInterface dialog, int which) {
        // Matching on the label rather than on which lets the items array be reordered, as long as
        // each label keeps a case here. For example, 玻璃声 becomes sms-received3.
        String s = items[which];
        switch (s) {
            case "三全音":
                noticeSound = "voicemail";
                break;
            case "风铃":
                noticeSound = "sms-received2";
                break;
            case "玻璃声":
                noticeSound = "sms-received3";
                break;
            case "铃声":
                noticeSound = "sms-received5";
                break;

            case "鸟叫声":
                noticeSound = "tweet_sent";
                break;
            default:
                noticeSound = "三全音";
                break;
        }
        // The chooser closes first, then the progress dialog covers the request. Passing true asks
        // onUpdateResponse to play the chosen sound once the server accepts it.
        dialog.dismiss();
        //显示设置进度
        showSettingProgress();
        updateAlarmSettings(new UpdateMemberExtRequest(0, 0, soundEnabled, noticeSound, shockEnabled), true);
    }

    //更新闹铃设置
    private void updateAlarmSettings(UpdateMemberExtRequest request, boolean isPlayVoice) {
        ((AppApplication) getApplication()).getAppComponent().getRxGsonCachedApiService()
                .updateMemberExt(((AppApplication) getApplication()).getToken(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onUpdateResponse(isPlayVoice, response), this::onUpdateError);
    }

    /** 闹铃设置更新响应 */
    private void onUpdateResponse(boolean isPlayVoice, UpdateMemberExtResponse response) {
        // Apart from onUpdateError, only this success-with-ext path dismisses the progress dialog.
        if (response.isSuccess()) {
            Log.i("=", response.toString());
            if (response.ext != null) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The server reply, not the request, becomes the new state and is saved to
                // preferences, so a later onUpdateError falls back to these values.
                soundEnabled = response.ext.issound;
                shockEnabled = response.ext.isshock;
                noticeSound = response.ext.noticesound;
                PreferenceUtils.put(this, "isSound", soundEnabled);
                PreferenceUtils.put(this, "isShock", shockEnabled);
                PreferenceUtils.put(this, "noticeSound", noticeSound);
                adapter.notifyDataSetChanged();
                if (isPlayVoice) { //如果需要播放声音，则播放
                    String path = null;
                    switch (noticeSound) {
                        case "voicemail":
                            path = "android.resource://" + AppApplication.getInstance().getPackageName() + "/" + R.raw.voicemail;
                            break;
                        case "sms-received2":
                            path = "android.resource://" + AppApplication.getInstance().getPackageName() + "/" + R.raw.sms_received2;
                            break;
                        case "sms-received3":
                            path = "android.resource://" + AppApplication.getInstance().getPackageName() + "/" + R.raw.sms_received3;
                            break;
                        case "sms-received5":
                            path = "android.resource://" + AppApplication.getInstance().getPackageName() + "/" + R.raw.sms_received5;
                            break;
                        case "tweet_sent":
                            path = "android.resource://" + AppApplication.getInstance().getPackageName() + "/" + R.raw.tweet_sent;
                            break;
                    }
                    if (path != null) {
                        Uri uri = Uri.parse(path);
                        // The Ringtone is started here, and no reference to it is kept.
                        Ringtone rt = RingtoneManager.getRingtone(AppApplication.getInstance(), uri);
                        rt.play();
                    }
                }
            }
        }
    }

    /**
     * Update errors dismiss the progress dialog and restore the last saved values.
     */
    private void onUpdateError(Throwable throwable) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Rereads all three values with the same defaults as onCreate and redraws the list, so the
        // rows match what was last saved.
        soundEnabled = (int) PreferenceUtils.get(this, "isSound", 1);
        shockEnabled = (int) PreferenceUtils.get(this, "isShock", 1);
        noticeSound = (String) PreferenceUtils.get(this, "noticeSound", "voicemail");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }
}
