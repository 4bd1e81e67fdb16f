/*
 * Builds the injection graph that gives MainActivity an UpdatePresenter. The Builder collects an
 * UpdatePresenterModule and an AppComponent. initialize then chains the providers in dependency
 * order: the API service comes from the AppComponent, the view comes from the module, the
 * presenter is made from both, and the MainActivity injector uses the presenter provider. The
 * component must be built through builder() and build(), and inject can be called only after that.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerUpdateComponent implements UpdateComponent {
  private Provider<RxGsonCachedApiService> apiServiceProvider;

  private Provider<UpdateContract.UpdateView> viewProvider;

  private Provider<UpdatePresenter> presenterProvider;

  private MembersInjector<MainActivity> membersInjector;

  private DaggerUpdateComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The field initializer copies builder.appComponent once, when this factory is created, so
    // later changes to the builder have no effect. The component method is called again on every
    // get. A null result throws at once rather than being injected.
    this.apiServiceProvider =
        new Factory<RxGsonCachedApiService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxGsonCachedApiService get() {
            RxGsonCachedApiService service = appComponent.getRxGsonCachedApiService();
            if (service == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return service;
          }
        };

    this.viewProvider =
        UpdatePresenterModule_ProvideViewFactory.create(builder.updatePresenterModule);

    // This provider is not cached. Each get builds a new UpdatePresenter, so every inject call
    // gives the activity its own presenter.
    this.presenterProvider =
        UpdatePresenter_Factory.create(apiServiceProvider, viewProvider);

    // Must come last, because it needs presenterProvider, which in turn needs the two providers
    // above it.
    this.membersInjector =
        MainActivity_MembersInjector.create(
            MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    membersInjector.injectMembers(mainActivity);
  }

  /**
   * Both parts are required, and build throws IllegalStateException if either is missing.
   * setAppComponent rejects null as soon as it is called, while a null module is only caught in
   * build.
   */
  public static final class Builder {
    private UpdatePresenterModule updatePresenterModule;

    private AppComponent appComponent;

    private Builder() {}

    public UpdateComponent build() {
      if (updatePresenterModule == null) {
        throw new IllegalStateException("updatePresenterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerUpdateComponent(this);
    }

    public Builder setUpdatePresenterModule(UpdatePresenterModule updatePresenterModule) {
      this.updatePresenterModule = updatePresenterModule;
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
