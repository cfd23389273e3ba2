/*
 * Builds the String-keyed map of ApiService objects that AppModule provides. get takes an
 * OkHttpClient from its provider, passes it to the module's provideApiService, and rejects a null
 * result. This class caches nothing, so each get asks for a client and calls the module method
 * again.
 */
package queq.hospital.boardroom.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import queq.hospital.boardroom.core.service.ApiService;

public final class AppModule_ProvideApiServiceFactory implements Factory<HashMap<String, ApiService>> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideApiServiceFactory(AppModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public HashMap<String, ApiService> get() {
    return provideApiService(module, clientProvider.get());
  }

  public static AppModule_ProvideApiServiceFactory create(AppModule module,
      Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideApiServiceFactory(module, clientProvider);
  }

  public static HashMap<String, ApiService> provideApiService(AppModule instance,
      OkHttpClient client) {
    // If the module returns null, a NullPointerException with this message is thrown instead of
    // the null being passed on.
    return Preconditions.checkNotNull(instance.provideApiService(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
