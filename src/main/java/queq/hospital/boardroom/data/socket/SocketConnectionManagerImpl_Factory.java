/*
 * Creates SocketConnectionManagerImpl for the injector; its only dependency is a Context. The
 * provider is stored at construction and asked only inside get().
 */
package queq.hospital.boardroom.data.socket;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SocketConnectionManagerImpl on every get(); the component caches it.
 */
public final class SocketConnectionManagerImpl_Factory implements Factory<SocketConnectionManagerImpl> {
  private final Provider<Context> contextProvider;

  public SocketConnectionManagerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SocketConnectionManagerImpl get() {
    // Each call reads the Context anew from the provider before constructing the manager.
    return new SocketConnectionManagerImpl(contextProvider.get());
  }

  public static SocketConnectionManagerImpl_Factory create(Provider<Context> contextProvider) {
    return new SocketConnectionManagerImpl_Factory(contextProvider);
  }
}
