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
     * Each entry pairs a fixed integer key with one body. Compose uses the key to identify the
     * group, so changing a key or reordering bodies across keys discards remembered state for that
     * slot.
     */
    public static final Function2 titleContent = ComposableLambdaKt.composableLambdaInstance(-502244403, false, ProfileLambdas.settingsTitle);
    public static final Function3 exportConfirmLabel = ComposableLambdaKt.composableLambdaInstance(-1288242293, false, ProfileLambdas.exportConfirmLabel);
    public static final Function3 exportCancelLabel = ComposableLambdaKt.composableLambdaInstance(-2059760026, false, ProfileLambdas.cancelLabel);
    /** Dismiss buttons of the eight settings dialogs, in the order the screen shows them. */
    public static final Function3 settingsLambda06 = ComposableLambdaKt.composableLambdaInstance(57012739, false, ProfileLambdas.cancelLabel);
    public static final Function3 settingsLambda09 = ComposableLambdaKt.composableLambdaInstance(420479237, false, ProfileLambdas.cancelLabel);
    public static final Function3 clearCacheLabel = ComposableLambdaKt.composableLambdaInstance(31940680, false, ProfileLambdas.clearCacheLabel);
    public static final Function3 settingsLambda12 = ComposableLambdaKt.composableLambdaInstance(602212486, false, ProfileLambdas.cancelLabel);
    public static final Function3 resetEncryptionLabel = ComposableLambdaKt.composableLambdaInstance(213673929, false, ProfileLambdas.resetEncryptionLabel);
    public static final Function3 settingsLambda16 = ComposableLambdaKt.composableLambdaInstance(783945735, false, ProfileLambdas.cancelLabel);
    public static final Function3 lambda19 = ComposableLambdaKt.composableLambdaInstance(395407178, false, ProfileLambdas.settingsLambda19);
    public static final Function3 settingsLambda20 = ComposableLambdaKt.composableLambdaInstance(965678984, false, ProfileLambdas.cancelLabel);
    public static final Function3 lambda23 = ComposableLambdaKt.composableLambdaInstance(577140427, false, ProfileLambdas.settingsLambda23);
    public static final Function3 settingsLambda24 = ComposableLambdaKt.composableLambdaInstance(1147412233, false, ProfileLambdas.cancelLabel);
    public static final Function3 settingsLambda27 = ComposableLambdaKt.composableLambdaInstance(758873676, false, ProfileLambdas.anonymizeLabel);
    public static final Function3 settingsLambda28 = ComposableLambdaKt.composableLambdaInstance(1329145482, false, ProfileLambdas.cancelLabel);
    public static final Function3 dialogButtonLabel = ComposableLambdaKt.composableLambdaInstance(-1673004420, false, ProfileLambdas.logoutLabel);
    public static final Function3 settingsLambda32 = ComposableLambdaKt.composableLambdaInstance(-1174447618, false, ProfileLambdas.cancelLabel);
    /**
     * The key -458667602 is the same value RefreshIconLambda passes to traceEventStart. Change
     * both together.
     */
    public static final ComposableLambda lambda37 = ComposableLambdaKt.composableLambdaInstance(-458667602, false, RefreshIconLambda.INSTANCE);
}
