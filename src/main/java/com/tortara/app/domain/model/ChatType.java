/*
 * Distinguishes private chats from group chats, and getEntries exposes an ordered EnumEntries list
 * that is built once.
 */
package com.tortara.app.domain.model;

import kotlin.enums.EnumEntriesKt;

public enum ChatType {
    PRIVATE, GROUP;

    private static final /* synthetic */ kotlin.enums.EnumEntries<ChatType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<ChatType> getEntries() {
        return $ENTRIES;
    }
}
