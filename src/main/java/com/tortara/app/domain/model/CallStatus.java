/*
 * Lists the states of a call, and getEntries returns an ordered Kotlin EnumEntries view of
 * values() that is built once.
 */
package com.tortara.app.domain.model;

import kotlin.enums.EnumEntriesKt;

public enum CallStatus {
    CALLING, RINGING, ACTIVE, ENDED, MISSED, DECLINED, FAILED;

    private static final /* synthetic */ kotlin.enums.EnumEntries<CallStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<CallStatus> getEntries() {
        return $ENTRIES;
    }
}
