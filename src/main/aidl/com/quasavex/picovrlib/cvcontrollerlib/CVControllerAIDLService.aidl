package com.quasavex.picovrlib.cvcontrollerlib;

import com.quasavex.picovrlib.cvcontrollerlib.ImuDataQuality;
import com.quasavex.picovrlib.cvcontrollerlib.PControllerTrackingData;

// The headset's controller service, as ControllerClient calls it. Its full name is the action
// that ControllerClient.bindControllerService sends (ACTION_CONTROLLER_SERVICE).
interface CVControllerAIDLService {
    // Connection, type and abilities
    boolean supportSharmem();
    boolean supportVelSharmem();
    boolean supportTouchValueSharmem();
    void setIsWriteVelSharmemFlag(boolean isWrite);
    int getType();
    int getControllerType();
    int getControllerBindingState(int controllerId);
    int getControllerConnectionState(int controllerId);
    int getCV2ControllerConnectionState(int controllerId);
    int GetControllerDofAbilityState(int controllerId);
    int getCtrlerPoseStateStatus(int controllerId);
    boolean isChargeing(int controllerId);
    boolean isEnbleTrigger();
    int getMainControllerSerialNum();
    void setMainControllerSerialNum(int controllerId);

    // Keys, touch and grip
    int[] getControllerKeyEvent(int controllerId);
    int[] getCV2ControllerKeyEvent(int controllerId);
    int[] getControllerTouchValue(int controllerId);
    int getControllerGripValue(int controllerId);

    // Pose and motion
    float[] getControllerSensorState(int controllerId);
    float[] getControllerSensorData(int controllerId, in float[] head);
    float[] getControllerSensorDataPredict(int controllerId, in float[] head, float time);
    float[] getControllerSensorStateWithHeadDataAndPreTime(int controllerId);
    float[] getControllerSensorDataTransfer(int controllerId);
    float[] getControllerFixedSensorState(int controllerId);
    float[] getController6dofPose(int controllerId);
    long getController6dofPoseTime(int controllerId);
    float[] getShoulderPose();
    float[] getControllerDistanceInfo(int controllerId);
    float[] getControllerAcceleration(int controllerId);
    float[] getControllerAngularAcceleration(int controllerId);
    float[] getControllerAngularVelocity(int controllerId);
    float[] getControllerLinearVelocity(int controllerId);
    PControllerTrackingData getControllerTrackingData(int pODID, long port);
    ImuDataQuality getControllerImuDataQuality(int controllerId);
    void SetCenterTransfer(in float[] centralCoordinate, in float[] head, int hmdType);
    void SetHeadDataAndPreTime(in float[] head, float preTime);
    void resetControllerSensor(int controllerId);
    void resetHeadSensorForController();

    // Vibration
    void vibrateControllerStrength(int controllerId, int milliseconds);
    void vibrateCV2ControllerStrength(float strength, int milliseconds, int type);

    // Pairing, channels and power
    void enterPairMode(int type);
    void enterUSBPairMode(String controllerBleMac1, String controllerBleMac2);
    void interruptPairMode();
    void startPairingMode(int type);
    void stopPairingMode(int type);
    int getStationPairState();
    void setControllerUnbind(int controllerId);
    void setControllerShutdown(int controllerId);
    int getCtrChannel(int controllerId);
    int resetChannel();
    int setAllControllerChannel(int type, int channel);
    int setControllerChannel(int controllerId, int type);
    void setRFFixedFrequency(int frequency);
    void resetStationPower();
    void setStationRestart();
    void setIsEnbleHomeKey(boolean isEnbleHomeKey);
    void setUnityVersion(String version);

    // Controller thread
    void startCVControllerThread(int type, int sharMemSize);
    void stopCVControllerThread(int controllerId, int type);

    // Device information (answers arrive through ControllerClient's native callbacks)
    void getControllerSn(int controllerId);
    void getDeviceVersion(int type);
    void queryControllerVersionSN(int type);
    void queryUniqueIdentifier();
    void getDeviceBleMac(int type);
    void getNDIVersion(int type);
    void getStationWhiteListNumber();
    void startBlePacketLossRate(int interval);
    void stopBlePacketLossRate(int interval);

    // OTA
    void startControllerOtaUpdate(int controllerId, int type);
    void startCV2ControllerOtaUpdate(int controllerId, int type, String otaSource);
    void startStationOtaUpdate();
    void startCV2StationOtaUpdate(String otaSource);
    int getControllerOtaUpdateProgress();
    int getStationOtaUpdateProgress();
}
