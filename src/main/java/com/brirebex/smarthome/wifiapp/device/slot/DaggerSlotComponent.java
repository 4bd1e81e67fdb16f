/*
 * Wires the object graph for the slot screen. The constructor turns a SlotPresenterModule and an
 * ApiServiceComponent into providers, chains them into a SlotPresenter factory, and ends with a
 * members injector for SlotFragment. inject() then fills a fragment's presenter field through that
 * chain. Feed id, uuid and view come from the module, while the two cached API services and the
 * user session come from the parent component. The Builder must receive both sources before
 * build() succeeds.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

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

public final class DaggerSlotComponent implements SlotComponent {
  private MembersInjector<SlotPresenter> slotPresenterMembersInjector;
  private Provider<Long> feedIdProvider;
  private Provider<String> uuidProvider;
  private Provider<RxFromCachedApiService> cachedApiServiceProvider;
  private Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
  private Provider<UserSession> userSessionProvider;
  private Provider<SlotContract.View> viewProvider;
  private Provider<SlotPresenter> slotPresenterProvider;
  private MembersInjector<SlotFragment> slotFragmentMembersInjector;

  /**
   * Assignment order matters here. Each provider field is read at the moment it is passed to a
   * create() call, so it must be set before the factories that take it. That is why
   * slotPresenterProvider and then the fragment injector are assigned last.
   */
  private DaggerSlotComponent(Builder builder) {
    assert builder != null;
    // The parent DevicePresenter step is a no-op, so presenter member injection comes down to
    // SlotPresenter_MembersInjector's own step, which calls setupListeners().
    this.slotPresenterMembersInjector =
        SlotPresenter_MembersInjector.create(MembersInjectors.<DevicePresenter>noOp());
    this.feedIdProvider = SlotPresenterModule_ProvideFeedIdFactory.create(builder.slotPresenterModule);
    this.uuidProvider = SlotPresenterModule_ProvideUuidFactory.create(builder.slotPresenterModule);
    // Each wrapper copies baseAppComponent out of the builder once, when it is created, and calls
    // the parent component on every get(). A null result fails at once with NullPointerException
    // instead of reaching the presenter.
    this.cachedApiServiceProvider =
        new Factory<RxFromCachedApiService>() {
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
    this.gsonCachedApiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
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
    this.userSessionProvider =
        new Factory<UserSession>() {
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public final UserSession get() {
            // The session is taken from getUserEntity(), the parent accessor that returns a
            // UserSession.
            UserSession provided = baseAppComponent.getUserEntity();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.viewProvider = SlotPresenterModule_ProvideViewFactory.create(builder.slotPresenterModule);
    // This binding is unscoped. SlotPresenter_Factory.get() builds a new SlotPresenter on each
    // call, so every inject() gives the fragment a fresh presenter.
    this.slotPresenterProvider =
        SlotPresenter_Factory.create(
            slotPresenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            cachedApiServiceProvider,
            gsonCachedApiServiceProvider,
            userSessionProvider,
            viewProvider);
    this.slotFragmentMembersInjector =
        SlotFragment_MembersInjector.create(
            MembersInjectors.<DeviceTimerBaseFragment>noOp(), slotPresenterProvider);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public final void inject(SlotFragment fragment) {
    slotFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SlotPresenterModule slotPresenterModule;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * Both inputs are required. A missing one raises IllegalStateException here rather than a
     * NullPointerException later inside a provider.
     */
    public final SlotComponent build() {
      if (slotPresenterModule == null) {
        throw new IllegalStateException("slotPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSlotComponent(this);
    }

    /**
     * Unlike baseAppComponent(), this setter accepts null, which is caught only when build() runs.
     */
    public final Builder slotPresenterModule(SlotPresenterModule slotPresenterModule) {
      this.slotPresenterModule = slotPresenterModule;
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
