/*
 * Produces the ExoPlayer DefaultDataSourceFactory bound in AppModule. get takes the Application
 * from its provider, hands it to the module's provideDataSourceFactory, and returns the result
 * after a null check. Nothing is kept between calls, so every get goes back to the module.
 */
package queq.hospital.boardroom.core.di;

import android.app.Application;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataSourceFactoryFactory implements Factory<DefaultDataSourceFactory> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvideDataSourceFactoryFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DefaultDataSourceFactory get() {
    return provideDataSourceFactory(module, applicationProvider.get());
  }

  public static AppModule_ProvideDataSourceFactoryFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AppModule_ProvideDataSourceFactoryFactory(module, applicationProvider);
  }

  public static DefaultDataSourceFactory provideDataSourceFactory(AppModule instance,
      Application application) {
    // A null from the module becomes a NullPointerException carrying this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideDataSourceFactory(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
