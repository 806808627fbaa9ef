/*
 * Process-wide holder of one boolean flag, starting false, that any code can set and observe.
 * setActive writes the private mutable flow, and collectors of the read-only view from getActive
 * see each change; setting the same value again emits nothing new, per StateFlow rules.
 */
package com.tortara.app.service;

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
public final class CallPresenceState {
    public static final com.tortara.app.service.CallPresenceState INSTANCE = new com.tortara.app.service.CallPresenceState();
    private static final kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> _active = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(java.lang.Boolean.FALSE);
    private static final kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> active = kotlinx.coroutines.flow.FlowKt.asStateFlow(_active);
    public static final int $stable = 8;
    
    private CallPresenceState() {
        super();
    }
    
    public final kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> getActive() {
        return active;
    }
    
    public final void setActive(boolean value) {
        _active.setValue(value);
    }
}
