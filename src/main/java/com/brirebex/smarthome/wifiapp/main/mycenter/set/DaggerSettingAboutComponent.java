/*
 * Wires the presenter into SettingAboutActivity. The builder collects a SettingAboutModule that
 * holds the view, plus an AppComponent; both must be set before build. The constructor chains
 * providers so that each presenter request takes the API service from the AppComponent and the
 * view from the module. injectMembers then hands the presenter to the activity through its members
 * injector.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.wifiapp.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSettingAboutComponent implements SettingAboutComponent {
    private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
    private Provider<SettingAboutContract.View> viewProvider;
    private Provider<SettingAboutPresenter> presenterProvider;
    private MembersInjector<SettingAboutActivity> settingAboutActivityMembersInjector;

    private DaggerSettingAboutComponent(Builder builder) {
        assert builder != null;
        // Wraps the AppComponent lookup in a provider that throws NullPointerException if no
        // service comes back, instead of passing null on to the presenter.
        rxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
            // Read once at construction, so later changes to the builder do not affect this
            // component.
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public RxGsonCachedApiService get() {
                RxGsonCachedApiService service = appComponent.getRxGsonCachedApiService();
                if (service == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return service;
            }
        };
        viewProvider = SettingAboutModule_ProvideViewFactory.create(builder.presenterModule);
        // No caching is applied, so each injection builds a fresh presenter.
        presenterProvider = SettingAboutPresenter_Factory.create(rxGsonCachedApiServiceProvider, viewProvider);
        settingAboutActivityMembersInjector = SettingAboutActivity_MembersInjector.create(
                MembersInjectors.<CheckedBaseFragment>noOp(), presenterProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void injectMembers(SettingAboutActivity instance) {
        settingAboutActivityMembersInjector.injectMembers(instance);
    }

    public static final class Builder {
        private SettingAboutModule presenterModule;
        private AppComponent appComponent;

        private Builder() {}

        /**
         * Throws IllegalStateException for a missing input. appComponent is also null-checked in
         * its setter, but presenterModule is not.
         */
        public SettingAboutComponent build() {
            if (presenterModule == null) {
                throw new IllegalStateException("settingPresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerSettingAboutComponent(this);
        }

        public Builder presenterModule(SettingAboutModule module) {
            presenterModule = module;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}
