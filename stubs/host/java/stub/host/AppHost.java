// Stand-in for the Android device that runs the board: starts the backend stand-in and the app
// under Robolectric at the manifest's launcher, then plays the host's part for each step read from
// a file (-Dsteps=FILE) or standard input. See README, "Start".
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppHost {
  private static final String[] SERVERS = {"Production", "Uat", "Sit"};

  private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

  private Application app;

  private StubBackend backend;

  @Test
  public void run() throws Exception {
    backend = new StubBackend();
    backend.start();
    for (String server : SERVERS) {
      System.setProperty("boardroom.url." + server, backend.url() + "/Hospital20_V2/");
    }
    say("backend stand-in at " + backend.url());
    app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    startActivity(launch);
    pump();
    String steps = System.getProperty("steps", "-");
    try (BufferedReader in = new BufferedReader(steps.equals("-")
        ? new InputStreamReader(System.in) : new FileReader(steps))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        say("> " + line);
        try {
          step(line);
        } catch (Exception e) {
          say("step failed: " + e);
        }
        pump();
      }
    } finally {
      backend.shutdown();
    }
  }

  private void step(String line) throws Exception {
    String[] words = line.split("\\s+", 3);
    String arg = words.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "";
    switch (words[0]) {
      case "type":
        ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
        break;
      case "tap":
        view(words[1]).performClick();
        break;
      case "longpress":
        view(words[1]).performLongClick();
        break;
      case "wait":
        waitFor(Double.parseDouble(arg));
        break;
      case "shot":
        shot(arg);
        break;
      case "grant":
        grant(arg);
        break;
      case "broadcast":
        app.sendBroadcast(new Intent(arg));
        break;
      case "server":
        say("server: " + backend.command(arg));
        break;
      default:
        say("unknown step: " + words[0]);
    }
  }

  /** Runs the main looper and the app's threads for the given real time, the clock moving along. */
  private void waitFor(double seconds) throws InterruptedException {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (System.nanoTime() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
      pump();
    }
  }

  /** Like the activity manager: starts what the app started, drops what it finished. */
  private void pump() {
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
    printLog();
  }

  @SuppressWarnings("unchecked")
  private void startActivity(Intent intent) {
    String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
    if (name == null) {
      say("not started (no app activity): " + intent);
      return;
    }
    if (name.equals("com.jakewharton.processphoenix.ProcessPhoenix")) {
      say("app restart requested (ProcessPhoenix): it ends this process, so the run stops following it");
      return;
    }
    try {
      ActivityController<? extends Activity> top = top();
      if (top != null && !top.get().isFinishing()) top.pause().stop();
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
      activities.add(Robolectric.buildActivity(type, intent).setup());
      say("started " + type.getSimpleName());
    } catch (ClassNotFoundException e) {
      say("not started: " + e);
    }
  }

  private ActivityController<? extends Activity> top() {
    return activities.isEmpty() ? null : activities.get(activities.size() - 1);
  }

  /** The top window: a showing dialog, else the current activity. */
  private View window() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
    }
    return top().get().getWindow().getDecorView();
  }

  private View view(String idName) {
    int id = idName.contains(":")
        ? app.getResources().getIdentifier(idName, null, null)
        : app.getResources().getIdentifier(idName, "id", app.getPackageName());
    View view = id == 0 ? null : window().findViewById(id);
    if (view == null) throw new IllegalArgumentException("no view '" + idName + "' in the top window");
    return view;
  }

  private void shot(String name) throws Exception {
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
    say("shot " + file.getAbsolutePath());
  }

  /** The user's answer to the system's permission prompt. */
  private void grant(String permission) {
    shadowOf(app).grantPermissions(permission);
    Activity activity = top().get();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (request == null) return;
    int[] results = new int[request.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) {
      results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
    }
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
  }

  private void printLog() {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.type >= Log.DEBUG) System.out.println("[app] " + item.tag + ": " + item.msg);
    }
    ShadowLog.clear();
  }

  private static void say(String text) {
    System.out.println("[host] " + text);
  }
}
