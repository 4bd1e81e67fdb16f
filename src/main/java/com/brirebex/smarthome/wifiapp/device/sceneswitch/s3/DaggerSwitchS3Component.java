/*
 * Wires the S3 scene switch screen. A Builder collects a SlotModule and an ApiServiceComponent,
 * build() checks that both are set, and the constructor creates every provider in initialize. The
 * providers for the two API services and the user session call the ApiServiceComponent on each
 * use; feed id, uuid and view come from the module. inject passes the fragment to a members
 * injector that fills its presenter field from presenterProvider.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSwitchS3Component implements SwitchS3Component {
  private Provider<SlotPresenter> presenterProvider;

  private MembersInjector<SwitchS3Fragment> switchS3FragmentMembersInjector;

  private MembersInjector<SlotPresenter> slotPresenterMembersInjector;

  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> getRxFromCachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> getRxGsonCachedApiServiceProvider;

  private Provider<UserSession> getUserEntityProvider;

  private Provider<SwitchS3Contract.View> viewProvider;

  private DaggerSwitchS3Component(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call stores the provider references it is given. The
   * presenter provider needs its injector and all six value providers to exist first, and the
   * fragment injector needs the presenter provider.
   */
  private void initialize(final Builder builder) {

    // With a no-op supertype injector, nothing is injected for the presenter's supertype. Only
    // SlotMembersInjector's own work is applied.
    this.slotPresenterMembersInjector = SlotMembersInjector.create(MembersInjectors.noOp());
    this.feedIdProvider = FeedIdProvider.create(builder.switchS3PresenterModule);
    this.uuidProvider = UuidProvider.create(builder.switchS3PresenterModule);
    this.getRxFromCachedApiServiceProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService(
        builder.baseAppComponent);
    this.getRxGsonCachedApiServiceProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService(
        builder.baseAppComponent);
    this.getUserEntityProvider = new com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity(builder.baseAppComponent);
    this.viewProvider = SlotViewProvider.create(builder.switchS3PresenterModule);
    // No scoping wrapper is applied here, so every request goes straight to SlotPresenterFactory.
    this.presenterProvider = SlotPresenterFactory.create(
        slotPresenterMembersInjector,
        feedIdProvider,
        uuidProvider,
        getRxFromCachedApiServiceProvider,
        getRxGsonCachedApiServiceProvider,
        getUserEntityProvider,
        viewProvider);
    this.switchS3FragmentMembersInjector =
        SwitchS3FragmentMembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);
  }

  /**
   * Each call asks presenterProvider for a presenter and stores it in the fragment's presenter
   * field.
   */
  @Override
  public void inject(SwitchS3Fragment fragment) {
    switchS3FragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SlotModule switchS3PresenterModule;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * A missing module or component is rejected here with IllegalStateException, before any
     * provider is built.
     */
    public SwitchS3Component build() {
      if (switchS3PresenterModule == null) {
        throw new IllegalStateException("switchS3PresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSwitchS3Component(this);
    }

    /**
     * Unlike baseAppComponent, this setter accepts null. A null module is only caught later, in
     * build().
     */
    public Builder switchS3PresenterModule(SlotModule switchS3PresenterModule) {
      this.switchS3PresenterModule = switchS3PresenterModule;
      return this;
    }

    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      // A null component is rejected at once, not at build time.
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }

  /**
   * Adapts one component method to a provider. get() calls the component each time and refuses
   * null, so a component that returns null fails when a presenter is built, not when this
   * component is built.
   */
  private static final class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService
      implements Factory<RxFromCachedApiService> {
    private final ApiServiceComponent delegate;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxFromCachedApiService(
        ApiServiceComponent delegate) {
      this.delegate = delegate;
    }

    @Override
    public RxFromCachedApiService get() {
      RxFromCachedApiService service = delegate.getRxFromCachedApiService();
      if (service == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return service;
    }
  }

  /**
   * Same adapter pattern for the Gson-based cached service.
   */
  private static final class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService
      implements Factory<RxGsonCachedApiService> {
    private final ApiServiceComponent delegate;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getRxGsonCachedApiService(
        ApiServiceComponent delegate) {
      this.delegate = delegate;
    }

    @Override
    public RxGsonCachedApiService get() {
      RxGsonCachedApiService service = delegate.getRxGsonCachedApiService();
      if (service == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return service;
    }
  }

  /**
   * Same adapter pattern, reading the user session through getUserEntity.
   */
  private static final class com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity
      implements Factory<UserSession> {
    private final ApiServiceComponent delegate;

    com_brirebex_smarthome_wifiapp_ApiServiceComponent_getUserEntity(ApiServiceComponent delegate) {
      this.delegate = delegate;
    }

    @Override
    public UserSession get() {
      UserSession userSession = delegate.getUserEntity();
      if (userSession == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return userSession;
    }
  }
}
