/*
 * Records the controller service's binding in ControllerClient's static fields. On connect it
 * stores the service interface, sets the bound flag, maps the shared memory and caches the
 * capability and mode answers, then tells the bind callback and broadcasts. On disconnect it only
 * clears the bound flag, notifies and broadcasts, leaving the cached interface and capabilities as
 * they were.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;

/**
 * The connection ControllerClient binds with. It alone sets the static fields the readers test.
 */
class ControllerServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(ControllerClient.TAG, "onServiceConnected " + name);
        // Stored, with the bound flag, before the capability queries below run.
        ControllerClient.msCVService = CVControllerAIDLService.Stub.asInterface(service);
        ControllerClient.msIsBinded = true;
        ControllerClient.sharmemBuffer = ControllerClient.mapSharmemFile();
        // The velocity and touch checks read sharmemEnabled, so it is set first.
        ControllerClient.sharmemEnabled = ControllerClient.supportSharmem();
        ControllerClient.velSharmemEnabled = ControllerClient.isVelSharmemSupported();
        ControllerClient.touchSharmemEnabled = ControllerClient.isTouchSharmemSupported();
        ControllerClient.controllerMode = ControllerClient.getType();
        ControllerClient.stationMode = ControllerClient.getControllerType();
        if (ControllerClient.bindCallback != null) {
            ControllerClient.bindCallback.bindCallBack(true);
        }
        // Needs ControllerClient.mContext set before binding; the callback hears of the change
        // before the broadcast goes out.
        ControllerClient.mContext.sendBroadcast(new Intent(ControllerClient.ACION_CONTROLLER_SERVICE_BINDED));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(ControllerClient.TAG, "onServiceDisconnected " + name);
        ControllerClient.msIsBinded = false;
        if (ControllerClient.bindCallback != null) {
            ControllerClient.bindCallback.bindCallBack(false);
        }
        ControllerClient.mContext.sendBroadcast(new Intent(ControllerClient.ACION_CONTROLLER_SERVICE_UNBINDED));
    }
}
