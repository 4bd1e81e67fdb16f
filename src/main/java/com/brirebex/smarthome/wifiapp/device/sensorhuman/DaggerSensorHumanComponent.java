/*
 * Wires a sensor fragment to its presenter with Dagger. The Builder collects a
 * SensorHumanPresenterModule, which supplies the feed id, uuid and view, and an
 * ApiServiceComponent, which supplies the two API services and the user session. The constructor
 * links these into provider objects once. Each inject call then asks the fragment injector for a
 * presenter, and the presenter factory builds a new SensorHumanPresenter every time. No provider
 * here is scoped, so no presenter is shared between injections, and each lookup reads the module
 * or parent component afresh.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSensorHumanComponent implements SensorHumanComponent {
  private MembersInjector<SensorHumanPresenter> sensorHumanPresenterMembersInjector;
  private Provider<Long> feedIdProvider;
  private Provider<String> uuidProvider;
  private Provider<RxFromCachedApiService> apiServiceProvider;
  private Provider<RxGsonCachedApiService> gsonApiServiceProvider;
  private Provider<UserSession> appProvider;
  private Provider<SensorContract.SensorView> viewProvider;
  private Provider<SensorHumanPresenter> sensorHumanPresenterProvider;
  private MembersInjector<SensorHumanFragment> sensorHumanFragmentMembersInjector;

  /**
   * Order matters: each provider must exist before the factory or injector that takes it. The
   * presenter factory therefore comes after its six input providers, and the fragment injector
   * comes last.
   */
  private DaggerSensorHumanComponent(final Builder builder) {
    assert builder != null;
    // The base StreamsLogPresenter gets a no-op injector, so injecting a presenter only runs its
    // own step, which calls setupListeners.
    sensorHumanPresenterMembersInjector = SensorHumanPresenter_MembersInjector.create(MembersInjectors.<StreamsLogPresenter>noOp());
    feedIdProvider = ProvideFeedIdFactory.create(builder.sensorHumanPresenterModule);
    uuidProvider = ProvideUuidFactory.create(builder.sensorHumanPresenterModule);
    // These three anonymous factories ask the parent component on every get and turn a null return
    // into a NullPointerException. A missing service therefore fails while the presenter is being
    // built, not later when it is used.
    apiServiceProvider = new Factory<RxFromCachedApiService>() {
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public final RxFromCachedApiService get() {
        RxFromCachedApiService provided = baseAppComponent.getRxFromCachedApiService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    gsonApiServiceProvider = new Factory<RxGsonCachedApiService>() {
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public final RxGsonCachedApiService get() {
        RxGsonCachedApiService provided = baseAppComponent.getRxGsonCachedApiService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    appProvider = new Factory<UserSession>() {
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public final UserSession get() {
        UserSession provided = baseAppComponent.getUserEntity();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    viewProvider = ProvideViewFactory.create(builder.sensorHumanPresenterModule);
    sensorHumanPresenterProvider = SensorHumanPresenter_Factory.create(sensorHumanPresenterMembersInjector, feedIdProvider, uuidProvider, apiServiceProvider, gsonApiServiceProvider, appProvider, viewProvider);
    sensorHumanFragmentMembersInjector = SensorHumanFragment_MembersInjector.create(MembersInjectors.<DeviceLogsFragment>noOp(), sensorHumanPresenterProvider);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds a fresh presenter through the factory chain and assigns it to the fragment's
   * presenter field.
   */
  @Override
  public final void inject(SensorHumanFragment fragment) {
    sensorHumanFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SensorHumanPresenterModule sensorHumanPresenterModule;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * The module setter accepts null, so a missing module is caught only here, while
     * baseAppComponent is already rejected when it is set.
     */
    public final SensorHumanComponent build() {
      if (sensorHumanPresenterModule == null) {
        throw new IllegalStateException("sensorHumanPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSensorHumanComponent(this);
    }

    public final Builder sensorHumanPresenterModule(SensorHumanPresenterModule module) {
      sensorHumanPresenterModule = module;
      return this;
    }

    public final Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
