/*
 * Shows the members registered on one door lock, lets the user rename them and uploads the names.
 * Loading sends a device command and fetches the names_orders stream; member ids arrive through a
 * bus event, which reads the comma-separated address of the device's USERLIST1 stream record. Both
 * paths share the members list and the adapter: the event replaces the list while carrying over
 * known names, and the stream response either builds the list from its id-to-name map or renames
 * existing members. Renames change Member objects in place, and the Save menu item sends every
 * non-empty name.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceStreamUpdateRequest;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsResponse;
import com.brirebex.smarthome.base.ui.TextWatcherAdapter;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.DeviceRepository.DeviceRecord;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberSettingActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Extras read in onCreate; deviceInfo only serves to check that the uuid matches a known
     * device.
     */
    String deviceUuid;
    long feedId;
    DeviceUUIDInfo deviceInfo;

    /**
     * recyclerAdapter is the adapter attached to the RecyclerView and adapter is the presenter it
     * was built with; list updates go through adapter.setData.
     */
    MultiItemTypeAdapter<Member> recyclerAdapter;
    AdapterPresenter<Member> adapter;

    private AlertDialog dialog;
    /**
     * Null until the first load; onEvent replaces it wholesale, while the streams response and the
     * rename dialog modify its Member objects in place.
     */
    private List<Member> members;

    /**
     * Called from both streams callbacks so the pull-to-refresh spinner ends whether the request
     * succeeds or fails.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns false without starting anything for a null or non-Activity context or a feedId below
     * 1; the uuid is passed through unchecked and validated in onCreate. An Activity context is
     * needed because the intent carries no new-task flag.
     */
    public static boolean start(Context context, long feedId, String uuid) {
        if (context == null || !(context instanceof Activity) || feedId < 1) {
            return false;
        }

        Intent intent = new Intent(context, MemberSettingActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解析传递过来的参数
        boolean paramValid = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without a feedId extra, or if no device matches the uuid, the activity finishes
            // before setContentView, so the binding and loading below never run.
            if (bundle != null && bundle.containsKey("feedId")) {
                feedId = bundle.getLong("feedId");
                deviceUuid = bundle.getString("uuid");
                deviceInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);
                paramValid = deviceInfo != null;
            }
        }
        if (!paramValid) {
            finish();
            return;
        }

        setContentView(R.layout.activity_member_setting);
        ButterKnife.bind(this);

        // A pull-to-refresh simply reruns loadMembers.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light);

        adapter = new AdapterPresenter<>();
        recyclerAdapter = new MultiItemTypeAdapter.Builder<Member>()
                .setPresenter(adapter)
                .setTypeSupport(new MultiItemTypeSupport() {
                    // Single view type: every row uses item_member_setting.
                    @Override
                    public int getItemViewType(int position, Object item) {
                        return 0;
                    }

                    @Override
                    public int getLayoutId(int viewType) {
                        return R.layout.item_member_setting;
                    }
                })
                .build((commonViewHolder, member) -> bindMember(commonViewHolder, member));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recyclerAdapter);

        loadMembers();

        // Registered only after the adapter exists, since onEvent writes to it.
        RxBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        // Dismissing here keeps an open rename dialog from outliving the activity window.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Ignores incomplete messages and messages for other feeds.
        if (message == null || message.data == null || message.data.device == null || message.data.streams == null) {
            return;
        }

        if (message.data.device.feed_id != this.feedId) {
            return;
        }

        Log.e("onEvent", "message:" + message);

        for (TransmissionStringMessage.Streams streams : message.data.streams) {
            if (streams == null || TextUtils.isEmpty(streams.stream_id) || streams.datapoints == null) {
                continue;
            }

            // The member ids are read from the device record for this stream, not from the message
            // datapoints; only a record whose name equals the USERLIST1 stream id is used.
            DeviceRecord streamInfo = baseAppDevicesInterface().findDeviceItem(feedId, streams.stream_id);
            if (streamInfo == null || !DoorLockStreams.USERLIST1.streamid().equals(streamInfo.name)) {
                continue;
            }

            Log.e("onEvent", "streamInfo:" + streamInfo);

            // An empty address ends the whole handler, leaving the current list unchanged.
            if (TextUtils.isEmpty(streamInfo.address)) {
                return;
            }

            // Entries are parsed as decimal ints, skipping unparsable ones and repeats; for
            // example "8197,8197,x,4099" yields members 8197 and 4099. Only the whole string is
            // trimmed, so an entry such as " 12" fails to parse and is dropped.
            String[] strings = streamInfo.address.trim().split(",");

            List<Member> members = new ArrayList<>();
            ArraySet<Integer> ids = new ArraySet<>();
            for (String s : strings) {
                try {
                    int id = Integer.parseInt(s);
                    //去重
                    if (ids.contains(id)) {
                        continue;
                    }
                    // Names are carried over from the previous list, so names already loaded or
                    // edited survive the replacement; new ids get a null name.
                    String name = findMemberName(id);
                    members.add(new Member(id, name));
                    ids.add(id);
                } catch (Exception ignored) {
                    //s could not be parsed as a decimal integer
                }
            }

            this.members = members;
            adapter.setData(members);

            // Only the first matching stream is processed.
            break;
        }
    }

    /**
     * Linear search of the current list; returns null when there is no list yet or the id is
     * absent.
     */
    private String findMemberName(int id) {
        if (this.members == null) {
            return null;
        }

        for (Member member : members) {
            if (member.id == id) {
                return member.name;
            }
        }
        return null;
    }

    private void handleSaveResponse(BaseResponse response) {
        // Success closes the screen; a failed response or error leaves it open for another try.
        if (response.isSuccess()) {
            showToast("保存成功");
            finish();
        } else {
            showToast("保存失败");
        }
    }

    private void handleSaveError(Throwable throwable) {
        showToast("保存失败");
    }

    /**
     * 获取设备实时数据
     */
    private void requestDeviceData() {
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Sends the value "6" to the OPERATE1 stream of this feed; the response and any error are
        // only logged, and nothing is sent without a token.
        List<DeviceControlRequest.Command> list = new ArrayList<>();
        list.add(new DeviceControlRequest.Command(DoorLockStreams.OPERATE1.streamid(), "6"));
        DeviceControlRequest request = new DeviceControlRequest(feedId, list);

        Log.e("getZigbeeDatas", "request:" + request);
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
        // callback runs afterwards.
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(value -> logControlResponse(value)
                        , error -> logControlError(error));
    }

    private static void logControlResponse(DeviceControlResponse data) {
        Log.e("getZigbeeDatas", "response:" + data);
    }

    private static void logControlError(Throwable throwable) {
        Log.e("getZigbeeDatas", "", throwable);
    }

    /**
     * Fires the device command first, then fetches the names_orders stream; each step checks the
     * token on its own, and the fetch result goes to handleStreamsResponse or handleStreamsError.
     */
    private void loadMembers() {
        requestDeviceData();

        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        appComponent().getRxFromCachedApiService().getDeviceStreams(token, String.valueOf(this.feedId), "names_orders")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        (value -> this.handleStreamsResponse(value)),
                        (error -> this.handleStreamsError(error)));
    }

    private void handleStreamsResponse(GetDeviceStreamsResponse response) {
        stopRefresh();

        if (response.isSuccess()) {

            String val = null;
            // Takes current_value of the first result whose stream_id is names_orders; no such
            // result, or an empty value, leaves the list as is.
            if (response.resultlist != null && !response.resultlist.isEmpty()) {
                for (GetDeviceStreamsResponse.Result result : response.resultlist) {
                    if (result != null && "names_orders".equals(result.stream_id)) {
                        val = result.current_value;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(val)) {
                return;
            }

            // The value is parsed as an id-to-name map; a null or empty map changes nothing.
            Map<Integer, String> map = GsonUtils.parseIntStringMap(val);
            if (map == null || map.isEmpty()) {
                return;
            }

            List<Member> members = this.members;
            // Without a list yet, members are built from the map entries, one per id.
            if (members == null) {
                ArraySet<Integer> ids = new ArraySet<>();
                members = new ArrayList<>();
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    int id = entry.getKey();
                    String name = entry.getValue();
                    if (ids.contains(id)) {
                        continue;
                    }
                    members.add(new Member(id, name));
                    ids.add(id);
                }

                this.members = members;
                adapter.setData(members);
            } else {
                // With a list, only members whose id has a non-empty name in the map are renamed;
                // map ids not in the list are ignored, and the adapter refreshes only if a name
                // was set. For example list ids 8197 and 4099 with map {8197: "A"} renames 8197 to
                // A and leaves 4099 untouched.
                boolean change = false;
                for (Member member : members) {
                    int id = member.id;
                    String newName = map.get(id);
                    if (TextUtils.isEmpty(newName)) {
                        continue;
                    }
                    change = true;
                    member.name = newName;
                }
                if (change) {
                    adapter.setData(members);
                }
            }

        }

    }

    /**
     * Errors only end the refresh spinner; the list is kept.
     */
    private void handleStreamsError(Throwable throwable) {
        stopRefresh();
    }

    private void refresh() {
        loadMembers();
    }

    private void bindMember(CommonViewHolder viewHolder, Member member) {
        int id;
        // The type from the id's bits 12 to 15 picks the icon: 1 fingerprint, 2 password, 3 card,
        // anything else the date-time icon.
        switch (member.type) {
            case 1:
                id = R.drawable.doorlog_ic_fingerprint_iv;
                break;
            case 2:
                id = R.drawable.doorlog_ic_password_iv;
                break;
            case 3:
                id = R.drawable.doorlog_ic_card_iv;
                break;
            default:
                id = R.drawable.doorlog_ic_datatime_iv;
                break;
        }
        viewHolder.setImageResource(R.id.typeIV, id);

        // Shows the low 12 bits of the id as the number.
        viewHolder.setText(R.id.numberTv, "编号:" + member.number);

        viewHolder.setText(R.id.nameTv, member.name);

        // Tapping the name row opens the rename dialog for this row's Member object.
        viewHolder.setOnClickListener(R.id.nameRL, view -> showEditNameDialog(member, view));
    }

    private void showEditNameDialog(Member member, View view) {
        // Only one rename dialog is kept; an open one is dismissed before the new one replaces it.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_et_input_in_dialog, null, false);

        TextInputEditText editText = (TextInputEditText) contentView.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcherAdapter(editText));
        // Prefills the current name with the cursor at its end; a null or empty name leaves the
        // field blank.
        if (!TextUtils.isEmpty(member.name)) {
            editText.setText(member.name);
            editText.setSelection(member.name.length());
        }

        this.dialog = new AlertDialog.Builder(this)
                .setTitle("修改成员名称")
                .setView(contentView)
                .setPositiveButton("确定", (dialogInterface, i) -> saveMemberName(member, editText, dialogInterface, i))
                .setNegativeButton("取消", (dialogInterface, i) -> ignoreDialogClick(dialogInterface, i))
                .create();

        this.dialog.show();
    }

    private void saveMemberName(Member member, TextInputEditText editText, DialogInterface dialogInterface, int which) {
        // Writes the text straight into the shared Member object, so the list and a later save
        // both see it; empty text is accepted, though save skips empty names. Nothing is sent to
        // the server here.
        member.name = editText.getText().toString();

        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Cancel needs no action; the dialog closes itself.
     */
    private static void ignoreDialogClick(DialogInterface dialogInterface, int which) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_member_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds an id-to-name map from members with non-empty names and uploads it; without a
        // list or token nothing is sent, yet the item is still reported as handled.
        if (item.getItemId() == R.id.save) {
            if (members != null) {
                String token = appApplication().getToken();
                if (!TextUtils.isEmpty(token)) {
                    Map<Integer, String> idNames = new ArrayMap<>();
                    for (Member member : members) {
                        if (!TextUtils.isEmpty(member.name)) {
                            idNames.put(member.id, member.name);
                        }
                    }

                    DeviceStreamUpdateRequest request = new DeviceStreamUpdateRequest(feedId, idNames);

                    Log.e("deviceStreamUpdate", "request = " + request);

                    appComponent().getRxFromCachedApiService().deviceStreamUpdate(token, request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(
                                    value -> handleSaveResponse(value),
                                    error -> handleSaveError(error));
                }
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class Member {
        public int id;
        public int number;
        public int type;
        public String name;

        public Member(int id, String name) {
            this.id = id;
            this.name = name;
            // Type is bits 12 to 15 of id and number its low 12 bits, so id 8197 (0x2005) gives
            // type 2 and number 5; bits above 15 affect neither.
            this.type = (id & 0xffff) >> 12;
            this.number = id & 0x000fff;
        }
    }
}
