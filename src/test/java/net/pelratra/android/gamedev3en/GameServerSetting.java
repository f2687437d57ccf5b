package net.pelratra.android.gamedev3en;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Before the first test class (Surefire's listener): points the game at one free port of this machine
 * for the game's server stand-in, through gamedev3.server, which app.Links reads once. The tests that
 * go online start the stand-in (stubs/server) on that port and stop it again.
 */
public class GameServerSetting extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("gamedev3.server") == null) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("gamedev3.server", "http://localhost:" + socket.getLocalPort() + "/");
            }
        }
    }

    /** The port that gamedev3.server names. */
    static int port() {
        return java.net.URI.create(System.getProperty("gamedev3.server")).getPort();
    }
}
