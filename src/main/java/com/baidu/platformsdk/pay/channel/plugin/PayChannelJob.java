package com.baidu.platformsdk.pay.channel.plugin;

/**
 * The pay-channel plugin job. Only its name is used here, as a log tag.
 */
public class PayChannelJob {
}
