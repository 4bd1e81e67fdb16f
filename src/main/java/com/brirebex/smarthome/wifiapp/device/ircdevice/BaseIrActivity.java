/*
 * Base screen for the IR device pages. It inflates a layout holding a RecyclerView, builds one of
 * two adapters over a shared AdapterPresenter, and leaves item binding, clicks and the layout
 * manager to subclasses. onCreate reads the adapter and padding flags below once, so subclasses
 * must set them before super.onCreate runs.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;

import java.util.List;

import rx.functions.Action4;

public abstract class BaseIrActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    /**
     * Created in onCreate and given to either adapter kind as its presenter, so it is null until
     * then.
     */
    protected AdapterPresenter<Object> items;
    protected RecyclerAdapter<Object> adapter;
    boolean paddingEnabled = true;
    protected boolean useGroupAdapter = true;

    /**
     * Only has an effect if called before onCreate chooses the adapter.
     */
    public final void disableGroupAdapter(boolean disabled) {
        useGroupAdapter = false;
    }

    public int getLayoutId() {
        return R.layout.activity_device_baseir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife binds, or mRecyclerView would not be
        // found.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        items = new AdapterPresenter<>();

        if (useGroupAdapter) {
            adapter = new RecyclerAdapter.Builder<>()
                    .setLayoutId(getHeaderLayoutId())
                    .setData((List<Object>) null)
                    .setAdapterPresenter(items)
                    .build(this::bindItem);
        } else {
            // Multi-type path: the layout for each item type and the type for each item come from
            // the overridable getItemLayoutId and getItemViewType.
            adapter = new MultiItemTypeAdapter.Builder<>()
                    .setData((List<Object>) null)
                    .setTypeSupport(new MultiItemTypeSupport<Object>() {
                        @Override
                        public int getLayoutId(int itemType) {
                            return BaseIrActivity.this.getItemLayoutId(itemType);
                        }

                        @Override
                        public int getItemViewType(int position, Object data) {
                            return BaseIrActivity.this.getItemViewType(data);
                        }
                    })
                    .setPresenter(items)
                    .build(this::bindItem);

        }
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLayoutManager(createLayoutManager());

        // Clicks from either adapter are forwarded to the subclass's onItemClick.
        adapter.setOnItemClickListener((Action4<ViewGroup, View, Object, Integer>) this::onItemClick);

        // With padding disabled, the RecyclerView's padding is zeroed on all four sides after the
        // adapter is set.
        if (!paddingEnabled) {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Layout passed to the grouped adapter; the default is 0 unless a subclass overrides it.
     */
    public int getHeaderLayoutId() {
        return 0;
    }

    /**
     * 用于构造useGroupAdapter=false的adapter
     */
    public int getItemLayoutId(int itemType) {
        return 0;
    }

    /**
     * 用于构造useGroupAdapter=false的adapter
     */
    public int getItemViewType(Object item) {
        return 0;
    }

    public abstract void onItemClick(ViewGroup parent, View view, Object data, int position);

    public abstract void bindItem(CommonViewHolder holder, Object item);

    public abstract RecyclerView.LayoutManager createLayoutManager();
}
