/*
 * Wires the PM chart screen together. A builder collects a SensorPmChartPresenterModule and an
 * ApiServiceComponent, and build() refuses to run without either. initialize() chains the
 * providers so that inject(fragment) runs the fragment members injector, which asks the presenter
 * factory for a presenter. That factory pulls the feed id, UUID and view from the module, and the
 * two API services and the user session from the app component, then runs the presenter members
 * injector. None of these providers caches a result, so each inject call builds a fresh presenter
 * and rereads every provider.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSensorPmChartComponent implements SensorPmChartComponent {
  private Provider<RxFromCachedApiService> rxFromCachedApiService;

  private Provider<RxGsonCachedApiService> rxGsonCachedApiService;

  private Provider<Long> feedId;

  private Provider<String> uuid;

  private Provider<UserSession> userInterface;

  private Provider<SensorPmChartContract.View> view;

  private MembersInjector<SensorPmChartPresenter> presenterMembersInjector;

  private Provider<SensorPmChartPresenter> presenter;

  private MembersInjector<SensorPmChartFragment> fragmentMembersInjector;

  private DaggerSensorPmChartComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /** This method initialize the dependencies. */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The DevicePresenter step is a no-op injector, so on each new presenter this injector's only
    // effect is calling setupListeners().
    this.presenterMembersInjector =
        SensorPmChartPresenterMembersInjector.create(MembersInjectors.<DevicePresenter>noOp());

    this.feedId = ProvideFeedIdFactory.create(builder.module);

    this.uuid = ProvideUuidFactory.create(builder.module);

    // Each get() asks the app component again instead of keeping the first result. A null answer
    // becomes a NullPointerException at injection time rather than a null argument to the
    // presenter.
    this.rxFromCachedApiService =
        new Factory<RxFromCachedApiService>() {
          // Captured when initialize runs, so a later setBaseAppComponent call on the same builder
          // does not reach this provider.
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService service = baseAppComponent.getRxFromCachedApiService();
            if (service == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };

    this.rxGsonCachedApiService =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService service = baseAppComponent.getRxGsonCachedApiService();
            if (service == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };

    // Same null guard as the two service providers, here wrapping getUserEntity().
    this.userInterface =
        new Factory<UserSession>() {
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession userSession = baseAppComponent.getUserEntity();
            if (userSession == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return userSession;
          }
        };

    this.view = ProvideViewFactory.create(builder.module);

    // The argument order must match SensorPmChartPresenterFactory.create, which forwards these
    // providers into the presenter constructor in the same order.
    this.presenter =
        SensorPmChartPresenterFactory.create(
            presenterMembersInjector,
            feedId,
            uuid,
            rxFromCachedApiService,
            rxGsonCachedApiService,
            userInterface,
            view);

    // Only the presenter field is actually filled, because the DeviceTimerBaseFragment step is a
    // no-op injector.
    this.fragmentMembersInjector =
        SensorPmChartFragmentMembersInjector.create(MembersInjectors.<DeviceTimerBaseFragment>noOp(), presenter);
  }

  /**
   * Must run before the fragment touches its presenter. A null fragment throws
   * NullPointerException inside the members injector.
   */
  @Override
  public void inject(SensorPmChartFragment fragment) {
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SensorPmChartPresenterModule module;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    public SensorPmChartComponent build() {
      // setModule accepts null, so this is the only check on the module. setBaseAppComponent
      // already rejects null, so the second check only catches it never having been called.
      if (module == null) {
        throw new IllegalStateException("sensorPmChartPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSensorPmChartComponent(this);
    }

    public Builder setModule(SensorPmChartPresenterModule module) {
      this.module = module;
      return this;
    }

    public Builder setBaseAppComponent(ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
