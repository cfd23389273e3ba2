/*
 * Creates SocketManagerImpl for the injector from an OkHttp client and the Application. Both
 * providers are kept and read only when get() runs.
 */
package queq.hospital.boardroom.data.socket;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds a new SocketManagerImpl on every get(); the component caches it.
 */
public final class SocketManagerImpl_Factory implements Factory<SocketManagerImpl> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Application> applicationProvider;

  public SocketManagerImpl_Factory(Provider<OkHttpClient> clientProvider,
      Provider<Application> applicationProvider) {
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SocketManagerImpl get() {
    // Passes the client, then the application, in constructor order; the two types differ, so a
    // mix-up would not compile.
    return new SocketManagerImpl(clientProvider.get(), applicationProvider.get());
  }

  public static SocketManagerImpl_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<Application> applicationProvider) {
    return new SocketManagerImpl_Factory(clientProvider, applicationProvider);
  }
}
