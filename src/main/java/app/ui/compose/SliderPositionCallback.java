/*
 * Turns a pointer position into a Long and hands it to onValueChange. The position is scaled by
 * the pointer scope's current width.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.ui.unit.IntSize;

import kotlin.Unit;

public final class SliderPositionCallback implements Function1 {
    public final PointerInputScope pointerScope;
    public final Function1 onValueChange;
    public final long maxValue;

    public SliderPositionCallback(PointerInputScope pointerScope,
            Function1 onValueChange, long maxValue) {
        this.pointerScope = pointerScope;
        this.onValueChange = onValueChange;
        this.maxValue = maxValue;
    }

    @Override
    public final Object invoke(Object p1) {
        // Scales the pointer's x position across the input's width to a value up to maxValue.
        float x = Offset.getX_impl(((Offset) p1).unbox_impl());
        // The width is read on every call, so a resize between events changes the scale.
        int width = IntSize.getWidth_impl(pointerScope.getSize_YbymL2g());
        // For example, x of 150 on a width of 300 with maxValue 60000 gives 0.5 * 60000 = 30000.
        // The float result is truncated toward zero, and an x outside 0..width yields a value
        // outside 0..maxValue.
        Long value = (long) ((x / width) * maxValue);

        onValueChange.invoke(value);
        return Unit.INSTANCE;
    }
}
