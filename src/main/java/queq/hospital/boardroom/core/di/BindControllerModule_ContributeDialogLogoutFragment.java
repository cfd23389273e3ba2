/*
 * Makes DialogLogoutFragment injectable through the same class-keyed map used for the activities.
 * The bound subcomponent factory creates the injector for each fragment instance.
 */
package queq.hospital.boardroom.core.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import queq.hospital.boardroom.presentation.dialog.DialogLogoutFragment;

@dagger.Module(subcomponents = BindControllerModule_ContributeDialogLogoutFragment.DialogLogoutFragmentSubcomponent.class)
public abstract class BindControllerModule_ContributeDialogLogoutFragment {
  private BindControllerModule_ContributeDialogLogoutFragment() {}

  @Binds
  @IntoMap
  @ClassKey(DialogLogoutFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DialogLogoutFragmentSubcomponent.Factory builder);

  /**
   * The subcomponent declares no modules of its own, so whatever it injects into the fragment must
   * come from its parent component.
   */
  @Subcomponent
  public interface DialogLogoutFragmentSubcomponent extends AndroidInjector<DialogLogoutFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DialogLogoutFragment> {}
  }
}
