/*
 * Builds the object graph that gives a MusicPadPresenter to MusicPadFragment and to
 * MusicPadSceneConfFragment. The Builder collects two inputs: a MusicPadModule, which supplies the
 * feed id, uuid and view, and an ApiServiceComponent, which supplies the two cached API services
 * and the UserSession. build() runs initialize once, and initialize chains those providers into
 * presenterProvider and then into the two fragment injectors. Each inject call only delegates to
 * the matching injector, and that injector asks presenterProvider for a presenter at that moment.
 * The component must therefore be built before either fragment is injected.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.MusicPadSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.MusicPadSceneConfFragmentInjector;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class MusicPadComponentImpl implements MusicPadComponent {
    private Provider<String> uuidProvider;
    private Provider<MusicPadPresenter> presenterProvider;
    private Provider<RxGsonCachedApiService> gsonCachedApiServiceProvider;
    private Provider<MusicPadUtil.MusicPadView> viewProvider;
    private Provider<Long> feedIdProvider;
    private Provider<UserSession> appStateProvider;
    /**
     * Given to MusicPadPresenterFactory as the step run on each new presenter after construction.
     * It is created with a no-op parent injector.
     */
    private MembersInjector<MusicPadPresenter> presenterInstanceProvider;
    private MembersInjector<MusicPadFragment> musicPadFragmentMembersInjector;
    private MembersInjector<MusicPadSceneConfFragment> musicPadSceneConfFragmentMembersInjector;

    private Provider<RxFromCachedApiService> cachedApiServiceProvider;

    @Override
    public void inject(MusicPadFragment musicPadFragment) {
        musicPadFragmentMembersInjector.injectMembers(musicPadFragment);
    }

    @Override
    public void inject(MusicPadSceneConfFragment fragment) {
        musicPadSceneConfFragmentMembersInjector.injectMembers(fragment);
    }

    public static Builder builder() {
        return new Builder();
    }

    private MusicPadComponentImpl(MusicPadComponentImpl.Builder builder) {
        // Only Builder.build() reaches this constructor, and build() has already checked both
        // builder fields.
        assert builder != null;

        this.initialize(builder);
    }

    /**
     * Order matters here. Each provider is created before the factory that takes it, so
     * presenterProvider comes after the feed id, uuid, API service, session and view providers.
     * The fragment injectors come last because they take presenterProvider.
     */
    private void initialize(final MusicPadComponentImpl.Builder builder) {
        this.presenterInstanceProvider = MusicPadPresenterMembersInjector.create(MembersInjectors.noOp());
        this.feedIdProvider = FeedIdFactory.create(builder.musicPadPresenterModule);
        this.uuidProvider = UuidFactory.create(builder.musicPadPresenterModule);
        // Asks the app component for the service on every get() instead of once. Whatever the
        // component returns at injection time is used, and a null result fails there with
        // NullPointerException, not here at build time.
        this.cachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent component;

            {
                // Captures the builder's component when this factory is created, so later changes
                // to the builder do not reach it.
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
        // Same pattern as above, for the Gson-based cached service.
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
        this.viewProvider = MusicPadViewFactory.create(builder.musicPadPresenterModule);
        this.presenterProvider = MusicPadPresenterFactory.create(this.presenterInstanceProvider, this.feedIdProvider, this.uuidProvider, this.cachedApiServiceProvider, this.gsonCachedApiServiceProvider, this.appStateProvider, this.viewProvider);
        // Both fragment injectors share presenterProvider and call it during each injection. The
        // no-op parent means no base-class fields of the fragments are filled by this component.
        this.musicPadFragmentMembersInjector = MusicPadFragmentMembersInjector.create(MembersInjectors.noOp(), this.presenterProvider);
        this.musicPadSceneConfFragmentMembersInjector = MusicPadSceneConfFragmentInjector.create(MembersInjectors.noOp(), this.presenterProvider);
    }

    public static final class Builder {
        private MusicPadModule musicPadPresenterModule;
        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        /**
         * Checks both inputs, so a missing one fails here with IllegalStateException instead of as
         * a NullPointerException inside a provider. A null passed to musicPadModule is caught only
         * at this point.
         */
        public final MusicPadComponent build() {
            if (this.musicPadPresenterModule == null) {
                throw new IllegalStateException("musicPadPresenterModule must be set");
            } else if (this.baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            } else {
                return new MusicPadComponentImpl(this);
            }
        }

        public final Builder musicPadModule(MusicPadModule musicPadPresenterModule) {
            this.musicPadPresenterModule = musicPadPresenterModule;
            return this;
        }

        /**
         * Rejects null at once, unlike musicPadModule, which leaves the check to build().
         */
        public final Builder appComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
