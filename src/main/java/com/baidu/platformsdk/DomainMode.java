/*
 * Holds the Domain enum, whose only value is DOMAIN_ONLINE.
 */
package com.baidu.platformsdk;

public final class DomainMode {
    public enum Domain {
        DOMAIN_ONLINE
    }
}
