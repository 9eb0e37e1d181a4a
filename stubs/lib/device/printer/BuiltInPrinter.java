// Stand-in for the handheld's built-in receipt printer service that utils.AidlUtil talks to: no printer hardware;
// each printed line is logged (tag "BuiltInPrinter") with its alignment, size, bold and underline.
package device.printer;

import android.util.Log;

public class BuiltInPrinter {

    private static final String TAG = "BuiltInPrinter";

    private final StringBuilder line = new StringBuilder();
    private String style = "";
    private int alignment;

    /** @param alignment 0 left, 1 centre, 2 right */
    public synchronized void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** Adds text to the current line in the given size and style. */
    public synchronized void printText(String text, float size, boolean bold, boolean underline) {
        style = "size=" + size + (bold ? " bold" : "") + (underline ? " underline" : "");
        line.append(text);
    }

    /** Prints the current line and feeds the paper by lines rows. */
    public synchronized void lineWrap(int lines) {
        for (int i = 0; i < lines; i++) {
            Log.i(TAG, i == 0 ? "[align=" + alignment + " " + style + "] " + line : "");
        }
        line.setLength(0);
    }
}
