/*
 * Shows a short list of common brands for an IR type, loaded from the bundled JSON file for that
 * type, with IrDeviceEntity.getLastEntity() appended at the end. Picking an ordinary entry opens
 * IrDeviceMatchActivity with that name and IrDeviceHolder.sortNumber. Picking an entry whose
 * shouldLoadMore is true opens the full SelectBrandActivity list. Like the full list, it closes on
 * the "rxbus_irdev" ActivityFinishEvent.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.AssetJsonLoader;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.List;

public class SelectComBrandActivity extends BaseIrActivity {
  String uuid;
  int irType;

  public static void start(Activity activity, String uuid, int irType) {
    new ActivityIntentBuilder()
            .setActivity(activity)
            .setTargetClass(SelectComBrandActivity.class)
            .configureAndStart((intent) -> SelectComBrandActivity.putExtras(uuid, irType, intent));
  }

  private static void putExtras(String uuid, int irType, Intent intent) {
    intent.putExtra("uuid", uuid);
    intent.putExtra("irtype", irType);
  }

  @Override
  public String needCheckVaildAccessUUID() {
    return TextUtils.isEmpty(uuid) ? null : uuid;
  }

  @Override
  public final int getHeaderLayoutId() {
    return R.layout.device_item_ir_sel_brand;
  }

  @Override
  public void bindItem(CommonViewHolder holder, Object item) {
    if (!(item instanceof IrDeviceEntity)) return;

    // Each entry shows its devName.
    holder.setText(R.id.itemTextTv, ((IrDeviceEntity) item).devName);
  }

  @Override
  public final RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
  }

  @Override
  public void onItemClick(ViewGroup parent, View itemView, Object item, int position) {
    if (item instanceof IrDeviceEntity) {
      IrDeviceEntity entity = (IrDeviceEntity) item;
      // The "load more" entry opens the full brand list instead of matching.
      if (entity.shouldLoadMore()) {
        SelectBrandActivity.start(this, uuid, irType);
      } else {
        IrDeviceMatchActivity.start(this, uuid, irType, entity.devName, IrDeviceHolder.sortNumber);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    irType = getIntent().getIntExtra("irtype", -1);
    uuid = getIntent().getStringExtra("uuid");

    // A launch without "irtype" shows an error toast and closes the screen before any loading or
    // bus registration.
    if (irType == -1) {
      showShortToast(getString(R.string.msg_irparams_error));
      finish();
      return;
    }

    // A type without a case below, such as one not listed, keeps this path unchanged.
    String jsonPath = "";
    switch (irType) {
      case IrDeviceType.TYPE_TV:
        jsonPath = IrDeviceType.TV_COMMONJSON;
        break;
      case IrDeviceType.TYPE_AIR:
        jsonPath = IrDeviceType.AIR_COMMONJSON;
        break;
      case IrDeviceType.TYPE_STB:
        jsonPath = IrDeviceType.STB_COMMONJSON;
        break;
      case IrDeviceType.TYPE_NET_STB:
        jsonPath = IrDeviceType.NETSTB_COMMONJSON;
        break;
      case IrDeviceType.TYPE_PROJECTOR:
        jsonPath = IrDeviceType.PROJECTOR_COMMONJSON;
        break;
      case IrDeviceType.TYPE_DVD:
        jsonPath = IrDeviceType.DVD_COMMONJSON;
        break;
    }

    // showDevices receives the parsed entities.
    AssetJsonLoader.loadList(jsonPath, IrDeviceEntity.class, this::showDevices);
    RxBusHelper.register(this);
    mRecyclerView.setPadding(0, 0, 0, 0);
  }

  /**
   * setData fills the list and the extra entry is added after it, so it always ends up last.
   */
  private void showDevices(List<IrDeviceEntity> entities) {
    items.setData(entities);
    items.add(IrDeviceEntity.getLastEntity());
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
  protected void onDestroy() {
    RxBusHelper.unregister(this);
    super.onDestroy();
  }
}
