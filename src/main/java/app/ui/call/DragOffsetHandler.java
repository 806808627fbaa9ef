/*
 * Drag callback that moves a floating preview: it consumes each drag event and adds the event's
 * offset to the X and Y states, clamping each one so the preview stays within maxWidth by
 * maxHeight pixels.
 */
package app.ui.call;

import androidx.compose.runtime.MutableFloatState;
import app.ui.compose.jvm.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.ui.unit.Density;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class DragOffsetHandler implements Function2 {
    public final float maxWidth;
    public final PointerInputScope pointerScope;
    public final float maxHeight;
    public final MutableFloatState offsetX;
    public final MutableFloatState offsetY;

    public DragOffsetHandler(float f, PointerInputScope pointerInputScope, float f2, MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2) {
        this.maxWidth = f;
        this.pointerScope = pointerInputScope;
        this.maxHeight = f2;
        this.offsetX = mutableFloatState;
        this.offsetY = mutableFloatState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        Object packedValue = obj2;
        pointerInputChange.consume();
        // Move the 120x160 dp preview by the drag amount, keeping it inside the bounds.
        MutableFloatState mutableFloatState = this.offsetX;
        float floatValue = mutableFloatState.getFloatValue() + Offset.getX_impl(packedValue);
        // Example at density 2: 120 dp is 240 px, so with maxWidth 1000 the X range is 0 to 760,
        // and a current 700 plus a drag of 100 gives 800, which is stored as 760.
        float padding = Dp.constructor_impl(120);
        Density density = this.pointerScope;
        // coerceIn throws when its upper bound is below zero, so the area must be at least as
        // large as the preview in pixels.
        mutableFloatState.setFloatValue(RangesKt.coerceIn(floatValue, 0.0f, this.maxWidth - Offset.toPx_0680j_4(density, padding)));
        MutableFloatState mutableFloatState2 = this.offsetY;
        mutableFloatState2.setFloatValue(RangesKt.coerceIn(mutableFloatState2.getFloatValue() + Offset.getY_impl(packedValue), 0.0f, this.maxHeight - Offset.toPx_0680j_4(density, Dp.constructor_impl(160))));
        return Unit.INSTANCE;
    }
}
