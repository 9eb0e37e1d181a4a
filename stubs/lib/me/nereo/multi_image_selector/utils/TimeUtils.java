// Stand-in for multi-image-selector (me.nereo.multi_image_selector) TimeUtils: formats epoch milliseconds as text.
package me.nereo.multi_image_selector.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String timeFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatPhotoDateHHmmss(long millis) {
        return timeFormat(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
