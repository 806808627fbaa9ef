/*
 * Adapts a wrapped callback to java.util.function.Function and picks one of three static
 * invokeFunction targets by an integer selector.
 */
package com.tortara.app.crypto;

import F3.C_2;

import com.tortara.app.data.repository.MessageRepositoryImpl;

import i4.c_2;

import java.util.function.Function;

// Shared Function adapter; switching_field selects which wrapped call apply() forwards to.
public final class FunctionRouter implements Function {
    public final int switching_field;
    public final c_2 function;

    public FunctionRouter(c_2 function, int switching_field) {
        this.switching_field = switching_field;
        this.function = function;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Selector 0 goes to DoubleRatchet, 1 to FileEncryption, and any other value to
        // MessageRepositoryImpl. The wrapped object is cast to the type each target expects, so
        // pairing a selector with the wrong callback fails with ClassCastException.
        return switching_field != 0 ? switching_field != 1 ? MessageRepositoryImpl.invokeFunction((B4.c_2) this.function, obj) : FileEncryption.invokeFunction((B4.c_2) this.function, obj) : DoubleRatchet.invokeFunction((C_2) this.function, obj);
    }
}
