/*
 * Wires the curtain screen's objects and injects CurtainFragment. initialize builds every provider
 * once per component: the feed id, uuid and view come from the CurtainModule, and the two API
 * services and the user session come from the ApiServiceComponent. All of them feed
 * CurtainPresenterFactory, whose provider fills the fragment's presenter field. Builder.build
 * needs both the module and the app component set first.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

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

public final class DaggerCurtainComponent implements CurtainComponent {
    private MembersInjector<CurtainPresenter> presenterMembersInjector;

    private Provider<Long> feedIdProvider;

    private Provider<String> uuidProvider;

    private Provider<RxFromCachedApiService> fromCachedApiServiceProvider;

    private Provider<RxGsonCachedApiService>
            gsonCachedApiServiceProvider;

    private Provider<UserSession> managerProvider;

    private Provider<CurtainContract.View> viewProvider;

    private Provider<CurtainPresenter> presenterFactoryProvider;

    private MembersInjector<CurtainFragment> fragmentMembersInjector;

    private DaggerCurtainComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The base injector is a no-op, so setupListeners is the only member setup a new presenter
        // gets.
        this.presenterMembersInjector =
                CurtainPresenterMembersInjector.create(
                        MembersInjectors.<DevicePresenter>noOp());

        // These providers keep a reference to the module and read its values on each get, not now.
        this.feedIdProvider = FeedIdProvider.create(builder.presenterModule);

        this.uuidProvider = UuidProvider.create(builder.presenterModule);

        // Each get asks the app component again instead of caching the service; a null answer
        // throws NullPointerException.
        this.fromCachedApiServiceProvider =
                new Factory<RxFromCachedApiService>() {
                    // Captured when initialize runs, so later changes to the builder do not reach
                    // this factory.
                    private final ApiServiceComponent apiServiceComponent = builder.appComponent;

                    @Override
                    public RxFromCachedApiService get() {
                        RxFromCachedApiService result = apiServiceComponent.getRxFromCachedApiService();
                        if (result == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return result;
                    }
                };

        this.gsonCachedApiServiceProvider =
                new Factory<RxGsonCachedApiService>() {
                    private final ApiServiceComponent apiServiceComponent = builder.appComponent;

                    @Override
                    public RxGsonCachedApiService get() {
                        RxGsonCachedApiService result = apiServiceComponent.getRxGsonCachedApiService();
                        if (result == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return result;
                    }
                };

        this.managerProvider =
                new Factory<UserSession>() {
                    private final ApiServiceComponent apiServiceComponent = builder.appComponent;

                    @Override
                    public UserSession get() {
                        UserSession result = apiServiceComponent.getUserEntity();
                        if (result == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return result;
                    }
                };

        this.viewProvider = ViewProvider.create(builder.presenterModule);

        // Unscoped: every get on this provider constructs a new presenter.
        this.presenterFactoryProvider =
                CurtainPresenterFactory.create(
                        presenterMembersInjector,
                        feedIdProvider,
                        uuidProvider,
                        fromCachedApiServiceProvider,
                        gsonCachedApiServiceProvider,
                        managerProvider,
                        viewProvider);

        // The fragment's base injector is a no-op, so injection only sets the presenter field.
        this.fragmentMembersInjector =
                CurtainFragment_MembersInjector.create(
                        MembersInjectors.<DeviceTimerBaseFragment>noOp(),
                        presenterFactoryProvider);
    }

    @Override
    public void inject(CurtainFragment fragment) {
        fragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * Collects the module and the app component; build fails with IllegalStateException if either
     * is missing.
     */
    public static final class Builder {
        private CurtainModule presenterModule;

        private ApiServiceComponent appComponent;

        private Builder() {
        }

        public CurtainComponent build() {
            if (presenterModule == null) {
                throw new IllegalStateException("curtainPresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerCurtainComponent(this);
        }

        /**
         * Accepts null; a missing module is reported only by build.
         */
        public Builder setPresenterModule(CurtainModule presenterModule) {
            this.presenterModule = presenterModule;
            return this;
        }

        /**
         * Rejects null at once, unlike setPresenterModule.
         */
        public Builder setAppComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.appComponent = baseAppComponent;
            return this;
        }
    }
}
