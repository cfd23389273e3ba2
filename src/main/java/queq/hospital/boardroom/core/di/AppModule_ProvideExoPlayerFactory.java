/*
 * Supplies a SimpleExoPlayer by calling AppModule's provideExoPlayer with the Application taken
 * from its provider. get repeats this on every call and holds no player of its own, so this class
 * does no sharing of instances.
 */
package queq.hospital.boardroom.core.di;

import android.app.Application;

import com.google.android.exoplayer2.SimpleExoPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideExoPlayerFactory implements Factory<SimpleExoPlayer> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvideExoPlayerFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SimpleExoPlayer get() {
    return provideExoPlayer(module, applicationProvider.get());
  }

  public static AppModule_ProvideExoPlayerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AppModule_ProvideExoPlayerFactory(module, applicationProvider);
  }

  /**
   * Static, so the module method can be called with an Application already in hand. A null player
   * triggers a NullPointerException.
   */
  public static SimpleExoPlayer provideExoPlayer(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideExoPlayer(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
