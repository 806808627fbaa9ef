package app.ui.profile;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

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
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-502244403, false, ProfileLambdas.settingsLambda1);
    /**
     * The false argument is passed identically to every entry in this class and the sibling
     * singleton classes.
     */
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1288242293, false, ProfileLambdas.settingsLambda2);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-2059760026, false, SettingsLambdas.settingsLambda3);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(9643445, false, SettingsLambdas.settingsLambda4);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(517269922, false, SettingsLambdas.settingsLambda5);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(57012739, false, ProfileLambdas.settingsLambda6);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1657813534, false, SettingsLambdas.settingsLambda7);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(880736420, false, SettingsLambdas.settingsLambda8);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(420479237, false, ProfileLambdas.settingsLambda9);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(2021280032, false, SettingsLambdas.settingsLambda10);
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(31940680, false, ProfileLambdas.settingsLambda11);
    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(602212486, false, ProfileLambdas.settingsLambda12);
    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(-2091954015, false, SettingsLambdas.settingsLambda13);
    public static final ComposableLambda lambda14 = ComposableLambdaKt.composableLambdaInstance(-1806818112, false, SettingsLambdas.settingsLambda14);
    public static final ComposableLambda lambda15 = ComposableLambdaKt.composableLambdaInstance(213673929, false, ProfileLambdas.settingsLambda15);
    public static final ComposableLambda lambda16 = ComposableLambdaKt.composableLambdaInstance(783945735, false, ProfileLambdas.settingsLambda16);
    public static final ComposableLambda lambda17 = ComposableLambdaKt.composableLambdaInstance(-1910220766, false, SettingsLambdas.settingsLambda17);
    public static final ComposableLambda lambda18 = ComposableLambdaKt.composableLambdaInstance(-1625084863, false, SettingsLambdas.settingsLambda18);
    public static final ComposableLambda lambda19 = ComposableLambdaKt.composableLambdaInstance(395407178, false, ProfileLambdas.settingsLambda19);
    public static final ComposableLambda lambda20 = ComposableLambdaKt.composableLambdaInstance(965678984, false, ProfileLambdas.settingsLambda20);
    public static final ComposableLambda lambda21 = ComposableLambdaKt.composableLambdaInstance(-1728487517, false, SettingsLambdas.settingsLambda21);
    public static final ComposableLambda lambda22 = ComposableLambdaKt.composableLambdaInstance(-1443351614, false, SettingsLambdas.settingsLambda22);
    public static final ComposableLambda lambda23 = ComposableLambdaKt.composableLambdaInstance(577140427, false, ProfileLambdas.settingsLambda23);
    public static final ComposableLambda lambda24 = ComposableLambdaKt.composableLambdaInstance(1147412233, false, ProfileLambdas.settingsLambda24);
    public static final ComposableLambda lambda25 = ComposableLambdaKt.composableLambdaInstance(-1546754268, false, SettingsLambdas.settingsLambda25);
    public static final ComposableLambda lambda26 = ComposableLambdaKt.composableLambdaInstance(-1261618365, false, SettingsLambdas.settingsLambda26);
    public static final ComposableLambda lambda27 = ComposableLambdaKt.composableLambdaInstance(758873676, false, ProfileLambdas.settingsLambda27);
    public static final ComposableLambda lambda28 = ComposableLambdaKt.composableLambdaInstance(1329145482, false, ProfileLambdas.settingsLambda28);
    public static final ComposableLambda lambda29 = ComposableLambdaKt.composableLambdaInstance(-1365021019, false, SettingsLambdas.settingsLambda29);
    public static final ComposableLambda lambda30 = ComposableLambdaKt.composableLambdaInstance(-1079885116, false, SettingsLambdas.settingsLambda30);
    public static final ComposableLambda lambda31 = ComposableLambdaKt.composableLambdaInstance(-1673004420, false, ProfileLambdas.settingsLambda31);
    public static final ComposableLambda lambda32 = ComposableLambdaKt.composableLambdaInstance(-1174447618, false, ProfileLambdas.settingsLambda32);
    public static final ComposableLambda lambda33 = ComposableLambdaKt.composableLambdaInstance(1205736771, false, SettingsLambdas.settingsLambda33);
    public static final ComposableLambda lambda34 = ComposableLambdaKt.composableLambdaInstance(1455015172, false, SettingsLambdas.settingsLambda34);
    /**
     * Unlike most entries, this one uses a dedicated class instance rather than a field from
     * ProfileLambdas or SettingsLambdas.
     */
    public static final ComposableLambda lambda35 = ComposableLambdaKt.composableLambdaInstance(321772638, false, SettingsLambda35.INSTANCE);
    public static final ComposableLambda lambda36 = ComposableLambdaKt.composableLambdaInstance(-1490232883, false, SettingsLambdas.settingsLambda36);
    /**
     * The key -458667602 is the same value RefreshIconLambda passes to traceEventStart. Change
     * both together.
     */
    public static final ComposableLambda lambda37 = ComposableLambdaKt.composableLambdaInstance(-458667602, false, RefreshIconLambda.INSTANCE);
}
