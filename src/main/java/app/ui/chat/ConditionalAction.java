/*
 * Chooses one of three callbacks and runs it each time it is invoked: preferFirst wins outright,
 * otherwise the presence of a file decides between the other two.
 */
package app.ui.chat;

import kotlin.Unit;
import java.io.File;

import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final File file;
    public final Function0 ifTrue;
    public final Function0 ifFileExists;
    public final Function0 otherwise;
    public final boolean preferFirst;
    public ConditionalAction(boolean preferFirst, Function0 ifTrue, File file, Function0 ifFileExists, Function0 otherwise) {
      this.preferFirst = preferFirst;
        this.ifTrue = ifTrue;
        this.file = file;
        this.ifFileExists = ifFileExists;
        this.otherwise = otherwise;
    }

    @Override
    public Object invoke() {
        Function0 action;
        if (this.preferFirst) {
            action = this.ifTrue;
        } else {
            // Only whether file is null is checked, not whether it exists on disk, so a non-null
            // file selects ifFileExists even if the file was deleted.
            action = this.file != null ? this.ifFileExists : this.otherwise;
        }
        action.invoke();
        return Unit.INSTANCE;
    }

}
