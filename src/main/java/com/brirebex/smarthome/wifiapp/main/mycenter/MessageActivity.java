/*
 * Shows the logged-in user's stored push messages as a list. Date headers (isTitle 1) are each
 * followed by content rows (isTitle 0, 2, 3 or 4), and each content type draws a different
 * background. onCreate only asks MessageHelper to load messages; the list is filled when a
 * GetMessageEvent arrives on the Rx bus. onEvent then appends a user name or number to door-lock
 * unlock messages, using names fetched per device feed from the "names_orders" stream and cached
 * in namesByFeed. Tapping a header folds or unfolds its rows, tapping a row offers deletion, and
 * the menu can delete everything behind a progress dialog.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.messagedb.MessageDbManager;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsResponse;
import com.brirebex.smarthome.base.event.GetMessageEvent;
import com.brirebex.smarthome.base.model.MessageModel;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.push.PushDeviceMsgData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.messageRV)
    RecyclerView messageRV;
    @BindView(R.id.alertTV)
    TextView alertTV;

    /**
     * Message store from the application; deletes go straight to it.
     */
    private MessageDbManager messageRepository;
    private MultiItemTypeAdapter<MessageModel> adapter;
    private AdapterPresenter<MessageModel> itemDelegate;
    /**
     * This is the same list instance given to the adapter; onEvent clears and refills it in place
     * rather than replacing it.
     */
    private List<MessageModel> messages;
    /**
     * Created only for delete-all, and dismissed by the next GetMessageEvent that carries a list,
     * or in onDestroy.
     */
    private ProgressDialog progressDialog;
    private User user;
    /**
     * Per-feed cache of names_orders maps from user key to name. An empty map is stored when the
     * stream parses to nothing, so that feed is not fetched again while this activity lives.
     */
    private SparseArray<Map<Integer, String>> namesByFeed = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        Log.e("CancriMessage", "onCreate");

        messageRepository = AppApplication.getInstance().getMessageDb();
        itemDelegate = new AdapterPresenter<>();
        messages = new ArrayList<>();
        AppApplication app = AppApplication.getApp(this);
        user = app == null ? null : app.getLoginUser();

        // Without a logged-in user the activity closes at once, and neither the adapter nor the
        // bus subscription is set up.
        if (user == null) {
            showShortToast(getString(R.string.please_login));
            finish();
            return;
        } else {
            Boolean hasNew = false;
            // Opening the list stores false under the unread-message flag.
            PreferenceUtils.put(this, "iaHaveNewMessage", hasNew);
            // Results are not read here; the list stays empty until onEvent receives a
            // GetMessageEvent.
            MessageHelper.loadMessages(messageRepository, user);
            adapter = new MultiItemTypeAdapter.Builder<MessageModel>()
                    .setPresenter(itemDelegate)
                    .setData(messages)
                    .setTypeSupport(new MultiItemTypeSupport() {
                        @Override
                        public int getLayoutId(int itemType) {
                            // Types 0, 2, 3 and 4 share the content layout and differ only in the
                            // background set in bindItem; 1 and any unknown type use the header
                            // layout.
                            switch (itemType) {
                                case 0:
                                case 2:
                                case 3:
                                case 4:
                                    return R.layout.activity_message_item_content;
                                case 1:
                                    return R.layout.activity_message_item_title;
                                default:
                                    return R.layout.activity_message_item_title;
                            }
                        }
                        @Override
                        public int getItemViewType(int position, Object data) {
                            // The row type is the model's isTitle value itself.
                            return ((MessageModel) data).isTitle;
                        }
                    })
                    .build(this::bindItem);
            // Shown by the adapter while messages is empty, centred in the parent.
            View emptyView = getLayoutInflater().inflate(R.layout.activity_message_empty, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            emptyView.setLayoutParams(params);
            adapter.setEmptyEnabled(true);
            adapter.addEmptyView(emptyView);
            adapter.setOnItemClickCallback(this::handleItemClick);
            // A one-column staggered grid acts as a plain vertical list.
            messageRV.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            messageRV.setAdapter(adapter);
        }
        RxBusHelper.register(this);
    }

    /**
     * Content rows get a background by type, are shown or hidden from isShow, and show time and
     * text; headers show only the date. Both kinds get an icon and a titleRL click handler.
     */
    private void bindItem(CommonViewHolder holder, MessageModel message) {
        // Captured at bind time and passed to toggleTitle, so it reflects the list as it was when
        // this row was bound.
        int position = holder.getAdapterPosition();
        int itemType = (message.isTitle);
        int i = 1;
        if (i != (message.isTitle)) {
            Log.i("MessageActivity", MessageHelper.formatTime(MessageHelper.TIME_FORMAT_HM, message.time) + itemType);
            if (itemType == 0) {
                holder.setBackgroundResource(R.id.contentRL, R.drawable.msg_bg_layers);
            } else if (itemType == 2) {
                holder.setBackgroundResource(R.id.contentRL, R.drawable.msg_bg_layers_below);
            } else if (itemType == 3) {
                holder.setBackgroundResource(R.id.contentRL, R.drawable.msg_bg_layers_above);
            } else if (itemType == 4) {
                holder.setBackgroundResource(R.id.contentRL, R.drawable.msg_bg_layers_both_no);
            }
            // isShow is what toggleTitle flips for the rows under a header.
            holder.setVisible(R.id.contentRL, message.isShow);
            holder.setText(R.id.timeTv, MessageHelper.formatTime(MessageHelper.TIME_FORMAT_HM, message.time));
            holder.setText(R.id.messageTv, message.content);
        } else if (1 == (message.isTitle)){
            Log.i("MessageActivity", "title");
            holder.setText(R.id.dateTV, MessageHelper.formatTime(MessageHelper.DATE_FORMAT_YMD, message.time));
        }
        holder.setImageResource(R.id.iconIV, MessageHelper.getMessageIcon(message));
        holder.setOnClickListener(R.id.titleRL, v -> toggleTitle(message, position, holder, v));
    }

    /**
     * Folds or unfolds the rows under a header; calls for content rows do nothing.
     */
    private void toggleTitle(MessageModel message, int position, CommonViewHolder holder, View view) {
        int itemType = (message.isTitle);
        // Walks forward from the header while the next rows are content types and stops at the
        // next header or the list end. For a header at 3 with content at 4 and 5 and a header at
        // 6, rows 4 and 5 get isShow set to the opposite of the header's current state. The
        // header's own state flips only afterwards, so this order of steps matters.
        if (1 == itemType) {
            // 如果是 title, 直接展开/收起
            for (int i = 1; i > 0 && position + i < messages.size() && (messages.get(position + i).isTitle == 0 || 2 ==  messages.get(position + i).isTitle || 3 ==  messages.get(position + i).isTitle || 4 ==  messages.get(position + i).isTitle); i++) {
                messages.get(position + i).setShow(!message.isShownForTitle());
            }
            // The arrow is picked from the state before the flip on the next line.
            holder.setImageResource(R.id.expandIV, message.isShownForTitle() ? R.drawable.arrow_down : R.drawable.arrow_down_expand);
            message.setShownForTitle(!message.isShownForTitle());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every message row (any type but the date header 1) offers deletion. Returning false leaves
     * the click unconsumed.
     */
    private Boolean handleItemClick(ViewGroup viewGroup, View view, MessageModel message, Integer position) {
        if (1 != (message.isTitle)) {
            showDeleteDialog(message, R.string.alert, false);
        }
        return false;
    }

    /**
     * Only a confirm button is set; closing the dialog any other way deletes nothing.
     */
    private void showDeleteDialog(MessageModel message, int titleRes, boolean deleteAll) {
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(R.string.alert_delete_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> deleteMessage(deleteAll, message, dialog, which))
                .show();
    }

    /**
     * Delete-all empties the store and shows a progress dialog that stays up until onEvent
     * dismisses it. A single delete removes the row by its onlynum with no progress shown, and a
     * null message deletes nothing. The list on screen is not changed here.
     */
    private void deleteMessage(boolean deleteAll, MessageModel message, DialogInterface dialog, int which) {
        if (deleteAll) {
            messageRepository.deleteAll();
            progressDialog = new ProgressDialog(this);
            String deleting = getString(R.string.deleting);
            progressDialog.setMessage(deleting);
            progressDialog.show();
        } else {
            if (message != null) {
                messageRepository.deleteByOnlyNum(message.onlynum);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.delete_all) {
            // Delete-all is offered only while the list has messages; otherwise a toast says the
            // message list is empty.
            if (!CollectionUtils.isEmpty(messages)) {
                showDeleteDialog(null, R.string.alert_delete_all_message, true);
            } else {
                showShortToast("消息列表为空！");
            }
        }
        // The selection still goes to the base class whatever was chosen.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works when no dialog was ever created or it is already closed, so both onEvent and onDestroy
     * can call it.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives loaded messages from the Rx bus and replaces the list. It then labels door-lock
     * unlock messages with a user name or number per device feed.
     */
    @Subscribe
    public void onEvent(GetMessageEvent event) {
        if (event == null) return;

        Log.e("CancriMessage", "" + event.messageModels);

        // A null list returns before the progress dialog is dismissed, so a pending delete-all
        // dialog stays up.
        if (event.messageModels == null) return;

        dismissProgress();

        messages.clear();
        messages.addAll(event.messageModels);
        adapter.setData(messages);
        // byFeed groups qualifying messages by feed id; feeds keeps the distinct ids to iterate
        // afterwards.
        SparseArray<List<FeedEntry>> byFeed = new SparseArray<>();
        Set<Integer> feeds = new ArraySet<>();

        if (messages != null && !messages.isEmpty()) {
            for (MessageModel m : messages) {
                Log.e("CancriMessage", "" + m);
                // Only door-lock messages whose JSON has code "T1006" get a name. If the JSON
                // fails to parse, the message is skipped silently.
                if (m.deviceType != MessageModel.DEVICETYPE_DOOR) {
                    continue;
                }
                if (TextUtils.isEmpty(m.json)) {
                    continue;
                }

                PushDeviceMsgData msg;
                try {
                    // The code field is read with JSONObject first, so only T1006 messages are
                    // parsed with Gson; a missing code throws and skips the message.
                    String msgtype = (new JSONObject(m.json)).getString("code");
                    if (!"T1006".equals(msgtype)) {
                        continue;
                    }
                    msg = GsonUtils.fromJson(m.json, PushDeviceMsgData.class);
                } catch (Exception e) {
                    continue;
                }

                if (msg == null) {
                    continue;
                }

                if (msg.feedid <= 0) {
                    continue;
                }

                if (msg.streams == null || msg.streams.isEmpty()) {
                    continue;
                }

                String state = null;
                String type = null;
                String key = null;


                // Looks for the unlock type in the STATE1 stream and the user number in the
                // USERNUM1 stream, using only the first datapoint of each. The scan stops once
                // both are found. A value of "255" in either stops it at once, so the message is
                // dropped unless both were already set.
                for (PushDeviceMsgData.Streams st : msg.streams) {
                    if (DoorLockStreams.STATE1.streamid().equals(st.stream_id)) {

                        if (st.datapoints == null || st.datapoints.isEmpty()) {
                            continue;
                        }

                        PushDeviceMsgData.Datapoints dp = st.datapoints.get(0);

                        if (dp == null || TextUtils.isEmpty(dp.value)) {
                            continue;
                        }

                        if ("255".equals(dp.value)) {
                            break;
                        }

                        // state holds the label for the raw value and type holds the raw value
                        // itself; a value with no label leaves state empty and drops the message.
                        state = DeviceLabels.unlockTypeLabels.get(dp.value);
                        type = dp.value;

                        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(key)) {
                            continue;
                        }

                        break;

                    } else if (DoorLockStreams.USERNUM1.streamid().equals(st.stream_id)) {
                        if (st.datapoints == null || st.datapoints.isEmpty()) {
                            continue;
                        }

                        PushDeviceMsgData.Datapoints dp = st.datapoints.get(0);

                        if (dp == null || TextUtils.isEmpty(dp.value)) {
                            continue;
                        }

                        if ("255".equals(dp.value)) {
                            break;
                        }

                        key = dp.value;

                        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(key)) {
                            continue;
                        }

                        break;
                    }
                }

                if (TextUtils.isEmpty(state) || TextUtils.isEmpty(key)) {
                    continue;
                }

                // Several messages on the same feed share one list, so one names fetch serves all
                // of them.
                List<FeedEntry> list = byFeed.get(msg.feedid);

                if (list == null) {
                    list = new ArrayList<>();
                    feeds.add(msg.feedid);
                    list.add(new FeedEntry(m, msg.feedid, state, key, type));
                    byFeed.append(msg.feedid, list);
                } else {
                    feeds.add(msg.feedid);
                    list.add(new FeedEntry(m, msg.feedid, state, key, type));
                }
            }
        }

        // No door-lock message qualified, so no names are needed.
        if (byFeed.size() == 0) {
            return;
        }

        for (Integer feed : feeds) {
            List<FeedEntry> list = byFeed.get(feed);
            if (list == null || list.isEmpty()) {
                continue;
            }
            if (feed <= 0) {
                continue;
            }

            // A cached map is applied at once; otherwise the names are fetched.
            Map<Integer, String> map = namesByFeed.get(feed);
            if (map != null) {
                applyNames(list, map);
                continue;
            }

            // Without a token the feed is skipped and its messages keep their plain text.
            String token = AppApplication.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                // The request runs on the io scheduler, delivers on the main thread and is dropped
                // when the activity is destroyed. Any error goes to ignoreError, leaving the
                // messages unlabelled.
                AppApplication.getInstance().getApiComponent().getRxFromCachedApiService().getDeviceStreams(token, String.valueOf(feed), "names_orders")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.bindUntilDestoryEvent())
                        .subscribe(response -> this.onDeviceStreams(feed, list, response), MessageActivity::ignoreError);
            }
        }
    }

    /**
     * Takes current_value of the first result whose stream id is names_orders, parses it into
     * key-to-name pairs, caches them and labels this feed's messages. An unsuccessful response or
     * an empty value changes nothing and caches nothing, so the next event fetches again.
     */
    private void onDeviceStreams(int feed, List list, GetDeviceStreamsResponse r) {
        if ((r.isSuccess())) {
            String namesOrders = null;
            if (r.resultlist != null && !r.resultlist.isEmpty()){
                for (GetDeviceStreamsResponse.Result s : r.resultlist) {
                    if (s == null) continue;
                    if ("names_orders".equals(s.stream_id)){
                        namesOrders = s.current_value;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(namesOrders)) return;

            Map<Integer, String> map = GsonUtils.parseIntStringMap(namesOrders);
            Log.e("MessageActivity", "map = " + map);
            if (map == null || map.isEmpty()) {
                // An empty or unparsable value is cached as an empty map, so those messages get
                // their user number instead and are not fetched again.
                namesByFeed.append(feed, new ArrayMap<Integer, String>());
            } else {
                namesByFeed.append(feed, map);
            }

            applyNames(list, namesByFeed.get(feed));

            // Labels change model text after the adapter was given the data, so the rows must be
            // redrawn.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends a bracketed label to each entry's message text: the name stored under its sortKey,
     * or the plain user number when no name exists. Entries without sortKeyText are left as they
     * are; their type is not 2, 3 or 4, or their number did not parse. For type "3" and user
     * number "5", sortKey is 8197; with a name for 8197 the text becomes content + "(name)", else
     * content + "(5)".
     */
    private static void applyNames(List<FeedEntry> list, Map<Integer, String> map) {
        for (FeedEntry en : list) {
            if (TextUtils.isEmpty(en.sortKeyText)) {
                continue;
            }

            String name = map.get(en.sortKey);
            if (TextUtils.isEmpty(name)) {
                en.model.content = en.model.content + "(" + en.baseId + ")";
            } else {
                en.model.content = en.model.content + "(" + name + ")";
            }
        }
    }

    private static void ignoreError(Throwable throwable) {

    }

    /**
     * Ties one door-lock message to its feed, unlock label, raw type and user number, plus the
     * derived key used to look up a name.
     */
    private static final class FeedEntry {

        private MessageModel model;

        private int feedId;

        private String state;
        private String userNum;
        private String type;

        /**
         * User number as parsed; shown when no name is found.
         */
        private int baseId;

        /**
         * baseId plus 4096, 8192 or 12288 for types 2, 3 and 4.
         */
        private int sortKey;

        /**
         * Null marks an entry that applyNames skips.
         */
        private String sortKeyText;

        private FeedEntry(MessageModel model, int feedId, String state, String userNum, String type) {
            this.model = model;
            this.feedId = feedId;
            this.state = state;
            this.userNum = userNum;
            this.type = type;

            if (TextUtils.isEmpty(type)) {
                return;
            }

            if (TextUtils.isEmpty(userNum)) {
                return;
            }

            // each unlock type maps the user number into its own id range
            int base = 0;
            // For type "2" and user number "12", base is 4096, baseId 12 and sortKey 4108. Any
            // other type returns below with sortKeyText left null.
            if ("2".equals(type)) {
                base = 4096;
            } else if ("3".equals(type)) {
                base = 8192;
            } else if ("4".equals(type)) {
                base = 12288;
            } else {
                return;
            }
            int v = 0;
            try {
                // A non-numeric user number also leaves the entry without a key.
                v = Integer.parseInt(userNum);
            } catch (Exception ignore) {
                return;
            }
            this.baseId = v;
            this.sortKey = this.baseId + base;

            this.sortKeyText = String.valueOf(this.sortKey);
        }

    }

    /**
     * Opens this screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MessageActivity.class);
        context.startActivity(starter);
    }

    /**
     * Bound to both alertTV and sortTV; only a click on alertTV has an effect, marking it
     * selected.
     */
    @OnClick({R.id.alertTV, R.id.sortTV})
    public void onClick(View view) {
        if (view.getId() == R.id.alertTV) {
            alertTV.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so bus events stop reaching this activity. The progress
        // dialog is closed last so a delete-all dialog is not left attached to the destroyed
        // window.
        RxBusHelper.unregister(this);
        super.onDestroy();
        dismissProgress();
    }
}
