package play;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs an activity under Robolectric from a script of taps and keys.
 * args: activity-class script-file [png-folder]. See PlaySession for the script's steps.
 * Starts the game's server stand-in (stubs/server) first, unless gamedev3.server names one.
 */
public final class Play {
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: Play <activity class> <script file> [png folder]");
            System.exit(2);
        }
        System.setProperty("play.activity", args[0]);
        System.setProperty("play.script", args[1]);
        System.setProperty("play.out", args.length > 2 ? args[2] : "target/play");
        if (System.getProperty("gamedev3.server") == null) {
            try {
                System.setProperty("gamedev3.server", server.GameServer.start(0).url());
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the game's server stand-in did not start", e);
            }
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(PlaySession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println("play " + (result.wasSuccessful() ? "OK" : "FAILED") + " in "
                + result.getRunTime() + " ms");
        // Robolectric leaves a non-daemon main thread behind: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
