/*
 * Runs a screen for choosing items to share from a multi-select list. onCreate inflates the
 * layout, calls the subclass setupViews hook, binds the views, and builds a RecyclerAdapter backed
 * by a multiple-selection AdapterPresenter. It then asks the subclass to load devices if a user is
 * logged in, or sends the user to the login screen otherwise. Each row's checkbox updates the
 * presenter and is forwarded to an optional listener, while one options-menu item checks or
 * unchecks every row at once. The screen listens on RxBus from onCreate to onDestroy and finishes
 * when an ActivityFinishEvent tagged "addShare" arrives.
 */
package com.brirebex.smarthome.wifiapp.share;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import rx.functions.Action2;

public abstract class BaseSelectShareActivity<T> extends BaseActivity {

    protected RecyclerAdapter<T> adapter;

    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;

    @BindView(R.id.saveTV) protected TextView saveTV;

    /**
     * Optional callback told of each row check change. While it is null, check changes only update
     * the selection presenter.
     */
    private Action2<T,Boolean> checkListener;

    /** 多选 */
    protected AdapterPresenter<T> selection;

    public final void setCheckListener(Action2<T, Boolean> checkListener) {
        this.checkListener = checkListener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sharedevice);

        // setupViews runs before ButterKnife.bind, so recyclerView and saveTV are still unset
        // inside the subclass hook.
        setupViews();

        ButterKnife.bind(this);

        // The same presenter is shared by the adapter, the per-row check handler and the
        // select-all menu handler.
        this.selection = new AdapterPresenter<>();
        selection.multiple = true;

        // 设置Adapter
        adapter = new RecyclerAdapter.Builder<T>()
                .presenter(selection)
                .items(null)
                .layoutRes(R.layout.main_item_addshare_device)
                .binder(this::bindItemView)
                .build(this::bindItem);
        adapter.setShowEmpty(true);
        adapter.setEmptyLayout(this, R.layout.include_empty);
        adapter.setEmptyStyler(this::styleEmptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this)
                .build());
        recyclerView.setAdapter(adapter);

        // loadDevices is reached only with a logged-in user; otherwise the list stays empty behind
        // the login screen.
        if (appApplication().getLoginUser() != null) {
            loadDevices();
        } else {
            showShortToast(getString(R.string.please_login));
            LoginActivity.start(this);
        }

        RxBusHelper.register(this);

        // Called last so a subclass override can rely on saveTV already being bound.
        bindSaveButton();
    }

    /**
     * The listener keeps the holder rather than a position, so the row's current adapter position
     * is read when the box is actually toggled.
     */
    private void bindItemView(CommonViewHolder holder, Integer position) {
        holder.setOnCheckedChangeListener(R.id.chooseCB, (compoundButton, ischecked) -> onItemChecked(holder, compoundButton, ischecked));
    }

    private void onItemChecked(CommonViewHolder holder, CompoundButton compoundButton, boolean checked) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition can be negative while the holder is detached or pending a layout
        // update; such toggles are dropped instead of indexing the adapter.
        if (position < 0 || position >= adapter.getItemCount()) return;

        selection.setChecked(position, checked);

        if (checkListener != null) {
            checkListener.call(adapter.getItem(position), checked);
        }
    }

    /**
     * Casts the root of include_empty to a TextView, so that layout's root must be one. The empty
     * view is given full width and a fixed 120dp height. The layout's own text is replaced only
     * when getEmptyText returns non-empty text.
     */
    private void styleEmptyView(View emptyView) {
        TextView tv = (TextView) emptyView;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dpToPx(emptyView.getContext(), 120.0F);
        tv.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(getEmptyText())) {
            tv.setText(getEmptyText());
        }
    }

    protected abstract String getEmptyText();

    protected abstract void setupViews();

    /**
     * Default save-button label; subclasses override to change the text or attach behaviour.
     */
    protected void bindSaveButton() {
        saveTV.setText(R.string.text_get_share_dev_config);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_shareadd_device, menu);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.all_selcted);
        // The title shows the action the next tap will take. It follows only the select-all flag,
        // and single-row checks never change that flag.
        if (selection.allSelected) {
            menuItem.setTitle(R.string.menu_all_unselcted);
        } else {
            menuItem.setTitle(R.string.menu_all_selcted);
        }
        return true;
    }

    /*
     * 全选状态变化监听
     */
    public void onAllSelectionChanged(boolean allSelected) {
        
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.all_selcted) {
            return super.onOptionsItemSelected(item);
        }

        // Example: 5 rows and the flag false gives allSelected true, so rows 0 to 4 are checked,
        // the hook runs, and the rows are redrawn. The flag is stored after the hook runs, so the
        // hook sees the new value only through its argument.
        int itemCount = adapter.getItemCount();
        boolean allSelected = !selection.allSelected;
        for (int i = 0; i < itemCount; i++) {
            selection.setChecked(i, allSelected);
        }
        onAllSelectionChanged(allSelected);
        adapter.notifyDataSetChanged();

        selection.allSelected = allSelected;
        // Makes onPrepareOptionsMenu run again so the title flips.
        invalidateOptionsMenu();

        return true;
    }

    @Subscribe(tags = { @Tag("addShare") })
    public void onEvent(ActivityFinishEvent event) {
        // A null event is ignored; any other event with this tag closes the screen.
        if (event == null) {
            return;
        }
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // "addShare" events.
        RxBusHelper.unregister(this);
    }

    protected abstract void loadDevices();

    public abstract void bindItem(CommonViewHolder holder, T t);
}
