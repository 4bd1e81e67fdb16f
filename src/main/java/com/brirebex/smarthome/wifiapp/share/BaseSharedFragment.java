/*
 * Base fragment that shows a list of shared items. onCreateView inflates the layout and binds its
 * views; onViewCreated then builds a RecyclerAdapter with a selection presenter and the row layout
 * from getItemLayoutRes. It also styles a full-size empty view with getEmptyText and routes
 * empty-view taps, item clicks and long clicks to overridable hooks. Subclasses must supply
 * bindItem and may override the hooks, the empty text and the row layout.
 */
package com.brirebex.smarthome.wifiapp.share;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 基类
 */
public abstract class BaseSharedFragment<T> extends BaseFragment {

    @BindView(R.id.bottomDeleteLayout) protected LinearLayout bottomDeleteLayout;

    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;

    protected RecyclerAdapter<T> adapter;

    protected AdapterPresenter<T> selection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_share_fragment_send, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built here rather than in onCreateView, so the ButterKnife-bound
        // recyclerView is already available. Unlike the select activity, the presenter is left in
        // its default mode, without multiple set.
        selection = new AdapterPresenter<>();
        // 设置Adapter
        adapter = new RecyclerAdapter.Builder<T>()
                .layoutRes(getItemLayoutRes())
                .items(null)
                .presenter(selection)
                .build(this::bindItem);

        adapter.setShowEmpty(true);
        adapter.setEmptyLayout(getActivity(), R.layout.include_empty);
        // onDataChanged is an empty hook that subclasses override; it runs on a tap on the empty
        // view (my shares: go and share a device), not on every load.
        adapter.setOnEmptyViewClickListener(this::onDataChanged);

        adapter.setEmptyStyler(this::styleEmptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Both hooks are set after setAdapter. By default onItemClick does nothing and
        // onItemLongClick returns false.
        adapter.setItemBinder(this::onItemClick);
        adapter.setItemInterceptor(this::onItemLongClick);

        FragmentActivity context = getActivity();
        // Rows are separated by a 14dp divider in the share_devide colour, built from the host
        // activity as context.
        DividerDecoration divider = new DividerDecoration.DividerDecorationBuilder(context)
                .setColor(ContextCompat.getColor(context, R.color.share_devide))
                .setWidth(DensityUtils.dpToPx(context, 14.0F))
                .withDefaults()
                .build();
        recyclerView.addItemDecoration(divider);

    }

    public void onDataChanged() {
    }

    /**
     * Returning null passes null to TextView.setText, which shows no text, so a subclass that
     * shows an empty state should override this.
     */
    protected String getEmptyText() {
        return null;
    }

    /**
     * Unlike the 120dp empty view in the select activity, this one fills the whole RecyclerView in
     * both directions.
     */
    private void styleEmptyView(View emptyView) {
        TextView tv = (TextView) emptyView;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
        tv.setLayoutParams(layoutParams);
        tv.setText(getEmptyText());
    }

    public void onItemClick(ViewGroup parent, final View itemView, T data, Integer position) {
    }

    public Boolean onItemLongClick(ViewGroup parent, View itemView, T data, int position) {
        return false;
    }

    /**
     * Read once in onViewCreated, so an override must return a fixed layout.
     */
    protected int getItemLayoutRes() {
        return R.layout.main_share_item_send;
    }

    public abstract void bindItem(CommonViewHolder holder, T t);
}
