/*
 * Builds the object graph for this screen. The API service comes from the given AppComponent and
 * the view from the given ModifyPwdModule, and both feed a presenter factory that the activity
 * injector uses. The providers are built once in initialize, but every injectMembers call asks the
 * presenter factory again, so each injection gets a new presenter.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.wifiapp.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ModifyPwdComponentImpl implements ModifyPwdComponent {
  private Provider<RxFromCachedApiService> rxServiceProvider;

  private Provider<ModifyPwdContract.View> contractViewProvider;

  private Provider<ModifyPwdPresenter> presenterProvider;

  private MembersInjector<ModifyPwdActivity> membersInjector;

  private ModifyPwdComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.rxServiceProvider =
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

    this.contractViewProvider = ModifyPwdModule_ProvideViewFactory.create(builder.presenterModule);

    this.presenterProvider =
        ModifyPwdPresenter_Factory.create(
            rxServiceProvider, contractViewProvider);

    // The base-type injector is a no-op, so injection sets only the presenter field.
    this.membersInjector =
        ModifyPwdActivityMembersInjector.create(
            MembersInjectors.<CheckedBaseFragment>noOp(), presenterProvider);
  }

  @Override
  public void injectMembers(ModifyPwdActivity activity) {
    membersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ModifyPwdModule presenterModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * A missing module or AppComponent fails here with IllegalStateException instead of during
     * injection. appComponent(null) already throws in its setter, while presenterModule(null) is
     * accepted and caught only here.
     */
    public ModifyPwdComponent build() {
      if (presenterModule == null) {
        throw new IllegalStateException("modifyPwdPresenterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new ModifyPwdComponentImpl(this);
    }

    public Builder presenterModule(ModifyPwdModule presenterModule) {
      this.presenterModule = presenterModule;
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
