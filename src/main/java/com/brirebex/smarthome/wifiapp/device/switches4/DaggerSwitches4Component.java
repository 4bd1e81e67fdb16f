/*
 * Builds the object graph for the four-channel switch screen and injects a presenter into
 * Switches4Fragment. The constructor wires a chain of providers once. Three come from the
 * Switch4Module: feed id, stream id and view. Three adapter factories pull the cached API services
 * and the user session from the parent ApiServiceComponent. Switch4Presenter_Factory combines all
 * six, and the fragment injector asks it for a presenter whenever inject runs. Callers must use
 * builder(), setAppComponent and setModule before build(), which refuses to go on if either input
 * is missing.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSwitches4Component implements Switches4Component {
    private MembersInjector<Switch4Presenter> switch4PresenterMembersInjector;
    private Provider<Long> feedIdProvider;
    private Provider<String> streamIdProvider;
    private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
    private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
    private Provider<UserSession> userSessionProvider;
    private Provider<Switches4Contract.Switches4View> viewProvider;
    private Provider<Switch4Presenter> switch4PresenterProvider;
    private MembersInjector<Switches4Fragment> switches4FragmentMembersInjector;

    /**
     * Package-private entry used by Builder.build; the byte argument only selects this overload
     * and carries no value.
     */
    DaggerSwitches4Component(Builder builder, byte unused) {
        this(builder);
    }

    private DaggerSwitches4Component(Builder builder) {
        // Checked only when assertions are enabled; otherwise a null builder would fail at the
        // first field read below.
        assert builder != null;
        // MembersInjectors.noOp() means no superclass members are filled when the presenter's own
        // members are injected.
        switch4PresenterMembersInjector = Switch4Presenter_MembersInjector.create(MembersInjectors.noOp());
        // Feed id, stream id and view all come from the one Switch4Module, which the fragment
        // creates from itself, the feed id and the uuid.
        feedIdProvider = FeedIdFactory.create(builder.module);
        streamIdProvider = UuidFactory.create(builder.module);
        // Each adapter copies the parent component into a final field when the graph is built. Its
        // get() asks the parent on every call and turns a null answer into a NullPointerException
        // instead of passing null to the presenter.
        rxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public final RxFromCachedApiService get() {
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
            public final RxGsonCachedApiService get() {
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
            public final UserSession get() {
                // The session is taken from getUserEntity on the parent component.
                UserSession userSession = baseAppComponent.getUserEntity();
                if (userSession == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return userSession;
            }
        };
        viewProvider = ViewFactory.create(builder.module);
        // Every provider passed here must already be assigned above, since the fields start as
        // null; moving this statement earlier would hand the factory null providers.
        switch4PresenterProvider = Switch4Presenter_Factory.create(switch4PresenterMembersInjector, feedIdProvider,
                streamIdProvider, rxFromCachedApiServiceProvider, rxGsonCachedApiServiceProvider,
                userSessionProvider, viewProvider);
        // Built last because it needs switch4PresenterProvider.
        switches4FragmentMembersInjector = Switches4FragmentMembersInjector.create(MembersInjectors.noOp(),
                switch4PresenterProvider);
    }

    public static Builder builder() {
        // The byte 0 only picks the package-private Builder constructor.
        return new Builder((byte) 0);
    }

    @Override
    public final void inject(Switches4Fragment fragment) {
        // The injector runs the no-op parent step and then assigns fragment.presenter from the
        // presenter provider.
        switches4FragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private Switch4Module module;
        private ApiServiceComponent baseAppComponent;

        Builder(byte unused) {
            this();
        }

        private Builder() {}

        public final Switches4Component build() {
            // setModule stores whatever it is given, including null, so a missing module is
            // reported here at build time.
            if (module == null) {
                throw new IllegalStateException("switches4PresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerSwitches4Component(this, (byte) 0);
        }

        public final Builder setModule(Switch4Module module) {
            this.module = module;
            return this;
        }

        public final Builder setAppComponent(ApiServiceComponent baseAppComponent) {
            // Unlike setModule, a null parent component is rejected right away rather than at
            // build().
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
