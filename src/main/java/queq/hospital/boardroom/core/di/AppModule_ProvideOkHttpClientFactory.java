/*
 * Makes the OkHttpClient from AppModule, using the SSLSocketFactory obtained from its provider.
 * The API service factory takes an OkHttpClient provider and this one takes an SSLSocketFactory
 * provider, so together they can form a path from socket factory to client to services.
 */
package queq.hospital.boardroom.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  public AppModule_ProvideOkHttpClientFactory(AppModule module,
      Provider<SSLSocketFactory> sslSocketFactoryProvider) {
    this.module = module;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
  }

  @Override
  public OkHttpClient get() {
    // The socket factory is fetched again on each get, just before the client is built.
    return provideOkHttpClient(module, sslSocketFactoryProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(AppModule module,
      Provider<SSLSocketFactory> sslSocketFactoryProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, sslSocketFactoryProvider);
  }

  public static OkHttpClient provideOkHttpClient(AppModule instance,
      SSLSocketFactory sslSocketFactory) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(sslSocketFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
