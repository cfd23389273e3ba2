/*
 * Creates SocketEventMapper for the injector from the Sound provider, which it asks once per
 * get().
 */
package queq.hospital.boardroom.data.socket;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.utility.Sound;

/**
 * Builds a new SocketEventMapper, with a Sound of its own, on every get().
 */
public final class SocketEventMapper_Factory implements Factory<SocketEventMapper> {
  private final Provider<Sound> soundProvider;

  public SocketEventMapper_Factory(Provider<Sound> soundProvider) {
    this.soundProvider = soundProvider;
  }

  @Override
  public SocketEventMapper get() {
    return new SocketEventMapper(soundProvider.get());
  }

  /**
   * Static alternative to the constructor; it stores the provider without calling it.
   */
  public static SocketEventMapper_Factory create(Provider<Sound> soundProvider) {
    return new SocketEventMapper_Factory(soundProvider);
  }
}
