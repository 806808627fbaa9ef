package app.ui.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click handler that starts the file picker launcher with a MIME filter chosen by kind.
 */
public final class FilePickerLaunch implements Function0 {
    public final int kind;
    public final c.i launcher;

    public FilePickerLaunch(c.i launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // kind selects the MIME input: 0 single any type, 1 any type as array, otherwise images
        switch (this.kind) {
            case 0:
                this.launcher.C("*/*");
                return Unit.INSTANCE;
            case 1:
                // Kind 1 passes the filter as a one-element array, which suits launchers that take
                // several types.
                this.launcher.C(new String[]{"*/*"});
                return Unit.INSTANCE;
            case 2:
                this.launcher.C("image/*");
                return Unit.INSTANCE;
            // Kinds 2 and above all request images.
            default:
                this.launcher.C("image/*");
                return Unit.INSTANCE;
        }
    }
}
