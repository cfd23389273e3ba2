/*
 * Registers BoardRoom2Activity for Dagger Android injection. The subcomponent factory is bound
 * into a map keyed by the activity class, so a DispatchingAndroidInjector can find it by class and
 * build a subcomponent that injects the activity.
 */
package queq.hospital.boardroom.core.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import queq.hospital.boardroom.presentation.activity.BoardRoom2Activity;

@dagger.Module(subcomponents = BindControllerModule_ContributeBoardRoom2Activity.BoardRoom2ActivitySubcomponent.class)
public abstract class BindControllerModule_ContributeBoardRoom2Activity {
  /**
   * The private constructor stops instances, since every member is abstract or a nested type.
   */
  private BindControllerModule_ContributeBoardRoom2Activity() {}

  @Binds
  @IntoMap
  @ClassKey(BoardRoom2Activity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BoardRoom2ActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface BoardRoom2ActivitySubcomponent extends AndroidInjector<BoardRoom2Activity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BoardRoom2Activity> {}
  }
}
