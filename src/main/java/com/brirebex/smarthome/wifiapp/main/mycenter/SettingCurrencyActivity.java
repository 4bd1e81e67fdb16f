/*
 * Shows one toggle row for the currency_download option. Its on/off state is a boolean kept in
 * preferences under isDownloadWithWifi, with false as the default. onCreate reads the flag,
 * bindItem draws the opened or closed icon from it, and onItemClick flips it, saves it at once and
 * redraws the list.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 通用
 */
public class SettingCurrencyActivity extends CheckedBaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MultiItemTypeAdapter<Integer> adapter;

    private boolean downloadWithWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        downloadWithWifi = (boolean) PreferenceUtils.get(this, "isDownloadWithWifi", false);

        adapter = new MultiItemTypeAdapter.Builder<Integer>()
                .setData(new ArrayList<>(Arrays.asList(
                        0,
                        R.string.currency_download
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
                        // Positions 1 and 2 both map to the list layout type 4, though only
                        // position 1 has data. Position 0 is the divider and any other position
                        // falls to the divider layout through -1.
                        switch (position) {
                            case 0:
                                return 0;
                            case 1:
                            case 2:
                                return 4;
                            default:
                                return -1;
                        }
                    }

                })
                .build(this::bindItem);

        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void bindItem(CommonViewHolder holder, Integer item) {
        int position = holder.getAdapterPosition();
        // Position 0 is the divider, so only the option row gets a title and icon; true shows the
        // opened icon and false the closed one.
        if (position != 0) {
            holder.setTextRes(R.id.iconTV, item);
            if (downloadWithWifi) {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_opened);
            } else {
                holder.setImageResource(R.id.iconIV, R.drawable.cateye_ic_closed);
            }
        }
    }

    private void onItemClick(ViewGroup group, View view, Integer holder, Integer item) {
        // Position 1 is the only toggle. The new value is written before the refresh, so it
        // persists after leaving the screen. Every click, including one on the divider, refreshes
        // the list.
        if (item == 1) {
            downloadWithWifi = !downloadWithWifi;
            PreferenceUtils.put(this, "isDownloadWithWifi", downloadWithWifi);
        }
        adapter.notifyDataSetChanged();
    }
}
