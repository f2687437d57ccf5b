package kairo.android.util;

import java.util.ArrayList;

/** Text helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Fills the template's numbered places %1, %2 ... with the tab-separated values of args, the
     * first value in %1. A place with no value stays as it is.
     */
    public static String format(String template, String args) {
        String[] values = split(args, "\t");
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            int end = i + 1;
            while (c == '%' && end < template.length() && Character.isDigit(template.charAt(end))) {
                end++;
            }
            int place = end > i + 1 ? Integer.parseInt(template.substring(i + 1, end)) : 0;
            if (place >= 1 && place <= values.length) {
                out.append(values[place - 1]);
            } else {
                out.append(template, i, end);
            }
            i = end;
        }
        return out.toString();
    }

    /** The parts of text between the separators, empty ones and the last one included. */
    public static String[] split(String text, String separator) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
            parts.add(text.substring(start, at));
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }
}
