/*
 * Shows the about screen: the app version text, a two-row list (rate the app, check for updates)
 * and a check-version button. onCreate binds the views and then injects the presenter, so the view
 * fields and the presenter exist before showCurrentVersion and the list use them. Update checks go
 * through the presenter, which calls back showUpdateDialog or showNoUpdate. Tapping the app icon
 * in a build whose version name contains BETA opens the server-switch dialog.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.update.UpdateDialogHelper;

import java.util.ArrayList;

public class SettingAboutActivity extends CheckedBaseFragment implements View.OnClickListener, SettingAboutContract.View {

    /**
     * Set by injectMembers in onCreate and null before that call.
     */
    SettingAboutPresenter presenter;

    private RecyclerAdapter<Integer> adapter;

    @BindView(R.id.versionTV)
    TextView versionTV;

    @BindView(R.id.bottomTV)
    TextView bottomTV;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.checkVersion)
    Button checkVersion_button;

    private final static String PROTOCOL_URL = "http://app.example:9081/html/protocol/136092a66fb348919f532e0228b9655f.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingabout);
        // Binding must come before showCurrentVersion, which writes into versionTV through the
        // showVersion callback.
        ButterKnife.bind(this);
        DaggerSettingAboutComponent.builder()
                .presenterModule(new SettingAboutModule(this))
                .appComponent(appComponent())
                .build().injectMembers(this);
        // The row order decides the click handling in handleItemClick: position 0 is rating and
        // position 1 is the update check.
        ArrayList<Integer> items = new ArrayList<>();
        items.add(R.string.about_score);
        items.add(R.string.about_check_update);
        adapter = new RecyclerAdapter.Builder<Integer>()
                .setData(items)
                .setPresenter(new AdapterPresenter())
                .setLayoutRes(R.layout.main_item_mycenter_setting_list_with_line)
                .build((holder, str) -> {
                    // The list has two rows, so position 1 is the last one, and its divider is
                    // hidden.
                    if (holder.getAdapterPosition() == 1) { //隐藏最后一个分隔线
                        holder.setVisible(R.id.devideV, false);
                    }
                    holder.setTextRes(R.id.iconTV, str);
                });
        adapter.setOnItemClickListener(this::handleItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        checkVersion_button.setOnClickListener(this);
        presenter.showCurrentVersion();

        findViewById(R.id.appIV).setOnClickListener(this::onAppIconClick);
    }

    private void handleItemClick(ViewGroup group, View item, Integer data, Integer adapterPosition) {
        switch (adapterPosition) {
            case 0:
                Uri uri = Uri.parse("market://details?id=com.zhlc.smarthome");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No store app is installed to open the listing.
                }
                break;
            case 1:
                presenter.checkUpdate();
                break;
        }
    }

    private void onAppIconClick(View v) {
        String appName = AppInfoUtils.getVersionName(AppApplication.getInstance());
        // The version name is upper-cased first, so the match ignores case; for example
        // "1.2.0-beta" matches.
        if (appName.toUpperCase().contains("BETA")) {
            // closeAllActivities from the application is passed to the dialog as its callback.
            ApiConfig.showChangeApiDialog(this, appApplication()::closeAllActivities);
        }
    }

    @OnClick({R.id.bottomTV, R.id.checkVersion})
    @Override
    public void onClick(View v) {
        // bottomTV is also routed to this method, but only the check-version button has a branch
        // here.
        if (v.getId() == R.id.checkVersion) {   //检测升级
            presenter.checkUpdate();
        }
    }

    @Override
    public void showUpdateDialog(CheckAppVersionResponse response) {
        new UpdateDialogHelper(this,true).checkUpdate(this,response,false);
    }

    @Override
    public void showNoUpdate() {
        showToast("暂无更新！");
    }

    @Override
    public void showVersion(String versionName, int versionCode) {
        //版本显示
        versionTV.setText(versionTV.getText().toString() + ":" +  versionName + "(" + versionCode + ")");
    }

}
