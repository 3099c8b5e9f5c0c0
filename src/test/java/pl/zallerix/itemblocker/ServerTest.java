package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Harness;

/**
 * Base of the tests: the plug-in from target/classes enabled on a Paper-like stand-in server in a
 * fresh folder, driven by console lines.
 */
abstract class ServerTest {

    /**
     * Each test gets a new empty folder, so files from one test never reach another.
     */
    @TempDir
    Path folder;

    Harness server;

    @BeforeEach
    void startServer() {
        server = Harness.start(folder);
    }

    @AfterEach
    void stopServer() {
        server.close();
    }

    /** Stops the server and starts it again on the same folder with those stand-in plug-ins. */
    void restart(Set<String> withPlugins, boolean spigot) {
        server.close();
        // The folder is kept, so files written before the restart are read by the new start.
        server = Harness.start(folder, withPlugins, spigot);
    }

    String run(String... lines) {
        return server.run(lines);
    }

    /**
     * Reads rules.yml as the plug-in last saved it.
     */
    String rules() throws IOException {
        return Files.readString(server.dataFolder().resolve("rules.yml"));
    }

    /** Asserts that the output holds every part. */
    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), part + " in:\n" + out);
        }
    }
}
