/*
 * Zero-argument click action that sends one fixed value to a filter callback, chosen by
 * $r8$classId. Cases 0 and 1 send an empty string, and cases 2 and 3 send ChatFilter ALL and
 * ONLINE. Any other value sends BLOCKED.
 */
package app.ui.chats;

import app.ui.home.ChatFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FilterSelector implements Function0 {
    public final int $r8$classId;
    /**
     * A raw Function1, so it accepts both the string and the enum values. Each instance's receiver
     * must handle whatever its own case sends.
     */
    public final Function1 $onFilterSelected;

    public FilterSelector(Function1 function1, int i) {
        this.$r8$classId = i;
        this.$onFilterSelected = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.$onFilterSelected.invoke("");
                return Unit.INSTANCE;
            case 1:
                this.$onFilterSelected.invoke("");
                return Unit.INSTANCE;
            case 2:
                this.$onFilterSelected.invoke(ChatFilter.ALL);
                return Unit.INSTANCE;
            case 3:
                this.$onFilterSelected.invoke(ChatFilter.ONLINE);
                return Unit.INSTANCE;
            default:
                this.$onFilterSelected.invoke(ChatFilter.BLOCKED);
                return Unit.INSTANCE;
        }
    }
}
