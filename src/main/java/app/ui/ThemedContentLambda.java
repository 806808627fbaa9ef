/*
 * One class serves two nested composable content lambdas, chosen by kind. Any kind other than 0
 * wraps the content in AppScaffold.Content and passes it a remembered lambda that is a new
 * instance of this class with kind 0. Kind 0 calls ModifierFactory.create with a remembered lambda
 * wrapping a PinSubmitAction bound to the activity. Both branches skip when the low two changed
 * bits equal 2 and the composer allows skipping, and both trace their work only while a trace is
 * active.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.theme.ModifierFactory;
import app.ui.theme.AppScaffold;

import com.tortara.app.ui.MainActivity;

// Composable content lambdas from MainActivity.onCreate; kind 0 is the inner one
public final class ThemedContentLambda implements Function2 {
    public final int kind;
    public final MainActivity activity;

    public ThemedContentLambda(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Kind 0 is the inner content; every other value, including the outer call, takes the
        // default branch.
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1287581858, changed, -1, "com.tortara.app.ui.MainActivity.onCreate.<anonymous>.<anonymous> (MainActivity.kt:128)");
                    }
                    // The inner lambda is remembered with tracking enabled, so its identity
                    // survives recomposition while it still picks up updates.
                    ModifierFactory.create(null, (Function3) ComposableLambdaKt.rememberComposableLambda(-1085382811, true, new PinSubmitAction(activity), composer, 54), composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int changed2 = ((Number) obj2).intValue();
                if ((changed2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(994072932, changed2, -1, "com.tortara.app.ui.MainActivity.onCreate.<anonymous> (MainActivity.kt:127)");
                    }
                    // The outer branch nests the kind 0 instance, so composing the outer lambda
                    // always leads to the inner one through the scaffold.
                    AppScaffold.Content(false, false, (Function2) ComposableLambdaKt.rememberComposableLambda(-1287581858, true, new ThemedContentLambda(activity, 0), composer2, 54), composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
