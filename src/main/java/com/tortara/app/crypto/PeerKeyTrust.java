package com.tortara.app.crypto;

public enum PeerKeyTrust {

    FIRST_USE,

    VERIFIED,

    CHANGED;

    /**
     * Built once from values(), so its order follows the declaration order above.
     */
    private static final c4.a_2 $ENTRIES = k4.a_2.o(values());

    public static c4.a_2 getEntries() {
        return $ENTRIES;
    }
}
