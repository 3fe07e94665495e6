/*
 * Reads a whole packaged resource into one string, then returns the text between the first open
 * tag and the first close tag of a name. It searches either that string or a section already cut
 * from it, and screens chain the two calls to reach nested blocks.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a text resource packaged with the MIDlet and extracts sections
 * delimited by XML-style tags.
 */
public class TextResource {

    public TextResource(final String path) {
        this.content = "";

        try {
            System.gc();
            final InputStream stream = this.getClass().getResourceAsStream(path);
            final StringBuffer buffer = new StringBuffer();

            int ch = 0;
            // Each byte becomes one char, with no multi-byte decoding.
            while ((ch = stream.read()) != -1) {
                buffer.append((char) ch);
            }

            stream.close();
            this.content = buffer.toString();
            System.gc();
        } catch (final IOException e) {
        }
    }

    /**
     * Returns the content inside &lt;tag&gt; ... &lt;/tag&gt;
     */
    protected String getTagContent(final String tag) {
        System.gc();
        final String openTag = "<" + tag + ">";
        final String closeTag = "</" + tag + ">";
        // One character after the open tag and one before the close tag are skipped, then the rest
        // is trimmed: "<a>\nxy\n</a>" gives "xy".
        final int startIndex = this.content.indexOf(openTag) + openTag.length() + 1;
        final int endIndex = this.content.indexOf(closeTag) - 1;
        return this.content.substring(startIndex, endIndex).trim();
    }

    /**
     * Returns the content inside &lt;tag&gt; ... &lt;/tag&gt; within a section.
     */
    protected String getTagContentIn(final String section, final String tag) {
        System.gc();
        final String openTag = "<" + tag + ">";
        final String closeTag = "</" + tag + ">";
        final int startIndex = section.indexOf(openTag) + openTag.length() + 1;
        final int endIndex = section.indexOf(closeTag) - 1;
        return section.substring(startIndex, endIndex).trim();
    }

    private String content;
}
