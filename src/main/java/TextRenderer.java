import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font in one colour: single lines, and text wrapped to a width (a line break "\n" starts a new
 * line).
 */
public final class TextRenderer {
    public final Font glyphs;
    private final int color;
    private String prepared;
    private Vector words;

    public TextRenderer(Font font, int color) {
        glyphs = font;
        this.color = color;
    }

    public int stringWidth(String s) {
        return glyphs.stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawStringRaw(g, s, x, y, anchor, false);
    }

    /** With shadow, the text gets a black copy one pixel down and right behind it. */
    public void drawStringRaw(Graphics g, String s, int x, int y, int anchor, boolean shadow) {
        // Graphics.drawString takes no vertical centre, so VCENTER is turned into TOP.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            // Moving up half the font height puts the middle of the text at the given y.
            y -= glyphs.getHeight() >> 1;
        }

        g.setFont(glyphs);
        if (shadow) {
            g.setColor(0);
            g.drawString(s, x + 1, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Splits s into words once; a line break is a word of its own. */
    public void prepare(String s) {
        // Compared by reference: only the very same String object skips the split; an equal copy
        // is split again.
        if (s == prepared) {
            return;
        }

        prepared = s;
        words = new Vector();
        int start = 0;
        // One step past the end reads as a space, so the last word is still added.
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ' ';
            if (c == ' ' || c == '\n') {
                // Runs of spaces, and spaces next to a break, add no empty words.
                if (i > start) {
                    words.addElement(s.substring(start, i));
                }
                if (c == '\n') {
                    words.addElement("\n");
                }
                start = i + 1;
            }
        }
    }

    /** The lines of s wrapped to width. */
    private Vector wrap(String s, int width) {
        prepare(s);
        Vector lines = new Vector();
        String line = null;
        for (int i = 0; i < words.size(); i++) {
            String word = (String) words.elementAt(i);
            if (word.equals("\n")) {
                // A break with no text before it, as in two breaks in a row, adds an empty line.
                lines.addElement(line == null ? "" : line);
                line = null;
            } else if (line == null) {
                line = word;
            } else if (stringWidth(line + " " + word) <= width) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
        }

        if (line != null) {
            lines.addElement(line);
        }
        return lines;
    }

    /** The height of s wrapped to width. */
    public int layout(String s, int width) {
        // Empty text has no lines, so its height is 0.
        return wrap(s, width).size() * glyphs.getHeight();
    }

    /** Draws s wrapped to width below y; the anchor's LEFT, HCENTER or RIGHT places each line. */
    public void draw(Graphics g, String s, int x, int y, int width, int anchor) {
        Vector lines = wrap(s, width);
        int lineX = x;
        int align = Graphics.LEFT;
        if ((anchor & Graphics.HCENTER) != 0) {
            // Centred lines are centred within the width box, not on x.
            lineX = x + (width >> 1);
            align = Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX = x + width;
            align = Graphics.RIGHT;
        }

        for (int i = 0; i < lines.size(); i++) {
            drawString(g, (String) lines.elementAt(i), lineX, y + i * glyphs.getHeight(), align | Graphics.TOP);
        }
    }
}
