import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
    /**
     * Reads the next line of a UTF-8 stream without its end ("\n" or "\r\n"), or null when the
     * stream has ended.
     */
    public static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = stream.read();
        // Only end of stream gives null; an empty line gives an empty string.
        if (c < 0) {
            return null;
        }

        // A carriage return is dropped wherever it appears in the line, not only before the line
        // feed.
        while (c >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
            c = stream.read();
        }
        // Bytes are decoded together at the end, so multi-byte UTF-8 characters stay whole.
        return new String(line.toByteArray(), "UTF-8");
    }
}
