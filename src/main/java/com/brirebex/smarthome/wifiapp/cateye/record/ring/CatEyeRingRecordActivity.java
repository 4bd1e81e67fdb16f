/*
 * Shows one device's doorbell ring records in a list that pages in batches, refreshes on pull-down
 * and has a multi-select delete mode. onCreate checks the intent extras, then does one of three
 * things: logs the named account in, asks for the device list, or loads the records at once. Each
 * reply comes back as a bus event tagged "cateye", and the handlers chain login, then device
 * lookup by name, then record loading. Each request asks for ten records, and stopping the scroll
 * on the last row asks for ten more that are older than the last one shown. The edit menu items,
 * the bottom bar and the adapter's select mode are switched together through exitEditMode and
 * resetAdapter.
 */
package com.brirebex.smarthome.wifiapp.cateye.record.ring;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.ui.widget.ListDividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.DelRingRecordEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetRingRecordListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroRingRecord;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.record.SelectableRecordAdapter;
import com.brirebex.smarthome.wifiapp.common.photo.PhotoViewPagerActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CatEyeRingRecordActivity extends BaseActivity {

    /**
     * Starts the screen only when both the device id and the account name are non-empty, and
     * otherwise does nothing. The device is optional; when it is absent, the screen later finds it
     * in the account's device list.
     */
    public static void start(Context context, String deviceNid, String name, BrivaroDevice device) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deviceNid) && !TextUtils.isEmpty(name)) {
            intent = new Intent(context, CatEyeRingRecordActivity.class);
            intent.putExtra("nid", deviceNid);
            intent.putExtra("uname", name);
            if (device != null) {
                intent.putExtra("BrivaroDevice", device);
            }
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }



    /**
     * Identifier from the "nid" extra. It is compared with each listed device's name, not with its
     * deviceId.
     */
    String deviceNid;
    String userName;
    /**
     * Null until it is passed in or found in the device list; isReady, deletion and paging all
     * depend on it.
     */
    BrivaroDevice device;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RingRecordAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only after a non-empty page has arrived, and cleared when a load-more starts, so one
     * scroll stop cannot send two requests.
     */
    boolean canLoadMore;
    boolean refreshing;
    View bottomView;
    View selectAllView;
    View deleteView;
    TextView selectAllTv;
    TextView deleteTv;
    private ProgressDialog progressDialog;
    /**
     * Client for the account named userName. It performs the login, device list, record, delete
     * and picture calls, and its results come back as bus events.
     */
    ICVSSUserClient presenter;

    @Override
    public String needCheckVaildAccessUUID() {
        String deviceId = this.deviceNid;
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return UUIDA.ATARW3A1.prefix + deviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both "nid" and "uname" must be non-empty; the device extra may be null.
        boolean paraValid = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                deviceNid = extras.getString("nid");
                if (!TextUtils.isEmpty(deviceNid)) {
                    userName = extras.getString("uname");
                    device = extras.getParcelable("BrivaroDevice");
                    if (!TextUtils.isEmpty(userName)) {
                        paraValid = true;
                    }
                }
            }
        }

        // With invalid extras the activity closes before any view is set, so none of the view
        // fields is initialised.
        if (!paraValid) {
            finish();
            return;
        }

        setContentView(R.layout.cateye_activity_device_record);

        // 底部视图
        bottomView = findViewById(R.id.bottomView);
        // This runs before the options menu exists, so here it only hides the bottom bar.
        exitEditMode();

        // 底部视图，全选、删除视图
        selectAllView = findViewById(R.id.selectAllView);
        selectAllTv = (TextView) findViewById(R.id.selectAllTv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        // Sets the Boolean tag on selectAllTv that the click handler below casts, so this call
        // must come before any click can happen.
        setSelectAllState(false);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter == null) {
                    return;
                }

                // The tag holds the current all-selected state, so each click toggles it: when all
                // rows are selected everything is cleared, and otherwise everything is selected.
                if ((boolean) selectAllTv.getTag()) {
                    setSelectAllState(false);
                    adapter.unselectAll();
                    adapter.showUnselectedCheckViews(layoutManager, recyclerView);
                } else {
                    setSelectAllState(true);
                    adapter.selectAll();
                    adapter.showAllCheckViews(layoutManager, recyclerView);
                }
            }
        });
        deleteView = findViewById(R.id.deleteView);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (device == null) {
                    return;
                }

                RingRecordAdapter adapter = CatEyeRingRecordActivity.this.adapter;
                if (adapter == null) {
                    return;
                }

                // When every row is selected, deletion asks the client to remove all records,
                // passing no keys and mode 2. Otherwise it sends only the selected keys, with mode
                // 0.
                if (adapter.isAllSelected()) {
                    if (!isReady()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeRingRecordActivity.this);
                    builder.setMessage("是否删除全部门铃记录");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The dialog can be confirmed after the screen's state has changed, so
                            // readiness and the adapter are checked again.
                            if (!isReady()) {
                                return;
                            }
                            if (CatEyeRingRecordActivity.this.adapter == null) {
                                return;
                            }

                            // Leaving edit mode before the request clears the selection. The list
                            // is reloaded only when the DelRingRecordEvent reports success.
                            exitEditMode();
                            resetAdapter();

                            presenter.deleteRingRecord(device.deviceId, null, 2);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // The keys are the records' fileIds, taken from RingRecordAdapter.getKey, and
                    // are final so the dialog listener can capture them.
                    final String[] ss = adapter.getSelectedKeys();
                    if (ss == null || ss.length == 0) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatEyeRingRecordActivity.this);
                    builder.setMessage("是否删除选择的门铃记录");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (!isReady()) {
                                return;
                            }

                            if (CatEyeRingRecordActivity.this.adapter == null) {
                                return;
                            }

                            exitEditMode();
                            resetAdapter();

                            presenter.deleteRingRecord(device.deviceId, ss, 0);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // 列表视图
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RingRecordAdapter();
        adapter.setItemClickListener(new SelectableRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                if (isReady()) {
                    // A one-photo list holding the record's fileId is built only when bindId is
                    // non-empty. Otherwise null goes to showPhotos, which shows the no-picture
                    // toast.
                    BrivaroRingRecord record = (BrivaroRingRecord) o;
                    ArrayList<String> photos = null;
                    if (!TextUtils.isEmpty(record.bindId)) {
                        photos = new ArrayList<>();
                        photos.add(record.fileId);
                    }
                    showPhotos(photos);
                }
            }
        });
        adapter.setSelectionListener(new SelectableRecordAdapter.SelectionListener() {
            @Override
            public void onAllSelectedChanged(boolean isAllSelected) {
                // Keeps the select-all icon in step when single-row taps select or unselect every
                // row.
                setSelectAllState(isAllSelected);
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                // Puts the count into the label. For example, three selected rows give "删除(3)",
                // and zero gives the plain label.
                if (deleteTv != null) {
                    if (selectedCount > 0) {
                        deleteTv.setText("删除(" + selectedCount + ")");
                    } else {
                        deleteTv.setText("删除");
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        canLoadMore = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last visible position, updated on every scroll so that the state callback can tell
            // whether the final row is on screen.
            private int lastPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!canLoadMore) {
                    return;
                }
                if (adapter == null) {
                    return;
                }

                // 0: 滚动已停止
                if (newState != 0) {
                    return;
                }

                // 最后一项可见时才加载更多
                if ((lastPosition + 1) != adapter.getItemCount()) {
                    return;
                }

                // 防止多次重复加载
                canLoadMore = false;

                if (isReady()) {
                    if (adapter == null || adapter.isEmpty()) {
                        return;
                    }

                    // 尾部记录数据
                    BrivaroRingRecord item = (BrivaroRingRecord) adapter.getLastItem();
                    if (item == null) {
                        return;
                    }

                    // begTime 0 leaves the lower bound open. For example, a last ringTime of 5000
                    // requests up to ten records with times from 0 to 4999, and a ringTime below 1
                    // sets the end to 0.
                    long begTime = 0;
                    // The next page ends one below the oldest shown record's time.
                    long endTime = item.ringTime < 1 ? 0 : item.ringTime - 1;

                    int count = 10;

                    // Goes through requestRecords, which also leaves edit mode before asking.
                    requestRecords(device.deviceId, begTime, endTime, count);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (layoutManager == null) {
                    return;
                }
                lastPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Draws a 1dp divider with a light-dark-light vertical gradient.
        int dividerHeight = DensityUtils.dp2px(this, 1.0F);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe0e0e0, 0xffc3c3c3, 0xffe0e0e0});
        ListDividerDecoration decoration = new ListDividerDecoration(0, 0, drawable);
        decoration.setDividerHeight(dividerHeight);

        // 起过滤效果，不对最后一项绘制分割线
        decoration.setFilter(new ListDividerDecoration.DividerFilter() {
            @Override
            public boolean shouldDecorate(int itemPosition) {
                return adapter != null && adapter.isNotLastPosition(itemPosition);
            }
        });
        recyclerView.addItemDecoration(decoration);


        // 下拉刷新视图
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.blue_185F5C);
        refreshing = false;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the list and reloads the newest page. The spinner stops when a
                // page arrives, when the list comes back empty, or at once if the screen is not
                // ready.
                loadRecords();
            }
        });

        // 门铃记录尝试登陆
        if (!TextUtils.isEmpty(userName)) {
            // The client comes from the device component by account name. Three cases follow: not
            // logged in leads to login and a LoginEvent; logged in without a device leads to the
            // device list and a GetDeviceListEvent; logged in with a device loads records now.
            presenter = appComponent().getDeviceComponent().getOrCreateCateye(userName);
            if (!presenter.isLogin()) {
                showLoadingDialog();
                presenter.login(this);
            } else {
                if (device == null) {
                    showLoadingDialog();
                    refreshPresenter();
                } else {
                    loadRecords();
                }
            }
        }

        // Registers for the "cateye" events after the requests above are sent. The handlers rely
        // on presenter and the views already being set.
        RxBusHelper.register(this);
    }

    private void showLoadingDialog() {
        // Closes any earlier dialog first, so that progressDialog tracks only one.
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this, R.style.Ui_Progress_Theme);
        progressDialog.setMessage("加载中,请稍等...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissLoadingDialog() {
        // The field is cleared only while the dialog is showing, so a dialog the user cancelled
        // stays referenced until the next show replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void refreshPresenter() {
        if (presenter == null) {
            return;
        }
        // The result arrives as a GetDeviceListEvent.
        presenter.getDeviceList();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so that no event handler runs on a destroyed
        // screen.
        RxBusHelper.unregister(this);
        dismissLoadingDialog();
        super.onDestroy();
    }

    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so that exitEditMode and the edit action can swap menu items later. It is null
        // until the menu is created.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.cateye_menu_device_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            RingRecordAdapter adapter = this.adapter;
            // Edit mode starts only when there is at least one record. Menu item 1 is shown and
            // item 0 hidden, the reverse of exitEditMode.
            if (adapter != null && !adapter.isEmpty()) {
                if (menu != null) {
                    showEditMenuItem(menu, 1);
                    hiddenEditMenuItem(menu, 0);
                }
                bottomView.setVisibility(View.VISIBLE);
                adapter.enterSelectMode();
                adapter.showUnselectedCheckViews(layoutManager, recyclerView);
            }

            return true;
        }
        if (id == R.id.action_finish) {
            exitEditMode();
            resetAdapter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes file ids, not URLs. The client turns each id into a picture URL and ids with no URL
     * are dropped; the viewer opens only if at least one URL remains, and otherwise a toast is
     * shown.
     */
    private void showPhotos(List<String> records) {

        if (device == null) {
            return;
        }

        if (records == null || records.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }

        ArrayList<String> photos = new ArrayList<>();
        int recordCount = records.size();
        for (int i = 0; i < recordCount; i++) {
            String fileId = records.get(i);
            URL url = presenter.getRingPicture(fileId, device.deviceId);
            if (url != null) {
                photos.add(url.toString());
            }
        }
        if (photos.isEmpty()) {
            showLongToast("没有图片可以查看");
            return;
        }

        PhotoViewPagerActivity.start(CatEyeRingRecordActivity.this, photos);
    }

    /**
     * Restores the non-edit menu items and hides the bottom bar. It leaves the adapter's selection
     * alone; resetAdapter clears that.
     */
    final void exitEditMode() {
        if (bottomView == null) {
            return;
        }
        if (menu != null) {
            showEditMenuItem(menu, 0);
            hiddenEditMenuItem(menu, 1);
        }
        bottomView.setVisibility(View.GONE);
    }

    final void resetAdapter() {
        RingRecordAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.exitSelectMode();
        adapter.hideCheckViews(layoutManager, recyclerView);
    }

    /**
     * Stores the state as the view's tag and shows the matching selected or unselected icon.
     */
    private void setSelectAllState(boolean selected) {
        if (selectAllTv == null) {
            return;
        }

        if (selected) {
            selectAllTv.setTag(true);
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_selectall_red, 0, 0, 0);
        } else {
            selectAllTv.setTag(false);
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cateye_unselectall_red, 0, 0, 0);
        }
    }

    /**
     * True once both the client and the device are known. Loading, paging, photo viewing and
     * deletion all wait for this.
     */
    final boolean isReady() {
        return presenter != null
                && device != null;
    }

    // 登陆成功消息处理
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(LoginEvent event) {

        // On failure only the dialog is closed, and the screen stays open.
        if (!event.isSuccess()) {
            dismissLoadingDialog();
            showLongToast("猫眼账户登录失败");
            return;
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceNid)) {
            return;
        }

        // If the shared client now belongs to a different account from the one this screen was
        // opened for, the screen closes.
        String intentUserName = presenter.getUserName();
        if (!userName.equals(intentUserName)) {
            finish();
            return;
        }

        refreshPresenter();
    }

    // 设备列表消息处理
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetDeviceListEvent event) {

        if (presenter == null) {
            return;
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceNid)) {
            return;
        }

        String intentUserName = presenter.getUserName();
        if (!userName.equals(intentUserName)) {
            finish();
            return;
        }

        List<BrivaroDevice> devices = event.devices;
        if (devices == null || devices.isEmpty()) {
            return;
        }

        // A device matches when its name equals deviceNid, and the first match is kept. If none
        // matches, the loading dialog stays up.
        for (BrivaroDevice item : devices) {
            if (deviceNid.equals(item.name)) {
                device = item;
                dismissLoadingDialog();
                loadRecords();
                return;
            }
        }
    }

    // 删除门铃消息
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(DelRingRecordEvent event) {
        if (adapter == null) {
            return;
        }
        // Only code 4000 counts as success. Success reloads from the newest record, and failure
        // leaves the list as it is.
        boolean success = event.code == 4000;
        if (success) {
            showLongToast("删除记录成功");
            loadRecords();
        } else {
            showLongToast("删除记录失败");
        }
    }

    // 门铃记录消息处理
    @Subscribe(tags = {@Tag("cateye")})
    public void onEvent(GetRingRecordListEvent event) {

        if (!isReady()) {
            return;
        }
        if (adapter == null) {
            return;
        }

        List<BrivaroRingRecord> ringRecordList = event.rings;

        // An empty page while records are shown means the end has been reached, and canLoadMore
        // stays false so no more pages are requested. An empty first page clears the list and its
        // edit state.
        if (ringRecordList == null || ringRecordList.isEmpty()) {
            if (!adapter.isEmpty()) {
                showLongToast("没有更多了");
            } else {
                exitEditMode();
                adapter.exitSelectMode();
                adapter.setItems(null);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                showLongToast("暂无数据");
            }
            return;
        }

        List<BrivaroRingRecord> alarmRecords = ringRecordList;
        // An empty adapter means this is a first page, since loadRecords cleared the list, so the
        // items are replaced. Otherwise the page is added after the records already shown.
        if (adapter.isEmpty()) {
            exitEditMode();
            adapter.exitSelectMode();
            adapter.setItems(alarmRecords);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItems(alarmRecords);
        }
        swipeRefreshLayout.setRefreshing(false);

        // Paging is turned back on only after a non-empty page.
        canLoadMore = true;
    }

    final void loadRecords() {

        if (!isReady()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (adapter == null) {
            return;
        }

        // Clearing the list first makes the next record event take the replace branch.
        adapter.clearItems();
        adapter.notifyDataSetChanged();

        int count = 10;

        // Asks for the newest ten records, with times from 0 up to now.
        long endTime = System.currentTimeMillis();
        long begTime = 0;
        requestRecords(device.deviceId, begTime, endTime, count);
    }

    private void requestRecords(String deviceNid, long begTime, long endTime, int count) {
        // Every request leaves edit mode and clears the selection first, so a selection made on
        // the old rows does not carry over to the new ones.
        exitEditMode();
        resetAdapter();
        presenter.getRingRecordList(deviceNid, begTime, endTime, count);
    }
}
