package app.ui.chat;

import java.io.File;

import lambdas.ComposeFunction0;

public final class ConditionalAction implements ComposeFunction0 {
    public final File file;
    public final ComposeFunction0 ifTrue;
    public final ComposeFunction0 ifFileExists;
    public final ComposeFunction0 otherwise;
    public final boolean preferFirst;
    public ConditionalAction(boolean preferFirst, ComposeFunction0 ifTrue, File file, ComposeFunction0 ifFileExists, ComposeFunction0 otherwise) {
      this.preferFirst = preferFirst;
        this.ifTrue = ifTrue;
        this.file = file;
        this.ifFileExists = ifFileExists;
        this.otherwise = otherwise;
    }

    /**
     * preferFirst wins over everything. Otherwise the file-exists action runs when a file is
     * present, and the fallback runs when it is not.
     */
    @Override
    public Object invoke() {
        ComposeFunction0 action;
        if (this.preferFirst) {
            action = this.ifTrue;
        } else {
            action = this.file != null ? this.ifFileExists : this.otherwise;
        }
        // The chosen action must not be null, or this call throws.
        action.invoke();
        return V3.z_2.a;
    }

}
