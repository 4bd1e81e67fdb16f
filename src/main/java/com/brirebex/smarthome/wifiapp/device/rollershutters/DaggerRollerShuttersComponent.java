/*
 * Wires a RollerShuttersFragment to its CurtainPresenter. The Builder collects a
 * RollerShuttersModule and an ApiServiceComponent, and build checks both. initialize then creates
 * providers in dependency order: feed id, uuid and view come from the module; the two API services
 * and the user session come from the app component; these feed the presenter factory, and the
 * presenter provider feeds the fragment injector. inject applies that fragment injector to the
 * given fragment.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.rollershutters.RollerShuttersContract.RollerShuttersViewContract;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerRollerShuttersComponent implements RollerShuttersComponent {
  private MembersInjector<CurtainPresenter> presenterInjector;
  private Provider<Long> feedIdProvider;
  private Provider<String> uuidProvider;
  private Provider<RxFromCachedApiService> apiServiceProvider;
  private Provider<RxGsonCachedApiService> gsonApiServiceProvider;
  private Provider<UserSession> userInterfaceProvider;
  private Provider<RollerShuttersViewContract> viewProvider;
  private Provider<CurtainPresenter> presenterProvider;
  private MembersInjector<RollerShuttersFragment> fragmentInjector;

  /**
   * build is the only caller of this constructor and has already checked the builder's fields.
   */
  private DaggerRollerShuttersComponent(Builder builder) {  assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The base injector is a no-op, so only CurtainPresenter's own members are injected.
    this.presenterInjector = CurtainPresenter_MembersInjector.create(MembersInjectors.noOp());
    this.feedIdProvider = RollerShuttersModule_ProvideFeedIdFactory.create(builder.module);
    this.uuidProvider = RollerShuttersModule_ProvideUuidFactory.create(builder.module);
    this.apiServiceProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService(builder.baseAppComponent);
    this.gsonApiServiceProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService(builder.baseAppComponent);
    this.userInterfaceProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity(builder.baseAppComponent);
    this.viewProvider = RollerShuttersModule_ProvideViewFactory.create(builder.module);
    // This must come after all seven inputs above are assigned, since their current field values
    // are passed here; moving it earlier would pass nulls.
    this.presenterProvider = CurtainPresenter_Factory.create(
        presenterInjector,
        feedIdProvider,
        uuidProvider,
        apiServiceProvider,
        gsonApiServiceProvider,
        userInterfaceProvider,
        viewProvider);
    // Created last because it needs presenterProvider.
    this.fragmentInjector = RollerShuttersFragment_MembersInjector.create(
        MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(RollerShuttersFragment fragment) {
    // Each call runs the full fragment injection for this fragment.
    fragmentInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private RollerShuttersModule module;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    public RollerShuttersComponent build() {
      // A missing module is detected only here, because the module setter accepts null; a
      // component whose setter was never called is also reported here.
      if (module == null) {  throw new IllegalStateException("rollerShuttersPresenterModule must be set");
      }
      if (baseAppComponent == null) {  throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerRollerShuttersComponent(this);
    }

    public Builder module(RollerShuttersModule module) {
      this.module = module;
      return this;
    }


    /**
     * Unlike module, a null component is rejected at once with NullPointerException.
     */
    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }

  /**
   * Each of the three nested providers adapts one app component method to Provider.
   */
  private static class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService implements Provider<RxFromCachedApiService> {
    private final ApiServiceComponent baseAppComponent;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService(ApiServiceComponent baseAppComponent) {
      this.baseAppComponent = baseAppComponent;
    }

    @Override
    public RxFromCachedApiService get() {
      // The app component is asked on every get, with no caching here; a null answer becomes a
      // NullPointerException.
      RxFromCachedApiService service = baseAppComponent.getRxFromCachedApiService();
      if (service == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return service;
    }
  }

  private static class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService implements Provider<RxGsonCachedApiService> {
    private final ApiServiceComponent baseAppComponent;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService(ApiServiceComponent baseAppComponent) {
      this.baseAppComponent = baseAppComponent;
    }

    @Override
    public RxGsonCachedApiService get() {
      RxGsonCachedApiService service = baseAppComponent.getRxGsonCachedApiService();
      if (service == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return service;
    }
  }

  private static class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity implements Provider<UserSession> {
    private final ApiServiceComponent baseAppComponent;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity(ApiServiceComponent baseAppComponent) {
      this.baseAppComponent = baseAppComponent;
    }

    @Override
    public UserSession get() {
      UserSession userSession = baseAppComponent.getUserEntity();
      if (userSession == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return userSession;
    }
  }
}
