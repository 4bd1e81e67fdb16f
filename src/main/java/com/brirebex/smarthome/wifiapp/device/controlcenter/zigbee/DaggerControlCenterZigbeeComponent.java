/*
 * Builds the object graph that injects a ControlCenterZigbeeFragment. The Builder collects a
 * ZigbeeViewModule and an ApiServiceComponent. initialize turns them into a chain of providers
 * that ends in fragmentInjector, and inject runs that injector. The module supplies the feed id,
 * uuid and view. The two cached API services and the UserSession come from the ApiServiceComponent
 * through the three nested provider classes. An instance can only be made through builder()
 * followed by build(), after both setters have been called.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee.ZigbeeContract.ZigbeeViewContract;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerControlCenterZigbeeComponent implements ControlCenterZigbeeComponent {
  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> gsonApiServiceProvider;

  private Provider<UserSession> utilProvider;

  private Provider<ZigbeeViewContract> viewProvider;

  private Provider<ZigbeeControlCenterPresenter> presenterProvider;

  /**
   * Finishes each presenter after construction. It is only handed to the presenter factory and is
   * not used directly.
   */
  private MembersInjector<ZigbeeControlCenterPresenter> presenterMembersInjector;

  private MembersInjector<ControlCenterZigbeeFragment> fragmentInjector;

  private DaggerControlCenterZigbeeComponent(Builder builder) {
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
        ZigbeePresenter_MembersInjector.create(MembersInjectors.noOp());

    this.feedIdProvider = FeedIdProvider.create(builder.module);

    this.uuidProvider = DeviceUuidProvider.create(builder.module);

    // These three providers keep only the component reference. The component's getters run each
    // time a presenter is built, not here, so a null service surfaces as a NullPointerException
    // during inject rather than during build.
    this.cachedApiServiceProvider =
        new RxFromCachedApiServiceProvider(
            builder.baseAppComponent);

    this.gsonApiServiceProvider =
        new RxGsonCachedApiServiceProvider(
            builder.baseAppComponent);

    this.utilProvider =
        new UserSessionProvider(
            builder.baseAppComponent);

    this.viewProvider = ZigbeeViewProvider.create(builder.module);

    // Every argument must already be assigned at this point. A provider still null here would be
    // stored by the factory, or trip its assert when assertions are enabled, and then fail on the
    // first get.
    this.presenterProvider =
        ZigbeePresenterFactory.create(
            presenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            cachedApiServiceProvider,
            gsonApiServiceProvider,
            utilProvider,
            viewProvider);

    // Created last because it needs presenterProvider. The noOp base means no superclass fields of
    // the fragment are injected.
    this.fragmentInjector =
        ZigbeeFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            presenterProvider);
  }

  @Override
  public void inject(ControlCenterZigbeeFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ZigbeeViewModule module;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * Both dependencies are checked here. zigbeeViewModule accepts null, so a missing module is
     * caught only at this point.
     */
    public ControlCenterZigbeeComponent build() {
      if (module == null) {
        throw new IllegalStateException("controlCenterZigbeeModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerControlCenterZigbeeComponent(this);
    }

    public Builder zigbeeViewModule(ZigbeeViewModule module) {
      this.module = module;
      return this;
    }

    /**
     * Rejects null immediately, unlike zigbeeViewModule.
     */
    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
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
