/*
 * Wires a LoginPresenter into LoginActivity and SplashActivity. The Builder needs both a
 * LoginPresenterModule and an AppComponent before build succeeds. initialize chains providers: the
 * API service and the application come from AppComponent, the view comes from the module, and
 * LoginPresenter_Factory combines all three. Both members injectors draw from that presenter
 * provider. No provider caches its result, so every LoginActivity injection gets a new
 * LoginPresenter.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.welcome.SplashActivity;
import com.brirebex.smarthome.wifiapp.welcome.SplashActivity_MembersInjector;

public final class DaggerLoginComponent implements LoginComponent {
  private javax.inject.Provider<RxFromCachedApiService> apiServiceProvider;

  private javax.inject.Provider<LoginContract.LoginView> viewProvider;

  private javax.inject.Provider<AppApplication> applicationProvider;

  private javax.inject.Provider<LoginPresenter> presenterProvider;

  private dagger.MembersInjector<LoginActivity> loginActivityMembersInjector;

  private dagger.MembersInjector<SplashActivity> splashActivityMembersInjector;

  private DaggerLoginComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assignment order matters because presenterProvider is built from the three providers created
   * above it. The anonymous factories capture builder.appComponent now but only call into it when
   * get runs.
   */
  private void initialize(final Builder builder) {  this.apiServiceProvider = 
        new dagger.internal.Factory<RxFromCachedApiService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxFromCachedApiService get() {    
            // Turns a null from AppComponent into an immediate NullPointerException at injection
            // time, so the presenter is never built with a null service.
            RxFromCachedApiService provided = appComponent.getRxFromCachedApiService();
            if (provided == null) {      
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // Each get returns the view the module was constructed with, which for LoginActivity is the
    // activity itself.
    this.viewProvider = LoginPresenterModule_ProvideViewFactory.create(builder.loginPresenterModule);

    this.applicationProvider = 
        new dagger.internal.Factory<AppApplication>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AppApplication get() {    
            // Same null guard as the API service provider, applied to the application instance.
            AppApplication provided = appComponent.getAppApplication();
            if (provided == null) {      
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.presenterProvider = LoginPresenter_Factory.create(apiServiceProvider, viewProvider, applicationProvider);

    // The supertype injector is a no-op, so nothing in CheckedBaseFragment is injected. Only the
    // presenter field is set.
    this.loginActivityMembersInjector = 
        LoginActivity_MembersInjector.create(dagger.internal.MembersInjectors.noOp(), presenterProvider);

    this.splashActivityMembersInjector = 
        SplashActivity_MembersInjector.create(dagger.internal.MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(LoginActivity activity) {  loginActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {  splashActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LoginPresenterModule loginPresenterModule;

    private AppComponent appComponent;

    private Builder() {  
    }

    /**
     * Both checks are needed because setLoginPresenterModule accepts null without complaint. A
     * missing module or component only surfaces here.
     */
    public LoginComponent build() {  if (loginPresenterModule == null) {
        throw new IllegalStateException("loginPresenterModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerLoginComponent(this);
    }

    public Builder setLoginPresenterModule(LoginPresenterModule loginPresenterModule) {  this.loginPresenterModule = loginPresenterModule;
      return this;
    }

    /**
     * Unlike the module setter, this rejects null at once with a NullPointerException.
     */
    public Builder setAppComponent(AppComponent appComponent) {  if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
