/*
 * Builds the graph that gives DoorLockFragment its DoorLockPresenter. The Builder collects a
 * DoorLockModule and an ApiServiceComponent, and build checks both. initialize then turns them
 * into providers that are chained first into a presenter factory and then into a fragment members
 * injector. The module supplies the feed id, the uuid and the view, while the app component
 * supplies the two cached API services and the user session. After building, inject hands each
 * fragment to that injector, which was created with presenterProvider.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Wires DoorLockPresenter into DoorLockFragment from a DoorLockModule and the app-wide
 * ApiServiceComponent.
 */
public final class DaggerDoorLockComponent implements DoorLockComponent {
  /**
   * Every provider field is written once, in initialize, and is read by the providers that come
   * after it in the chain.
   */
  private Provider<Long> feedId;
  private Provider<String> uuid;
  private Provider<RxFromCachedApiService> rxCachedApiService;
  private Provider<RxGsonCachedApiService> rxGsonApiService;
  private Provider<UserSession> userManager;
  private Provider<DoorLockContract.DoorLockView> viewProvider;
  private Provider<DoorLockPresenter> presenterProvider;
  private MembersInjector<DoorLockFragment> fragmentInjector;
  private MembersInjector<DoorLockPresenter> presenterMembersInjector;

  private DaggerDoorLockComponent(Builder builder) {
    // Asserts run only when the JVM enables them. The build method is what actually guarantees a
    // complete builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters. Every provider passed to the presenter factory must be assigned before
   * presenterProvider, and presenterProvider before fragmentInjector.
   */
  private void initialize(final Builder builder) {
    // The parent injector is a no-op, so DevicePresenter gets no injected members here and
    // setupListeners is the only step this injector adds.
    this.presenterMembersInjector = DoorLockPresenterMembersInjector.create(MembersInjectors.noOp());
    // Both come from the module set on the Builder. By the time initialize runs, build has already
    // rejected a null module.
    this.feedId = FeedIdFactory.create(builder.presenterModule);
    this.uuid = UuidFactory.create(builder.presenterModule);
    // These factories ask the component again on every get(). A null result throws instead of
    // reaching the presenter.
    this.rxCachedApiService =
        new Factory<RxFromCachedApiService>() {
          // The reference is copied from the builder when initialize runs, so reassigning the
          // Builder's field afterwards does not reach this factory.
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService provided = component.getRxFromCachedApiService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.rxGsonApiService =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService provided = component.getRxGsonCachedApiService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.userManager =
        new Factory<UserSession>() {
          private final ApiServiceComponent component = builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession provided = component.getUserEntity();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.viewProvider = DoorLockViewFactory.create(builder.presenterModule);
    this.presenterProvider =
        DoorLockPresenterFactory.create(
            presenterMembersInjector,
            feedId,
            uuid,
            rxCachedApiService,
            rxGsonApiService,
            userManager,
            viewProvider);
    this.fragmentInjector =
        DoorLockFragment_MembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(DoorLockFragment doorLockFragment) {
    // Each call runs the given fragment through the same injector. This class keeps no reference
    // to the fragment.
    fragmentInjector.injectMembers(doorLockFragment);
  }

  public static final class Builder {
    /**
     * Supplies the feed id, the uuid and the view. It may stay null until build, which rejects it.
     */
    private DoorLockModule presenterModule;

    /**
     * Source of both API services and the user session.
     */
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * Both parts are required. A null presenterModule is accepted by its setter and only rejected
     * here, while a null baseAppComponent is rejected at once.
     */
    public DoorLockComponent build() {
      if (presenterModule == null) {
        throw new IllegalStateException("doorLockPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerDoorLockComponent(this);
    }

    public Builder presenterModule(DoorLockModule presenterModule) {
      this.presenterModule = presenterModule;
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
