/*
 * Wires the object graph for SensorTempChartFragment. The Builder collects a
 * SensorTempChartPresenterModule and an ApiServiceComponent. initialize links providers for the
 * feed id, UUID, view, the two API services and the user session into a PresenterFactory. inject
 * then hands the fragment a presenter built from those providers. Module values are read through
 * the module on each request, and the three service providers call the ApiServiceComponent getters
 * each time. Nothing is scoped, so every inject call builds a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

public final class SensorTempChartComponent implements SensorTempChartInjector {
  private dagger.MembersInjector<SensorTempPresenter> presenterMembersInjector;
  private javax.inject.Provider<Long> feedIdProvider;
  private javax.inject.Provider<String> uuidProvider;
  private javax.inject.Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
  private javax.inject.Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
  private javax.inject.Provider<UserSession> baseAppUserInterfaceProvider;
  private javax.inject.Provider<SensorTempChartContract.View> viewProvider;
  private javax.inject.Provider<SensorTempPresenter> presenterProvider;
  private dagger.MembersInjector<SensorTempChartFragment> fragmentMembersInjector;

  /**
   * Only reachable through Builder.build, which has already checked that both inputs are set.
   */
  private SensorTempChartComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The DevicePresenter step is a no-op here, cast to the raw MembersInjector type to fit the
    // parameter; only setupListeners does work during presenter injection.
    this.presenterMembersInjector =
        com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart.PresenterMembersInjector.create(
            (dagger.MembersInjector) dagger.internal.MembersInjectors.noOp());
    this.feedIdProvider =
        FeedIdFactory.create(builder.sensorTempChartPresenterModule);
    this.uuidProvider =
        UuidFactory.create(builder.sensorTempChartPresenterModule);
    // Each anonymous factory captures builder.baseAppComponent once, when initialize runs, and
    // calls the matching getter on every get(). A null result becomes a NullPointerException
    // instead of a null dependency.
    this.rxFromCachedApiServiceProvider =
        new dagger.internal.Factory<RxFromCachedApiService>() {
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService service = component.getRxFromCachedApiService();
            if (service == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };
    this.rxGsonCachedApiServiceProvider =
        new dagger.internal.Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService service = component.getRxGsonCachedApiService();
            if (service == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };
    // Same pattern for the session: getUserEntity is called per request, so a presenter built
    // later gets whatever session object the component returns at that moment.
    this.baseAppUserInterfaceProvider =
        new dagger.internal.Factory<UserSession>() {
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession userSession = component.getUserEntity();
            if (userSession == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return userSession;
          }
        };
    this.viewProvider =
        ViewFactory.create(builder.sensorTempChartPresenterModule);
    // Unscoped: every presenterProvider.get() constructs and injects a new SensorTempPresenter,
    // and so runs setupListeners again.
    this.presenterProvider =
        PresenterFactory.create(
            presenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            rxFromCachedApiServiceProvider,
            rxGsonCachedApiServiceProvider,
            baseAppUserInterfaceProvider,
            viewProvider);
    // The DeviceTimerBaseFragment step is also a no-op; only the presenter field gets filled.
    this.fragmentMembersInjector =
        SensorTempChartFragmentMembersInjector.create(
            (dagger.MembersInjector) dagger.internal.MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(SensorTempChartFragment fragment) {
    // Each call sets fragment.presenter to a newly built presenter; calling it twice replaces the
    // first one.
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SensorTempChartPresenterModule sensorTempChartPresenterModule;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * Both inputs are required; a missing one fails here with IllegalStateException before any
     * provider is wired.
     */
    public SensorTempChartInjector build() {
      if (sensorTempChartPresenterModule == null) {
        throw new IllegalStateException("sensorTempChartPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new SensorTempChartComponent(this);
    }

    /**
     * No null check here, unlike baseAppComponent; a null module is only caught later by build.
     */
    public Builder sensorTempChartPresenterModule(
        SensorTempChartPresenterModule sensorTempChartPresenterModule) {
      this.sensorTempChartPresenterModule = sensorTempChartPresenterModule;
      return this;
    }

    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
