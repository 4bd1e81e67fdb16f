/*
 * Lists two password actions: changing the login password and setting a second password. Tapping
 * the first row opens the change-password screen directly. Tapping the second asks the server
 * through secondExist whether a second password exists. From the reply it opens the add screen or
 * the modify/forget selection screen, or shows the server error. showProgress covers the request
 * with a dialog when the subscription starts, and dismissProgress hides it from the reply, error
 * and unsubscribe paths.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.SecondExistResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;
import com.brirebex.smarthome.wifiapp.user.editpwd.SecondModifySelectActivity;

import java.util.ArrayList;
import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 密码设置
 */
public class SettingPassWordActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /** 进度 */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        MultiItemTypeAdapter<Integer> adapter = new MultiItemTypeAdapter.Builder<Integer>()
                .setData(new ArrayList<>(Arrays.asList(
                        0,
                        R.string.safe_change_password,
                        0,
                        R.string.set_second_password
                )))
                .setPresenter(new AdapterPresenter<>())
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getLayoutId(int viewType) {
                        switch (viewType) {
                            case 0:
                            default:
                                return R.layout.main_item_mycenter_divide_line;
                            case 4:
                                return R.layout.main_item_mycenter_setting_list;
                        }
                    }

                    @Override
                    public int getItemViewType(int position, Object item) {
                        // Positions 0 and 2 are dividers with type 0; positions 1 and 3 are the
                        // two action rows with type 4.
                        switch (position) {
                            case 0:
                            case 2:
                                return 0;
                            case 1:
                            case 3:
                                return 4;
                            default:
                                return -1;
                        }
                    }

                })
                .build(SettingPassWordActivity::bindItem);

        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static because it needs only the holder. Titles are set only on the action rows, so the 0
     * items of the divider rows are never used as resources.
     */
    private static void bindItem(CommonViewHolder holder, Integer item) {
        int position = holder.getAdapterPosition();
        if (position == 1 || position == 3) {
            holder.setTextRes(R.id.iconTV, item);
        }
    }

    private void onItemClick(ViewGroup group, View view, Integer holder, Integer item) {
        if (item == 1) {
            CommonAddModifyPwdActivity.startChangePwd(this);
        } else if(item == 3) {
            //修改二级密码
            if (!appApplication().isLoggedIn()) {
                return;
            }
            String token = appApplication().getToken();
            // doOnSubscribe shows the dialog when the request starts, and doOnUnsubscribe hides it
            // when the subscription ends. bindUntilDestoryEvent ends the subscription at destroy,
            // which hides the dialog there too.
            appComponent().getRxFromCachedApiService()
                    .secondExist(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showProgress)
                    .doOnUnsubscribe(this::dismissProgress)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(response -> onSecondExistResponse(response)
                            , throwable -> onSecondExistError(throwable));
        }
    }

    private void onSecondExistResponse(SecondExistResponse response) {
        //隐藏进度框
        dismissProgress();
        // There are three outcomes: with no second password yet, the user goes to the add screen,
        // and with an existing one, to the selection screen. Any other result shows the server
        // message built from code and msg.
        if (response.unExist()) {
            //跳转到添加安全密码界面
            showShortToast("添加安全密码");
            CommonAddModifyPwdActivity.startAddSecondPwd(this);
        } else if(response.isExist()) {
            //跳转到修改、忘记安全密码选择界面
            SecondModifySelectActivity.start(this);
        } else { //其他错误
            showToast(getHttpResponseError(response.code, response.msg));
        }
    }

    private void onSecondExistError(Throwable throwable) {
        // Hides the dialog before the generic network-error toast appears.
        dismissProgress();
        toastHttpExceptionError();
    }

    public void showProgress() {
        // Dismisses any earlier dialog before creating a new one, so repeated taps leave only one
        // dialog visible.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    private void dismissProgress() {
        // Checks for null and isShowing, so several paths can call it for the same request without
        // error.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
