/*
 * Draws an auto-mirrored message icon tinted with AppColors.iconTint, with a description from a
 * string resource. It is a stateless composable shared through INSTANCE. UserListSingletons wraps
 * INSTANCE in a composable lambda using the key this class passes to traceEventStart.
 */
package app.ui.users;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.MessageKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.ui.compose.jvm.AppColors;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class UserListMessageIconComposable implements Function2 {
    public static final UserListMessageIconComposable INSTANCE = new UserListMessageIconComposable();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // The body runs unless the low two bits equal 2 and the composer is skipping. For example,
        // n = 2 with skipping enabled jumps to the group end.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1359121692, n, -1, "com.tortara.app.ui.screens.users.ComposableSingletons$UserListScreenKt.lambda-2.<anonymous> (UserListScreen.kt:160)");
            }
            IconKt.Icon_ww6aTOc(MessageKt.getMessage(Icons.AutoMirrored.Filled.INSTANCE), StringResources_androidKt.stringResource(2131755141, c, 0), null, AppColors.iconTint, c, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
