// Stand-in for the Bukkit API's ChatColor: only the colour-code translation that the plug-in calls.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        Pattern code = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);
        return code.matcher(textToTranslate).replaceAll(Matcher.quoteReplacement("\u00a7") + "$1");
    }
}
