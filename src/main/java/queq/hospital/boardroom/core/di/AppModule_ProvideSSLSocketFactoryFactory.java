/*
 * Returns the SSLSocketFactory built by AppModule's no-argument provideSSLSocketFactory, so this
 * factory depends on the module alone and has no Provider fields.
 */
package queq.hospital.boardroom.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.SSLSocketFactory;

public final class AppModule_ProvideSSLSocketFactoryFactory implements Factory<SSLSocketFactory> {
  private final AppModule module;

  public AppModule_ProvideSSLSocketFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SSLSocketFactory get() {
    return provideSSLSocketFactory(module);
  }

  public static AppModule_ProvideSSLSocketFactoryFactory create(AppModule module) {
    return new AppModule_ProvideSSLSocketFactoryFactory(module);
  }

  public static SSLSocketFactory provideSSLSocketFactory(AppModule instance) {
    // A null socket factory from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideSSLSocketFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
