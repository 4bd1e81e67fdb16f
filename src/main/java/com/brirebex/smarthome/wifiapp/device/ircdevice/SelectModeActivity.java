/*
 * Lists the IR code models of one brand and device type from the local IR database. A tap either
 * starts matching with the chosen model's command or hands the model back to the previous screen.
 * onCreate() reads uuid, type, brand name and a select flag from the intent, then chains two
 * queries: the brand id is looked up by type and name, and that id drives a join of the brand's
 * models with their commands. Results reach showModels() on the main thread, which either shows
 * the empty view or fills the list.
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
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.IrBaseModleEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseBrand;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseModle;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrCmdModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectModeActivity extends BaseIrActivity {

    String uuid;
    int irType;
    String brandName;
    /**
     * When true, a tap returns the model over RxBus instead of starting matching; start() always
     * passes false.
     */
    boolean selectModel = false;

    public static void start(Activity activity, String uuid, int irType, String brandName) {
        startWithModelFlag(activity, uuid, irType, brandName, false);
    }

    /**
     * The extra keys here must match those read in onCreate(), including the "select_modle"
     * spelling.
     */
    public static void startWithModelFlag(Activity activity, String uuid, int irType, String brandName, boolean selectModel) {
        new ActivityIntentBuilder()//
                .setActivity(activity)//
                .setTargetClass(SelectModeActivity.class)//

                .configureAndStart(intent -> {
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("irtype", irType);
                    intent.putExtra("brandname", brandName);
                    intent.putExtra("select_modle", selectModel);
                });
    }

    @Override
    public final int getHeaderLayoutId() {
        return R.layout.device_item_ir_sel_brand;
    }

    /**
     * An empty uuid becomes null, the same as on the type screen.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(uuid)) return null;
        return uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate(), so the value is already false while the base class's
        // onCreate() runs.
        this.paddingEnabled = false;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        uuid = getIntent().getStringExtra("uuid");
        // A missing type falls back to -1, and a missing flag keeps the field's false.
        irType = intent.getIntExtra("irtype", -1);
        brandName = intent.getStringExtra("brandname");
        selectModel = intent.getBooleanExtra("select_modle", selectModel);

        adapter.setEmptyView(SelectModeActivity.this, R.layout.include_empty, SelectModeActivity::applyEmptyView);

        // The empty view stays hidden while the query runs, so it appears only once showModels()
        // receives an empty result.
        adapter.setEmptyViewVisible(false);

        // The brand id read from the matching row feeds a second query after a 100 ms delay.
        // subscribeOn(io) keeps the database work off the main thread, and observeOn hands the
        // results to the main thread for the adapter. Errors are only printed, which leaves the
        // list and the hidden empty view as they were.
        Db.getIrDb()//
                .createQuery(IrBaseBrand.tableName(), IrBaseBrand.QUERY_BRANDID, irType + "", brandName)//
                .mapToOne(SelectModeActivity::readBrandId)//
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(this::queryModels)//
                .compose(bindUntilDestoryEvent())//
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())//
                .subscribe(this::showModels, Throwable::printStackTrace);

        RxBusHelper.register(this);
    }

    /**
     * The empty view fills the list area in both directions and shows the not-found text. The cast
     * requires include_empty's root view to be a TextView.
     */
    private static void applyEmptyView(View view) {
        TextView textView = (TextView) view;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(lp);
        textView.setText(R.string.not_find_irmode);
    }


    /**
     * Only IrBaseModle items get text; any other item is left unbound.
     */
    @Override
    public void bindItem(CommonViewHolder holder, Object item) {
        if (item instanceof IrBaseModle) {
            IrBaseModle model = (IrBaseModle) item;
            holder.setText(R.id.itemTextTv, model.modleName);
        }
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(this);
    }


    /**
     * Reads the "id" column of the brand row found by type and name.
     */
    private static Integer readBrandId(Cursor cursor) {
        return Db.getInt(cursor, "id");
    }

    private Observable<List<IrBaseModle>> queryModels(Integer brandId) {
        // The left outer join keeps every model of the brand even when it has no command row. A
        // command matches only when both devtype and the model's irbasecmd_id agree. The brand id
        // is passed as a string bind argument.
        String sql = "select modlename,cmdindex,cmddata from irbasemodle as modle left outer join irbasecmd as cmd on modle.devtype = cmd.devtype and modle.irbasecmd_id = cmd.id where modle.irbasebrand_id = ?";
        return Db.getIrDb().createQuery(IrBaseModle.tableName(), sql, brandId + "")//
                .mapToList(this::readModel);
    }


    /**
     * devType comes from the screen's irType, not from the row, so each model and its IrBaseCmd
     * carry the type this screen was opened with.
     */
    private IrBaseModle readModel(Cursor cursor) {
        String modleName = Db.getString(cursor, "modlename");
        String cmdData = Db.getString(cursor, "cmddata");
        int cmdIndex = Db.getInt(cursor, "cmdindex");

        IrBaseModle model = new IrBaseModle();
        model.devType = irType;
        model.modleName = modleName;
        model.cmd = new IrBaseCmd(cmdIndex, cmdData, irType);

        return model;
    }

    /**
     * An empty result shows the empty view and leaves the current list untouched; otherwise the
     * models replace the list data.
     */
    private void showModels(List models) {
        if (CollectionUtils.isEmpty(models)) {
            adapter.setEmptyViewVisible(true);
            return;
        }
        items.setData(models);
    }


    /**
     * Copies the type, data and index of the model's command into an IrCmdModel for the matching
     * screen.
     */
    @Override
    public void onItemClick(ViewGroup p, View itemView, Object item, int pos) {
        if (item instanceof IrBaseModle) {
            IrBaseModle model = (IrBaseModle) item;
            IrBaseCmd cmd = model.cmd;

            IrCmdModel cmdModel = new IrCmdModel();
            cmdModel.devType = irType;
            cmdModel.cmdData = cmd.cmdData;
            cmdModel.cmdIndex = cmd.cmdIndex;

            if (!selectModel) {
                // IrDeviceHolder.sortNumber is read at click time, not when the screen
                // opened.
                IrDeviceMatchActivity.startWithModel(this, uuid, irType, IrDeviceHolder.sortNumber, brandName, model.modleName, cmdModel);
            } else {
                // Posted with RxBus's default tag, not "rxbus_irdev", and the screen closes right
                // after.
                RxBus.get().post(new IrBaseModleEvent(model));//回传
                finish();
            }
        }
    }

    /**
     * Closes on the same "rxbus_irdev" finish event as the type screen, but without a transition
     * override.
     */
    @Subscribe(tags = {@Tag("rxbus_irdev")})
    public void onEvent(ActivityFinishEvent activityFinishEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
