/* Small working replacement for the channel reader: an APK (a zip) carries its channel as a JSON object in its zip comment. */
package com.baidu.channel;

import java.util.Map;

public class ApkMetaInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ApkMetaInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /** Every key of the comment but "channel". */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
