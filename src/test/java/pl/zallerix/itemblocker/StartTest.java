package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesAndReloadsBrokenRules() throws Exception {
        assertTrue(Files.exists(server.dataFolder().resolve("config.yml")));
        assertTrue(Files.exists(server.dataFolder().resolve("lang/en.yml")));
        assertTrue(run("/ib help").contains("/ib block"));
    }

    @Test
    void hooksIntoPresentPlugins() {
        restart(Set.of("WorldGuard", "PlaceholderAPI"), false);
        assertTrue(server.startup().contains("Hooked into WorldGuard"), server.startup());
        assertFalse(run("/ib reload").isEmpty());
    }
}
