/*
 * Lists every brand for an IR type from the IR database, grouped under letter headers with a side
 * index bar. The brand query is mapped to IrBaseBrand rows, and BrandIndexBar.buildIndex turns
 * them into IndexEntity items and fills its letter-to-position map. Tapping a letter scrolls the
 * list to its header, and a change in the index bar's position shows the matching item's name as
 * the current letter. Picking a brand opens SelectModeActivity, and a tagged ActivityFinishEvent
 * closes the screen.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.IrDbFactory;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IndexEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseBrand;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectBrandActivity extends BaseIrActivity {
    String uuid;
    int irType;
    /**
     * Holds letterPositions, the map from a letter to the adapter position of its header, built
     * during buildIndex.
     */
    BrandIndexBar indexController;
    @BindView(R.id.index_bg)
    TextView indexBgTv;
    @BindView(R.id.indexLayoutLL)
    LinearLayout indexLayout;

    public static void start(Activity activity, String uuid, int irType) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(SelectBrandActivity.class)
                .configureAndStart((intent) -> SelectBrandActivity.putExtras(uuid, irType, intent));
    }

    private static void putExtras(String uuid, int irType, Intent intent) {
        intent.putExtra("uuid", uuid);
        intent.putExtra("irtype", irType);
    }

    @Override
    public final int getLayoutId() {
        disableGroupAdapter(false);
        return R.layout.activity_device_select_brand;
    }

    @Override
    public String needCheckVaildAccessUUID() {
        return TextUtils.isEmpty(uuid) ? null : uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        // A missing extra gives -1, and the brand query then runs with "-1".
        irType = getIntent().getIntExtra("irtype", -1);
        uuid = getIntent().getStringExtra("uuid");

        indexLayout = ButterKnife.findById(this, R.id.indexLayoutLL);
        indexController = new BrandIndexBar(indexBgTv, indexLayout);
        // Letter taps jump the list, and position changes highlight a letter, linking the two
        // directions.
        indexController.onLetterSelected = this::scrollToIndex;

        indexController.onPositionChanged = this::onIndexSelected;

        // The list is built in order: query brands by type, read each row, build the indexed list,
        // wait 50 ms, then show it on the main thread. The query work runs on the io scheduler,
        // and the chain is dropped when the activity is destroyed.
        IrDbFactory.getIrDbModule().getIrDb()
                .createQuery(IrBaseBrand.tableName(),IrBaseBrand.QUERY_BRANDLIST, irType + "")
                .mapToList(this::readBrand)
                .map(indexController::buildIndex)
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::showBrands, Throwable::printStackTrace);

        RxBusHelper.register(this);
    }

    /**
     * Ignores letters missing from the map and positions outside the adapter. For example, a
     * letter mapped to position 12 when only 10 items exist does not scroll.
     */
    private void scrollToIndex(String letter) {
        if (!indexController.letterPositions.containsKey(letter)) {
            return;
        }

        int position = indexController.letterPositions.get(letter);
        // Offset 0 puts the header row at the very top of the list.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        LinearLayoutManager mgr = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (mgr != null) {
            mgr.scrollToPositionWithOffset(position, 0);
        }
    }

    private void onIndexSelected(Integer position) {
        // The position comes from the index bar; a null item shows no letter.
        IndexEntity entity = (IndexEntity) items.getItem(position);
        if (entity != null) {
            indexController.showLetter(entity.getName());
        }
    }

    private IrBaseBrand readBrand(Cursor c) {
        // The brand name and its first pinyin letter come from the brandname and firstpychar
        // columns.
        String brand = Db.getString(c, "brandname");
        String pychar = Db.getString(c, "firstpychar");
        return new IrBaseBrand(brand, irType, pychar);
    }

    private void showBrands(List<IndexEntity> indexEntities) {
        items.setData(indexEntities);
    }

    /**
     * Finishes with a fade when IrcDevControlActivity posts its "rxbus_irdev" finish event.
     */
    @Subscribe(tags = {@Tag("rxbus_irdev")})
    public void onEvent(ActivityFinishEvent activityFinishEvent) {
        overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
        finish();
    }

    @Override
    public final int getItemLayoutId(int viewType) {
        // Header rows use the grey background layout; brand rows use the plain one.
        if (viewType == IndexEntity.TYPE_INDEX) {
            return R.layout.device_item_ir_index_brand_grepbg;
        }
        return R.layout.device_item_ir_index_brand;
    }

    @Override
    public final int getItemViewType(Object item) {
        if (item instanceof IndexEntity) {
            return ((IndexEntity) item).getType();
        }
        // Anything that is not an IndexEntity gets view type -1.
        return -1;
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object item) {
        if (!(item instanceof IndexEntity)) return;
        holder.setText(R.id.itemTextTv, ((IndexEntity) item).getName());

        int position = holder.getAdapterPosition();
        int type = holder.getItemViewType();

        // View type 0 rows are clickable, while other rows, such as headers, are not. For a type 0
        // row, the divider is also hidden on the last row, because next then equals the item
        // count.
        if (type == 0) {
            holder.itemView.setClickable(true);
            int next = position + 1;
            // hide the divider when the next row is a letter header
            boolean showDivider = next < adapter.getItemCount()
                    && adapter.getItemViewType(next) != 1;
            holder.setVisible(R.id.itemDividerV, showDivider);
        } else {
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, Object item, int position) {
        // Passes the clicked entry's name to SelectModeActivity as the brand.
        if (item instanceof IndexEntity) {
            IndexEntity entity = (IndexEntity) item;
            SelectModeActivity.start(this, uuid, irType, entity.getName());
        }
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
