/*
 * Registers LoginActivity with Dagger Android injection. The nested Factory is bound by class into
 * the injector-factory map, and the subcomponent it builds injects the activity.
 */
package queq.hospital.boardroom.core.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import queq.hospital.boardroom.presentation.activity.LoginActivity;

@dagger.Module(subcomponents = BindControllerModule_ContributeLoginActivity.LoginActivitySubcomponent.class)
public abstract class BindControllerModule_ContributeLoginActivity {
  private BindControllerModule_ContributeLoginActivity() {}

  @Binds
  @IntoMap
  @ClassKey(LoginActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginActivitySubcomponent.Factory builder);

  /**
   * The empty Factory interface is enough, because AndroidInjector.Factory already declares the
   * create method that takes the activity.
   */
  @Subcomponent
  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginActivity> {}
  }
}
