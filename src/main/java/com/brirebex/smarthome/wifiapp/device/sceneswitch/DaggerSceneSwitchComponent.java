/*
 * Builds the object graph for the scene switch screen. The Builder collects a
 * SceneSwitchPresenterModule and an ApiServiceComponent, and the constructor runs initialize once
 * to chain the providers together. inject then hands a fragment to the fragment members injector,
 * which fills its presenter field. Feed id, uuid and view come from the module. The two cached API
 * services and the user session are fetched from the ApiServiceComponent each time a provider is
 * asked. build must succeed before inject is called, because the providers only exist after
 * initialize has run.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DaggerSceneSwitchComponent implements SceneSwitchComponent {
  private Provider<SceneSwitchContract.View> viewProvider;

  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> cachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;

  private Provider<UserSession> repositoryProvider;

  private Provider<SceneSwitchPresenter> presenterProvider;

  private MembersInjector<SceneSwitchPresenter> presenterMembersInjector;

  private MembersInjector<SceneSwitchFragment> fragmentMembersInjector;

  private DaggerSceneSwitchComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The no-op injector means the presenter receives nothing beyond what is passed to
    // SceneSwitchPresenter_Factory.
    this.presenterMembersInjector =
        SceneSwitchPresenter_MembersInjector.create(dagger.internal.MembersInjectors.noOp());

    this.feedIdProvider =
        SceneSwitchPresenterModule_ProvideFeedIdFactory.create(builder.sceneSwitchPresenterModule);

    this.uuidProvider =
        SceneSwitchPresenterModule_ProvideUuidFactory.create(builder.sceneSwitchPresenterModule);

    // Each anonymous factory copies builder.baseAppComponent when initialize runs and asks it
    // again on every get(). If the component returns null, the factory throws a
    // NullPointerException instead of passing null on to the presenter.
    this.cachedApiServiceProvider =
        new Factory<RxFromCachedApiService>() {
          private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService provided =
                apiServiceComponent.getRxFromCachedApiService();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.gsonCachedApiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService provided =
                apiServiceComponent.getRxGsonCachedApiService();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.repositoryProvider =
        new Factory<UserSession>() {
          private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

          @Override
          public UserSession get() {
            UserSession provided =
                apiServiceComponent.getUserEntity();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.viewProvider =
        SceneSwitchPresenterModule_ProvideViewFactory.create(builder.sceneSwitchPresenterModule);

    // Must be assigned after the six providers it takes, since their fields are read here; moving
    // this line above any of them would hand null references to the factory.
    this.presenterProvider =
        SceneSwitchPresenter_Factory.create(
            presenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            cachedApiServiceProvider,
            gsonCachedApiServiceProvider,
            repositoryProvider,
            viewProvider);

    // The base DeviceLogsFragment injector is a no-op, so injection only sets the presenter field.
    // This line must follow presenterProvider for the same ordering reason.
    this.fragmentMembersInjector =
        SceneSwitchFragment_MembersInjector.create(
            (MembersInjector) dagger.internal.MembersInjectors.noOp(), presenterProvider);
  }

  /**
   * Fills the fragment's presenter field; SceneSwitchFragment.initInject reads that field right
   * after this call returns.
   */
  @Override
  public void inject(SceneSwitchFragment switchS1Fragment) {
    fragmentMembersInjector.injectMembers(switchS1Fragment);
  }

  public static final class Builder {
    private SceneSwitchPresenterModule sceneSwitchPresenterModule;
    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    /**
     * Both inputs are required. The module setter accepts null silently and only fails here, while
     * baseAppComponent rejects null as soon as it is set.
     */
    public SceneSwitchComponent build() {
      if (sceneSwitchPresenterModule == null) {
        throw new IllegalStateException("sceneSwitchPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSceneSwitchComponent(this);
    }

    public Builder sceneSwitchPresenterModule(
        SceneSwitchPresenterModule sceneSwitchPresenterModule) {
      this.sceneSwitchPresenterModule = sceneSwitchPresenterModule;
      return this;
    }

    public Builder baseAppComponent(final ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
