/*
 * Comparator whose target depends on kind: it is not read for kind 0, is cast to an array of
 * ValueCallback selectors for kind 1, and to a ComposeFunction2 for any other kind. A kind set to
 * 1 with a non-array target fails with ClassCastException on the first compare.
 */
package camera;

import android.media.MediaCodec;

import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;

import capture.CameraItem;

import java.util.Comparator;

import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

import support.ViewModelAction;

import util.BoolCompare;

/**
 * Comparator whose behaviour depends on {@code kind}: 0 orders camera items by their
 * container class, 1 compares by a chain of selectors, otherwise delegates to the
 * selection registrar.
 */
public final class SortComparator implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int res = 0;
        switch (this.kind) {
            case 0: {
                CameraItem configInfo = (CameraItem) o1;
                CameraItem camConfigInfo = (CameraItem) o2;
                Class clazz = configInfo.surface.containerClass;
                // MediaCodec items sort last, ViewModelAction items first
                int i = clazz == MediaCodec.class ? 2 : clazz == ViewModelAction.class ? 0 : 1;
                int j = camConfigInfo.surface.containerClass == MediaCodec.class ? 2 : camConfigInfo.surface.containerClass == ViewModelAction.class ? 0 : 1;
                return (i - j);
            }
             case 1 : {
                // The first selector giving a non-zero result decides; an empty array returns 0.
                for (ValueCallback selector :
                        (ValueCallback[]) this.target) {
                    res = BoolCompare.compare((Comparable) selector.invoke(o1), (Comparable) selector.invoke(o2));
                    if (res != 0) break;
                }
                return res;
            }
            default: {
                return SelectionRegistrarImpl.a((ComposeFunction2) this.target, o1, o2);
            }
        }
    }
}
