/*
 * Wires the log screen's dependencies by hand. A Builder collects a ViewModule and an
 * ApiServiceComponent. initialize turns them into providers for the feed id, uuid, view, two API
 * services and the user session, and these feed a SensorHumanPresenter factory. injectFragment
 * then places that presenter into a LogFragment through LogFragmentMembersInjector. Both builder
 * inputs must be set before build, or it throws.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Dagger uses this component to initialize instances of {@link LogFragment}.
 */
public final class LogPresenterComponent implements LogComponent {

    /**
     * Despite its name, this holds the members injector handed to the presenter factory. It is
     * built over a no-op injector for the presenter's superclass.
     */
    private MembersInjector<SensorHumanPresenter> presenterProvider;

    private Provider<Long> feedIdProvider;

    private Provider<String> uuidProvider;

    private Provider<RxFromCachedApiService> rxApiProvider;

    private Provider<RxGsonCachedApiService> gsonApiProvider;

    private Provider<UserSession> storageProvider;

    private Provider<LogContract.LogViewContract> viewProvider;

    private Provider<SensorHumanPresenter> logPresenterProvider;

    private MembersInjector<LogFragment> injector;

    private LogPresenterComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {


        this.presenterProvider = SensorHumanPresenterMembersInjector.create(MembersInjectors.noOp());

        // The feed id, uuid and view providers all come from the same ViewModule passed to the
        // builder.
        this.feedIdProvider = FeedIdFactory.create(builder.logPresenterModule);

        this.uuidProvider = UuidFactory.create(builder.logPresenterModule);

        // Each provider built on the app component reads from it on every get and rejects a null
        // result with NullPointerException.
        this.rxApiProvider = new Factory<RxFromCachedApiService>() {
            // Captures builder.appComponent when initialize runs, so the provider keeps that
            // instance.
            private final ApiServiceComponent appComponent = builder.appComponent;

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService rxFromCachedApiService = appComponent.getRxFromCachedApiService();
                if (rxFromCachedApiService == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return rxFromCachedApiService;
            }
        };

        this.gsonApiProvider = new Factory<RxGsonCachedApiService>() {
            private final ApiServiceComponent appComponent = builder.appComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService rxGsonCachedApiService = appComponent.getRxGsonCachedApiService();
                if (rxGsonCachedApiService == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return rxGsonCachedApiService;
            }
        };

        this.storageProvider = new Factory<UserSession>() {
            private final ApiServiceComponent appComponent = builder.appComponent;

            @Override
            public UserSession get() {
                UserSession userSession = appComponent.getUserEntity();
                if (userSession == null) {
                    throw new NullPointerException(
                            "Cannot return null from a non-@Nullable component method");
                }
                return userSession;
            }
        };

        this.viewProvider = ViewFactory.create(builder.logPresenterModule);

        // The argument order must match SensorHumanPresenterFactory.create: injector, feed id,
        // uuid, rx API, gson API, session, view.
        this.logPresenterProvider =
                SensorHumanPresenterFactory.create(
                        presenterProvider,
                        feedIdProvider,
                        uuidProvider,
                        rxApiProvider,
                        gsonApiProvider,
                        storageProvider,
                        viewProvider);

        // The fragment's base-class injection is a no-op here, so injectFragment only sets
        // presenter.
        this.injector = LogFragmentMembersInjector.create(MembersInjectors.noOp(), logPresenterProvider);
    }

    @Override
    public void injectFragment(LogFragment logFragment) {
        injector.injectMembers(logFragment);
    }

    public static final class Builder {
        private ViewModule logPresenterModule;

        private ApiServiceComponent appComponent;

        private Builder() {
        }

        public LogComponent build() {
            // Both inputs are checked here. appComponent(null) already throws in its setter, while
            // a null module is caught only at this point.
            if (logPresenterModule == null) {
                throw new IllegalStateException("logPresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new LogPresenterComponent(this);
        }

        public Builder logPresenterModule(ViewModule logPresenterModule) {
            this.logPresenterModule = logPresenterModule;
            return this;
        }

        public Builder appComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.appComponent = baseAppComponent;
            return this;
        }
    }
}
