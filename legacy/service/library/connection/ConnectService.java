/*
 * Wraps a Retrofit-generated API interface and runs its calls asynchronously behind an optional
 * non-cancelable progress dialog. A caller builds it with a base URL and interface class,
 * optionally with a certificate stream handed to HttpClient for the OkHttp client. The caller then
 * takes the proxy from service(), creates a Call, and passes it to callService. callService checks
 * connectivity, shows the dialog, enqueues the call, routes the outcome to a CallBack and
 * dismisses the dialog. Every dismiss resets the show flag to true, so
 * setShowProgressDialog(false) lasts only until the next dismiss.
 */
package service.library.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import service.library.R;
import service.library.app.DialogCreate;
import service.library.connection.helper.ConnectChecked;
import service.library.connection.listener.CallBack;

public class ConnectService<SERVICE> {

    private String TAG = "ConnectService";
    private ProgressDialog dialog;
    /**
     * Read by callService; dismissProgressDialog sets it back to true, so a false setting covers
     * only the next dismiss.
     */
    private boolean showProgressDialog = true;
    /**
     * When false, dismissProgressDialog leaves a showing dialog open; unlike the show flag it is
     * never reset here.
     */
    private boolean dismissProgressDialog = true;
    private SERVICE service;
    private Context context;

    public ConnectService(Context context, String urlService, InputStream inputCertificates, Class<SERVICE> service) {
        this.context = context;
        // If the certificate-based client cannot be built, the exception is only printed and
        // service stays null, so service() then returns null.
        try {
            this.service = new Retrofit.Builder()
                    .baseUrl(urlService)
                    .client(HttpClient.getOkHttpClient(inputCertificates))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(service);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    public ConnectService(Context context, String urlService, Class<SERVICE> service) {
        this.context = context;
        this.service = new Retrofit.Builder()
                .baseUrl(urlService)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Built once and reused; being non-cancelable, the back button cannot close it while a call
     * runs.
     */
    private ConnectService<SERVICE> createProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.text_dialog_loading));
            dialog.setCancelable(false);
        }
        return this;
    }

    public <M> void callService(final Call<M> serviceCall, final CallBack<M> mCallBack) {
        // When offline, nothing is enqueued and no dialog is shown; only onErrorConnect is called.
        if (ConnectChecked.isConnected(context)) {
            if (isShowProgressDialog())
                showProgressDialog();
            serviceCall.enqueue(new Callback<M>() {
                @Override
                public void onResponse(Call<M> call, Response<M> response) {
                    if (response.isSuccessful()) {
                        mCallBack.onSuccess(call, response.body());
                    } else {
                        if (isShowProgressDialog())
                            showAlert(context.getString(R.string.text_dialog_connect_loss));
                    }
                    // Runs after the callback, so the callback can still change the dismiss flag
                    // before this point.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<M> call, Throwable t) {
                    mCallBack.onError(call, t);
                    dismissProgressDialog();
                }
            });
        } else {
            mCallBack.onErrorConnect();
        }
    }

    private boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public ConnectService<SERVICE> setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public boolean isDismissProgressDialog() {
        return dismissProgressDialog;
    }

    public ConnectService<SERVICE> setDismissProgressDialog(boolean dismissProgressDialog) {
        this.dismissProgressDialog = dismissProgressDialog;
        return this;
    }

    public SERVICE service() {
        return service;
    }

    public void showAlert(String msg) {
        dismissProgressDialog();
        DialogCreate.Alert(context, msg);
    }

    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        dismissProgressDialog();
        DialogCreate.Alert(context, msg, listener);
    }

    /**
     * Creates the dialog on first use and ignores any exception thrown by show.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            createProgressDialog();
        }
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        gc();
    }

    /**
     * Resets the show flag even when the dismiss flag keeps the dialog open.
     */
    public void dismissProgressDialog() {
        if (isDismissProgressDialog()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        setShowProgressDialog(true);
        gc();
    }

    private void gc() {
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
