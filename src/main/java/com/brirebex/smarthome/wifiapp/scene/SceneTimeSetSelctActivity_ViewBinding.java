/*
 * Assigns SceneTimeSetSelctActivity's RecyclerView, submit container and submit TextView from the
 * view tree under source. unbind hands them back by nulling the activity's fields. Binding and
 * unbinding pair one to one: the constructor sets the fields for recyclerView, btnSubmitFL and
 * submitTV in that order, and unbind clears the same three.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.CronDescriber;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SelectTimeCondEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of SceneTimeSetSelctActivity by id.
 */
public class SceneTimeSetSelctActivity_ViewBinding implements Unbinder {
  /**
   * The only state: the activity being bound, which becomes null once unbind has run.
   */
  private SceneTimeSetSelctActivity target;

  /**
   * source must already contain the inflated layout; otherwise the first lookup throws.
   */
  public SceneTimeSetSelctActivity_ViewBinding(SceneTimeSetSelctActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Only the ViewGroup type is checked, so changing the container class in the layout needs no
    // change here.
    target.mBtnSubmitFL = Utils.findRequiredViewAsType(source, R.id.btnSubmitFL, "field 'mBtnSubmitFL'", ViewGroup.class);
    // A TextView subclass under submitTV also passes the type check.
    target.mSubmitTV = Utils.findRequiredViewAsType(source, R.id.submitTV, "field 'mSubmitTV'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneTimeSetSelctActivity target = this.target;
    // Throws IllegalStateException with the quoted message when the binding has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the activity stops referencing views of a torn-down layout.
    target.mRecyclerView = null;
    target.mBtnSubmitFL = null;
    target.mSubmitTV = null;
  }
}
