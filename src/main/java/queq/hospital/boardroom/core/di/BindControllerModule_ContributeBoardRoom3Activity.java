/*
 * Adds an entry for BoardRoom3Activity to the class-keyed map of AndroidInjector factories. When
 * the activity is injected, its factory is looked up by class and builds the subcomponent declared
 * below.
 */
package queq.hospital.boardroom.core.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import queq.hospital.boardroom.presentation.activity.BoardRoom3Activity;

@dagger.Module(subcomponents = BindControllerModule_ContributeBoardRoom3Activity.BoardRoom3ActivitySubcomponent.class)
public abstract class BindControllerModule_ContributeBoardRoom3Activity {
  private BindControllerModule_ContributeBoardRoom3Activity() {}

  @Binds
  @IntoMap
  @ClassKey(BoardRoom3Activity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BoardRoom3ActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface BoardRoom3ActivitySubcomponent extends AndroidInjector<BoardRoom3Activity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BoardRoom3Activity> {}
  }
}
