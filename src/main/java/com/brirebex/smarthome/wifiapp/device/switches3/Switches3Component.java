/*
 * Assembles the object graph for the three-channel switch screen: initialize turns the Builder's
 * module and app-level component into providers, feeds them to the SlotPresenter factory, and
 * wraps that factory in the members injector that inject applies to each fragment. Values come
 * from two sources: feed id, uuid and view from Switches3Module, and the two cached API services
 * plus the user session from ApiServiceComponent. Callers must set both sources on the Builder
 * before build, and initialize must assign each provider before the factory that consumes it.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Switches3Component implements Switches3Injector {
    /**
     * Providers are kept as fields only so later steps of initialize can pass them on; each is
     * assigned exactly once there.
     */
    private javax.inject.Provider<Long> feedId;
    private javax.inject.Provider<String> uuid;
    private javax.inject.Provider<RxFromCachedApiService> rxFromCachedApiService;
    private javax.inject.Provider<RxGsonCachedApiService> rxGsonCachedApiService;
    private javax.inject.Provider<UserSession> userSession;
    private javax.inject.Provider<Switches3Contract.View> view;
    private javax.inject.Provider<SlotPresenter> presenterProvider;

    private MembersInjector<SlotPresenter> presenterMembersInjector;

    private MembersInjector<Switches3Fragment> membersInjector;

    private Switches3Component(Builder builder) {
        // The assert is only checked when JVM assertions are enabled; build never passes null.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // The presenter has no parent members to inject, so a no-op parent injector is used.
        this.presenterMembersInjector = SlotPresenterMembersInjector.create(MembersInjectors.noOp());


        this.feedId = FeedIdProvider.create(builder.presenterModule);

        this.uuid = UuidProvider.create(builder.presenterModule);

        // Each get asks the app component again rather than caching, and rejects null so a missing
        // service fails when the presenter is created, not later during a request.
        this.rxFromCachedApiService =
                new Factory<RxFromCachedApiService>() {
                    private final ApiServiceComponent apiService = builder.baseAppComponent;

                    @Override
                    public RxFromCachedApiService get() {
                        RxFromCachedApiService svc = this.apiService.getRxFromCachedApiService();
                        if (svc == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return svc;
                    }
                };

        this.rxGsonCachedApiService =
                new Factory<RxGsonCachedApiService>() {
                    private final ApiServiceComponent apiService = builder.baseAppComponent;

                    @Override
                    public RxGsonCachedApiService get() {
                        RxGsonCachedApiService svc = this.apiService.getRxGsonCachedApiService();
                        if (svc == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return svc;
                    }
                };

        this.userSession =
                new Factory<UserSession>() {
                    private final ApiServiceComponent apiService = builder.baseAppComponent;

                    @Override
                    public UserSession get() {
                        UserSession svc = this.apiService.getUserEntity();
                        if (svc == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return svc;
                    }
                };

        this.view = ViewProvider.create(builder.presenterModule);

        // This must run after all six providers above are assigned; a field still unset at this
        // point would be handed to the factory as null.
        this.presenterProvider =
                SlotPresenterFactory.create(presenterMembersInjector, feedId, uuid, rxFromCachedApiService, rxGsonCachedApiService, userSession, view);

        // Built last because it needs presenterProvider; each inject call asks that provider for a
        // presenter.
        this.membersInjector =
                Switches3MembersInjector.create(MembersInjectors.noOp(), presenterProvider);
    }

    @Override
    public void inject(Switches3Fragment fragment) {
        // Fills the fragment's presenter field through Switches3MembersInjector.
        membersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private Switches3Module presenterModule;

        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        public Switches3Injector build() {
            // Both sources are checked only here, so presenterModule(null) is accepted by its
            // setter and only fails at build.
            if (presenterModule == null) {
                throw new IllegalStateException("switches3PresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new Switches3Component(this);
        }

        public Builder presenterModule(Switches3Module presenterModule) {
            this.presenterModule = presenterModule;
            return this;
        }

        public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
            // Unlike presenterModule, a null app component is rejected at once with
            // NullPointerException.
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
