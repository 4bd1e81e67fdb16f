/*
 * Lists the people something is shared with and lets the owner remove entries, in one of two modes
 * chosen by the TYPE extra. Mode 1 shows device share records taken from DeviceShareHelper's
 * static list, opens a permission editor on tap, and unshares the ticked phones for one device id.
 * Mode 2 shows the scene members passed in the intent and deletes the ticked member ids from the
 * scene. The edit menu item toggles the checkboxes, and the delete item confirms through a dialog
 * before sending the request. On success the list is trimmed, a DeviceShareRefreshEvent is posted
 * on RxBus and the screen closes.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeleteMySharedSceneRequest;
import com.brirebex.smarthome.base.entity.http.DeviceMyShareResponse;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.entity.http.DeviceUnShareRequest;
import com.brirebex.smarthome.base.entity.http.SceneMySharedResponse;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.helper.ContactsHelper;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SharedOrUnSharedListActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * 1: 设备分享
     * 2：情景分享
     */
    private int type = 1;

    /**
     * The adapter reads its rows from dataSource and draws each one through bindItem.
     */
    RecyclerAdapter<Object> recyclerAdapter;
    AdapterPresenter<Object> dataSource;

    /***一级界面传递进来的-----设备分享***/
    List<DeviceMyShareResponse.ShareDeviceInfo> resultIn ;

    /**
     * Checkbox mode, toggled by the edit menu item; bindItem shows each row's checkbox only while
     * this is true.
     */
    boolean isDelete=false;

    /**
     * Device records ticked in mode 1. List.remove matches them by equals, and
     * onUnshareDevicesDone drops them from the shown list.
     */
    List<DeviceMyShareResponse.ShareDeviceInfo> checkList ;

    /**
     * Per-phone share settings for mode 1, built on the first tap for each phone so later taps
     * reopen the same object; cleared in onDestroy.
     */
    android.support.v4.util.ArrayMap<String, DeviceShareRequest.InShareListBean> inShareCache;


    /***情景分享-----------***/

    ArrayList<SceneMySharedResponse.MembersBean> shareMemList; //情景分享人员列表


    /**
     * Member ids stored as text built with id+"", so ticking, unticking and matching all compare
     * strings.
     */
    List<String> mSelectList;//情景被选中的成员id

    private String sceneId;

    private ProgressDialog progressDialog;
    private AlertDialog.Builder dialogBuilder;

    private ContactsHelper contactsHelper;

    /**
     * Mode 1 takes its rows from DeviceShareHelper.sharedDevices, so that list must be filled
     * before this is called.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SharedOrUnSharedListActivity.class);
        starter.putExtra("TYPE", 1);
        context.startActivity(starter);
    }

    /**
     * Mode 2 receives the members and the scene id through the intent; the members travel as a
     * Parcelable list extra.
     */
    public static void startForScene(Context context, String sceneId, ArrayList<SceneMySharedResponse.MembersBean>  shareMemList) {
        Intent starter = new Intent(context, SharedOrUnSharedListActivity.class);
        starter.putExtra("TYPE", 2);

        starter.putParcelableArrayListExtra("shared_members", shareMemList);
        starter.putExtra("SCENEID", sceneId);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_devlist);
        ButterKnife.bind(this);

        contactsHelper = new ContactsHelper();

        // Defaults to 1 when the extra is missing; any value other than 1 or 2 leaves every list
        // null and sets no data.
        type = getIntent().getIntExtra("TYPE", type);

        if (type ==1 ){
            resultIn =  new ArrayList<>();

            // Copies the static share list before handing null to cacheSharedDevices, so the
            // screen keeps its own rows.
            List<DeviceMyShareResponse.ShareDeviceInfo> shareList = DeviceShareHelper.sharedDevices;
            resultIn.addAll(shareList);

            DeviceShareHelper.cacheSharedDevices(null);

            checkList = new ArrayList<>();

            inShareCache = new android.support.v4.util.ArrayMap<>();
        }else if (type ==2 ){
            shareMemList  = getIntent().getParcelableArrayListExtra("shared_members");
            sceneId = getIntent().getStringExtra("SCENEID");
            mSelectList = new ArrayList<>();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(BaseContext.getStringRes(R.string.deleteShare));
        // One builder serves both modes; its positive button is set again on each delete tap to
        // match the current mode.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(BaseContext.getStringRes(R.string.delete_commit));
        dialogBuilder.setTitle("提示：");

        dataSource = new AdapterPresenter<>();

        recyclerAdapter = new RecyclerAdapter.Builder<>()
                .layout(R.layout.main_sharelist_item)
                .presenter(dataSource)
                .build(this::bindItem);

        // Every row gets a 10 dp divider in the scene background colour; both providers ignore the
        // position.
        recyclerView.addItemDecoration(
                new DividerDecoration.DividerDecorationBuilder(this)
                        .sizeProvider(SharedOrUnSharedListActivity::getItemSpacing)
                        .colorProvider(SharedOrUnSharedListActivity::getItemBackgroundColor)
                        .build()

                );
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recyclerAdapter);

        // The adapter holds mode 1 device records or mode 2 members; bindItem tells them apart by
        // class.
        if(type==1){
            dataSource.setData(resultIn);
        }else if(type ==2){
            dataSource.setData(shareMemList);
        }

        recyclerAdapter.setOnItemClickListener(this::onItemClick);

    }


    /**
     * Puts the contact name before the phone when the contacts helper knows the number, then
     * formats the result with share_to_people.
     */
    private void bindItem(CommonViewHolder vh, Object item) {
        if (item instanceof DeviceMyShareResponse.ShareDeviceInfo) {
            DeviceMyShareResponse.ShareDeviceInfo entity = (DeviceMyShareResponse.ShareDeviceInfo) item;
            String phone = entity.phone();
            String name = contactsHelper.getPhoneName(phone);
            if(name!=null){
                phone = name + "　"+phone;
            }
            phone = getString(R.string.share_to_people, phone);
            vh.setText(R.id.phoneTV, phone);
            if (isDelete){
                vh.setVisible(R.id.checkBox, true);
            } else {
                vh.setVisible(R.id.checkBox, false);
            }
            // The listener is removed before setChecked, so restoring a recycled row's tick does
            // not fire onDeviceChecked and change checkList.
            vh.setOnCheckedChangeListener(R.id.checkBox, null);
            vh.setChecked(R.id.checkBox, checkList.contains(entity));
            vh.setOnCheckedChangeListener(R.id.checkBox, (buttonView, isChecked) -> onDeviceChecked(entity, buttonView, isChecked));

        }else if(item instanceof SceneMySharedResponse.MembersBean){
            SceneMySharedResponse.MembersBean entity = (SceneMySharedResponse.MembersBean) item;

            String phone = entity.loginname;
            String name = contactsHelper.getPhoneName(phone);
            if(name!=null)
            {
                phone = name + "　"+phone;
            }

            phone = getString(R.string.share_to_people, phone);
            vh.setText(R.id.phoneTV, phone);
            if (isDelete){
                vh.setVisible(R.id.checkBox, true);
            } else {
                vh.setVisible(R.id.checkBox, false);
            }
            vh.setOnCheckedChangeListener(R.id.checkBox, null);
            // Tick state comes from mSelectList, matched by the member id as text.
            vh.setChecked(R.id.checkBox, mSelectList.contains(entity.id+""));
            vh.setOnCheckedChangeListener(R.id.checkBox, (buttonView, isChecked) -> onMemberChecked(entity, buttonView, isChecked));

        }
    }

    private static int getItemSpacing(int position, RecyclerView parent) {
        return DensityUtils.dp2px(BaseContext.getContext(), 10.0f);
    }

    private static int getItemBackgroundColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(BaseContext.getContext(), R.color.sceneBgColor);
    }


    /**
     * Only device rows react to a tap. The first tap on a phone builds its share settings from the
     * record and caches them; later taps pass the cached object to the permission screen, with
     * false as the last flag.
     */
    private void onItemClick(final ViewGroup parent, final View view, final Object item, final Integer position) {
        if (item instanceof DeviceMyShareResponse.ShareDeviceInfo) {
            DeviceMyShareResponse.ShareDeviceInfo shareDeviceInfo = (DeviceMyShareResponse.ShareDeviceInfo) item;
            String cacheKey = shareDeviceInfo.phone();

            DeviceShareRequest.InShareListBean request;
            if (inShareCache.containsKey(cacheKey)) {
                request = inShareCache.get(cacheKey);
            } else {
                request = DeviceShareHelper.createShareRequestFromInfo(shareDeviceInfo);
                inShareCache.put(cacheKey, request);
            }
            AddSharePermissConfigActivity.launchShareActivity(view.getContext(), shareDeviceInfo.uuid, request, false);
        }

    }



    /**
     * Ticking adds the record, and unticking removes one equal entry.
     */
    private void onDeviceChecked(DeviceMyShareResponse.ShareDeviceInfo shareDeviceInfo, CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            checkList.add(shareDeviceInfo);
        else
            checkList.remove(shareDeviceInfo);
    }

    private void onMemberChecked(SceneMySharedResponse.MembersBean member, CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            mSelectList.add(member.id+"");
        else
            mSelectList.remove(member.id+"");
    }

    /**
     * A success, or a failure whose code is "0004", counts as done: a success toast shows and
     * onDeleteFinished runs. Any other failure shows the response's msg.
     */
    private void onDeleteDeviceResponse(Action0 onDeleteFinished, BaseResponse baseResult){
        progressDialog.dismiss();
        String businessErrorCode = baseResult.code;
        if (!baseResult.isSuccess() && !TextUtils.equals(businessErrorCode, "0004")) {
            showShortToast(baseResult.msg);
        } else {
            showShortToast("分享删除成功!");
            if(onDeleteFinished!= null){
                onDeleteFinished.call();
            }
        }
    }

    /**
     * Hides the progress dialog and tells the user that the delete failed.
     */
    private void onRequestError(Throwable t){
        progressDialog.dismiss();
        t.printStackTrace();
        showShortToast(BaseContext.getStringRes(R.string.delete_failure));
    }
    /**
     * Used by scene delete: only a success runs the follow-up, and a failure closes nothing and
     * shows no message.
     */
    private static void invokeIfSuccess(Action0 onDeleteFinished, BaseResponse baseResult){
        if (baseResult.isSuccess() && onDeleteFinished != null) {
            onDeleteFinished.call();
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item 1 (edit) toggles the checkboxes and item 2 (delete) asks for confirmation. These
        // ids must match the cases in onOptionsItemSelected, and order 100 places delete before
        // edit.
        MenuItem editItem = menu.add(1, 1, 101, "编辑");
        editItem.setIcon(R.drawable.share_edit);
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem item = menu.add(1, 2, 100, "删除");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 1: {
                // Redraws every row so bindItem shows or hides the checkboxes.
                isDelete = !isDelete;
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            return true;

            case 2: {
                // Device mode opens the dialog even with nothing ticked and checks the selection
                // only on confirm; scene mode checks before showing the dialog.
                if (type ==1 ){
                    dialogBuilder.setPositiveButton("确定",this::confirmDeviceUnshare);
                    dialogBuilder.show();
                } else {
                    if(CollectionUtils.isEmpty(mSelectList)){
                        showShortToast(getString(R.string.add_share_choose_hint));
                        return false;
                    }
                    dialogBuilder.setPositiveButton("确定", this::confirmSceneMemberDelete);
                    dialogBuilder.show();
                }

            }
            break;

        }
        // Delete falls through to the base handler after showing the dialog; edit has already
        // returned.
        return super.onOptionsItemSelected(item);
    }


    private void confirmDeviceUnshare(DialogInterface dialog, int which){
        Action0 onDeleteFinished = this::onUnshareDevicesDone;
        List<DeviceMyShareResponse.ShareDeviceInfo> deviceList = this.resultIn;
        // The device id is read from the first row only, and the request names just that device;
        // with no rows, nothing is sent.
        if(!CollectionUtils.isEmpty(deviceList)){
            String deviceId =deviceList.get(0).deviceId();
            // The set drops duplicate phones, so two ticked records with the same phone send it
            // once.
            Set<String> phoneSet = new HashSet<>();
            for (DeviceMyShareResponse.ShareDeviceInfo shareInfo:
                    checkList) {
                phoneSet.add(shareInfo.phone());
            }
            List<String> phoneList = new  ArrayList<String>(phoneSet);
            DeviceUnShareRequest request = new DeviceUnShareRequest();
            request.setDeviceid(deviceId);
            request.setPhonelist(phoneList);

            // Checked after the request is built: with nothing ticked, a hint shows and nothing is
            // sent.
            if(phoneList.size()<=0){
                showShortToast(getString(R.string.add_share_choose_hint));
                return;
            }

            progressDialog.show();

            // The token comes from the application object; the response is handled on the main
            // thread so the dialog and toasts can be touched.
            appComponent().getRxGsonCachedApiService()//获取RxApiService
                    .deviceUnShareByMaster(appApplication().getToken(), request)//网络请求
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onDeleteDeviceResponse(onDeleteFinished, result), this::onRequestError);
        }
    }

    /**
     * Drops the ticked records from the list returned by getItemsOfType, leaves edit mode, posts a
     * refresh event for other screens, then closes.
     */
    private void onUnshareDevicesDone() {
        List<DeviceMyShareResponse.ShareDeviceInfo> infoList = dataSource.getItemsOfType(DeviceMyShareResponse.ShareDeviceInfo.class);
        for (DeviceMyShareResponse.ShareDeviceInfo info:
        checkList) {
            infoList.remove(info);
        }

        checkList.clear();
        isDelete = false;
        recyclerAdapter.notifyDataSetChanged();
        DeviceShareRefreshEvent updateEvent = new DeviceShareRefreshEvent();
        RxBus.get().post(updateEvent);
        finish();
    }



    /**
     * Sends the selected ids as they are. No progress dialog is used here; a network error is
     * reported as in device mode.
     */
    private void confirmSceneMemberDelete(DialogInterface dialog, int which){
        String sceneId = this.sceneId;
        List<String> customerIds = this.mSelectList;
        Action0 onMembersDeleted = this::onDeleteMembersDone;
        DeleteMySharedSceneRequest mRequest=new DeleteMySharedSceneRequest();
        mRequest.sceneId=sceneId;
        mRequest.customerIds=customerIds;

        appComponent().getRxGsonCachedApiService().delectMyShareScene(appApplication().getToken(), mRequest)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(baseResponse -> invokeIfSuccess(onMembersDeleted, baseResponse), this::onRequestError);
    }

    /**
     * For each selected id, removeMatching drops rows whose member id as text equals it. Then edit
     * mode and the selection reset, a toast shows, a refresh event is posted and the screen
     * closes.
     */
    private void onDeleteMembersDone() {
        for (String memberId : mSelectList) {
            this.dataSource.removeMatching((item, arg) -> isSameMember(memberId, item, arg), memberId);
        }
        isDelete = false;
        mSelectList.clear();
        showShortToast(BaseContext.getStringRes(R.string.delete_success));
        DeviceShareRefreshEvent updateEvent = new DeviceShareRefreshEvent();
        RxBus.get().post(updateEvent);
        finish();
    }


    /**
     * Casts without checking the type, so it may only run on a list that holds member rows, which
     * means mode 2.
     */
    private static Boolean isSameMember(String memberId, Object item, String arg) {
        return TextUtils.equals(((SceneMySharedResponse.MembersBean) item).id+"", memberId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // inShareCache exists only in mode 1, hence the null check.
        if(inShareCache!=null){
            inShareCache.clear();
            inShareCache=null;
        }
    }
}
