/*
 * Binds the injector factory for BoardStandardActivity into the map that dispatching injection
 * reads. The declared subcomponent supplies the AndroidInjector that fills the activity's fields.
 */
package queq.hospital.boardroom.core.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import queq.hospital.boardroom.presentation.activity.BoardStandardActivity;

@dagger.Module(subcomponents = BindControllerModule_ContributeBoardStandardActivity.BoardStandardActivitySubcomponent.class)
public abstract class BindControllerModule_ContributeBoardStandardActivity {
  private BindControllerModule_ContributeBoardStandardActivity() {}

  @Binds
  @IntoMap
  @ClassKey(BoardStandardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BoardStandardActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface BoardStandardActivitySubcomponent extends AndroidInjector<BoardStandardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BoardStandardActivity> {}
  }
}
