package com.tortara.app.domain.model;

import k4.a_2;

/**
 * Declaration order fixes ordinal values; reordering changes ordinal() results.
 */
public enum MessageType {
    TEXT, IMAGE, VIDEO, AUDIO, FILE;

    /**
     * Created once at class load from values(), in declaration order.
     */
    private static final /* synthetic */ c4.a_2 $ENTRIES = a_2.o(values());

    public static c4.a_2 getEntries() {
        return $ENTRIES;
    }
}
