/*
 * Builds and holds the application's object graph and injects it into the application, its
 * activities and the logout dialog. initialize creates every app-wide provider once, and those
 * wrapped in DoubleCheck hand out a single shared instance for the component's life. Each screen
 * gets its own subcomponent, created on demand through a factory that is registered by screen
 * class in a DispatchingAndroidInjector. That injector is handed to BoardRoomApp. Each
 * subcomponent builds user and socket view model providers on top of the shared repositories and
 * injects a BaseViewModelFactory into its screen. The required call order is
 * builder().application(app).build(), then inject(app), before any screen is injected.
 */
package queq.hospital.boardroom.core.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import queq.hospital.boardroom.core.base.application.BoardRoomApp;
import queq.hospital.boardroom.core.base.application.BoardRoomApp_MembersInjector;
import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;
import queq.hospital.boardroom.core.di.BindControllerModule_ContributeBoardRoom2Activity.BoardRoom2ActivitySubcomponent;
import queq.hospital.boardroom.core.di.BindControllerModule_ContributeBoardRoom3Activity.BoardRoom3ActivitySubcomponent;
import queq.hospital.boardroom.core.di.BindControllerModule_ContributeBoardStandardActivity.BoardStandardActivitySubcomponent;
import queq.hospital.boardroom.core.di.BindControllerModule_ContributeDialogLogoutFragment.DialogLogoutFragmentSubcomponent;
import queq.hospital.boardroom.core.di.BindControllerModule_ContributeLoginActivity.LoginActivitySubcomponent;
import queq.hospital.boardroom.core.service.ApiService;
import queq.hospital.boardroom.core.utility.AppSchedulerProvider;
import queq.hospital.boardroom.core.utility.AppSchedulerProvider_Factory;
import queq.hospital.boardroom.core.utility.Sound;
import queq.hospital.boardroom.core.utility.Sound_Factory;
import queq.hospital.boardroom.data.socket.SocketConnectionManagerImpl;
import queq.hospital.boardroom.data.socket.SocketConnectionManagerImpl_Factory;
import queq.hospital.boardroom.data.socket.SocketEventMapper;
import queq.hospital.boardroom.data.socket.SocketEventMapper_Factory;
import queq.hospital.boardroom.data.socket.SocketManagerImpl;
import queq.hospital.boardroom.data.socket.SocketManagerImpl_Factory;
import queq.hospital.boardroom.data.socket.SocketRepositoryImpl;
import queq.hospital.boardroom.data.socket.SocketRepositoryImpl_Factory;
import queq.hospital.boardroom.data.user.UserRepositoryImpl;
import queq.hospital.boardroom.data.user.UserRepositoryImpl_Factory;
import queq.hospital.boardroom.domain.socket.FetchSocketUseCase;
import queq.hospital.boardroom.domain.socket.FetchSocketUseCase_Factory;
import queq.hospital.boardroom.domain.user.FindLoginDataUseCase;
import queq.hospital.boardroom.domain.user.FindLoginDataUseCase_Factory;
import queq.hospital.boardroom.domain.user.RemoteLoginUseCase;
import queq.hospital.boardroom.domain.user.RemoteLoginUseCase_Factory;
import queq.hospital.boardroom.domain.user.RemoveLoginDataUseCase;
import queq.hospital.boardroom.domain.user.RemoveLoginDataUseCase_Factory;
import queq.hospital.boardroom.domain.user.SaveLoginDataUseCase;
import queq.hospital.boardroom.domain.user.SaveLoginDataUseCase_Factory;
import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity;
import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity_MembersInjector;
import queq.hospital.boardroom.presentation.activity.BoardRoom3Activity;
import queq.hospital.boardroom.presentation.activity.BoardRoom3Activity_MembersInjector;
import queq.hospital.boardroom.presentation.activity.BoardStandardActivity;
import queq.hospital.boardroom.presentation.activity.BoardStandardActivity_MembersInjector;
import queq.hospital.boardroom.presentation.activity.LoginActivity;
import queq.hospital.boardroom.presentation.activity.LoginActivity_MembersInjector;
import queq.hospital.boardroom.presentation.dialog.DialogLogoutFragment;
import queq.hospital.boardroom.presentation.dialog.DialogLogoutFragment_MembersInjector;
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel;
import queq.hospital.boardroom.presentation.viewmodel.SocketViewModel_Factory;
import queq.hospital.boardroom.presentation.viewmodel.UserViewModel;
import queq.hospital.boardroom.presentation.viewmodel.UserViewModel_Factory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Application passed to the builder, so every get returns that same object; the
   * context, ExoPlayer, data source factory and socket manager providers read from it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Wrapped in DoubleCheck, so one scheduler instance is shared by both repositories and by every
   * use case in every subcomponent.
   */
  private Provider<AppSchedulerProvider> appSchedulerProvider;

  /**
   * Its only consumer here is socketConnectionManagerImplProvider.
   */
  private Provider<Context> provideContextProvider;

  /**
   * One OkHttpClient, shared by the ApiService map and by SocketManagerImpl.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Its only consumer here is the OkHttpClient provider.
   */
  private Provider<SSLSocketFactory> provideSSLSocketFactoryProvider;

  /**
   * Not wrapped in DoubleCheck, so this component does not cache the repository; each use case
   * provider in every subcomponent draws from this same provider.
   */
  private Provider<UserRepositoryImpl> userRepositoryImplProvider;

  /**
   * Lazily created on the first get and then reused, so the player is built only when a Sound is
   * first requested.
   */
  private Provider<SimpleExoPlayer> provideExoPlayerProvider;

  private Provider<DefaultDataSourceFactory> provideDataSourceFactoryProvider;

  /**
   * Unscoped. It combines the shared player with the shared data source factory.
   */
  private Provider<Sound> soundProvider;

  /**
   * Its only consumer here is the socket repository, which is cached, so its output reaches the
   * graph through that single repository.
   */
  private Provider<SocketEventMapper> socketEventMapperProvider;

  /**
   * Shared socket manager, built from the common OkHttpClient and the Application.
   */
  private Provider<SocketManagerImpl> socketManagerImplProvider;

  private Provider<SocketConnectionManagerImpl> socketConnectionManagerImplProvider;

  /**
   * One repository for the whole component. Every subcomponent's FetchSocketUseCase reads from it,
   * so all screens see the same socket state.
   */
  private Provider<SocketRepositoryImpl> socketRepositoryImplProvider;

  /**
   * The whole HashMap is cached as one value, so every repository built from it shares the same
   * map of services.
   */
  private Provider<HashMap<String, ApiService>> provideApiServiceProvider;

  /**
   * This and the next four providers return a new stateless factory on each get. They are the
   * values of the injector map built below.
   */
  private Provider<LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<BoardRoom2ActivitySubcomponent.Factory>
      boardRoom2ActivitySubcomponentFactoryProvider;

  private Provider<BoardRoom3ActivitySubcomponent.Factory>
      boardRoom3ActivitySubcomponentFactoryProvider;

  private Provider<DialogLogoutFragmentSubcomponent.Factory>
      dialogLogoutFragmentSubcomponentFactoryProvider;

  private Provider<BoardStandardActivitySubcomponent.Factory>
      boardStandardActivitySubcomponentFactoryProvider;

  /**
   * Private, so the only way to create the component is through Builder.build, which guarantees a
   * non-null Application.
   */
  private DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {

    initialize(appModuleParam, applicationParam);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Keys are exact screen classes, so only these five types can be injected through the
   * dispatching injector. The raw Provider casts are needed because the field types are narrower
   * than Provider<AndroidInjector.Factory<?>>, and Java generics are invariant.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(5)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider)
        .put(BoardRoom2Activity.class, (Provider) boardRoom2ActivitySubcomponentFactoryProvider)
        .put(BoardRoom3Activity.class, (Provider) boardRoom3ActivitySubcomponentFactoryProvider)
        .put(DialogLogoutFragment.class, (Provider) dialogLogoutFragmentSubcomponentFactoryProvider)
        .put(BoardStandardActivity.class, (Provider) boardStandardActivitySubcomponentFactoryProvider)
        .build();
  }

  /**
   * The second argument is the string-keyed factory map, which has no bindings here, so lookup
   * relies on the class-keyed map alone.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  /**
   * Order matters: each create call captures the provider objects passed to it at that moment, so
   * a provider must be assigned before any line that uses it. For example, moving the OkHttp line
   * above the SSL line would hand the OkHttp factory a null provider, and the failure would only
   * show at the first get.
   */
  private void initialize(final AppModule appModuleParam, final Application applicationParam) {
    // The anonymous providers construct inner factory classes, which can therefore reach this
    // component's fields when they later build subcomponents.
    this.loginActivitySubcomponentFactoryProvider =
        new Provider<LoginActivitySubcomponent.Factory>() {
          @Override
          public LoginActivitySubcomponent.Factory get() {
            return new LoginActivitySubcomponentFactory();
          }
        };
    this.boardRoom2ActivitySubcomponentFactoryProvider =
        new Provider<BoardRoom2ActivitySubcomponent.Factory>() {
          @Override
          public BoardRoom2ActivitySubcomponent.Factory get() {
            return new BoardRoom2ActivitySubcomponentFactory();
          }
        };
    this.boardRoom3ActivitySubcomponentFactoryProvider =
        new Provider<BoardRoom3ActivitySubcomponent.Factory>() {
          @Override
          public BoardRoom3ActivitySubcomponent.Factory get() {
            return new BoardRoom3ActivitySubcomponentFactory();
          }
        };
    this.dialogLogoutFragmentSubcomponentFactoryProvider =
        new Provider<DialogLogoutFragmentSubcomponent.Factory>() {
          @Override
          public DialogLogoutFragmentSubcomponent.Factory get() {
            return new DialogLogoutFragmentSubcomponentFactory();
          }
        };
    this.boardStandardActivitySubcomponentFactoryProvider =
        new Provider<BoardStandardActivitySubcomponent.Factory>() {
          @Override
          public BoardStandardActivitySubcomponent.Factory get() {
            return new BoardStandardActivitySubcomponentFactory();
          }
        };
    // The builder has already rejected null, so this wrapper always holds a real Application.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck defers the module call to the first get, then caches the result under a lock, so
    // concurrent callers receive the same Context.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam, applicationProvider));
    this.provideSSLSocketFactoryProvider =
        DoubleCheck.provider(AppModule_ProvideSSLSocketFactoryFactory.create(appModuleParam));
    // This is the first link of a chain: the SSL factory feeds the client, and the client feeds
    // both the ApiService map and the socket manager.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(appModuleParam, provideSSLSocketFactoryProvider));
    this.provideApiServiceProvider =
        DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create(appModuleParam, provideOkHttpClientProvider));
    this.appSchedulerProvider = DoubleCheck.provider(AppSchedulerProvider_Factory.create());
    // The raw cast adapts the scheduler provider's declared type to the parameter type of the
    // repository factory.
    this.userRepositoryImplProvider =
        UserRepositoryImpl_Factory.create(
            provideApiServiceProvider, (Provider) appSchedulerProvider);
    this.provideExoPlayerProvider =
        DoubleCheck.provider(AppModule_ProvideExoPlayerFactory.create(appModuleParam, applicationProvider));
    this.provideDataSourceFactoryProvider =
        DoubleCheck.provider(AppModule_ProvideDataSourceFactoryFactory.create(appModuleParam, applicationProvider));
    // The raw cast adapts the data source factory provider to the parameter type Sound_Factory
    // expects.
    this.soundProvider =
        Sound_Factory.create(
            provideExoPlayerProvider, (Provider) provideDataSourceFactoryProvider);
    this.socketEventMapperProvider = SocketEventMapper_Factory.create(soundProvider);
    // Cached, so the one socket manager is shared through the cached socket repository.
    this.socketManagerImplProvider =
        DoubleCheck.provider(SocketManagerImpl_Factory.create(provideOkHttpClientProvider, applicationProvider));
    this.socketConnectionManagerImplProvider =
        DoubleCheck.provider(SocketConnectionManagerImpl_Factory.create(provideContextProvider));
    // The raw casts let the concrete implementation providers fill the repository factory's
    // declared parameter types. DoubleCheck ensures that the mapper, manager, scheduler and
    // connection manager are bound into a single repository once.
    this.socketRepositoryImplProvider =
        DoubleCheck.provider(
            SocketRepositoryImpl_Factory.create(
                socketEventMapperProvider,
                (Provider) socketManagerImplProvider,
                (Provider) appSchedulerProvider,
                (Provider) socketConnectionManagerImplProvider));
  }

  /**
   * This must run when the application starts, because screens look up their subcomponent
   * factories through the injector that this call installs.
   */
  @Override
  public void inject(BoardRoomApp boardRoomApp) {
    injectBoardRoomApp(boardRoomApp);
  }

  /**
   * Each call builds a new DispatchingAndroidInjector and map, but the map values are the same
   * provider fields, so repeated calls yield equivalent injectors.
   */
  private BoardRoomApp injectBoardRoomApp(BoardRoomApp instance) {
    BoardRoomApp_MembersInjector.injectInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Collects the one required input. Nothing else is configurable from outside, because AppModule
   * is created internally.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application applicationParam) {
      // Rejects null right away with a NullPointerException, rather than failing later inside the
      // graph.
      this.application = Preconditions.checkNotNull(applicationParam);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application() was never called before build().
      Preconditions.checkBuilderRequirement(application, Application.class);
      // A new AppModule is created for each build, so two built components share no module state.
      return new DaggerAppComponent(new AppModule(), application);
    }
  }

  /**
   * Non-static inner class, so the subcomponent it creates can read the outer component's shared
   * providers.
   */
  private final class LoginActivitySubcomponentFactory
      implements LoginActivitySubcomponent.Factory {
    @Override
    public LoginActivitySubcomponent create(LoginActivity loginActivity) {
      // A null activity is rejected before the subcomponent is created, so injection never
      // proceeds without a target.
      Preconditions.checkNotNull(loginActivity);
      return new LoginActivitySubcomponentImpl(loginActivity);
    }
  }

  /**
   * Follows the same pattern as the login factory, and is selected when the dispatching injector
   * receives a BoardRoom2Activity.
   */
  private final class BoardRoom2ActivitySubcomponentFactory
      implements BoardRoom2ActivitySubcomponent.Factory {
    @Override
    public BoardRoom2ActivitySubcomponent create(BoardRoom2Activity boardRoom2Activity) {
      Preconditions.checkNotNull(boardRoom2Activity);
      return new BoardRoom2ActivitySubcomponentImpl(boardRoom2Activity);
    }
  }

  /**
   * Selected for BoardRoom3Activity. The null check below is done before the subcomponent is
   * created, as in the other factories.
   */
  private final class BoardRoom3ActivitySubcomponentFactory
      implements BoardRoom3ActivitySubcomponent.Factory {
    @Override
    public BoardRoom3ActivitySubcomponent create(BoardRoom3Activity boardRoom3Activity) {
      Preconditions.checkNotNull(boardRoom3Activity);
      return new BoardRoom3ActivitySubcomponentImpl(boardRoom3Activity);
    }
  }

  /**
   * Selected for DialogLogoutFragment. A fragment target goes through the same class-keyed map as
   * the activities.
   */
  private final class DialogLogoutFragmentSubcomponentFactory
      implements DialogLogoutFragmentSubcomponent.Factory {
    @Override
    public DialogLogoutFragmentSubcomponent create(DialogLogoutFragment dialogLogoutFragment) {
      Preconditions.checkNotNull(dialogLogoutFragment);
      return new DialogLogoutFragmentSubcomponentImpl(dialogLogoutFragment);
    }
  }

  /**
   * Selected for BoardStandardActivity. Each create call yields a fresh subcomponent with its own
   * per-screen providers.
   */
  private final class BoardStandardActivitySubcomponentFactory
      implements BoardStandardActivitySubcomponent.Factory {
    @Override
    public BoardStandardActivitySubcomponent create(BoardStandardActivity boardStandardActivity) {
      Preconditions.checkNotNull(boardStandardActivity);
      return new BoardStandardActivitySubcomponentImpl(boardStandardActivity);
    }
  }

  /**
   * Holds per-screen providers for the login screen. The use cases and view models are unscoped
   * here, while the repositories and scheduler behind them are the outer component's.
   */
  private final class LoginActivitySubcomponentImpl implements LoginActivitySubcomponent {
    private Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

    private Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

    private Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

    private Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

    private Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

    private Provider<UserViewModel> userViewModelProvider;

    private Provider<SocketViewModel> socketViewModelProvider;

    private LoginActivitySubcomponentImpl(LoginActivity loginActivityParam) {

      initialize(loginActivityParam);
    }

    /**
     * The map has two entries, keyed by view model class. BaseViewModelFactory receives it, so
     * only these two view model types are registered for this screen.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      // As with the injector map, the raw casts widen each specific provider to
      // Provider<ViewModel>.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
          .put(UserViewModel.class, (Provider) userViewModelProvider)
          .put(SocketViewModel.class, (Provider) socketViewModelProvider)
          .build();
    }

    /**
     * A new factory object is made on each injection, but it wraps the same provider fields of
     * this subcomponent.
     */
    private BaseViewModelFactory getBaseViewModelFactory() {
      return new BaseViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * The four user use case providers must be assigned before userViewModelProvider, and
     * fetchSocketUseCaseProvider before socketViewModelProvider, because each create captures its
     * arguments immediately.
     */
    private void initialize(final LoginActivity loginActivityParam) {
      // All four user use cases draw from the one repository provider and the shared scheduler.
      this.remoteLoginUseCaseProvider =
          RemoteLoginUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.findLoginDataUseCaseProvider =
          FindLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.saveLoginDataUseCaseProvider =
          SaveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.removeLoginDataUseCaseProvider =
          RemoveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.userViewModelProvider =
          UserViewModel_Factory.create(
              remoteLoginUseCaseProvider,
              findLoginDataUseCaseProvider,
              saveLoginDataUseCaseProvider,
              removeLoginDataUseCaseProvider);
      // Because socketRepositoryImplProvider is cached in the outer component, this use case wraps
      // the same repository on every screen.
      this.fetchSocketUseCaseProvider =
          FetchSocketUseCase_Factory.create(socketRepositoryImplProvider, appSchedulerProvider);
      this.socketViewModelProvider = SocketViewModel_Factory.create(fetchSocketUseCaseProvider);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    /**
     * Sets the screen's view model factory field. This is the only member injected into
     * LoginActivity.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.injectFactory(instance, getBaseViewModelFactory());
      return instance;
    }
  }

  /**
   * Wired exactly as the login subcomponent, but it serves BoardRoom2Activity. Its providers are
   * separate objects from the login screen's, while the outer singletons stay shared.
   */
  private final class BoardRoom2ActivitySubcomponentImpl implements BoardRoom2ActivitySubcomponent {
    private Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

    private Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

    private Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

    private Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

    private Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

    private Provider<UserViewModel> userViewModelProvider;

    private Provider<SocketViewModel> socketViewModelProvider;

    private BoardRoom2ActivitySubcomponentImpl(BoardRoom2Activity boardRoom2ActivityParam) {

      initialize(boardRoom2ActivityParam);
    }

    /**
     * Registers the same two view model classes, so this screen can obtain either a user or a
     * socket view model.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
          .put(UserViewModel.class, (Provider) userViewModelProvider)
          .put(SocketViewModel.class, (Provider) socketViewModelProvider)
          .build();
    }

    private BaseViewModelFactory getBaseViewModelFactory() {
      return new BaseViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * The dependency order here matches the login subcomponent, and the same capture-at-create
     * rule applies.
     */
    private void initialize(final BoardRoom2Activity boardRoom2ActivityParam) {
      this.remoteLoginUseCaseProvider =
          RemoteLoginUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.findLoginDataUseCaseProvider =
          FindLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.saveLoginDataUseCaseProvider =
          SaveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.removeLoginDataUseCaseProvider =
          RemoveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.userViewModelProvider =
          UserViewModel_Factory.create(
              remoteLoginUseCaseProvider,
              findLoginDataUseCaseProvider,
              saveLoginDataUseCaseProvider,
              removeLoginDataUseCaseProvider);
      // Draws from the shared socket repository, so this board screen observes the same socket
      // data as the other screens.
      this.fetchSocketUseCaseProvider =
          FetchSocketUseCase_Factory.create(socketRepositoryImplProvider, appSchedulerProvider);
      this.socketViewModelProvider = SocketViewModel_Factory.create(fetchSocketUseCaseProvider);
    }

    @Override
    public void inject(BoardRoom2Activity boardRoom2Activity) {
      injectBoardRoom2Activity(boardRoom2Activity);
    }

    /**
     * Only the view model factory is injected into this activity.
     */
    private BoardRoom2Activity injectBoardRoom2Activity(BoardRoom2Activity instance) {
      BoardRoom2Activity_MembersInjector.injectFactory(instance, getBaseViewModelFactory());
      return instance;
    }
  }

  /**
   * Serves BoardRoom3Activity with the same provider layout. A change to one subcomponent's wiring
   * has to be repeated in the other four to keep the screens consistent.
   */
  private final class BoardRoom3ActivitySubcomponentImpl implements BoardRoom3ActivitySubcomponent {
    private Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

    private Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

    private Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

    private Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

    private Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

    private Provider<UserViewModel> userViewModelProvider;

    private Provider<SocketViewModel> socketViewModelProvider;

    private BoardRoom3ActivitySubcomponentImpl(BoardRoom3Activity boardRoom3ActivityParam) {

      initialize(boardRoom3ActivityParam);
    }

    /**
     * Two entries, keyed by view model class, built fresh on each call from this subcomponent's
     * provider fields.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
          .put(UserViewModel.class, (Provider) userViewModelProvider)
          .put(SocketViewModel.class, (Provider) socketViewModelProvider)
          .build();
    }

    private BaseViewModelFactory getBaseViewModelFactory() {
      return new BaseViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * User use cases first, then the user view model, then the socket use case and its view model,
     * following the order each create requires.
     */
    private void initialize(final BoardRoom3Activity boardRoom3ActivityParam) {
      this.remoteLoginUseCaseProvider =
          RemoteLoginUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.findLoginDataUseCaseProvider =
          FindLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.saveLoginDataUseCaseProvider =
          SaveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.removeLoginDataUseCaseProvider =
          RemoveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.userViewModelProvider =
          UserViewModel_Factory.create(
              remoteLoginUseCaseProvider,
              findLoginDataUseCaseProvider,
              saveLoginDataUseCaseProvider,
              removeLoginDataUseCaseProvider);
      this.fetchSocketUseCaseProvider =
          FetchSocketUseCase_Factory.create(socketRepositoryImplProvider, appSchedulerProvider);
      this.socketViewModelProvider = SocketViewModel_Factory.create(fetchSocketUseCaseProvider);
    }

    @Override
    public void inject(BoardRoom3Activity boardRoom3Activity) {
      injectBoardRoom3Activity(boardRoom3Activity);
    }

    /**
     * Injects a newly built BaseViewModelFactory into the activity's factory member.
     */
    private BoardRoom3Activity injectBoardRoom3Activity(BoardRoom3Activity instance) {
      BoardRoom3Activity_MembersInjector.injectFactory(instance, getBaseViewModelFactory());
      return instance;
    }
  }

  /**
   * Serves the logout dialog fragment. It gets the same two view model providers as the
   * activities, even though it is a fragment.
   */
  private final class DialogLogoutFragmentSubcomponentImpl
      implements DialogLogoutFragmentSubcomponent {
    private Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

    private Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

    private Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

    private Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

    private Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

    private Provider<UserViewModel> userViewModelProvider;

    private Provider<SocketViewModel> socketViewModelProvider;

    private DialogLogoutFragmentSubcomponentImpl(DialogLogoutFragment dialogLogoutFragmentParam) {

      initialize(dialogLogoutFragmentParam);
    }

    /**
     * Maps both view model classes for the dialog. The dialog's providers are distinct from those
     * of the activity that hosts it.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
          .put(UserViewModel.class, (Provider) userViewModelProvider)
          .put(SocketViewModel.class, (Provider) socketViewModelProvider)
          .build();
    }

    private BaseViewModelFactory getBaseViewModelFactory() {
      return new BaseViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * The dependency order matches the activity subcomponents, with each use case bound to the
     * shared user repository provider and scheduler.
     */
    private void initialize(final DialogLogoutFragment dialogLogoutFragmentParam) {
      this.remoteLoginUseCaseProvider =
          RemoteLoginUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.findLoginDataUseCaseProvider =
          FindLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.saveLoginDataUseCaseProvider =
          SaveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.removeLoginDataUseCaseProvider =
          RemoveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.userViewModelProvider =
          UserViewModel_Factory.create(
              remoteLoginUseCaseProvider,
              findLoginDataUseCaseProvider,
              saveLoginDataUseCaseProvider,
              removeLoginDataUseCaseProvider);
      // Uses the same cached socket repository as every other screen.
      this.fetchSocketUseCaseProvider =
          FetchSocketUseCase_Factory.create(socketRepositoryImplProvider, appSchedulerProvider);
      this.socketViewModelProvider = SocketViewModel_Factory.create(fetchSocketUseCaseProvider);
    }

    @Override
    public void inject(DialogLogoutFragment dialogLogoutFragment) {
      injectDialogLogoutFragment(dialogLogoutFragment);
    }

    /**
     * Injects the dialog's view model factory member from this subcomponent's map.
     */
    private DialogLogoutFragment injectDialogLogoutFragment(DialogLogoutFragment instance) {
      DialogLogoutFragment_MembersInjector.injectFactory(instance, getBaseViewModelFactory());
      return instance;
    }
  }

  /**
   * Serves BoardStandardActivity, with the same two view model bindings as the other screens.
   */
  private final class BoardStandardActivitySubcomponentImpl
      implements BoardStandardActivitySubcomponent {
    private Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

    private Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

    private Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

    private Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

    private Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

    private Provider<UserViewModel> userViewModelProvider;

    private Provider<SocketViewModel> socketViewModelProvider;

    private BoardStandardActivitySubcomponentImpl(
        BoardStandardActivity boardStandardActivityParam) {

      initialize(boardStandardActivityParam);
    }

    /**
     * Keyed by view model class, with two entries, rebuilt on each call.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2)
          .put(UserViewModel.class, (Provider) userViewModelProvider)
          .put(SocketViewModel.class, (Provider) socketViewModelProvider)
          .build();
    }

    private BaseViewModelFactory getBaseViewModelFactory() {
      return new BaseViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * User use cases are set before the user view model, and the socket use case before the socket
     * view model, because each create reads its arguments at once.
     */
    private void initialize(final BoardStandardActivity boardStandardActivityParam) {
      this.remoteLoginUseCaseProvider =
          RemoteLoginUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.findLoginDataUseCaseProvider =
          FindLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.saveLoginDataUseCaseProvider =
          SaveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.removeLoginDataUseCaseProvider =
          RemoveLoginDataUseCase_Factory.create(userRepositoryImplProvider, appSchedulerProvider);
      this.userViewModelProvider =
          UserViewModel_Factory.create(
              remoteLoginUseCaseProvider,
              findLoginDataUseCaseProvider,
              saveLoginDataUseCaseProvider,
              removeLoginDataUseCaseProvider);
      // Bound to the one socket repository held by the outer component.
      this.fetchSocketUseCaseProvider =
          FetchSocketUseCase_Factory.create(socketRepositoryImplProvider, appSchedulerProvider);
      this.socketViewModelProvider = SocketViewModel_Factory.create(fetchSocketUseCaseProvider);
    }

    @Override
    public void inject(BoardStandardActivity boardStandardActivity) {
      injectBoardStandardActivity(boardStandardActivity);
    }

    /**
     * Only the view model factory member is set on this activity.
     */
    private BoardStandardActivity injectBoardStandardActivity(BoardStandardActivity instance) {
      BoardStandardActivity_MembersInjector.injectFactory(instance, getBaseViewModelFactory());
      return instance;
    }
  }
}
