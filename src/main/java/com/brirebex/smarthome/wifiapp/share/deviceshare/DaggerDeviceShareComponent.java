/*
 * Wires the device-share dependency graph. The builder needs a presenter module and an app
 * component, and initialize chains providers: the view comes from the module and the API service
 * from the app component, and both feed the presenter factory. Each inject call goes through the
 * members injector, which asks the presenter provider once per activity.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerDeviceShareComponent implements DeviceShareComponent {
  private Provider<RxGsonCachedApiService> rxApiServiceProvider;
  private Provider<DeviceShareContract.View> viewProvider;
  private Provider<DeviceSharePresenter> presenterProvider;
  private MembersInjector<AddShareActivity> injectorProvider;

  /**
   * Reached only from Builder.build, after both required parts have been checked.
   */
  private DaggerDeviceShareComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Wraps the app component's service getter and turns a null result into an exception, because
    // the presenter's parameter is not marked nullable.
    this.rxApiServiceProvider = new Factory<RxGsonCachedApiService>() {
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
    this.viewProvider = DeviceSharePresenterModuleProvideViewFactory.create(builder.presenterModule);
    this.presenterProvider = DeviceSharePresenterFactory.create(rxApiServiceProvider, viewProvider);
    // noOp means no members of BaseActivity itself are injected here; only the presenter field is
    // set.
    this.injectorProvider = AddShareActivityMembersInjector.create(MembersInjectors.<BaseActivity>noOp(), presenterProvider);
  }

  @Override
  public void inject(AddShareActivity userFormActivity) {
    injectorProvider.injectMembers(userFormActivity);
  }

  public static final class Builder {
    private DeviceSharePresenterModule presenterModule;
    private AppComponent appComponent;
    
    private Builder() {  }
    
    /**
     * Fails fast if either part is missing, so initialize never reads a null field.
     */
    public DeviceShareComponent build() {
      if (presenterModule == null) {
        throw new IllegalStateException("deviceSharePresenterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDeviceShareComponent(this);
    }
  
    /**
     * Unlike appComponent, a null module is accepted here and only rejected later by build.
     */
    public Builder presenterModule(DeviceSharePresenterModule module) {
      this.presenterModule = module;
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
