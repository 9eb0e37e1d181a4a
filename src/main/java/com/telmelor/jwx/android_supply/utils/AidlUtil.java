package com.telmelor.jwx.android_supply.utils;

import device.printer.BuiltInPrinter;

/**
 * Prints receipt lines on the device's built-in printer.
 */
public class AidlUtil {

    private static final AidlUtil instance = new AidlUtil();

    private final BuiltInPrinter printer = new BuiltInPrinter();

    public static AidlUtil getInstance() {
        return instance;
    }

    /**
     * @param lineFeeds lines fed after the text (1 ends the line)
     * @param alignment 0 left, 1 centre, 2 right
     */
    public synchronized void printText(String text, int lineFeeds, int alignment, float size, boolean bold, boolean underline) {
        printer.setAlignment(alignment);
        printer.printText(text, size, bold, underline);
        printer.lineWrap(lineFeeds);
    }
}
