// Stand-in for the Bukkit API type org.bukkit.ChatColor (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLACK('0', false),
    DARK_BLUE('1', false),
    DARK_GREEN('2', false),
    DARK_AQUA('3', false),
    DARK_RED('4', false),
    DARK_PURPLE('5', false),
    GOLD('6', false),
    GRAY('7', false),
    DARK_GRAY('8', false),
    BLUE('9', false),
    GREEN('a', false),
    AQUA('b', false),
    RED('c', false),
    LIGHT_PURPLE('d', false),
    YELLOW('e', false),
    WHITE('f', false),
    MAGIC('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', false);

    public static final char COLOR_CHAR = '\u00A7';

    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private final char code;
    private final boolean format;

    ChatColor(char code, boolean format) {
        this.code = code;
        this.format = format;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = input.length() - 2; i >= 0; i--) {
            if (input.charAt(i) != COLOR_CHAR) {
                continue;
            }
            char c = Character.toLowerCase(input.charAt(i + 1));
            // A hex colour is §x followed by six §-digit pairs, read as one colour.
            if (i >= 12 && input.charAt(i - 12) == COLOR_CHAR
                    && Character.toLowerCase(input.charAt(i - 11)) == 'x' && isHexRun(input, i - 12)) {
                result.insert(0, input, i - 12, i + 2);
                break;
            }
            ChatColor color = byChar(c);
            if (color != null) {
                result.insert(0, color);
                if (!color.format) {
                    break;
                }
            }
        }
        return result.toString();
    }

    private static boolean isHexRun(String input, int start) {
        for (int j = start + 2; j < start + 14; j += 2) {
            if (input.charAt(j) != COLOR_CHAR || Character.digit(input.charAt(j + 1), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static ChatColor byChar(char code) {
        for (ChatColor color : values()) {
            if (color.code == code) {
                return color;
            }
        }
        return null;
    }
}
