/*
 * Wires the SwitchS2 screen's objects together. The Builder collects a SwitchS2PresenterModule,
 * which supplies the feed id, uuid and view, and an ApiServiceComponent, which supplies the two
 * cached API services and the user session. initialize turns these into providers, feeds all six
 * into the SlotPresenter provider, and hands that provider to the fragment's members injector.
 * inject then sets the fragment's presenter field through that chain. The providers are built once
 * per component, but the anonymous ones ask the ApiServiceComponent again on each request.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSwitchS2Component implements SwitchS2Component {
  private MembersInjector<SlotPresenter> slotPresenterMembersInjector;
  private Provider<Long> provideFeedIdProvider;
  private Provider<String> uuidProvider;
  private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
  private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
  private Provider<UserSession> getUserEntityProvider;
  private Provider<SwitchS2Contract.View> provideViewProvider;
  private Provider<SlotPresenter> slotPresenterProvider;
  private MembersInjector<SwitchS2Fragment> switchS2FragmentMembersInjector;
  /**
   * This constructor is reachable only through Builder.build, which has already checked that both
   * dependencies are set.
   */
  private DaggerSwitchS2Component(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  public static Builder builder() {  
    return new Builder();
  }
  /**
   * Order matters here: each provider must exist before the provider that depends on it is
   * created, ending with the fragment injector.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.slotPresenterMembersInjector = PresenterMembersInjector.create(MembersInjectors.noOp());
    this.provideFeedIdProvider = SwitchS2PresenterModule_ProvideFeedIdFactory.create(builder.switchS2PresenterModule);
    this.uuidProvider = UuidFactory.create(builder.switchS2PresenterModule);
    // Each anonymous factory captures builder.baseAppComponent when it is created and queries it
    // on every get. It throws NullPointerException if the component returns null, so a missing
    // service fails at injection time rather than later inside the presenter.
    this.rxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
      private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

      @Override
      public RxFromCachedApiService get() {
        RxFromCachedApiService service = apiServiceComponent.getRxFromCachedApiService();
        if (service == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return service;
      }
    };
    this.rxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
      private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

      @Override
      public RxGsonCachedApiService get() {
        RxGsonCachedApiService service = apiServiceComponent.getRxGsonCachedApiService();
        if (service == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return service;
      }
    };
    this.getUserEntityProvider = new Factory<UserSession>() {
      private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

      @Override
      public UserSession get() {
        UserSession userSession = apiServiceComponent.getUserEntity();
        if (userSession == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return userSession;
      }
    };
    this.provideViewProvider = SwitchS2PresenterModule_ProvideViewFactory.create(builder.switchS2PresenterModule);
    // The provider order here lines up with SlotPresenter's constructor parameters: feed id, uuid,
    // cached service, Gson cached service, user session, view.
    this.slotPresenterProvider = PresenterFactory.create(slotPresenterMembersInjector, provideFeedIdProvider, uuidProvider, rxFromCachedApiServiceProvider, rxGsonCachedApiServiceProvider, getUserEntityProvider, provideViewProvider);
    // The fragment's base class gets a no-op injector, so inject fills in only the presenter
    // field.
    this.switchS2FragmentMembersInjector = SwitchS2Fragment_MembersInjector.create(MembersInjectors.noOp(), slotPresenterProvider);
  }

  @Override
  public void inject(SwitchS2Fragment switchS2Fragment) {
    switchS2FragmentMembersInjector.injectMembers(switchS2Fragment);
  }

  public static final class Builder {
    private SwitchS2PresenterModule switchS2PresenterModule;
    private ApiServiceComponent baseAppComponent;
    private Builder() {  
    }
    public SwitchS2Component build() {  
      // The module is checked only here because its setter accepts null, so a missing or null
      // module surfaces as an IllegalStateException at build time.
      if (switchS2PresenterModule == null) {
        throw new IllegalStateException("switchS2PresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSwitchS2Component(this);
    }
    public Builder switchS2PresenterModule(SwitchS2PresenterModule switchS2PresenterModule) {  
      this.switchS2PresenterModule = switchS2PresenterModule;
      return this;
    }
    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {  
      // Unlike the module setter, this setter rejects null immediately, with a
      // NullPointerException that names the parameter.
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
