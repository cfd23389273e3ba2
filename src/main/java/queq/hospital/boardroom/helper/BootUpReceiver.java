/*
 * Opens LoginActivity in a new task whenever this receiver gets a broadcast; it does not check the
 * intent's action.
 */
package queq.hospital.boardroom.helper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import queq.hospital.boardroom.presentation.activity.LoginActivity;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, LoginActivity.class);
        // A receiver's context is not an activity, and Android refuses to start an activity from
        // such a context unless this flag is set.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
