/*
 * Lets the user pick their own scenes to share, leaving out any scene whose id the caller passed
 * in. start puts the id list into the intent, setupViews reads it back, and loadDevices uses it to
 * filter the owned scene list, so setupViews has to run first. Check changes add scenes to
 * selectedScenes or remove them. The save button posts the chosen scenes in a SelectNewSceneEvent
 * tagged "shareScene" and then closes the screen.
 */
package com.brirebex.smarthome.wifiapp.share.sceneshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.event.SelectNewSceneEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneIcons;
import com.brirebex.smarthome.wifiapp.share.BaseSelectShareActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类描述：选择待分享的场景
 */
public class SelectSceneActivity extends BaseSelectShareActivity {

    /**
     * Scenes currently checked. Created in onCreate, kept in step by the check listener and read
     * by the save click.
     */
    private Set<NewScene> selectedScenes;

    private static void putSelectedIds(ArrayList<String> selectedSceneIds, Intent intent) {
        // An empty list adds no extra, and setupViews then falls back to an empty list. The key
        // must match the one read there.
        if (!CollectionUtils.isEmpty(selectedSceneIds)) {
            intent.putStringArrayListExtra("SELECT_SCENEIDS", selectedSceneIds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedScenes = new HashSet<>();
        setCheckListener((scene, isChecked) -> updateSelection((NewScene) scene, (Boolean) isChecked));
    }

    private void updateSelection(NewScene device, Boolean isChecked) {
        // Adding a scene already in the set, or removing one that is absent, leaves the set
        // unchanged.
        if (isChecked) {
            selectedScenes.add(device);
        } else {
            selectedScenes.remove(device);
        }
    }

    public static void start(Activity activity, ArrayList<String> selectedSceneIds) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(SelectSceneActivity.class)
                .configureAndStart(intent -> putSelectedIds(selectedSceneIds, intent));
    }

    @Override
    protected final void setupViews() {
        selectedSceneIds = getIntent().getStringArrayListExtra("SELECT_SCENEIDS");
        // Without the extra the list is empty, so loadDevices keeps every owned scene.
        if (selectedSceneIds == null) {
            selectedSceneIds = new ArrayList<String>();
        }
    }

    @Override
    protected final void bindSaveButton() {
        saveTV.setText(R.string.add_sharedevice_save);
    }

    @Override
    protected final String getEmptyText() {
        return "没有可以分享的场景";
    }

    @Override
    public final void onAllSelectionChanged(boolean selected) {

    }

    ArrayList<String> selectedSceneIds;

    @Override
    protected final void loadDevices() {
        List<NewScene> devices = SceneContract.getUserOwnSceneList();
        // Owned scenes for which isSelected is true are rejected. With ids ["a"] and scenes a and
        // b, only b remains.
        if (!CollectionUtils.isEmpty(selectedSceneIds)) {
            devices = CollectionUtils.reject(devices, this::isSelected);
        }
        selection.setData(devices);
    }

    private Boolean isSelected(NewScene scene) {
        return selectedSceneIds.contains(scene.id);
    }

    @Override
    public void bindItem(CommonViewHolder h, Object o) {
        NewScene device = (NewScene) o;

        int position = h.getAdapterPosition();
        // The checkbox follows the selection's state at this holder's adapter position, so
        // recycled rows show the correct check.
        h.setChecked(R.id.chooseCB, selection.isChecked(position));
        h.setText(R.id.iconTV, device.name);

        String icon = device.picurl;

        // Same icon choice as the shared-scene list: picurl, or else the custom scene icon, with
        // paths that begin with a slash prefixed by the API base URL. No load happens when both
        // are empty.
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
            Glide.with(SelectSceneActivity.this)
                    .load(icon)
                    .centerCrop()
                    .into((ImageView) h.findView(R.id.iconIV));
        }
    }

    @OnClick(R.id.saveTV)
    void onClick(View view) {
        if (view.getId() == R.id.saveTV) {
            // Saving with nothing checked only shows a hint and keeps the screen open.
            if (selectedScenes == null || selectedScenes.size() == 0) {
                showShortToast(BaseContext.getStringRes(R.string.please_select_share_scene));
                return;
            }
            SelectNewSceneEvent e = new SelectNewSceneEvent();
            // The event carries a copy of the checked NewScene objects in the set's iteration
            // order, and the screen closes right after posting it.
            e.selectSceneIds = new ArrayList<>(selectedScenes);
            RxBusHelper.post("shareScene", e);
            finish();
        }
    }

}
