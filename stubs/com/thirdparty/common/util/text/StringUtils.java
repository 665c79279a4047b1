/* Small working replacement for a third-party text helper: only isEmpty is used. */
package com.thirdparty.common.util.text;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
