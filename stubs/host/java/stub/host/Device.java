// Stand-in for the Android device that runs the board, under Robolectric: starts the backend
// stand-in, points the app's server settings at it, starts the manifest's launcher and plays the
// host's part (activity manager, touches, permission prompt, broadcasts, screenshots). Used by
// AppHost (the start command) and by the tests.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stub.backend.StubBackend;

public class Device {
  private static final String[] SERVERS = {"Production", "Uat", "Sit"};

  private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

  public final Application app = RuntimeEnvironment.getApplication();

  public final StubBackend backend = new StubBackend();

  /** What the app started that the host does not start (not an activity of the app). */
  public final List<Intent> notStarted = new ArrayList<>();

  /** When set, the app's log (debug and up) is printed as it comes. */
  public boolean printLog;

  public Device() throws Exception {
    backend.start();
    for (String server : SERVERS) {
      System.setProperty("boardroom.url." + server, backend.url() + "/Hospital20_V2/");
    }
  }

  /** Starts the manifest's launcher, as the device's home screen does. */
  public Device launch() {
    startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    pump();
    return this;
  }

  /** Ends the run as the end of the app's process would: its screens, then the backend and the app's pending timers. */
  public void shutdown() throws Exception {
    for (int i = activities.size() - 1; i >= 0; i--) {
      if (i == activities.size() - 1) activities.get(i).pause().stop();
      activities.get(i).destroy();
    }
    backend.shutdown();
    Schedulers.shutdown();
    Schedulers.start();
  }

  public Activity activity() {
    return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
  }

  public void type(String id, String text) {
    ((TextView) view(id)).setText(text);
    pump();
  }

  public void tap(String id) {
    view(id).performClick();
    pump();
  }

  public void longpress(String id) {
    view(id).performLongClick();
    pump();
  }

  /** Types the credentials on the login screen and taps login, as the user does. */
  public void login(String username, String password, String stationCode) {
    type("username", username);
    type("password", password);
    type("stationCode", stationCode);
    tap("loginButton");
  }

  public void broadcast(String action) {
    app.sendBroadcast(new Intent(action));
    pump();
  }

  /** Runs the main looper and the app's threads for the given real time, the clock moving along. */
  public void waitFor(double seconds) throws InterruptedException {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (System.nanoTime() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
      pump();
    }
  }

  /** Lets the app run (waitFor) until the condition holds or the seconds pass; tells whether it holds. */
  public boolean waitUntil(double seconds, BooleanSupplier condition) throws InterruptedException {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (!condition.getAsBoolean() && System.nanoTime() < end) waitFor(0.1);
    return condition.getAsBoolean();
  }

  /** Like the activity manager: starts what the app started, drops what it finished. */
  public void pump() {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next;
    while ((next = shadowOf(app).getNextStartedActivity()) != null) {
      startActivity(next);
      shadowOf(Looper.getMainLooper()).idle();
    }
    for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
      if (controller.get().isFinishing()) {
        controller.pause().stop().destroy();
        activities.remove(controller);
        say("finished " + controller.get().getClass().getSimpleName());
      }
    }
    // The app's task, as ActivityManager.getRunningTasks gives it: its top activity the current one.
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    if (activity() != null) task.topActivity = task.baseActivity = activity().getComponentName();
    shadowOf(app.getSystemService(ActivityManager.class)).setTasks(activity() == null ? List.of() : List.of(task));
    if (printLog) {
      for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
        if (item.type >= Log.DEBUG) System.out.println("[app] " + item.tag + ": " + item.msg);
      }
      ShadowLog.clear();
    }
  }

  @SuppressWarnings("unchecked")
  private void startActivity(Intent intent) {
    String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
    if (name == null || !name.startsWith(app.getPackageName())) {
      say("not started (not an activity of the app): " + intent);
      notStarted.add(intent);
      if ("com.jakewharton.processphoenix.ProcessPhoenix".equals(name)) {
        say("app restart requested (ProcessPhoenix): it ends the process, so the run stops following it");
      }
      return;
    }
    try {
      ActivityController<? extends Activity> top =
          activities.isEmpty() ? null : activities.get(activities.size() - 1);
      if (top != null && !top.get().isFinishing()) top.pause().stop();
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
      activities.add(Robolectric.buildActivity(type, intent).setup());
      say("started " + type.getSimpleName());
    } catch (ClassNotFoundException e) {
      say("not started: " + e);
    }
  }

  /** The top window: a showing dialog, else the current activity. */
  public View window() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
    }
    return activity().getWindow().getDecorView();
  }

  public View view(String idName) {
    int id = idName.contains(":")
        ? app.getResources().getIdentifier(idName, null, null)
        : app.getResources().getIdentifier(idName, "id", app.getPackageName());
    View view = id == 0 ? null : window().findViewById(id);
    if (view == null) throw new IllegalArgumentException("no view '" + idName + "' in the top window");
    return view;
  }

  public String text(String idName) {
    return ((TextView) view(idName)).getText().toString();
  }

  /** Writes a PNG of the top window to target/shots/NAME.png. */
  public File shot(String name) throws Exception {
    View view = window();
    if (view.getWidth() == 0) {
      int w = app.getResources().getDisplayMetrics().widthPixels;
      int h = app.getResources().getDisplayMetrics().heightPixels;
      view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File("target/shots", name + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getAbsoluteFile();
  }

  /** The user's answer to the system's permission prompt: yes. */
  public void grant(String permission) {
    shadowOf(app).grantPermissions(permission);
    Activity activity = activity();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (request != null) {
      int[] results = new int[request.requestedPermissions.length];
      for (int i = 0; i < results.length; i++) {
        results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
      }
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
    pump();
  }

  private void say(String text) {
    if (printLog) System.out.println("[host] " + text);
  }
}
