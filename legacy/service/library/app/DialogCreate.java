/*
 * Static helpers that build an AlertDialog and show it at once; they differ only in title, button
 * labels and click listeners.
 */
package service.library.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import service.library.R;

public class DialogCreate {


    /**
     * The single button is the negative button, labelled from the text_dialog_ok string; with a
     * null listener a click just dismisses the dialog.
     */
    public static void Alert(Context context, CharSequence text, CharSequence title) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(text);


        alert.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
        alert.show();

    }

    public static void Alert(Context context, CharSequence text) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(text);

        alert.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
        alert.show();

    }

    /**
     * Same as the message-only form, but the given listener runs when the OK button is clicked.
     */
    public static void Alert(Context context, CharSequence text, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(text);
        alert.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), listener);
        alert.show();
    }

    /**
     * The caller supplies the button label in place of the OK string.
     */
    public static void Alert(Context context, CharSequence text, CharSequence textButton, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(text);
        alert.setNegativeButton(textButton, listener);
        alert.show();
    }

    /**
     * The left text and listener go to the negative button and the right ones to the positive
     * button.
     */
    public static void Alert2Button(Context context, String textMessage, String textButtonLeft, String textButtonRight, DialogInterface.OnClickListener listenerLeft, DialogInterface.OnClickListener listenerRight) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(textMessage);
        alert.setNegativeButton(textButtonLeft, listenerLeft);
        alert.setPositiveButton(textButtonRight, listenerRight);
        alert.show();
    }
}
