/*
 * Checks how `/ib reload` picks the message language from `config.yml`. Each test edits the
 * `language` line or a file under `lang/`, reloads, and compares console and player output.
 * Missing keys in a chosen language file are expected to fall back to other messages. An unknown
 * language falls back to English with a warning.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LanguageTest extends ServerTest {

    /**
     * `(?m)` makes `^` match at each line start, so only the top-level `language:` line is
     * replaced.
     */
    private void language(String language) throws Exception {
        Path config = server.dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^language: .*", "language: " + language));
    }

    @Test
    void reloadsLanguageWithFallbacks() throws Exception {
        language("pl");
        String out = run("/ib reload");
        assertTrue(out.contains("[ItemBlocker] Przeładowano konfigurację, wiadomości i reguły."), out);
        Path pl = server.dataFolder().resolve("lang/pl.yml");
        // Deletes the `reloaded` key from `pl.yml` and replaces the presets heading with a hex
        // colour and bold codes. The next reload still prints the Polish text, and the heading
        // reaches the console as plain "Moje presety".
        Files.writeString(pl, Files.readString(pl).replaceAll("(?m)^reloaded:.*\n", "")
                .replace("\"{prefix}&ePresety:\"", "\"&#12ab34Moje &lpresety\""));
        out = run("/ib reload", "/ib list");
        assertTrue(out.contains("[ItemBlocker] Przeładowano") && out.contains("[console] Moje presety\n"), out);
        // A language file with a single key. Setting "Mine" reads `mine.yml`, and keys absent from
        // that file show in English.
        Files.writeString(server.dataFolder().resolve("lang/mine.yml"), "reloaded: \"Gotowe {prefix}\"\n");
        language("Mine");
        out = run("/ib reload", "/ib list");
        assertTrue(out.contains("[console] Gotowe [ItemBlocker]") && out.contains("[ItemBlocker] Presets:"), out);
        // No file exists for `xx`, so a warning is logged and English is used.
        language("xx");
        out = run("/ib reload");
        assertTrue(out.contains("WARNING: No messages for language 'xx', using en")
                && out.contains("[ItemBlocker] Reloaded the configuration"), out);
    }

    @Test
    void playersSeeTranslatedItemNames() {
        // The command reply names the item "Jack O Lantern", built from the material name. The
        // player sees the translated name "Jack o'Lantern".
        String out = run("join Steve", "/ib block jack_o_lantern actions:pickup", "pickup Steve jack_o_lantern");
        assertTrue(out.contains("Blocked Jack O Lantern") && out.contains("[Steve] [ItemBlocker] You cannot pick up Jack o'Lantern."), out);
    }
}
