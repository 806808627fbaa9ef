/*
 * Enumerates the content kinds of a message, and getEntries returns an ordered EnumEntries list
 * that is built once.
 */
package com.tortara.app.domain.model;

import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    TEXT, IMAGE, VIDEO, AUDIO, FILE;

    private static final /* synthetic */ kotlin.enums.EnumEntries<MessageType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<MessageType> getEntries() {
        return $ENTRIES;
    }
}
