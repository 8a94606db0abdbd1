import java.io.InputStream;
import java.util.Vector;

/**
 * The texts of the chosen language: line N of /lang/<code>.txt is entry N, and "\n" in a line is
 * a line break.
 */
public final class Texts {
    public static String[] text = new String[0];

    public static void load(String code) {
        Vector entries = new Vector();
        try {
            InputStream stream = Texts.class.getResourceAsStream("/lang/" + code + ".txt");
            String line;
            while ((line = StreamUtil.read(stream)) != null) {
                StringBuffer entry = new StringBuffer();
                for (int i = 0; i < line.length(); i++) {
                    // Only a backslash followed by n becomes a break; a backslash at the end of a
                    // line is kept as it is.
                    if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                        entry.append('\n');
                        i++;
                    } else {
                        entry.append(line.charAt(i));
                    }
                }
                entries.addElement(entry.toString());
            }
            // Any failure ends loading with the entries read so far. A missing file gives a null
            // stream, so nothing is read.
            stream.close();
        } catch (Exception e) {
        }

        // text is replaced only after all entries are read, and it is never left null.
        text = new String[entries.size()];
        entries.copyInto(text);
    }
}
