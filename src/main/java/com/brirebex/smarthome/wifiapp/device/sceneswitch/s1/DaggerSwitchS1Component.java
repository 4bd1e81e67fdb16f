/*
 * Wires the S1 scene switch screen. A builder collects a SwitchS1Module and an
 * ApiServiceComponent, build checks both, and initialize turns them into providers. Feed id, uuid
 * and view come from the module, while the two cached API services and the user session are
 * fetched from the app component each time they are asked for. These providers feed the presenter
 * provider, which in turn feeds the fragment injector that inject uses.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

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

public final class DaggerSwitchS1Component implements SwitchS1Component {
    private MembersInjector<SwitchS1Presenter> presenterMembersInjector;

    private Provider<Long> feedIdProvider;

    private Provider<String> uuidProvider;

    private Provider<RxFromCachedApiService> cachedApiServiceProvider;

    private Provider<RxGsonCachedApiService> gsonApiServiceProvider;

    private Provider<UserSession> userInterfaceProvider;

    private Provider<SwitchS1Contract.SwitchS1ContractView> viewProvider;

    private Provider<SwitchS1Presenter> presenterProvider;

    private MembersInjector<SwitchS1Fragment> fragmentMembersInjector;

    /**
     * Only reached from Builder.build, which has already checked both inputs; the assert is a
     * second check that runs only with assertions enabled.
     */
    private DaggerSwitchS1Component(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // A no-op injector is used for the StreamsLogPresenter base, so only the presenter's own
        // injector does any work.
        this.presenterMembersInjector = SwitchS1Presenter_MembersInjector.create(MembersInjectors.<StreamsLogPresenter>noOp());
        this.feedIdProvider = SwitchS1ModuleProvideFeedIdFactory.create(builder.presenterModule);
        this.uuidProvider = SwitchS1ModuleProvideUuidFactory.create(builder.presenterModule);
        // Each of these three anonymous factories copies builder.appComponent into its own field
        // when it is created, so later changes to the builder do not reach it. It calls the
        // component only inside get(), and a null result becomes a NullPointerException there
        // instead of a silent null.
        this.cachedApiServiceProvider =
                new Factory<RxFromCachedApiService>() {
                    private final ApiServiceComponent appComponent = builder.appComponent;

                    @Override
                    public RxFromCachedApiService get() {
                        RxFromCachedApiService provided = appComponent.getRxFromCachedApiService();
                        if (provided == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        this.gsonApiServiceProvider =
                new Factory<RxGsonCachedApiService>() {
                    private final ApiServiceComponent appComponent = builder.appComponent;

                    @Override
                    public RxGsonCachedApiService get() {
                        RxGsonCachedApiService provided = appComponent.getRxGsonCachedApiService();
                        if (provided == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        this.userInterfaceProvider =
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
        // The view comes from the module, which holds the fragment that
        // SwitchS1Fragment.initInject passes to it.
        this.viewProvider = SwitchS1ModuleProvideViewFactory.create(builder.presenterModule);
        // The presenter provider is built from every provider assigned above, so all of them must
        // be set before this line.
        this.presenterProvider =
                SwitchS1Presenter_Factory.create(
                        presenterMembersInjector,
                        feedIdProvider,
                        uuidProvider,
                        cachedApiServiceProvider,
                        gsonApiServiceProvider,
                        userInterfaceProvider,
                        viewProvider);
        // The fragment injector gets a no-op injector for the DeviceLogsFragment base, so
        // injecting a fragment only sets its presenter field.
        this.fragmentMembersInjector =
                SwitchS1FragmentMembersInjector.create(
                        MembersInjectors.<DeviceLogsFragment>noOp(), presenterProvider);
    }

    /**
     * Each call runs the fragment injector, which asks presenterProvider for a presenter once.
     */
    @Override
    public void inject(SwitchS1Fragment fragment) {
        fragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private SwitchS1Module presenterModule;

        private ApiServiceComponent appComponent;

        private Builder() {
        }

        /**
         * Both inputs are required. A missing one fails here with IllegalStateException, before
         * any provider is created.
         */
        public SwitchS1Component build() {

            if (presenterModule == null) {
                throw new IllegalStateException("switchS1PresenterModule must be set");
            }

            if (appComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerSwitchS1Component(this);
        }

        /**
         * Accepts null; the check is left to build.
         */
        public Builder setPresenterModule(SwitchS1Module presenterModule) {
            this.presenterModule = presenterModule;
            return this;
        }

        /**
         * Unlike setPresenterModule, this rejects null at once with a NullPointerException.
         */
        public Builder setAppComponent(ApiServiceComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }

}
