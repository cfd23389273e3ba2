/*
 * Creates Sound for the injector. get() asks its two providers for a player and a data source
 * factory and passes them, in that order, to the constructor; create() wraps the same pair of
 * providers.
 */
package queq.hospital.boardroom.core.utility;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new Sound on every get() around the player and data source factory it is given.
 */
public final class Sound_Factory implements Factory<Sound> {
  private final Provider<SimpleExoPlayer> playerProvider;

  private final Provider<DefaultDataSourceFactory> factoryProvider;

  public Sound_Factory(Provider<SimpleExoPlayer> playerProvider,
      Provider<DefaultDataSourceFactory> factoryProvider) {
    this.playerProvider = playerProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Sound get() {
    // Both providers are asked again on every call, so whether instances are shared depends on
    // their scope.
    return new Sound(playerProvider.get(), factoryProvider.get());
  }

  public static Sound_Factory create(Provider<SimpleExoPlayer> playerProvider,
      Provider<DefaultDataSourceFactory> factoryProvider) {
    return new Sound_Factory(playerProvider, factoryProvider);
  }
}
