package com.tortara.app.domain.model;

import k4.a_2;

/**
 * Declaration order fixes ordinal values; reordering constants changes ordinal() and compareTo
 * results.
 */
public enum CallStatus {
    CALLING, RINGING, ACTIVE, ENDED, MISSED, DECLINED, FAILED;

    /**
     * Built once from values() when the class loads, so it always lists the constants in
     * declaration order.
     */
    private static final /* synthetic */ c4.a_2 $ENTRIES = a_2.o(values());

    public static c4.a_2 getEntries() {
        return $ENTRIES;
    }
}
