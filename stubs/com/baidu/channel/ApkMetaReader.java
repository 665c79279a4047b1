/* Small working replacement for the channel reader: an APK (a zip) carries its channel as a JSON object in its zip comment. */
package com.baidu.channel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipFile;

public final class ApkMetaReader {
    private ApkMetaReader() {
    }

    /** The APK's meta info, or null when the file can't be read or carries none. */
    public static ApkMetaInfo read(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            if (comment == null || comment.isEmpty()) {
                return null;
            }
            JSONObject json = new JSONObject(comment);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extra.put(key, json.getString(key));
                }
            }
            return new ApkMetaInfo(json.optString("channel", null), extra);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
