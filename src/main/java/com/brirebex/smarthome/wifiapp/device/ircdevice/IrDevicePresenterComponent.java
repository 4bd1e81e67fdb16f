/*
 * Wires the infrared-device presenter into its screens: a Builder collects an IrDeviceModule and
 * an AppComponent, the constructor turns them into providers, and each inject method hands a
 * screen to the matching members injector. The presenter provider is assembled from five inputs: a
 * callback and a Long from the module, and two cached API services plus the application from the
 * AppComponent. Every injector draws from that one presenter provider. Both builder inputs must be
 * set before build(), and injection works only after build() returns, because all providers and
 * injectors are created inside the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragmentMembersInjector;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.IrDevMatchBaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.IrDevMatchBaseFragmentInjector;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrKeyPresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.IrStudyPresenterMembersInjector;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragmentInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * 红外设备presenter的组件，向各页面注入presenter
 */
public final class IrDevicePresenterComponent implements IrDeviceInjector {

    /**
     * One members injector per screen type, created once in initialize() and reused for every
     * inject call of that type.
     */
    private MembersInjector<IrcDevListActivity> devListInjector;
    private MembersInjector<IrDevMatchBaseFragment> devMatchInjector;
    private MembersInjector<IrControlFragment> irControlInjector;
    private MembersInjector<InfraredSceneConfFragment> sceneConfInjector;
    private MembersInjector<IrKeyPresenter> templateInjector;

    /**
     * Private, so instances only come from Builder.build(), which has already checked that both
     * inputs are present; the assert itself only runs when assertions are enabled.
     */
    private IrDevicePresenterComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here: the five input providers are built first, the presenter provider is
     * built from them, and the injectors are built last from the presenter provider. Moving a step
     * earlier would hand a still-null field to the next factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        //初始化module和appComponent提供的实例
        this.presenterProvider = IrDeviceModuleCallbackFactory.create(builder.presenterModule);

        // The provider captures the component now but only calls its getter inside get(), so the
        // service is looked up each time get() runs. A null from the component fails at once with
        // NullPointerException instead of reaching the presenter.
        this.cachedApiProvider = new Factory<RxFromCachedApiService>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public RxFromCachedApiService get() {
                RxFromCachedApiService object = appComponent.getRxFromCachedApiService();
                if (object == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return object;
            }
        };

        // Same deferred lookup and null check, for the application instance.
        this.applicationProvider = new Factory<AppApplication>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public AppApplication get() {
                AppApplication object = appComponent.getAppApplication();
                if (object == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return object;
            }
        };

        this.longProvider = IrDeviceModuleLongFactory.create(builder.presenterModule);


        this.gsonCachedApiProvider = new Factory<RxGsonCachedApiService>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService object = appComponent.getRxGsonCachedApiService();
                if (object == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return object;
            }
        };

        //presenter
        this.presenterFactory = IrDevicePresenterFactory.create(presenterProvider, cachedApiProvider, applicationProvider, longProvider, gsonCachedApiProvider);

        //初始化MembersInjector，用于向各页面注入presenter
        this.devListInjector = IrcDevListActivityMembersInjector.create(MembersInjectors.noOp(), presenterFactory);
        // Like the line above, each of these injectors receives Dagger's no-op injector, which
        // injects nothing, as its first argument, and the presenter provider as its second.
        this.devMatchInjector = IrDevMatchBaseFragmentInjector.create(MembersInjectors.noOp(), presenterFactory);
        this.irControlInjector = IrControlFragmentMembersInjector.create(MembersInjectors.noOp(), presenterFactory);
        this.sceneConfInjector = InfraredSceneConfFragmentInjector.create(MembersInjectors.noOp(), presenterFactory);
        // IrKeyPresenter's injector takes only the presenter provider.
        this.templateInjector = IrStudyPresenterMembersInjector.create(presenterFactory);

    }

    /**
     * Each inject method only delegates to the injector built for that screen type in
     * initialize().
     */
    @Override
    public final void injectDevListActivity(IrcDevListActivity activity) {
        devListInjector.injectMembers(activity);
    }


    @Override
    public final void injectDevMatchFragment(IrDevMatchBaseFragment fragment) {
        devMatchInjector.injectMembers(fragment);
    }

    @Override
    public final void injectIrControlView(IrControlFragment fragment) {
        irControlInjector.injectMembers(fragment);
    }

    /**
     * The two inject overloads are chosen at compile time by argument type:
     * InfraredSceneConfFragment here, IrKeyPresenter below.
     */
    @Override
    public final void inject(InfraredSceneConfFragment view) {
        sceneConfInjector.injectMembers(view);
    }

    @Override
    public final void inject(IrKeyPresenter view) {
        templateInjector.injectMembers(view);
    }

    public static final class Builder {
        private IrDeviceModule presenterModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Throws IllegalStateException when either input is missing, so no component exists with a
         * null module or AppComponent. Callers receive the IrDeviceInjector interface, not this
         * class.
         */
        public final IrDeviceInjector build() {
            if (presenterModule == null) {
                throw new IllegalStateException("ircDevicePresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new IrDevicePresenterComponent(this);
        }

        /**
         * Accepts null without complaint; a missing module is only reported later by build().
         */
        public final Builder irDeviceModule(IrDeviceModule presenterModule) {
            this.presenterModule = presenterModule;
            return this;
        }

        /**
         * Rejects null at once, so build()'s own appComponent check only fires when this setter
         * was never called.
         */
        public final Builder appComponent(AppComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }

    /**
     * Filled once by initialize() and read only there, while building presenterFactory and the
     * injectors.
     */
    private Provider<RxFromCachedApiService> cachedApiProvider;
    private Provider<RxGsonCachedApiService> gsonCachedApiProvider;
    private Provider<AppApplication> applicationProvider;
    private Provider<Long> longProvider;
    private Provider<IrDeviceHolder.IrDeviceCallback> presenterProvider;
    private Provider<IrDevicePresenter> presenterFactory;


}
