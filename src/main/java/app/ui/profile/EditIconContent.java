/*
 * Draws an edit button: unless Compose allows the call to be skipped, it passes the default Edit
 * icon, the localized edit label and the stored onEdit callback to BrandHeaderKt.IconButton. Trace
 * start and end events are emitted around the drawing only while a trace is in progress.
 */
package app.ui.profile;

import app.ui.compose.jvm.BrandHeaderKt;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EditKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import com.tortara.app.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EditIconContent implements Function2 {

    /**
     * Click handler forwarded to the icon button; this class never calls it itself.
     */
    public final Function0 onEdit;

    public EditIconContent(Function0 onEdit) {
        this.onEdit = onEdit;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The low two bits equal to 2 together with a composer that permits skipping is the only
        // case that skips; anything else draws the button.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(935905196, changed, -1, "com.tortara.app.ui.screens.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:110)");
            }
            // Unlike the back buttons in this package, this uses the default filled icon set,
            // which is not auto-mirrored.
            ImageVector edit = EditKt.getEdit(Icons.INSTANCE.getDefault());
            String label = StringResources_androidKt.stringResource(R.string.edit, composer, 0);
            // Icon and label come first here, with the callback third, which is a different
            // argument order from the glass back buttons.
            BrandHeaderKt.IconButton(edit, label, this.onEdit, 0L, composer, 0, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
