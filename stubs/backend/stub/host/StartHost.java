/*
 * Host stand-in (stubs/): the README's start command. It starts the backend stand-in, then the app
 * from its launcher entry on the Robolectric device (Host), runs it to the main screen, prints the
 * texts that screen shows and saves it as target/start-screen.png. Surefire runs it only when
 * asked by name (-Dtest=StartHost -Dstart=true); the second program's run of the same name skips it.
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("start")
                && "com.zenvinix.taojin91".equals(RuntimeEnvironment.getApplication().getPackageName()));
        Host.loadGraphics();
        System.out.println("backend stand-in on " + StubServer.start());
        Host.device();
        Activity splash = Host.launch();
        System.out.println("launched " + splash.getClass().getName());
        if (!Host.waitFor(() -> Host.nextStarted(splash) != null, 30000)) {
            System.out.println("the splash did not open the main screen; it shows: "
                    + Host.visibleTexts(splash.getWindow().getDecorView()));
            throw new AssertionError("no main screen");
        }
        Intent next = Host.nextStarted(splash);
        Activity main = Host.start(next);
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        Host.waitFor(() -> {
            String now = Host.visibleTexts(main.getWindow().getDecorView()).toString();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 2000;
        }, 20000);
        List<String> texts = Host.visibleTexts(main.getWindow().getDecorView());
        System.out.println("main screen " + main.getClass().getName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        Host.screenshot(main, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
