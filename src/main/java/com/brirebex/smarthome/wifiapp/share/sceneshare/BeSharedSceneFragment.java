/*
 * Lists the scenes that other users have shared with the current user and lets the user delete
 * several of them at once. The list is fetched once, when the activity is created, and handed to
 * the inherited selection helper. A long press turns on edit mode, which shows the bottom bar and
 * the check image on each row; after that, row clicks toggle checks. The delete button collects
 * the checked scene ids and asks for confirmation in a reused dialog before sending a delete
 * request. On success the matching rows are removed, a DeleteMultiSceneEvent is posted on RxBus
 * and edit mode ends.
 */
package com.brirebex.smarthome.wifiapp.share.sceneshare;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeleteMyBeSharedSceneRequest;
import com.brirebex.smarthome.base.entity.http.SceneBeSharedResponse;
import com.brirebex.smarthome.base.event.DeleteMultiSceneEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneIcons;
import com.brirebex.smarthome.wifiapp.share.BaseSharedFragment;

import java.util.ArrayList;
import java.util.List;

public final class BeSharedSceneFragment extends BaseSharedFragment {

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments from it.
     */
    public static BeSharedSceneFragment newInstance() {
        Bundle args = new Bundle();
        BeSharedSceneFragment fragment = new BeSharedSceneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final int getItemLayoutRes() {
        return R.layout.main_share_item_beshared;
    }

    @Override
    protected final String getEmptyText() {
        return "您没有被分享场景";
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Multi-select lets several rows be checked at once, and the bulk delete relies on that.
        selection.multiSelect = true;

        //加载场景数据
        String token = appApplication().getToken();
        // Fetches the shared-scene list through the cached API service. ioToMainTransformer
        // delivers the result on the main thread, and bindUntilDestoryEvent ends the subscription
        // along with the fragment. A failed load is only printed and leaves the list as it was.
        appComponent().getRxFromCachedApiService().searchBesharedScene(token)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onSceneListLoaded, Throwable::printStackTrace);

        //监听选择事件
        selection.setOnCheckedChange((s, h) -> updateCheckState((Boolean) s, (RecyclerView.ViewHolder) h));

        //监听删除事件
        View selectAllLayout = ButterKnife.findById(bottomDeleteLayout, R.id.allSelLL);
        View deleteLayout = ButterKnife.findById(bottomDeleteLayout, R.id.deleteLL);
        selectAllLayout.setOnClickListener(this::onSelectAllClick);
        // The delete button runs styleEmptyView, which collects the checked ids and opens the
        // confirmation.
        deleteLayout.setOnClickListener(this::styleEmptyView);
    }

    private void onSceneListLoaded(SceneBeSharedResponse response) {
        List<SceneBeSharedResponse.BeShareSceneBean> resultlist = response.resultlist;
        // An empty resultlist skips setData, so the selection keeps whatever it held before.
        if (!CollectionUtils.isEmpty(resultlist)) {
            selection.setData(resultlist);
        }
    }

    /**
     * Shows a check change on the row's check image by setting its selected state. Holders of any
     * other type are ignored, and the row is not rebound.
     */
    private static void updateCheckState(Boolean isSelected, RecyclerView.ViewHolder holder) {
        if (holder instanceof CommonViewHolder) {
            ImageView imageView = (ImageView) ((CommonViewHolder) holder).findView(R.id.checkImg);
            imageView.setSelected(isSelected);
        }
    }

    private void onSelectAllClick(View view) {
        // Checks every row the selection holds, then refreshes the whole adapter so the check
        // images redraw. It never unchecks, so a second click leaves every row still checked.
        for (int i = 0; i < selection.getItemCount(); i++) selection.setChecked(i, true);
        this.adapter.notifyDataSetChanged();
    }

