/*
 * Draws the default download icon, 20 dp square and white, with its content description read from
 * the download string resource; a single shared INSTANCE serves as stateless composable content.
 */
package app.ui.chat;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DownloadKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import app.ui.compose.jvm.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import app.ui.compose.jvm.Dp;

import com.tortara.app.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class DownloadIconSingleton implements Function2 {
    public static final DownloadIconSingleton INSTANCE = new DownloadIconSingleton();

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // Skips the whole group when the flags show nothing changed and the composer allows
        // skipping, so the string lookup and the icon draw are both avoided.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1058777094, changed, -1, "com.tortara.app.ui.screens.chat.ComposableSingletons$ChatScreenKt.lambda-23.<anonymous> (ChatScreen.kt:1051)");
        }
        ImageVector download = DownloadKt.getDownload(Icons.INSTANCE.getDefault());
        // The description is looked up through the composer on each composition, so it follows the
        // current resources.
        String description = StringResources_androidKt.stringResource(R.string.download, composer, 0);
        long white = Color.Companion.getWhite_0d7_KjU();
        // White is fixed here rather than taken from the theme, so the icon keeps the same colour
        // in light and dark themes.
        IconKt.Icon_ww6aTOc(download, description, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20)), white, composer, 3456, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
