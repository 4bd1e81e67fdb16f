/*
 * Builds the object graph that injects a CookerFragment. The Builder collects a CookerModule and
 * an ApiServiceComponent. initialize turns them into providers that feed CookerPresenterFactory,
 * and that factory feeds the fragment injector used by inject. The module supplies the feed id,
 * uuid and view. The two cached API services and the UserSession come from the ApiServiceComponent
 * through the three nested provider classes. An instance can only be made through builder()
 * followed by build(), after both setters have been called.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractView;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerCookerComponent implements CookerComponent {
  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private Provider<UserSession> utilProvider;

  private Provider<CookerContractView> viewProvider;

  private Provider<CookerPresenter> presenterProvider;

  private MembersInjector<CookerPresenter> presenterMembersInjector;

  private MembersInjector<CookerFragment> fragmentInjector;

  private DaggerCookerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Created first because presenterProvider below takes it as an argument. The noOp base injects
    // nothing into DevicePresenter's members, so its only work is calling setupListeners.
    this.presenterMembersInjector =
        CookerPresenter_MembersInjector.create(MembersInjectors.noOp());

    this.feedIdProvider = CookerModule_ProvideFeedIdFactory.create(builder.cookerModule);

    this.uuidProvider = CookerModule_ProvideUuidFactory.create(builder.cookerModule);

    // These three providers keep only the component reference. The component's getters run each
    // time a presenter is built, so a null service surfaces as a NullPointerException during
    // inject rather than during build.
    this.cachedApiServiceProvider =
        new RxFromCachedApiServiceProvider(
            builder.baseAppComponent);

    this.gsonApiServiceProvider =
        new RxGsonCachedApiServiceProvider(
            builder.baseAppComponent);

    this.utilProvider =
        new UserSessionProvider(
            builder.baseAppComponent);

    this.viewProvider = CookerModule_ProvideViewFactory.create(builder.cookerModule);

    // Every argument must already be assigned at this point. A provider still null here would be
    // stored by the factory, or trip its assert when assertions are enabled, and then fail on the
    // first get.
    this.presenterProvider =
        CookerPresenterFactory.create(
            presenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            cachedApiServiceProvider,
            gsonApiServiceProvider,
            utilProvider,
            viewProvider);

    // Created last because it needs presenterProvider. The noOp base means no
    // DeviceTimerBaseFragment members are injected before the presenter is assigned.
    this.fragmentInjector =
        CookerFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            presenterProvider);
  }

  @Override
  public void inject(CookerFragment fragment) {
    // Each call runs CookerFragment_MembersInjector, which builds and assigns a new presenter.
    fragmentInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private CookerModule cookerModule;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    public CookerComponent build() {
      // cookerModule(...) accepts null, so a missing module is detected only here, at build.
      if (cookerModule == null) {
        throw new IllegalStateException("cookerModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerCookerComponent(this);
    }

    public Builder cookerModule(CookerModule cookerModule) {
      this.cookerModule = cookerModule;
      return this;
    }

    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      // Unlike cookerModule, this setter rejects null immediately.
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }

  private static class RxFromCachedApiServiceProvider implements Provider<RxFromCachedApiService> {
    private final ApiServiceComponent baseAppComponent;

    RxFromCachedApiServiceProvider(ApiServiceComponent baseAppComponent) {
      this.baseAppComponent = baseAppComponent;
    }

    @Override
    public RxFromCachedApiService get() {
      // The service is fetched from the parent component on every get, so this provider returns
      // whatever the parent hands back at injection time.
      RxFromCachedApiService service = baseAppComponent.getRxFromCachedApiService();
      if (service == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return service;
    }
  }

  private static class RxGsonCachedApiServiceProvider implements Provider<RxGsonCachedApiService> {
    private final ApiServiceComponent baseAppComponent;

    RxGsonCachedApiServiceProvider(ApiServiceComponent baseAppComponent) {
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

  private static class UserSessionProvider implements Provider<UserSession> {
    private final ApiServiceComponent baseAppComponent;

    UserSessionProvider(ApiServiceComponent baseAppComponent) {
      this.baseAppComponent = baseAppComponent;
    }

    @Override
    public UserSession get() {
      // The session comes from getUserEntity. It feeds the presenter's UserSession argument
      // through the field named utilProvider.
      UserSession session = baseAppComponent.getUserEntity();
      if (session == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return session;
    }
  }
}
