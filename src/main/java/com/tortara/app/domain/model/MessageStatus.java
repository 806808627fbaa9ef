/*
 * Enumerates the delivery states of a message, and getEntries returns an ordered EnumEntries list
 * that is built once.
 */
package com.tortara.app.domain.model;

import kotlin.enums.EnumEntriesKt;

public enum MessageStatus {
    PENDING, SENT, DELIVERED, READ, FAILED;

    private static final /* synthetic */ kotlin.enums.EnumEntries<MessageStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<MessageStatus> getEntries() {
        return $ENTRIES;
    }
}
