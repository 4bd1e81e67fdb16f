/*
 * Chains the module's feed id, uuid and view with the app component's two cached API services and
 * UserSession into MusicPadPlayPresenterFactory. MusicPadPlayActivityMembersInjector then places
 * the presenters that factory makes into the activity. initialize runs once from the private
 * constructor and only stores providers. Nothing is fetched until injectMusicPadPlayActivity, when
 * the activity injector asks presenterProvider for a presenter, which calls every other provider
 * in turn. Because that factory constructs a new presenter on each get(), every injection produces
 * a fresh presenter with its listeners already set up.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Wires MusicPadPlayActivity from one MusicPadPlayPresenterModule and the app-wide
 * ApiServiceComponent. Obtain it through builder(), which refuses to build while either one is
 * missing.
 */
public final class MusicPadPlayComponentImpl implements MusicPadPlayComponent {
    private Provider<Long> feedIdProvider;
    private Provider<String> uuidProvider;
    /**
     * MusicPadPlayPresenterFactory runs this on each new presenter, and it registers the
     * presenter's listeners.
     */
    private MembersInjector<MusicPadPlayPresenterImpl> presenterInstanceProvider;
    private Provider<MusicPadPlayContract.MusicPadPlayView> viewProvider;
    private Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
    private Provider<RxFromCachedApiService> cachedApiServiceProvider;
    private MembersInjector<MusicPadPlayActivity> musicPadPlayActivityMembersInjector;
    private Provider<MusicPadPlayPresenterImpl> presenterProvider;
    private Provider<UserSession> appStateProvider;

    @Override
    public void injectMusicPadPlayActivity(MusicPadPlayActivity activity) {
        // This is when the providers are first called. A null from the app component or the module
        // therefore surfaces here as a NullPointerException.
        musicPadPlayActivityMembersInjector.injectMembers(activity);
    }

    public static Builder builder() {
        return new Builder();
    }

    private MusicPadPlayComponentImpl(MusicPadPlayComponentImpl.Builder builder) {
        assert builder != null;

        this.initialize(builder);
    }

    /**
     * Each provider is assigned before the factory that takes it. presenterProvider needs all six
     * inputs plus presenterInstanceProvider, and the activity injector needs presenterProvider.
     * Moving a line above its inputs would pass a still-null field into an assert-guarded
     * constructor.
     */
    private void initialize(final MusicPadPlayComponentImpl.Builder builder) {
        this.feedIdProvider = MusicPadPlayFeedIdFactory.create(builder.musicPadPlayPresenterModule);
        this.uuidProvider = MusicPadPlayUuidFactory.create(builder.musicPadPlayPresenterModule);
        this.presenterInstanceProvider = MusicPadPlayPresenterMembersInjector.create(MembersInjectors.noOp());
        // Each get() asks the app component again, so this component does not cache the service. A
        // null result throws NullPointerException at injection time.
        this.cachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent component;

            {
                // Captured once when the factory is created, from a builder that build() has
                // already checked.
                this.component = builder.baseAppComponent;
            }

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService provided = this.component.getRxFromCachedApiService();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };
        // Same pattern for the Gson-based cached service.
        this.gsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
            private final ApiServiceComponent component;

            {
                this.component = builder.baseAppComponent;
            }

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService provided = this.component.getRxGsonCachedApiService();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };
        // Same pattern for the session, which comes from getUserEntity().
        this.appStateProvider = new Factory<UserSession>() {
            private final ApiServiceComponent component;

            {
                this.component = builder.baseAppComponent;
            }

            @Override
            public UserSession get() {
                UserSession provided = this.component.getUserEntity();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };
        this.viewProvider = MusicPadPlayViewFactory.create(builder.musicPadPlayPresenterModule);
        this.presenterProvider = MusicPadPlayPresenterFactory.create(this.presenterInstanceProvider, this.feedIdProvider, this.uuidProvider, this.cachedApiServiceProvider, this.gsonCachedApiServiceProvider, this.appStateProvider, this.viewProvider);
        // The no-op parent means this component fills no BaseActivity fields; only the presenter
        // is injected.
        this.musicPadPlayActivityMembersInjector = MusicPadPlayActivityMembersInjector.create(MembersInjectors.noOp(), this.presenterProvider);
    }

    public static final class Builder {
        private ApiServiceComponent baseAppComponent;

        private MusicPadPlayPresenterModule musicPadPlayPresenterModule;

        private Builder() {
        }

        /**
         * Fails with IllegalStateException while either input is unset.
         * musicPadPlayPresenterModule accepts null, so a null module is caught only here.
         */
        public final MusicPadPlayComponent build() {

            if (this.musicPadPlayPresenterModule == null) {
                throw new IllegalStateException("musicPadPlayPresenterModule must be set");
            } else if (this.baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            } else {
                return new MusicPadPlayComponentImpl(this);
            }
        }

        public final Builder musicPadPlayPresenterModule(MusicPadPlayPresenterModule musicPadPlayPresenterModule) {
            this.musicPadPlayPresenterModule = musicPadPlayPresenterModule;
            return this;
        }

        /**
         * Rejects null at once, unlike the module setter.
         */
        public final Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
