/*
 * Sets the injector field of a BoardRoomApp to a DispatchingAndroidInjector taken from a Provider,
 * so the app can later pass injection requests on to it.
 */
package queq.hospital.boardroom.core.base.application;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BoardRoomApp_MembersInjector implements MembersInjector<BoardRoomApp> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public BoardRoomApp_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  public static MembersInjector<BoardRoomApp> create(
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new BoardRoomApp_MembersInjector(injectorProvider);
  }

  @Override
  public void injectMembers(BoardRoomApp instance) {
    // The provider is asked for a value on every call, so the instance gets whatever the provider
    // yields at that moment.
    injectInjector(instance, injectorProvider.get());
  }

  public static void injectInjector(BoardRoomApp instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }
}
