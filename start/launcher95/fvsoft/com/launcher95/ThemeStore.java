package launcher95.fvsoft.com.launcher95;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts and stops stubs/theme-store/theme_store.py, the replacement for the theme store's server,
 * for Start and the tests. The JVM reaches it by the host names the app uses through the hosts
 * file and trust store that pom.xml's surefire argLine sets (jdk.net.hosts.file,
 * javax.net.ssl.trustStore). The server also ends when this JVM ends (its stdin closes).
 */
public class ThemeStore {
    public static final File WORK = new File("target/theme-store");
    private static Process process;

    public static void start() throws Exception {
        process = new ProcessBuilder("python3", "stubs/theme-store/theme_store.py", WORK.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            throw new IllegalStateException("theme store did not start");
        }
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
