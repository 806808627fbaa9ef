/*
 * Models a stateless options value: equals and hashCode read no fields, so their results are the
 * same for every DefaultOptions instance.
 */
package app.connect;

import common.PinDoneAction;

import java.util.Arrays;

public final class DefaultOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

    @Override
    public boolean equals(Object other) {
        // Identity returns early; the type check that follows makes null and any argument that is
        // not a DefaultOptions return false.
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof DefaultOptions)) {
                return false;
            }

            // Every option of this class is unset, so each compared pair is null.
            return PinDoneAction.areEqual(null, null)
                    && PinDoneAction.areEqual(null, null)
                    && PinDoneAction.areEqual(null, null)
                    && PinDoneAction.areEqual(null, null)
                    && PinDoneAction.areEqual(null, null);
        }
    }

    @Override
    public int hashCode() {
        // Hashes a fixed literal array, so every instance yields the same code, which stays
        // consistent with an equals that depends on no instance state.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
