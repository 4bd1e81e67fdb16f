/*
 * Wires the S4 scene switch fragment to its presenter. The Builder collects the presenter module
 * (view, feed id, uuid) and the app-wide ApiServiceComponent (API services, user session). The
 * constructor turns these into providers and chains them into a presenter factory and then a
 * fragment injector. inject() then sets the fragment's presenter field, and because none of these
 * providers caches its result, every call builds a fresh presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SwitchS4ComponentImpl implements SwitchS4Component {
    private MembersInjector<SwitchS4PresenterImpl> switchS4PresenterImplMembersInjector;
    private Provider<Long> feedIdProvider;
    private Provider<String> uuidProvider;
    private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
    private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
    private Provider<UserSession> userSessionProvider;
    private Provider<SceneSwitchS4Contract.SwitchS4View> viewProvider;
    private Provider<SwitchS4PresenterImpl> switchS4PresenterImplProvider;
    private MembersInjector<SwitchS4Fragment> switchS4FragmentMembersInjector;

    private SwitchS4ComponentImpl(Builder builder) {
        assert builder != null;
        // The base-class injector is a no-op, so injecting a presenter only runs the S4 step,
        // which calls setupListeners().
        switchS4PresenterImplMembersInjector =
                SwitchS4PresenterMembersInjector.create(MembersInjectors.<StreamsLogPresenter>noOp());
        feedIdProvider = FeedIdFactory.create(builder.presenterModule);
        uuidProvider = UuidFactory.create(builder.presenterModule);
        // This provider and the two after it read from baseAppComponent on every get(), so each
        // presenter gets whatever the app component returns at that moment; a null return fails
        // with a NullPointerException.
        rxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService service = baseAppComponent.getRxFromCachedApiService();
                if (service == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return service;
            }
        };
        rxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService service = baseAppComponent.getRxGsonCachedApiService();
                if (service == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return service;
            }
        };
        userSessionProvider = new Factory<UserSession>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public UserSession get() {
                UserSession userSession = baseAppComponent.getUserEntity();
                if (userSession == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return userSession;
            }
        };
        viewProvider = SwitchS4ViewFactory.create(builder.presenterModule);
        // Every provider passed here must already be assigned, because the factory keeps the
        // references it is given; with assertions disabled, a null would only fail once get() is
        // called.
        switchS4PresenterImplProvider = SwitchS4PresenterFactory.create(
                switchS4PresenterImplMembersInjector,
                feedIdProvider,
                uuidProvider,
                rxFromCachedApiServiceProvider,
                rxGsonCachedApiServiceProvider,
                userSessionProvider,
                viewProvider);
        // This injector needs the presenter provider, so it is built last; its base-class injector
        // is a no-op, so only the presenter field gets set.
        switchS4FragmentMembersInjector = SwitchS4FragmentMembersInjector.create(
                MembersInjectors.<DeviceLogsFragment>noOp(), switchS4PresenterImplProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call asks the provider for a new presenter, so injecting the same fragment twice
     * replaces its presenter.
     */
    @Override
    public final void inject(SwitchS4Fragment fragment) {
        switchS4FragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private SwitchS4PresenterModule presenterModule;
        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        /**
         * Both parts are required; the module is checked here because setPresenterModule accepts
         * null, while setBaseAppComponent already rejects it.
         */
        public final SwitchS4Component build() {
            if (presenterModule == null) {
                throw new IllegalStateException("switchS4PresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new SwitchS4ComponentImpl(this);
        }

        public final Builder setPresenterModule(SwitchS4PresenterModule module) {
            this.presenterModule = module;
            return this;
        }

        public final Builder setBaseAppComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }

    }

}
