/*
 * Receives success, failure or offline outcomes from ConnectService.callService.
 */
package service.library.connection.listener;

import retrofit2.Call;

public interface CallBack<T> {
    void onSuccess(Call<T> call, T response);

    void onError(Call<T> call, Throwable t);

    void onErrorConnect();
}
