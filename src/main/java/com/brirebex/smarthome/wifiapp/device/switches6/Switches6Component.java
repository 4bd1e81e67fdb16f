/*
 * Wires the presenter and the four-switch fragment together with Dagger providers and members
 * injectors. The Builder collects a SwitchModule and an ApiServiceComponent; build refuses to
 * continue unless both are set, then initialize turns them into providers. Feed id, uuid and view
 * come from the module, while the two cached API services and the user session are pulled from the
 * app component each time they are requested. All of these feed the presenter provider, which the
 * fragment injector uses so that injectFragment fills the fragment's presenter field.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class Switches6Component implements Switches6Injector {
    private MembersInjector<SwitchPresenter> switches1PresenterMembersInjector;

    private MembersInjector<Switches6Fragment> switches1FragmentMembersInjector;

    private Provider<Switches6Contract.View> provideSwitches1ViewProvider;

    private Provider<Long> provideFeedIdProvider;

    private Provider<String> provideUuidProvider;

    private Provider<RxFromCachedApiService> getRxFromCachedApiServiceProvider;

    private Provider<RxGsonCachedApiService> getRxGsonCachedServiceProvider;

    private Provider<SwitchPresenter> provideSwitches1PresenterProvider;

    private Provider<UserSession> getBaseStateProvider;

    /**
     * Only reached through Builder.build, which has already checked that both inputs are non-null.
     */
    private Switches6Component(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // No-op parent injector, so injecting a SwitchPresenter adds nothing beyond what its own
        // injector does.
        this.switches1PresenterMembersInjector =
                SwitchPresenterMembersInjector.create(
                        MembersInjectors.noOp()
                );

        // Feed id and uuid are supplied by the module passed to the builder, the same values the
        // fragment gave to SwitchModule.
        this.provideFeedIdProvider =
                FeedIdFactory.create(
                        builder.switches6PresenterModule);
        this.provideUuidProvider =
                UuidFactory.create(
                        builder.switches6PresenterModule);
        // Each get() asks the app component again and turns a null answer into a
        // NullPointerException instead of handing null to the presenter. The two factories below
        // follow the same pattern.
        this.getRxFromCachedApiServiceProvider =
                new Factory<RxFromCachedApiService>() {
                    private final ApiServiceComponent apiServiceComponent = builder.appComponent;

                    @Override
                    public RxFromCachedApiService get() {
                        RxFromCachedApiService provided = apiServiceComponent.getRxFromCachedApiService();
                        if (provided == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        this.getRxGsonCachedServiceProvider =
                new Factory<RxGsonCachedApiService>() {
                    private final ApiServiceComponent apiServiceComponent = builder.appComponent;

                    @Override
                    public RxGsonCachedApiService get() {
                        RxGsonCachedApiService provided = apiServiceComponent.getRxGsonCachedApiService();
                        if (provided == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        this.getBaseStateProvider =
                new Factory<UserSession>() {
                    private final ApiServiceComponent appComponent = builder.appComponent;

                    @Override
                    public UserSession get() {
                        UserSession provided = appComponent.getUserEntity();
                        if (provided == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };

        // The view provider must be assigned before the presenter provider below, because that
        // call captures the current field values; a provider assigned later would be passed in as
        // null.
        this.provideSwitches1ViewProvider =
                SwitchViewFactory.create(
                        builder.switches6PresenterModule);

        // Argument order has to match SwitchPresenterFactory.create: injector, feed id, uuid, the
        // two API services, user session, then view.
        this.provideSwitches1PresenterProvider =
                SwitchPresenterFactory.create(
                        switches1PresenterMembersInjector,
                        this.provideFeedIdProvider,
                        this.provideUuidProvider,
                        this.getRxFromCachedApiServiceProvider,
                        this.getRxGsonCachedServiceProvider,
                        this.getBaseStateProvider,
                        this.provideSwitches1ViewProvider);

        // Depends on the presenter provider just built, so it must stay last in initialize.
        this.switches1FragmentMembersInjector =
                Switches6FragmentMembersInjector.create(
                        MembersInjectors.noOp(), this.provideSwitches1PresenterProvider);
    }

    @Override
    public void injectFragment(Switches6Fragment switches1Fragment) {
        // Assigns the fragment's presenter field from the presenter provider.
        this.switches1FragmentMembersInjector.injectMembers(switches1Fragment);
    }

    public static final class Builder {
        private ApiServiceComponent appComponent;

        private SwitchModule switches6PresenterModule;

        private Builder() {
        }

        public Switches6Injector build() {
            // Both checks run here, so a missing module is reported only at build time, not when
            // the setter is called.
            if (switches6PresenterModule == null) {
                throw new IllegalStateException("switches6PresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new Switches6Component(this);
        }

        /**
         * Accepts null without complaint; build then throws IllegalStateException.
         */
        public Builder switches6PresenterModule(SwitchModule switches6PresenterModule ) {
            this.switches6PresenterModule = switches6PresenterModule;
            return this;
        }

        /**
         * Unlike the module setter, null is rejected immediately with a NullPointerException.
         */
        public Builder appComponent(ApiServiceComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}
