/*
 * Lists the brands that have remote definitions for one device type and, when a brand is tapped,
 * opens the matching screen with that brand's remote relations. onCreate requires the uuid, device
 * name and device type extras and finishes at once if any is missing. It then parses two asset XML
 * files on an IO thread through loadBrands, which groups the relations by brand. The result is
 * handed to onBrandsLoaded on the main thread, which stores the map and fills the list. The screen
 * listens on RxBus so that a KKDeivceAddSuccessEvent closes it, and it unregisters in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.kk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.kk.KKService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.kk.Brand;
import com.brirebex.smarthome.base.entity.kk.BrandRemoteRel;
import com.brirebex.smarthome.base.entity.kk.DeviceType;
import com.brirebex.smarthome.base.event.KKDeivceAddSuccessEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KKBrandSelectActivity extends BaseActivity {

    /**
     * Holds the brands shown in the list. It stays empty until onBrandsLoaded fills it, and
     * brandAdapter draws each entry through bindBrandItem.
     */
    protected AdapterPresenter<Brand> brandData;
    protected RecyclerAdapter<Brand> brandAdapter;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    String uuid;
    String deviceName;
    DeviceType deviceType;
    /**
     * Null until onBrandsLoaded runs. The brands placed in brandData are the same objects used as
     * keys here, so a clicked item always finds its own entry.
     */
    Map<Brand, ArrayList<BrandRemoteRel>> brandRemoteRels;

    /**
     * The extra keys and types used here must match what onCreate reads; the device type travels
     * as a Parcelable.
     */
    public static void start(Context context, String uuid, DeviceType deviceType, String deviceName) {
        Intent intent = new Intent(context, KKBrandSelectActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", deviceName);
        context.startActivity(intent);
    }

    /**
     * Returns null rather than an empty string when no uuid has been read yet.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean invalidArgs = true;
        Bundle args;
        Intent intent = getIntent();
        // The condition assigns the uuid, deviceName and deviceType fields as it tests them.
        // Because of short-circuiting, the fields after the first failing check keep their old
        // values.
        if (intent != null && (args = intent.getExtras()) != null
                && !TextUtils.isEmpty(uuid = args.getString("uuid"))
                && !TextUtils.isEmpty(deviceName = args.getString("cname"))
                && (deviceType = args.getParcelable("devicetype")) != null) {
            invalidArgs = false;
        }
        // Finishing before setContentView means no views, adapter, load or bus registration are
        // set up for bad extras.
        if (invalidArgs) {
            finish();
            return;
        }

        setContentView(R.layout.activity_device_baseir);
        ButterKnife.bind(this);

        brandData = new AdapterPresenter<>();
        brandAdapter = new RecyclerAdapter.Builder<Brand>()
                .layout(R.layout.device_item_ir_sel_brand)
                .presenter(brandData)
                .build((holder, brand) -> bindBrandItem(holder, brand));
        mRecyclerView.setAdapter(brandAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        brandAdapter.setOnItemClickListener((parent, view, data, position) -> {
            onBrandClicked(parent, view, data, position);
        });

        // loadBrands is static and gets only the application context and the device type, so the
        // background work holds no reference to this activity.
        Context appCtx = getApplicationContext();
        DeviceType devType = deviceType;
        if (devType != null) {
            // Parses on the IO scheduler and delivers on the main thread. bindUntilEvent drops the
            // subscription at DESTROY so onBrandsLoaded never runs on a destroyed screen.
            Observable.<Pair<List<Brand>, Map<Brand, ArrayList<BrandRemoteRel>>>>
                    create(em -> loadBrands(appCtx, devType, em), Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(brandListMapPair -> this.onBrandsLoaded(brandListMapPair), e -> onLoadError(e));
        }
        mRecyclerView.setPadding(0, 0, 0, 0);

        RxBusHelper.register(this);

    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(KKDeivceAddSuccessEvent e) {
        // Skips a second finish and transition when the screen is already closing.
        if (isFinishing()) return;

        overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
        finish();
    }

    private static void bindBrandItem(final CommonViewHolder holder, final Brand brand) {
        holder.setText(R.id.itemTextTv, brand.name);
    }

    private void onBrandClicked(final ViewGroup parent, View itemView, final Brand brand, final Integer position) {
        // Items only exist after onBrandsLoaded has assigned the map, and every listed brand was
        // put into it with at least one relation, so the lookup finds a list for any shown item.
        ArrayList<BrandRemoteRel> brandRemoteRelList = brandRemoteRels.get(brand);
        if (brandRemoteRelList != null) {
            KKDeviceMatchActivity.start(this, uuid, deviceType, deviceName, brandRemoteRelList);
        }
    }

    /**
     * Keeps only relations whose device_type_id equals devType.id and whose brand_id exists in the
     * brand file, then groups them by brand. Example: relations (brand 3, type 1), (brand 5, type
     * 2), (brand 3, type 1) with devType.id 1 give the map {brand 3: [first, third]} and the list
     * [brand 3]. Any exception, including a missing asset, goes to onError instead of onNext.
     */
    private static void loadBrands(Context appCtx, DeviceType devType, Emitter<Pair<List<Brand>, Map<Brand, ArrayList<BrandRemoteRel>>>> emitter) {

        try {
            SparseArray<Brand> brands = KKService.readBrandArray(appCtx.getAssets().open("kk/IrBrand.xml"));
            List<BrandRemoteRel> brandRemoteRels = KKService.readBrandRemoteRel(appCtx.getAssets().open("kk/IrBrandRemoteRel.xml"));

            Map<Brand, ArrayList<BrandRemoteRel>> brandRemoteRelsMap = new ArrayMap<>();
            List<Brand> brandList = new ArrayList<>();
            for (BrandRemoteRel brandRemoteRel : brandRemoteRels) {
                if (brandRemoteRel.device_type_id == devType.id) {
                    Brand brand = brands.get(brandRemoteRel.brand_id);
                    if (brand != null) {
                        if (brandRemoteRelsMap.containsKey(brand)) {
                            brandRemoteRelsMap.get(brand).add(brandRemoteRel);
                        } else {
                            ArrayList<BrandRemoteRel> list = new ArrayList<>();
                            list.add(brandRemoteRel);
                            brandRemoteRelsMap.put(brand, list);
                            // A brand is added to the list only when its map entry is first
                            // created, so the list has no duplicates and follows the order of
                            // first appearance in the relation file.
                            brandList.add(brand);
                        }
                    }
                }
            }
            // Emits exactly one pair and then completes.
            emitter.onNext(new Pair<>(brandList, brandRemoteRelsMap));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private void onBrandsLoaded(Pair<List<Brand>, Map<Brand, ArrayList<BrandRemoteRel>>> brandListMapPair) {
        Log.e("KKBrandSelect", "" + brandListMapPair);
        // The map is assigned before setData so that clicks on the new items can resolve their
        // relations.
        this.brandRemoteRels = brandListMapPair.second;
        brandData.setData(brandListMapPair.first);

    }

    /**
     * Only logs; the list stays empty and clicks do nothing.
     */
    private static void onLoadError(Throwable e) {
        Log.e("KKBrandSelect", "", e);
    }


}
