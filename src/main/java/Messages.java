/*
 * Loads the language list into a Vector of raw lines and answers each lookup by splitting the
 * stored line again with Config.split, taking field 0, 1 or 2. load must run before the other
 * lookups return anything; any exception while reading is swallowed, so a missing resource leaves
 * count at 0 and loads no texts. format does not depend on the list: it rebuilds a string around
 * each {key} mark.
 */
import java.io.InputStream;
import java.util.Vector;

/**
 * The language list /lang/langs.txt: one language a line, "code,name,active" (active 1 or 0).
 */
public final class Messages {
    private static Vector languages = new Vector();

    /** Reads the language list and the texts of its first active language. */
    public static void load() {
        languages = new Vector();
        try {
            InputStream stream = Messages.class.getResourceAsStream("/lang/langs.txt");
            String line;
            // Empty lines are skipped, so index i means the i-th non-empty line, and code, text
            // and isActive all use that numbering.
            while ((line = StreamUtil.read(stream)) != null) {
                if (line.length() > 0) {
                    languages.addElement(line);
                }
            }
            stream.close();
        } catch (Exception e) {
        }

        // Only the first active language is loaded; the return stops the scan. With none active,
        // no texts are loaded here.
        for (int i = 0; i < count(); i++) {
            if (isActive(i)) {
                Texts.load(code(i));
                return;
            }
        }
    }

    public static int count() {
        return languages.size();
    }

    public static String get(int i) {
        return (String) languages.elementAt(i);
    }

    static String code(int i) {
        return Config.split(get(i))[0];
    }

    public static String text(int i) {
        return Config.split(get(i))[1];
    }

    public static boolean isActive(int i) {
        return "1".equals(Config.split(get(i))[2]);
    }

    public static boolean hasOneLanguage() {
        int active = 0;
        for (int i = 0; i < count(); i++) {
            if (isActive(i)) {
                active++;
            }
        }
        // True only for exactly one active entry; zero or two give false.
        return active == 1;
    }

    /** Replaces each {key} in text by value. */
    public static String format(String text, String key, String value) {
        String mark = "{" + key + "}";
        StringBuffer result = new StringBuffer();
        int start = 0;
        int at;
        // start moves past each mark, so a value that itself holds the mark is not replaced again;
        // format("a{n}b{n}", "n", "7") gives "a7b7".
        while ((at = text.indexOf(mark, start)) >= 0) {
            result.append(text.substring(start, at)).append(value);
            start = at + mark.length();
        }
        return result.append(text.substring(start)).toString();
    }
}
