package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class WeightedContentAdapter implements i4.e_2 {
    public final Modifier modifier;
    public final float width;
    public final i4.c_2 content;
    public final int changedFlags;

    public WeightedContentAdapter(Modifier modifier, float width, i4.c_2 content, int changedFlags) {
        this.modifier = modifier;
        this.width = width;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        ((Integer) changed).intValue();
        QrCodeScannerKt2.QrCodeScannerView(
                modifier, width, content, c, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return V3.z_2.a;
    }
}
