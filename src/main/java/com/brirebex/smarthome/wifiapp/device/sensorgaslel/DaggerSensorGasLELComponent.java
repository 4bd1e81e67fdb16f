/*
 * Connects a SensorGasLELFragment to a new SensorGasLELPresenter. The Builder takes a presenter
 * module and an ApiServiceComponent. build() checks that both are set, and the constructor then
 * runs initialize(), which chains the providers. Module factories supply the feed id, uuid and
 * view, and wrappers ask the ApiServiceComponent for two API services and the user session. A
 * presenter factory sits over all of these, and the fragment injector sits over that. After
 * build(), injectMembers is the only entry point, and it gives the fragment a newly built
 * presenter on each call.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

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

public final class DaggerSensorGasLELComponent implements SensorGasLELComponent {
  private MembersInjector<SensorGasLELFragment> fragmentMembersInjector;

  private Provider<SensorGasLELPresenter> presenterProvider;

  private MembersInjector<SensorGasLELPresenter> membersInjector;

  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;

  private Provider<UserSession> appServiceProviderProvider;

  private Provider<SensorGasLELContract.View> viewProvider;

  private DaggerSensorGasLELComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create() reads the current field values, so every provider field must
   * be assigned before it is passed on. If presenterProvider were built before feedIdProvider, for
   * example, it would receive null, trip its assertions when they are enabled, and otherwise fail
   * on its first get().
   */
  private void initialize(final Builder builder) {

    // The StreamsLogPresenter part uses a no-op injector, so injecting a presenter only calls
    // setupListeners through SensorGasLELPresenter_MembersInjector.
    this.membersInjector =
        SensorGasLELPresenter_MembersInjector.create(
            MembersInjectors.<StreamsLogPresenter>noOp());

    this.feedIdProvider = SensorGasLELPresenterModule_ProvideFeedIdFactory.create(builder.presenterModule);

    this.uuidProvider = SensorGasLELPresenterModule_ProvideUuidFactory.create(builder.presenterModule);

    // None of the three wrappers caches. Every get() asks the ApiServiceComponent again, and a
    // null answer becomes a NullPointerException here instead of reaching the presenter
    // constructor.
    this.rxFromCachedApiServiceProvider =
        new Factory<RxFromCachedApiService>() {
          private final ApiServiceComponent apiServiceComponent =
              builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService service = apiServiceComponent.getRxFromCachedApiService();
            if (service == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };

    this.rxGsonCachedApiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent apiServiceComponent =
              builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService service = apiServiceComponent.getRxGsonCachedApiService();
            if (service == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };

    this.appServiceProviderProvider =
        new Factory<UserSession>() {
          private final ApiServiceComponent apiServiceComponent =
              builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession userSession = apiServiceComponent.getUserEntity();
            if (userSession == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return userSession;
          }
        };

    this.viewProvider = SensorGasLELPresenterModule_ProvideViewFactory.create(builder.presenterModule);

    // Nothing scopes or caches this provider, so every get() builds a separate presenter.
    this.presenterProvider =
        SensorGasLELPresenter_Factory.create(
            membersInjector,
            feedIdProvider,
            uuidProvider,
            rxFromCachedApiServiceProvider,
            rxGsonCachedApiServiceProvider,
            appServiceProviderProvider,
            viewProvider);

    this.fragmentMembersInjector =
        SensorGasLELFragment_MembersInjector.create(
            MembersInjectors.<DeviceLogsFragment>noOp(),
            presenterProvider);
  }

  @Override
  public void injectMembers(SensorGasLELFragment fragment) {
    // Each call injects a new presenter. Calling it twice gives the fragment a second presenter,
    // and that presenter sets up its own listeners.
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SensorGasLELPresenterModule presenterModule;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * presenterModule is checked only here, because its setter accepts null. A builder that never
     * received either value fails here with IllegalStateException.
     */
    public SensorGasLELComponent build() {
      if (presenterModule == null) {
        throw new IllegalStateException("sensorGasLELPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSensorGasLELComponent(this);
    }

    public Builder presenterModule(SensorGasLELPresenterModule presenterModule) {
      this.presenterModule = presenterModule;
      return this;
    }

    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      // Unlike presenterModule, a null here fails at once with NullPointerException instead of at
      // build().
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
