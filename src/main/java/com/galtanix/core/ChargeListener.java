package com.galtanix.core;

/**
 * Listener of {@link ChargeManager}.
 */
public interface ChargeListener {
    /** Charging started (true) or stopped (false). */
    void onChargingStateChanged(boolean state);

    /** Base for anonymous listeners. */
    abstract class Stub implements ChargeListener {
    }
}
