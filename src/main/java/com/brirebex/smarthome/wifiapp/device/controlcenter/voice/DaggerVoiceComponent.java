/*
 * Builds the object graph that gives VoiceFragment a VoicePresenter. Builder collects a
 * VoicePresenterModule and an ApiServiceComponent, and both are required. initialize then wires
 * the providers once: the feed id, uuid and view come from module factories, while the two cached
 * API services and the user session are pulled from the ApiServiceComponent on each get(). Those
 * six providers feed VoicePresenter_Factory. Its provider in turn backs the fragment's members
 * injector, which inject runs.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerVoiceComponent implements VoiceComponent {
    /**
     * Every provider and injector field is assigned once in initialize and never reassigned
     * afterwards.
     */
    private Provider<Long> provideFeedIdProvider;

    private Provider<String> provideUUIDProvider;

    private Provider<RxFromCachedApiService> getRxFromCachedApiServiceProvider;

    private Provider<RxGsonCachedApiService> getRxGsonCachedApiServiceProvider;

    private Provider<UserSession> getBaseAppUserInterfaceProvider;

    private Provider<VoiceConract.View> provideDeviceConractViewProvider;

    private Provider<VoicePresenter> voicePresenterProvider;

    private MembersInjector<VoicePresenter> voicePresenterMembersInjector;

    private MembersInjector<VoiceFragment> voiceFragmentMembersInjector;

    private DaggerVoiceComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Created first because VoicePresenter_Factory.create takes this injector as an argument;
        // the no-op passed in means nothing is injected for the supertype.
        voicePresenterMembersInjector = VoicePresenter_MembersInjector.create(MembersInjectors.noOp());

        this.provideFeedIdProvider = VoicePresenterModule_ProvideFeedIdFactory.create(builder.voicePresenterModule);

        this.provideUUIDProvider = VoicePresenterModule_ProvideUUIDFactory.create(builder.voicePresenterModule);

        // The parent component is captured from the builder when this factory is made and is asked
        // again on every get(). A null result fails right here instead of reaching the presenter.
        this.getRxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService rxFromCachedApiService = baseAppComponent.getRxFromCachedApiService();
                if (rxFromCachedApiService == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return rxFromCachedApiService;
            }
        };

        this.getRxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
            private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService rxGsonCachedApiService = baseAppComponent.getRxGsonCachedApiService();
                if (rxGsonCachedApiService == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return rxGsonCachedApiService;
            }
        };

        // The session comes from getUserEntity on the parent component and follows the same null
        // rule as the two services above.
        this.getBaseAppUserInterfaceProvider = new Factory<UserSession>() {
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

        this.provideDeviceConractViewProvider = VoicePresenterModule_ProvideDeviceConractViewFactory.create(builder.voicePresenterModule);

        // This must follow every provider assignment above. The providers are passed as values, so
        // one assigned later would reach the factory as null.
        this.voicePresenterProvider = VoicePresenter_Factory.create(voicePresenterMembersInjector,
                provideFeedIdProvider,
                provideUUIDProvider,
                getRxFromCachedApiServiceProvider,
                getRxGsonCachedApiServiceProvider,
                getBaseAppUserInterfaceProvider,
                provideDeviceConractViewProvider);

        // The fragment injector reads from voicePresenterProvider, so each inject call asks that
        // provider for the presenter it sets.
        this.voiceFragmentMembersInjector = VoiceFragment_MembersInjector.create(MembersInjectors.noOp(),
                this.voicePresenterProvider);
    }

    /**
     * Fills the fragment's injected members; the component exists only through build(), so both
     * dependencies are present by now.
     */
    @Override
    public void inject(VoiceFragment deviceFragment) {
        voiceFragmentMembersInjector.injectMembers(deviceFragment);
    }

    /**
     * Both setters reject null at once, so the only missing-dependency failure left is a setter
     * that was never called, which build() catches.
     */
    public static final class Builder {
        private VoicePresenterModule voicePresenterModule;

        private ApiServiceComponent baseAppComponent;

        private Builder() {
        }

        /**
         * Throws IllegalStateException when either dependency was never set, so initialize can
         * read both without null checks.
         */
        public VoiceComponent build() {
            if (voicePresenterModule == null) {
                throw new IllegalStateException("voicePresenterModule must be set");
            }
            if (baseAppComponent == null) {
                throw new IllegalStateException("baseAppComponent must be set");
            }
            return new DaggerVoiceComponent(this);
        }

        public Builder voicePresenterModule(VoicePresenterModule voicePresenterModule) {
            if (voicePresenterModule == null) {
                throw new NullPointerException("voicePresenterModule");
            }
            this.voicePresenterModule = voicePresenterModule;
            return this;
        }

        public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
            if (baseAppComponent == null) {
                throw new NullPointerException("baseAppComponent");
            }
            this.baseAppComponent = baseAppComponent;
            return this;
        }
    }
}
