/*
 * Builds the thermostat screen's object graph. The builder collects a ThermostatModule and an
 * ApiServiceComponent. The constructor turns them into providers for the feed id, uuid, both HTTP
 * services, the user session and the view, and chains those into a presenter provider and then a
 * fragment injector. inject fills a ThermostatFragment's presenter field with a newly built
 * ThermostatPresenterImpl. All providers are created once in the constructor and held in final
 * fields, so build must succeed before inject can be called.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

final public class DaggerThermostatComponent implements ThermostatComponent {
    final private MembersInjector<ThermostatPresenterImpl> presenterMembersInjector;

    final private Provider<Long> feedId;

    final private Provider<String> uuid;

    final private Provider<RxFromCachedApiService> httpService;

    final private Provider<RxGsonCachedApiService> gsonHttpService;

    final private Provider<UserSession> userSession;

    final private Provider<ThermostatContract.ThermostatView> view;

    final private Provider<ThermostatPresenterImpl> presenterProvider;

    final private MembersInjector<ThermostatFragment> fragmentMembersInjector;

    private DaggerThermostatComponent(Builder builder) {
        assert builder != null;
        // The presenter injector gets a no-op parent injector, so its only effect is calling
        // setupListeners after the presenter is constructed.
        presenterMembersInjector =
                ThermostatPresenter_MembersInjector.create(MembersInjectors.noOp());
        // The feed id, uuid and view factories read the module each time get is called, not now,
        // so a presenter sees the module's values as they are when it is built.
        this.feedId = ThermostatModule_ProvideFeedIdFactory.create(builder.presenterModule);
        this.uuid = ThermostatModule_ProvideUuidFactory.create(builder.presenterModule);
        // Each of these three providers keeps the builder's ApiServiceComponent and asks it again
        // on every get. A null from the component throws NullPointerException when a presenter is
        // being built, not during construction here.
        this.httpService =
                new Factory() {
                    private final ApiServiceComponent baseAppComponent =
                            builder.baseAppComponent;

                    @Override
                    public final Object get() {
                        RxFromCachedApiService service = baseAppComponent.getRxFromCachedApiService();
                        if (service == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return service;
                    }
                };
        this.gsonHttpService =
                new Factory() {
                    private final ApiServiceComponent baseAppComponent =
                            builder.baseAppComponent;

                    @Override
                    public final Object get() {
                        RxGsonCachedApiService service = baseAppComponent.getRxGsonCachedApiService();
                        if (service == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return service;
                    }
                };
        this.userSession =
                new Factory() {
                    private final ApiServiceComponent baseAppComponent =
                            builder.baseAppComponent;

                    @Override
                    public final Object get() {
                        UserSession session = baseAppComponent.getUserEntity();
                        if (session == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return session;
                    }
                };
        this.view = ThermostatModule_ProvideViewFactory.create(builder.presenterModule);
        // Every provider passed here must already be assigned, because the factory stores them as
        // given and asserts that each one is non-null.
        this.presenterProvider =
                ThermostatPresenter_Factory.create(
                        presenterMembersInjector,
                        feedId,
                        uuid,
                        httpService,
                        gsonHttpService,
                        userSession,
                        view);
        // Because the parent injector is a no-op, injecting a fragment only sets its presenter
        // field.
        this.fragmentMembersInjector =
                ThermostatFragment_MembersInjector.create(
                        MembersInjectors.noOp(),
                        presenterProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(ThermostatFragment fragment) {
        // The presenter provider does not cache, so each call builds a new presenter. Injecting
        // the same fragment twice replaces its presenter with a second instance.
        fragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private ThermostatModule presenterModule;

        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        /**
         * Both parts are checked here. The presenterModule setter accepts null, so a missing
         * module is caught only at build time.
         */
        public ThermostatComponent build() {
            if (presenterModule == null) {
                throw new IllegalStateException("thermostatPresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerThermostatComponent(this);
        }

        public Builder presenterModule(ThermostatModule presenterModule) {
            this.presenterModule = presenterModule;
            return this;
        }

        /**
         * A null component is rejected at once, unlike presenterModule, which is only checked in
         * build.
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
