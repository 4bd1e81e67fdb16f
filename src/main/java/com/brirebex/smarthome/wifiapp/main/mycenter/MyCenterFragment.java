/*
 * Shows the user-center screen: a header with the logged-in user's name and avatar, and a
 * RecyclerView menu of fixed entries. updateUserInfo refreshes the header and runs from
 * onViewCreated, from onResume and on a login bus event; the logout event only resets the name.
 * The menu is a list of string ids in which 0 marks a divider row. bindItem maps each id to an
 * icon, and onItemClick opens the screen for the clicked position. The share, scene share, message
 * and suggestion entries and the header image first send a logged-out user to login.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.ImageLoader;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.base.event.LoginResponseEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.share.deviceshare.ShareActivity;
import com.brirebex.smarthome.wifiapp.share.sceneshare.SceneShareActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCenterFragment extends Fragment {

    /**
     * Created on the first logged-in refresh and reused for every later avatar load.
     */
    ImageLoader imageLoader;

    /**
     * Stores the title under the "title" argument key and turns on the options menu; arguments
     * have to be set before the fragment is attached, so they are set here.
     */
    public static MyCenterFragment newInstance(String title) {
        Bundle args = new Bundle();

        MyCenterFragment fragment = new MyCenterFragment();
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so login and logout events reach
        // the fragment for its whole life, including while its views are not yet bound.
        RxBusHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state each time the fragment comes back to the foreground, so a login
        // or logout done in another screen shows on return.
        updateUserInfo();
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LoginResponseEvent event) {
        // A login event with a null response is ignored and leaves the header as it was.
        if (event.getResponse() == null){
            return;
        }
        updateUserInfo();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        Log.e("MyCenterFragment", "onEvent:" + event);
        // usernameTV is null if the event arrives before onCreateView has bound the views. Only
        // the name is reset here; the avatar changes at the next updateUserInfo.
        if (usernameTV != null) {
            usernameTV.setText(R.string.user_not);
        }
    }

    private void updateUserInfo() {

        // Both views are set by ButterKnife binding in onCreateView, and a bus event can come
        // earlier, so the refresh is skipped until they exist.
        if (userIV == null || usernameTV == null)
            return;

        // getActivity() is null once the fragment is detached; a null application ends the refresh
        // without touching the views.
        AppApplication appApplication = AppApplication.getApp(getActivity());
        if (appApplication == null)
            return;

        if (appApplication.isLoggedIn()) {
            usernameTV.setText(appApplication.getLoginUser().getRealname());
            // The avatar URL is the user's icon path appended directly to ApiConfig.sBaseUrl, with
            // no separator added between them.
            String url = ApiConfig.sBaseUrl + appApplication.getLoginUser().getIcon();
            if (imageLoader == null) {
                imageLoader = new ImageLoader(getActivity(), R.drawable.center_user);
            }
            imageLoader.load(url, userIV, null, ContextCompat.getDrawable(getActivity(), R.drawable.center_user));// 加载图片，加上默认图
        } else {
            // Logged out: the name shows the user_not text and the avatar falls back to the
            // center_user drawable.
            usernameTV.setText(R.string.user_not);
            userIV.setImageResource(R.drawable.center_user);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mycenter, container, false);
        // Assigns bottomRv, usernameTV and userIV and wires the userbgIV click through
        // MyCenterFragment_ViewBinding.
        ButterKnife.bind(this, v);

        return v;
    }

    @BindView(R.id.bottomRv)
    RecyclerView bottomRv;
    @BindView(R.id.usernameTV)
    TextView usernameTV;
    @BindView(R.id.userIV)
    ImageView userIV;
    /**
     * The host activity must be a BaseActivity because the toolbar setup casts to it; any other
     * host throws ClassCastException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).configToolbar(view);
        ButterKnife.bind(this, view);

        updateUserInfo();

        MultiItemTypeAdapter.Builder<Integer> builder = new MultiItemTypeAdapter.Builder<>();
        // Rows by position: 0 divider, 1 share, 2 scene share, 3 message center, 4 divider, 5
        // suggestion, 6 divider, 7 setting. onItemClick and getItemViewType both switch on these
        // positions, so reordering here needs the same change in both.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(R.string.share);
        list.add(R.string.scene_share);
        list.add(R.string.message_center);
        list.add(0);
        list.add(R.string.main_center_suggestion);
        list.add(0);
        list.add(R.string.setting);

        adapter = builder.setData(list)
                .setPresenter(new AdapterPresenter<>())
                .setTypeSupport(new MultiItemTypeSupport<Integer>() {
                    @Override
                    public int getLayoutId(int position) {
                        // The cases match the values getItemViewType returns: 0 gives the divider
                        // layout, 1 the plain row, 2 the row with a line, and any other value gets
                        // the divider.
                        switch (position) {
                            case 0:
                                return R.layout.main_item_mycenter_divide_line;
                            case 1:
                                return R.layout.main_item_mycenter_list;

                            case 2:
                                return R.layout.main_item_mycenter_list_with_line;

                            default:
                                return R.layout.main_item_mycenter_divide_line;
                        }
                    }

                    @Override
                    public int getItemViewType(int position, Integer integer) {
                        // The type depends on the position alone, not the value. Dividers at 0, 4
                        // and 6 get 0, the two share rows get 2, and the message, suggestion and
                        // setting rows at 3, 5 and 7 get 1.
                        switch (position) {
                            case 0:
                            case 4:
                            case 6:
                            case 8:
                                return 0;
                            case 1:
                            case 2:
                                return 2;
                            case 3:
                            case 5:
                            case 7:
                            case 9:
                                return 1;
                            default:
                                return 0;
                        }
                    }
                }).build(MyCenterFragment::bindItem);
        // The click handler receives the list position, which onItemClick switches on.
        adapter.setOnItemClickListener(this::onItemClick);
        bottomRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        bottomRv.setAdapter(adapter);

    }

    private static void bindItem(CommonViewHolder holder, Integer stringId) {

        // The list value itself is used as the label's string resource id.
        holder.setTextRes(R.id.iconTV, stringId);

        // An id with no case below, such as the 0 of a divider row, leaves iconResId at -1 when it
        // is passed to setImageResource.
        int iconResId = -1;
        switch (stringId) {
            case R.string.share: {
                iconResId = R.drawable.center_share;
                break;
            }
            case R.string.scene_share: {
                iconResId = R.drawable.main_scene_share;
                break;
            }
            case R.string.message_center: {
                iconResId = R.drawable.center_message;
                break;
            }
            case R.string.main_center_suggestion: {
                iconResId = R.drawable.center_help;
                break;
            }
            case R.string.setting: {
                iconResId = R.drawable.center_setting;
                break;
            }
            case R.string.test_voice: {
                iconResId = R.drawable.center_setting;
                break;
            }
        }
        holder.setImageResource(R.id.iconIV, iconResId);
    }

    private void onItemClick(ViewGroup parent, View view, Integer integer, Integer position) {
        // Position is the list index built in onViewCreated. Divider positions 0, 4 and 6 have no
        // case, so clicking them does nothing. A gated entry opens its screen only when isLoggedIn
        // is true; otherwise it shows the please_login toast and opens LoginActivity.
        switch (position) {
            case 1: {//设备分享

                if (isLoggedIn()) {
                    startActivity(new Intent(getActivity(), ShareActivity.class));
                } else {
                    startLogin(getActivity());
                }

                break;
            }
            case 2: {//场景分享
                if (isLoggedIn()) {
                    SceneShareActivity.start(getActivity());
                } else {
                    startLogin(getActivity());
                }

                break;
            }
            case 3: {//消息中心
                if (isLoggedIn()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startLogin(getActivity());
                }

                break;
            }
            case 5: {//我的建议

                if (isLoggedIn()) {
                    startActivity(new Intent(getActivity(), SuggestionActivity.class));
                } else {
                    startLogin(getActivity());
                }

                break;
            }
            case 7: {//设置
                // Settings opens without a login check.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            }
            case 9: {
                startActivity(new Intent(getActivity(), TestVoiceActivity.class));
                break;
            }

        }
    }

    @OnClick(R.id.userbgIV)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userbgIV: {
                FragmentActivity fragmentActivity = getActivity();
                // With no host activity nothing can be started, so the click is dropped.
                if (fragmentActivity == null)
                    break;

                if (!isLoggedIn()) {
                    startLogin(fragmentActivity);
                    break;
                }

                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));

                break;
            }
        }
    }

    /**
     * Reads the global AppApplication instance, not the activity, and counts a non-null login user
     * as logged in. A missing application counts as logged out.
     */
    private static boolean isLoggedIn() {
        AppApplication appApplication = AppApplication.getInstance();
        if (appApplication == null)
            return false;
        return appApplication.getLoginUser() != null;
    }

    private void startLogin(Activity activity) {
        ToastUtils.showLong(getString(R.string.please_login));
        LoginActivity.start(activity);
    }

    /**
     * Built and given its click listener in onViewCreated.
     */
    RecyclerAdapter<Integer> adapter;

}
