/*
 * Binds the fragment's pull-to-refresh layout, its RecyclerView and its loading LinearLayout from
 * the source view tree, and nulls them in unbind. All three ids must be present with the declared
 * types, or the constructor throws before the later fields are set. unbind clears the reference to
 * the fragment and then its fields, and a second call throws.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import timber.log.Timber;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.voice.VoiceMasterMusicInfo;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of VoiceMasterMusicListGetFragment by id.
 */
public class VoiceMasterMusicListGetFragment_ViewBinding implements Unbinder {
  private VoiceMasterMusicListGetFragment target;

  public VoiceMasterMusicListGetFragment_ViewBinding(VoiceMasterMusicListGetFragment target, View source) {
    this.target = target;

    // The field name refreshLayout differs from the id swipelayout. Renaming that layout id means
    // changing this lookup as well.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The RecyclerView id matches the field name mRecyclerView, and the view must be a
    // RecyclerView or a subclass of it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // loadingLayout must be a LinearLayout in the layout. Any other container type fails the cast
    // check.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoiceMasterMusicListGetFragment target = this.target;
    // Only the first unbind finds a target, and later calls throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these three fields are nulled, the fragment's list, refresh and loading views are
    // unreachable until a new binding is created on a fresh view tree.
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.loadingLayout = null;
  }
}
