/*
 * Builds two lookup tables, indexed by enum ordinal, that turn each listed message type and status
 * into a small fixed case number for switch statements; both tables are filled once when the class
 * is initialised.
 */
package app.ui.chat;

import com.tortara.app.domain.model.MessageStatus;
import com.tortara.app.domain.model.MessageType;

/** Ordinal lookup tables used by switches over message types and statuses. */
public abstract class SwitchMaps {

    public static final int[] $SwitchMap$com$typex$app$domain$model$MessageType;
    public static final int[] $SwitchMap$com$typex$app$domain$model$MessageStatus;

    static {
        // Sized to the enum's constant count, so any constant not listed keeps the default 0; for
        // example, VIDEO maps to 2 and FILE to 4.
        int[] typeMap = new int[MessageType.values().length];
        // A NoSuchFieldError from a missing constant skips only that entry, leaving its slot at 0
        // while the rest are still filled.
        try {
            typeMap[MessageType.IMAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            typeMap[MessageType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            typeMap[MessageType.AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            typeMap[MessageType.FILE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$typex$app$domain$model$MessageType = typeMap;
        // Statuses run from PENDING as 1 through FAILED as 5.
        int[] statusMap = new int[MessageStatus.values().length];
        try {
            statusMap[MessageStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[MessageStatus.SENT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[MessageStatus.DELIVERED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[MessageStatus.READ.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMap[MessageStatus.FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$typex$app$domain$model$MessageStatus = statusMap;
    }
}
