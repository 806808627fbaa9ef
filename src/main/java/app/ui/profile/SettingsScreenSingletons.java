package app.ui.profile;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Shared, capture-free lambdas for the settings screen. They are created once at class load and
 * reused by every composition.
 */
public abstract class SettingsScreenSingletons {
    /**
     * The ProfileLambdas bodies are composable lambdas already, so each entry is that lambda itself;
     * a second composableLambdaInstance around one would call it with the wrong arity.
     */
    public static final Function2 titleContent = ProfileLambdas.settingsTitle;
    public static final Function3 exportConfirmLabel = ProfileLambdas.exportConfirmLabel;
    public static final Function3 exportCancelLabel = ProfileLambdas.cancelLabel;
    /** Dismiss buttons of the eight settings dialogs, in the order the screen shows them. */
    public static final Function3 settingsLambda06 = ProfileLambdas.cancelLabel;
    public static final Function3 settingsLambda09 = ProfileLambdas.cancelLabel;
    public static final Function3 clearCacheLabel = ProfileLambdas.clearCacheLabel;
    public static final Function3 settingsLambda12 = ProfileLambdas.cancelLabel;
    public static final Function3 resetEncryptionLabel = ProfileLambdas.resetEncryptionLabel;
    public static final Function3 settingsLambda16 = ProfileLambdas.cancelLabel;
    public static final Function3 lambda19 = ProfileLambdas.settingsLambda19;
    public static final Function3 settingsLambda20 = ProfileLambdas.cancelLabel;
    public static final Function3 lambda23 = ProfileLambdas.settingsLambda23;
    public static final Function3 settingsLambda24 = ProfileLambdas.cancelLabel;
    public static final Function3 settingsLambda27 = ProfileLambdas.anonymizeLabel;
    public static final Function3 settingsLambda28 = ProfileLambdas.cancelLabel;
    public static final Function3 dialogButtonLabel = ProfileLambdas.logoutLabel;
    public static final Function3 settingsLambda32 = ProfileLambdas.cancelLabel;
    /**
     * The key -458667602 is the same value RefreshIconLambda passes to traceEventStart. Change
     * both together.
     */
    public static final ComposableLambda lambda37 = ComposableLambdaKt.composableLambdaInstance(-458667602, false, RefreshIconLambda.INSTANCE);
}