    private void styleEmptyView(View view) {
        List<String> selectIds = new ArrayList<>();
        // Walks all rows and collects the scene id of each checked one. With rows 0 and 2 of three
        // checked, selectIds holds those two ids in row order.
        for (int index = 0; index < selection.getItemCount(); index++) {
            if (selection.isChecked(index)) {
                SceneBeSharedResponse.BeShareSceneBean item = (SceneBeSharedResponse.BeShareSceneBean) selection.getItem(index);
                String sceneId = item.sceneId;
                selectIds.add(sceneId);
            }
        }
        if (CollectionUtils.isNotEmpty(selectIds)) {
            // the dialog is reused, so it reads the ids of the latest click
            pendingDeleteIds = selectIds;
            // Only the first delete click builds the dialog. Its OK button hands pendingDeleteIds,
            // read at the moment it is pressed, to deleteSelected, and Cancel just dismisses the
            // dialog.
            if (deleteDialog != null) {
                deleteDialog.show();
            } else {
                this.deleteDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("确定删除这个被分享场景吗?")
                        .setPositiveButton(R.string.ok, (dialog, which) -> BeSharedSceneFragment.this.deleteSelected(pendingDeleteIds, dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        } else {
            // With nothing checked there is no dialog and no request, only this toast.
            showShortToast("没有选择待删除的场景");
        }
    }

    private void deleteSelected(List<String> selectIds, DialogInterface dialog, int which) {
        // Builds the request from a fresh copy of the ids, and the same copy later decides which
        // rows are removed. Later changes to pendingDeleteIds therefore do not affect a request
        // already sent.
        RxGsonCachedApiService apiService = this.appComponent().getRxGsonCachedApiService();
        String token = appApplication().getToken();
        DeleteMyBeSharedSceneRequest requestBody = new DeleteMyBeSharedSceneRequest();
        List<String> ids = new ArrayList<>();
        ids.addAll(selectIds);
        requestBody.ids = ids;
        // On a network error the failure is shown. No rows are removed and edit mode stays on.
        apiService.delectMyBeSharedScene(token, requestBody)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(response -> onDeleteResponse(requestBody, ids, response), error -> {
                    error.printStackTrace();
                    showShortToast(BaseContext.getStringRes(R.string.delete_failure));
                });
    }

    private void onDeleteResponse(DeleteMyBeSharedSceneRequest requestBody, List<String> ids, BaseResponse response) {
        // Only a successful response changes anything; otherwise no rows are removed and no
        // message is shown.
        if (response.isSuccess()) {
            // Tells other RxBus subscribers which scene ids were deleted.
            DeleteMultiSceneEvent e = new DeleteMultiSceneEvent(requestBody.ids);
            RxBus.get().post(e);

            //删除列表的分享项目
            selection.removeWhere((o, k) -> isSceneInList(o, ids), ids);

            showShortToast(R.string.delete_success);
            // Leaving edit mode hides the bottom bar, and the refresh that follows rebinds every
            // row so bindItem hides all check images.
            this.bottomDeleteLayout.setVisibility(View.GONE);
            this.editMode = false;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches a row against the deleted ids by its sceneId. A row that is not a BeShareSceneBean,
     * or an empty id list, gives false, so such rows are kept.
     */
    private static Boolean isSceneInList(Object itemObj, List<String> selectIds) {
        if (itemObj instanceof SceneBeSharedResponse.BeShareSceneBean) {
            SceneBeSharedResponse.BeShareSceneBean item = (SceneBeSharedResponse.BeShareSceneBean) itemObj;
            return CollectionUtils.isNotEmpty(selectIds) && selectIds.contains(item.sceneId);
        } else {
            return false;
        }
    }

    /**
     * True while the bottom delete bar and the row check images are shown. A long press sets it,
     * and only a successful delete clears it.
     */
    private boolean editMode = false;

    @Override
    public final Boolean onItemLongClick(ViewGroup parent, View v, Object item, int position) {
        // Only the first long press enters edit mode and rebinds all rows to show the check
        // images. Every long press then checks the pressed row, and returning true consumes the
        // event.
        if (!editMode) {
            //显示底层删除按钮
            bottomDeleteLayout.setVisibility(View.VISIBLE);
            editMode = true;
            adapter.notifyDataSetChanged();
        }

        selection.setChecked(position, true);
        return true;
    }

    @Override
    public final void onItemClick(ViewGroup parent, View v, Object item, Integer position) {
        super.onItemClick(parent, v, (SceneBeSharedResponse.BeShareSceneBean) item, position);
        // Outside edit mode a click gets only the base handling. Inside edit mode it flips the
        // row's check, so clicking a checked row unchecks it.
        if (editMode) {
            //勾选item
            Boolean b = selection.isChecked(position);
            selection.setChecked(position, !b);
        }
    }

    /**
     * Built on the first delete click and kept for later clicks.
     */
    private AlertDialog deleteDialog;

    /**
     * Ids from the most recent delete click; the dialog's OK button reads this field when it is
     * pressed.
     */
    private List<String> pendingDeleteIds;

    @Override
    public final void bindItem(CommonViewHolder h, Object o) {
        SceneBeSharedResponse.BeShareSceneBean item = (SceneBeSharedResponse.BeShareSceneBean) o;
        h.setText(R.id.devicenameTV, item.sceneName);

        // Uses the scene's own picurl, or the custom scene icon when picurl is empty. A path
        // beginning with a slash is resolved against the API base URL, so "/a.png" becomes the
        // base URL followed by "/a.png". If both are empty, Glide is not called for this row.
        String icon = item.picurl;
        if (TextUtils.isEmpty(icon)) {
            SceneIcons.SceneIcon customIcon = SceneIcons.getCustomIcon();
            if (customIcon != null) {
                icon = customIcon.iconUrl;
            }
        }
        if (!TextUtils.isEmpty(icon)) {
            if (icon.startsWith("/")) {
                icon = ApiConfig.getBaseUrl(false) + icon;
            }
            Glide.with(this.getActivity())
                    .load(icon)
                    .centerCrop()
                    .into((ImageView) h.findView(R.id.iconIV));
        }

        ImageView checkView = (ImageView) h.findView(R.id.checkImg);
        // A new state-list drawable is built on each bind from the scene_switch_select drawable
        // and a transparent shape. updateCheckState then only flips the view's selected flag to
        // change how it looks.
        Drawable dw = DrawableUtil.getDrawable(BaseContext.getContext(), R.drawable.scene_switch_select);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        Drawable sld = DrawableUtil.createStateListDrawable(dw, dw, shape);
        checkView.setImageDrawable(sld);

        // The check image shows only in edit mode, which is why every change to editMode is
        // followed by a full adapter refresh.
        h.setVisible(R.id.checkImg, this.editMode);
    }
}
