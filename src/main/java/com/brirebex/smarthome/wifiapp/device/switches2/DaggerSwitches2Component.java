/*
 * Builds the objects the two-gang switch screen needs: an injector for the fragment whose
 * presenter comes from a chain of providers assembled once in the constructor. Feed id, product id
 * and the view come from the SlotViewModule. The two cached API services and the user session are
 * fetched from the ApiServiceComponent each time a provider is asked. The Builder must be given
 * both the module and the base component before build, and injectMembers is then the component's
 * only instance method.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Wires the Switches2 presenter and its dependencies into the fragment.
 */
public final class DaggerSwitches2Component implements Switches2Component {

    /**
     * Created with a no-op injector for the presenter's supertypes, so the presenter's base
     * classes get no members injected.
     */
    private MembersInjector<SlotPresenter> switches2PresenterMembersInjector;

    private Provider<Long> provideFeedIdProvider;

    private Provider<String> provideProductIdProvider;

    private Provider<RxFromCachedApiService> provideRxFromCachedApiServiceProvider;

    private Provider<RxGsonCachedApiService> provideRxGsonCachedApiServiceProvider;

    private Provider<UserSession> provideUserSessionProvider;

    private Provider<Switches2Contract.View> provideSwitches2ContractViewProvider;

    private Provider<SlotPresenter> provideSwitches2PresenterProvider;

    private MembersInjector<Switches2Fragment> switches2FragmentMembersInjector;

    /**
     * Providers are assigned in dependency order: each one handed to SlotPresenterFactory or the
     * fragment injector must already be assigned, or a null would be captured.
     */
    private DaggerSwitches2Component(final Builder builder) {
        assert builder != null;

        this.switches2PresenterMembersInjector = SlotPresenterMembersInjector.create(MembersInjectors.noOp());

        this.provideFeedIdProvider = FeedIdFactory.create(builder.switches2PresenterModule);

        this.provideProductIdProvider = UuidFactory.create(builder.switches2PresenterModule);

        // Holds its own reference to the base component. It asks that component on every get
        // instead of caching the service, so the component decides whether a shared instance is
        // returned.
        this.provideRxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService provided = apiServiceComponent.getRxFromCachedApiService();
                // A null from the base component fails here with a NullPointerException, at
                // injection time rather than later inside the presenter.
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };

        this.provideRxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
            private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService provided = apiServiceComponent.getRxGsonCachedApiService();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };

        // The session comes from getUserEntity; like the two API-service providers, it rejects a
        // null result.
        this.provideUserSessionProvider = new Factory<UserSession>() {
            private final ApiServiceComponent apiServiceComponent = builder.baseAppComponent;

            @Override
            public UserSession get() {
                UserSession provided = apiServiceComponent.getUserEntity();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };

        this.provideSwitches2ContractViewProvider = SlotViewFactory.create(builder.switches2PresenterModule);

        // Combines the module values, the three base-component providers and the view provider.
        // The fragment injector calls get on this provider once per injectMembers.
        this.provideSwitches2PresenterProvider = SlotPresenterFactory.create(
                switches2PresenterMembersInjector,
                provideFeedIdProvider,
                provideProductIdProvider,
                provideRxFromCachedApiServiceProvider,
                provideRxGsonCachedApiServiceProvider,
                provideUserSessionProvider,
                provideSwitches2ContractViewProvider);

        // DeviceTimerBaseFragment gets a no-op injector, so only the fragment's own presenter
        // field is filled.
        this.switches2FragmentMembersInjector =
                Switches2Fragment_MembersInjector.create(MembersInjectors.noOp(), provideSwitches2PresenterProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void injectMembers(Switches2Fragment fragment) {
        switches2FragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * Collects the two required inputs; a component cannot be built until both are set.
     */
    public static final class Builder {
        private SlotViewModule switches2PresenterModule;
        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        /**
         * Checks both inputs and throws IllegalStateException if either is still null, so a
         * missing call is caught before any provider is created.
         */
        public Switches2Component build() {
            if (switches2PresenterModule == null) {
                throw new IllegalStateException("switches2PresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerSwitches2Component(this);
        }

        /**
         * Accepts null without complaint; the check is left to build.
         */
        public Builder switches2PresenterModule(SlotViewModule switches2PresenterModule) {
            this.switches2PresenterModule = switches2PresenterModule;
            return this;
        }

        /**
         * Unlike the module setter, this rejects null straight away with a NullPointerException.
         */
        public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
