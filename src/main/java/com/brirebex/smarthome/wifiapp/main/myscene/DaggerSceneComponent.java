/*
 * Builds the object graph for the scene screens. A Builder collects a SceneViewModule and an
 * AppComponent, and build checks that both are set. The constructor then wires the providers once.
 * The view comes from the module, and the two API services and the application come from the
 * AppComponent; all four feed ScenePresenterFactory to make the presenter provider. Both injectors
 * share that presenter provider, so MySceneFragment and AddSceneEditActivity each take a presenter
 * from it when their inject method is called.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.scene.AddSceneEditActivity;
import com.brirebex.smarthome.wifiapp.scene.AddSceneEditActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Dagger 生成
 */
public final class DaggerSceneComponent implements SceneComponent {
    private MembersInjector<MySceneFragment> fragmentInjector;
    private MembersInjector<AddSceneEditActivity> activityInjector;
    private Provider<SceneContract.View> sceneViewProvider;
    private Provider<RxGsonCachedApiService> apiProvider;
    private Provider<RxFromCachedApiService> cachedApiProvider;
    private Provider<AppApplication> applicationProvider;
    /**
     * Shared by both injectors; whether each get yields a new presenter is decided inside
     * ScenePresenterFactory, not here.
     */
    private Provider<ScenePresenter> presenterProvider;

    private DaggerSceneComponent(Builder builder) {
        // Java asserts are off unless enabled, so this check usually does nothing; build always
        // passes a non-null builder anyway.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Reads builder.sceneModule, which build has already checked is non-null.
        this.sceneViewProvider =
                SceneViewFactory.create(builder.sceneModule);
        // Each anonymous factory captures appComponent when it is created and asks it again on
        // every get. A null result becomes a NullPointerException instead of reaching the
        // presenter.
        this.apiProvider =
                new Factory<RxGsonCachedApiService>() {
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
        this.cachedApiProvider =
                new Factory<RxFromCachedApiService>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public RxFromCachedApiService get() {
                        RxFromCachedApiService service = appComponent.getRxFromCachedApiService();
                        if (service == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return service;
                    }
                };
        this.applicationProvider =
                new Factory<AppApplication>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public AppApplication get() {
                        AppApplication application = appComponent.getAppApplication();
                        if (application == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return application;
                    }
                };
        // Order matters: the four input providers must be assigned above, because their current
        // values are captured here.
        this.presenterProvider =
                ScenePresenterFactory.create(
                        sceneViewProvider, apiProvider, cachedApiProvider, applicationProvider);
        // The parent injector is a no-op, so injecting the fragment only sets its presenter field.
        this.fragmentInjector =
                MySceneFragment_MembersInjector.create(
                        MembersInjectors.<EmptySceneView>noOp(),
                        presenterProvider);
        this.activityInjector =
                AddSceneEditActivityMembersInjector.create(
                        MembersInjectors.noOp(),
                        presenterProvider);
    }

    @Override
    public void injectFragment(MySceneFragment fragment) {
        // A null fragment throws NullPointerException in MySceneFragment_MembersInjector before
        // any field is set.
        fragmentInjector.injectMembers(fragment);
    }

    @Override
    public void injectActivity(AddSceneEditActivity scene) {
        // Uses the injector built from the same presenter provider as the fragment's.
        activityInjector.injectMembers(scene);
    }

    public static final class Builder {
        private SceneViewModule sceneModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public SceneComponent build() {
            // Checked here rather than in the setter, so sceneViewModule(null) is accepted and
            // fails only at build.
            if (sceneModule == null) {
                throw new IllegalStateException("scenePresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("appComponent must be set");
            }
            return new DaggerSceneComponent(this);
        }

        /**
         * Accepts null without complaint; the missing module is reported only by build.
         */
        public Builder sceneViewModule(SceneViewModule scenePresenterModule) {
            this.sceneModule = scenePresenterModule;
            return this;
        }

        /**
         * Null is rejected at once, unlike sceneViewModule.
         */
        public Builder appComponent(AppComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("appComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}
