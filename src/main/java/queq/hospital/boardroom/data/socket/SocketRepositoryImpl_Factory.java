/*
 * Creates SocketRepositoryImpl for the injector by joining four dependencies: the event mapper,
 * the socket manager, the scheduler provider and the connection manager. The two manager types are
 * domain interfaces, so the component decides which implementations arrive here. get() reads each
 * provider once, in that order, and passes the results to the constructor.
 */
package queq.hospital.boardroom.data.socket;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.utility.SchedulerProvider;
import queq.hospital.boardroom.domain.socket.SocketConnectionManager;
import queq.hospital.boardroom.domain.socket.SocketManager;

/**
 * Builds a new SocketRepositoryImpl on every get(); the component caches it.
 */
public final class SocketRepositoryImpl_Factory implements Factory<SocketRepositoryImpl> {
  private final Provider<SocketEventMapper> mapperProvider;

  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<SocketConnectionManager> connectionManagerProvider;

  public SocketRepositoryImpl_Factory(Provider<SocketEventMapper> mapperProvider,
      Provider<SocketManager> socketManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SocketConnectionManager> connectionManagerProvider) {
    this.mapperProvider = mapperProvider;
    this.socketManagerProvider = socketManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public SocketRepositoryImpl get() {
    // Providers are called left to right, so an exception in one leaves those after it unasked.
    return new SocketRepositoryImpl(mapperProvider.get(), socketManagerProvider.get(),
        schedulerProvider.get(), connectionManagerProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and calls none of them.
   */
  public static SocketRepositoryImpl_Factory create(Provider<SocketEventMapper> mapperProvider,
      Provider<SocketManager> socketManagerProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SocketConnectionManager> connectionManagerProvider) {
    return new SocketRepositoryImpl_Factory(mapperProvider, socketManagerProvider,
        schedulerProvider, connectionManagerProvider);
  }
}
