/*
 * Builds the object graph that gives a Switches1Fragment its presenter. The Builder collects two
 * things, and build() requires both: a Switches1PresenterModule, which supplies the feed id, uuid
 * and view, and an ApiServiceComponent, which supplies the two API services and the user session.
 * initialize() turns these into providers and chains them into a presenter provider and then a
 * fragment injector. Each inject() call therefore fills the fragment's presenter field with a
 * newly built Switches1Presenter, and no provider here keeps a value between calls.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSwitches1Component implements Switches1Component {
  private MembersInjector<Switches1Presenter> switches1PresenterMembersInjector;

  private Provider<Long> feedIdProvider;

  private Provider<String> uuidProvider;

  private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;

  private Provider<UserSession> wifiAppProvider;

  private Provider<Switches1Contract.View> viewProvider;

  private Provider<Switches1Presenter> presenterProvider;

  private MembersInjector<Switches1Fragment> fragmentMembersInjector;

  private DaggerSwitches1Component(Builder builder) {
    // The assert runs only when assertions are enabled; because the constructor is private,
    // Builder.build() and its checks are the only way in.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The parent injector is a no-op, so injecting a presenter only calls setupListeners() on it.
    this.switches1PresenterMembersInjector =
        Switches1Presenter_MembersInjector.create((MembersInjector) MembersInjectors.noOp());

    this.feedIdProvider =
        Switches1PresenterModule_ProvideFeedIdFactory.create(builder.switches1PresenterModule);

    this.uuidProvider =
        Switches1PresenterModule_ProvideUuidFactory.create(builder.switches1PresenterModule);

    // Each of these three anonymous factories captures the component at initialize time and asks
    // it again on every get(). A null result becomes a NullPointerException instead of being
    // passed to the presenter.
    this.rxFromCachedApiServiceProvider =
        new Factory<RxFromCachedApiService>() {
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public RxFromCachedApiService get() {
            RxFromCachedApiService provided =
                baseAppComponent.getRxFromCachedApiService();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.rxGsonCachedApiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
          private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService provided =
                baseAppComponent.getRxGsonCachedApiService();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.wifiAppProvider =
            new Factory<UserSession>() {
                private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

                @Override
                public UserSession get() {
                    UserSession provided =
                            baseAppComponent.getUserEntity();
                    if (provided == null) {
                        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                    }
                    return provided;
                }
            };


    this.viewProvider =
        Switches1PresenterModule_ProvideViewFactory.create(builder.switches1PresenterModule);

    // Not wrapped in any caching provider, so every get() constructs a new presenter, and two
    // inject() calls on one component give two presenters.
    this.presenterProvider =
        Switches1Presenter_Factory.create(
            switches1PresenterMembersInjector,
            feedIdProvider,
            uuidProvider,
            rxFromCachedApiServiceProvider,
            rxGsonCachedApiServiceProvider,
            wifiAppProvider,
            viewProvider);

    // Same no-op parent as above, so injecting a fragment only sets its presenter field.
    this.fragmentMembersInjector =
        Switches1Fragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(Switches1Fragment fragment) {
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Switches1PresenterModule switches1PresenterModule;

    private ApiServiceComponent baseAppComponent;

    private Builder() {}

    public Switches1Component build() {
      // The module setter accepts null, so a missing module is caught only here; a null component
      // is already rejected by its setter at the call.
      if (switches1PresenterModule == null) {
        throw new IllegalStateException("switches1PresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSwitches1Component(this);
    }

    public Builder switches1PresenterModule(Switches1PresenterModule switches1PresenterModule) {
      this.switches1PresenterModule = switches1PresenterModule;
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
