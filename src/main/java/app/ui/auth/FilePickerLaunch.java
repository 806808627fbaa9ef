/*
 * Starts a file or image picker through an ActivityResultLauncher, with kind fixing what input is
 * passed to launch.
 */
package app.ui.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilePickerLaunch implements Function0 {
    public final int kind;
    public final androidx.activity.result.ActivityResultLauncher launcher;

    public FilePickerLaunch(androidx.activity.result.ActivityResultLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // kind selects the MIME input: 0 single any type, 1 any type as array, otherwise images
        switch (this.kind) {
            case 0:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 1:
                // This case passes a String array, so the launcher's contract must accept an array
                // input rather than a single String.
                this.launcher.launch(new String[]{"*/*"});
                return Unit.INSTANCE;
            case 2:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            default:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
        }
    }
}
