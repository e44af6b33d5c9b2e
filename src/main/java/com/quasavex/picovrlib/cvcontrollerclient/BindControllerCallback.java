package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Told by ControllerServiceConnection whenever the controller service becomes bound or unbound.
 */
public interface BindControllerCallback {
    void bindCallBack(boolean isBind);
}
