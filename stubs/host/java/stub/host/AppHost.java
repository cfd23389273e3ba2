// The start command's runner (stubs/host/start.sh): runs the board on the Device stand-in and plays
// the steps read from a file (-Dsteps=FILE) or standard input. See README, "Start".
package stub.host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppHost {
  @Test
  public void run() throws Exception {
    Device device = new Device();
    device.printLog = true;
    System.out.println("[host] backend stand-in at " + device.backend.url());
    device.launch();
    String steps = System.getProperty("steps", "-");
    try (BufferedReader in = new BufferedReader(steps.equals("-")
        ? new InputStreamReader(System.in) : new FileReader(steps))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        System.out.println("[host] > " + line);
        try {
          step(device, line);
        } catch (Exception e) {
          System.out.println("[host] step failed: " + e);
        }
        device.pump();
      }
    } finally {
      device.shutdown();
    }
  }

  private static void step(Device device, String line) throws Exception {
    String[] words = line.split("\\s+", 3);
    String arg = words.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "";
    switch (words[0]) {
      case "type" -> device.type(words[1], words.length > 2 ? words[2] : "");
      case "tap" -> device.tap(words[1]);
      case "longpress" -> device.longpress(words[1]);
      case "wait" -> device.waitFor(Double.parseDouble(arg));
      case "shot" -> System.out.println("[host] shot " + device.shot(arg));
      case "grant" -> device.grant(arg);
      case "broadcast" -> device.broadcast(arg);
      case "server" -> System.out.println("[host] server: " + device.backend.command(arg));
      default -> System.out.println("[host] unknown step: " + words[0]);
    }
  }
}
