/*
 * Builds the object graph that fills a SlidingWindowFragment's presenter. The Builder collects a
 * SlidingWindowModule and a parent ApiServiceComponent, and build() rejects either one if it is
 * missing. initialize then wires the providers in dependency order. It first creates the
 * module-backed feed id, UUID and view providers and three providers that read from the parent
 * component. It then builds the presenter factory over those six providers and finally the
 * fragment injector over that factory. Each inject call runs the fragment injector, which asks the
 * unscoped presenter factory for a new presenter every time.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSlidingWindowComponent implements SlidingWindowComponent {
  private MembersInjector<SlidingWindowPresenter> presenterMembersInjector;
  private Provider<Long> provideFeedIdProvider;
  private Provider<String> provideUuidProvider;
  private Provider<RxFromCachedApiService> getRxFromCachedApiServiceProvider;
  private Provider<RxGsonCachedApiService> getRxGsonCachedApiServiceProvider;
  private Provider<UserSession> getUserEntityProvider;
  private Provider<SlidingWindowContract.ViewContract> provideViewProvider;
  private Provider<SlidingWindowPresenter> slidingWindowPresenterProvider;
  private MembersInjector<SlidingWindowFragment> slidingWindowFragmentMembersInjector;

  private DaggerSlidingWindowComponent(Builder builder) {
    // The constructor is private and only build() calls it, so the builder has already been
    // checked. This assert adds a check only when assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapping a no-op supertype injector means that injecting the presenter only runs
    // SlidingWindowPresenterMembersInjector's own step, which is the setupListeners call.
    this.presenterMembersInjector =
        SlidingWindowPresenterMembersInjector.create((MembersInjector) MembersInjectors.<Object>noOp());
    this.provideFeedIdProvider =
        SlidingWindowModuleProvideFeedIdFactory.create(builder.presenterModule);
    this.provideUuidProvider =
        SlidingWindowModuleProvideUuidFactory.create(builder.presenterModule);
    // Each get() asks the parent component again instead of caching the result. A null result
    // fails at once with NullPointerException instead of reaching the presenter constructor.
    this.getRxFromCachedApiServiceProvider =
        new Factory<RxFromCachedApiService>() {
          // The parent component is captured when initialize runs, so setting a different one on
          // the Builder afterwards does not affect this component.
          private final ApiServiceComponent appComponent = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService result = appComponent.getRxFromCachedApiService();
            if (result == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return result;
          }
        };
    this.getRxGsonCachedApiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent appComponent = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService result = appComponent.getRxGsonCachedApiService();
            if (result == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return result;
          }
        };
    this.getUserEntityProvider =
        new Factory<UserSession>() {
          private final ApiServiceComponent appComponent = builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession result = appComponent.getUserEntity();
            if (result == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return result;
          }
        };
    this.provideViewProvider =
        SlidingWindowModuleProvideViewFactory.create(builder.presenterModule);
    // This must come after the six providers above are assigned because the factory stores them. A
    // provider still null at this point would trip the factory's asserts or fail later in get().
    this.slidingWindowPresenterProvider =
        SlidingWindowPresenterFactory.create(
            presenterMembersInjector,
            provideFeedIdProvider,
            provideUuidProvider,
            getRxFromCachedApiServiceProvider,
            getRxGsonCachedApiServiceProvider,
            getUserEntityProvider,
            provideViewProvider);
    // The fragment's own supertype step is a no-op here, so injection only sets the presenter
    // field.
    this.slidingWindowFragmentMembersInjector =
        SlidingWindowFragmentMembersInjector.create(
            (MembersInjector) MembersInjectors.<Object>noOp(), slidingWindowPresenterProvider);
  }

  /**
   * Each call produces a new SlidingWindowPresenter for the given fragment, because the presenter
   * provider is an unscoped factory.
   */
  @Override
  public void inject(SlidingWindowFragment fragment) {
    slidingWindowFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * The two setters behave differently on null. presenterModule accepts null and leaves the
   * failure to build(), while baseAppComponent throws at once.
   */
  public static final class Builder {
    private SlidingWindowModule presenterModule;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    public SlidingWindowComponent build() {
      if (presenterModule == null) {
        throw new IllegalStateException("slidingWindowPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSlidingWindowComponent(this);
    }

    public Builder presenterModule(SlidingWindowModule presenterModule) {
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
