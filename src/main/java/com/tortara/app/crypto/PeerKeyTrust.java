/*
 * Enum of three trust states with a Kotlin EnumEntries view.
 */
package com.tortara.app.crypto;

public enum PeerKeyTrust {

    FIRST_USE,

    VERIFIED,

    CHANGED;

    /**
     * Built once from values() when the class initializes.
     */
    private static final kotlin.enums.EnumEntries<PeerKeyTrust> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<PeerKeyTrust> getEntries() {
        return $ENTRIES;
    }
}
