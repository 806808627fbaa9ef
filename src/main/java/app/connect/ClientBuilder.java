/*
 * Declares an abstract factory that takes an Android context, a looper, a mode-switch action,
 * options and two callback objects, and returns a ClickLambda.
 */
package app.connect;

import base.ModeSwitchAction;

import api.CallActionLambda;
import api.ClickLambda;
import api.ComposableSlot;

import android.content.Context;
import android.os.Looper;

public abstract class ClientBuilder extends util.CloseableUtils {
    public abstract ClickLambda buildClient(
            Context context,
            Looper looper,
            ModeSwitchAction modeSwitchAction,
            Object options,
            CallActionLambda callActionLambda,
            ComposableSlot composableSlot
    );
}
