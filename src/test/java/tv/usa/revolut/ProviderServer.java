/*
 * Starts a python3 process that runs the provider script for a test class and reads its port from
 * the first output line. A background thread then keeps reading the output and collects every
 * STREAM path into a list that tests poll. url and xtreamUrl build request addresses on that port.
 */
package tv.usa.revolut;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;

/**
 * Runs the provider stand-in (stubs/provider/server.py) on a free port for a test class and keeps
 * the stream paths it logs. A class rule: started before the class's tests and stopped after them.
 */
public class ProviderServer extends ExternalResource {
    /** The port the stand-in listens on, known once it has started. */
    public int port;
    /**
     * Written by the log thread and read by test threads, hence a copy-on-write list.
     */
    public final List<String> streams = new CopyOnWriteArrayList<>();
    private Process process;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the script take any free port; the provider.script system property can point
        // to another script path.
        process = new ProcessBuilder("python3", System.getProperty("provider.script", "stubs/provider/server.py"), "--port", "0")
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // The first output line must end with the port number after its last space; anything else
        // makes parseInt throw, and the class's tests do not run.
        String first = reader.readLine();
        port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1).trim());
        // Reading goes on for as long as the process writes, so its output pipe is drained
        // throughout the tests.
        Thread logReader = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("STREAM ")) {
                        // 7 is the length of "STREAM " with its space, so only the path is kept.
                        streams.add(line.substring(7));
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so it cannot keep the JVM running after the tests end.
        logReader.setDaemon(true);
        logReader.start();
    }

    @Override
    protected void after() {
        process.destroy();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    public String xtreamUrl(String password) {
        return url("/get.php?username=demo&password=" + password + "&type=m3u_plus&output=ts");
    }
}
