/*
 * Creates, once when the class loads, the three capture-free composable lambdas that the
 * edit-profile screen reuses: the title body, the check icon and the camera icon. The check and
 * camera entries use the same keys their bodies report in trace events.
 */
package app.ui.profile;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class EditProfileSingletons {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(502230631, false, EditProfileTitleLambda.INSTANCE);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-48184847, false, CheckIconLambda.INSTANCE);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-814675631, false, CameraIconLambda.INSTANCE);
}
