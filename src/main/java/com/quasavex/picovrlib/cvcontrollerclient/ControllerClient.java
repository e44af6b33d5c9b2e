/*
 * Exposes a bound controller service and a read-only memory-mapped file to callers through static
 * getters and commands. bindControllerService asks for the binding through serviceConnection. Each
 * remote call then checks that msCVService is set and msIsBinded is true. A missing binding or a
 * RemoteException gives a fixed default such as zeros, -1, false or null. Pose, sensor, key, touch
 * and velocity getters read the mapped buffer at fixed byte offsets when the sharmem flags allow,
 * in most reads putting controller 1's value 512 bytes after controller 0's, and otherwise ask the
 * service. Key and touch getters keep previous states, press times and swipe trackers in static
 * arrays between calls, and from them derive press, release, long-hold and quick-release flags,
 * swipe codes and touch regions.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.hummingbirdsvc.Utils;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.quasavex.picovrlib.cvcontrollerlib.ImuDataQuality;
import com.quasavex.picovrlib.cvcontrollerlib.PControllerTrackingData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

/**
 * All state is static, so a process has one binding, one mapped buffer and one set of key-tracking
 * arrays. Every getter reads and writes these same fields.
 */
public class ControllerClient { // NO_UCD
    public static final String ACION_CONTROLLER_SERVICE_BINDED = "com.quasavex.picovrlib.broadcast.controller.service.binded"; // NO_UCD
    public static final String ACION_CONTROLLER_SERVICE_UNBINDED = "com.quasavex.picovrlib.broadcast.controller.service.unbinded"; // NO_UCD
    public static final String ACTION_CONTROLLER_SERVICE = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService"; // NO_UCD
    public static final String CONTROLLER_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerService"; // NO_UCD
    /**
     * This package makes the bind intent explicit, and isControllerServiceExisted checks whether
     * it is installed.
     */
    public static final String CONTROLLER_SERVICE_PACKAGE_NAME = "com.quasavex.picovrlib.cvcontroller"; // NO_UCD
    public static final String TAG = "ControllerClient"; // NO_UCD
    /**
     * Holds the context from the latest bind or unbind call. startLauncher starts its activity
     * through it, so one of those calls must come first.
     */
    public static Context mContext; // NO_UCD
    /**
     * Cleared by unbindControllerService. Together with a non-null msCVService it gates every
     * remote call in this class.
     */
    public static boolean msIsBinded; // NO_UCD
    /**
     * Remote interface. Each wrapper below catches the RemoteException its calls may throw and
     * turns it into a default value or a printed stack trace.
     */
    public static CVControllerAIDLService msCVService; // NO_UCD
    /**
     * Holds the most recent callback given to registerBindCallback; a later registration replaces
     * it.
     */
    static BindControllerCallback bindCallback; // NO_UCD
    /**
     * Empty until setGameObjectCallback stores a name.
     */
    static String gameObjectName = ""; // NO_UCD
    /**
     * Created lazily from the first context passed to either volume method and reused after that.
     */
    private static AudioManager audioManager; // NO_UCD
    /**
     * mapSharmemFile opens this path for reading only, so the file must already exist there.
     */
    public static final String SHARMEM_FILE_PATH = "/sdcard/CtrlShareMem"; // NO_UCD
    /**
     * Number of bytes mapped. The highest offset any getter reads is 832, an int ending at byte
     * 836, which lies inside this 1024-byte window.
     */
    private static int sharmemSize = 1024; // NO_UCD
    /**
     * Master switch for shared-memory reads. When it is false, most getters ask the service
     * instead.
     */
    static boolean sharmemEnabled; // NO_UCD
    /**
     * Extra switch for the velocity and acceleration blocks, checked on top of sharmemEnabled.
     */
    static boolean velSharmemEnabled; // NO_UCD
    /**
     * Extra switch for the five touch values and, in station mode 5, the grip value.
     */
    static boolean touchSharmemEnabled; // NO_UCD
    /**
     * Every read from it uses absolute getInt and getFloat, so its position never moves and each
     * offset is a byte index from the start of the file. When it is null, the getters fall back to
     * the service.
     */
    static MappedByteBuffer sharmemBuffer; // NO_UCD
    /**
     * Compared with 4 in getControllerGripValue and in the double-controller key read, where it
     * picks the grip source and the swipe tracker.
     */
    static int controllerMode; // NO_UCD
    /**
     * Compared with 5 in getControllerGripValue, where it is checked before controllerMode.
     */
    static int stationMode; // NO_UCD
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY"; // NO_UCD

    /**
     * Key values for getControllerKeyEventUnityExt. The service's returned array replaces it, so
     * its length follows what the service sends.
     */
    private static int[] keyEventBuffer = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0}; // NO_UCD

    /**
     * Scratch array for getControllerKeyEvent. Callers receive a clone, never this array.
     */
    private static int[] keyEventCache = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0}; // NO_UCD

    /**
     * Four values that getCV2ControllerKeyEvent reads from shared memory.
     */
    private static int[] cv2KeyEventBuffer = new int[]{0, 0, 0, 0}; // NO_UCD

    /**
     * Thirteen slots: the nine key values followed by the four values from
     * getCV2ControllerKeyEvent.
     */
    private static int[] unityKeyEventBuffer = new int[13]; // NO_UCD

    /**
     * Two 67-int halves: controller 0 in 0..66 and controller 1 in 67..133, each laid out like
     * unityKeyEventResult.
     */
    private static int[] doubleKeyEventBuffer = new int[134]; // NO_UCD

    /**
     * Raw values for one controller at a time. It is refilled for controller 1 after controller 0
     * has been packed.
     */
    private static int[] doubleKeyEventTemp = new int[13]; // NO_UCD

    /**
     * 13 keys times 5 history columns fill 0..64, then the swipe code goes at 65 and the touch
     * region at 66.
     */
    private static int[] unityKeyEventResult = new int[67]; // NO_UCD

    /**
     * Seven-float result of the one-argument sensor read. On the service path it is replaced by
     * the service's array, and a clone of that is returned.
     */
    private static float[] sensorStateBuffer = new float[]{0, 0, 0, 0, 0, 0, 0}; // NO_UCD

    /**
     * Seven floats for the shared-memory path of getControllerFixedSensorState.
     */
    private static float[] fixedSensorBuffer = new float[]{0, 0, 0, 0, 0, 0, 0}; // NO_UCD

    /**
     * Seven floats for the head-adjusted sensor read. The service path replaces it, as it does
     * sensorStateBuffer.
     */
    private static float[] sensorDataBuffer = new float[]{0, 0, 0, 0, 0, 0, 0}; // NO_UCD

    /**
     * These four three-float arrays back the shared-memory paths of the velocity and acceleration
     * getters. Each is zeroed before every read, so an id other than 0 or 1 yields zeros.
     */
    private static float[] angularVelocityBuffer = new float[]{0, 0, 0}; // NO_UCD

    private static float[] linearVelocityBuffer = new float[]{0, 0, 0}; // NO_UCD

    private static float[] angularAccelerationBuffer = new float[]{0, 0, 0}; // NO_UCD

    private static float[] accelerationBuffer = new float[]{0, 0, 0}; // NO_UCD

    /**
     * Records that the write request reached the service, so it is sent only once.
     * startControllerThread sets it back to false.
     */
    private static boolean velSharmemWriteFlag = false; // NO_UCD

    /**
     * 28 floats: fixed state and sensor state for controller 0, then the same for controller 1,
     * seven each.
     */
    private static float[] dataInfoWithHeadBuffer = new float[28]; // NO_UCD

    /**
     * Same 28-float layout as dataInfoWithHeadBuffer, without the timestamp correction.
     */
    private static float[] dataInfoBuffer = new float[28]; // NO_UCD

    /**
     * Requires a mapped buffer first, then sharmemEnabled and a binding, and only then asks the
     * service. A missing buffer, a cleared flag, no binding or a RemoteException all give false.
     */
    static boolean isVelSharmemSupported() {
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        }
        if (sharmemEnabled && msCVService != null && msIsBinded) {
            try {
                boolean isSupportShareMem = msCVService.supportVelSharmem();

                Log.d(TAG, "shareVelMemA ablity is " + isSupportShareMem);
                return isSupportShareMem;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
        }

        return false;
    }

    /**
     * Same checks and fallbacks as isVelSharmemSupported, but the service is asked about touch
     * values.
     */
    static boolean isTouchSharmemSupported() {
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        }
        if (sharmemEnabled && msCVService != null && msIsBinded) {
            try {
                boolean isSupportShareMem = msCVService.supportTouchValueSharmem();

                Log.d(TAG, "shareTouchMem ablity is " + isSupportShareMem);
                return isSupportShareMem;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
        }

        return false;
    }

    /**
     * Five columns per key: current value, became pressed this call, became released this call,
     * held 500 ms or more, and released within 500 ms of the press. It is cleared at the start of
     * every getControllerKeyEventUnityExt call.
     */
    private static int[][] keyEventHistory = new int[13][5]; // NO_UCD

    /**
     * Previous values per controller: row 0 for id 0, row 1 for any other id. Both key readers
     * share these rows, so a change already seen by one reader is no longer an edge for the other.
     */
    private static int[][] lastKeyStates = new int[2][13]; // NO_UCD
    /**
     * Same five-column layout as keyEventHistory, reused for each controller in turn by the
     * double-controller read.
     */
    private static int[][] doubleKeyHistory = new int[13][5]; // NO_UCD

    /**
     * Press start time in milliseconds per controller and key, where 0 means no press is being
     * timed. Both key readers share it, like lastKeyStates.
     */
    private static long[][] keyPressTimes = new long[2][13]; // NO_UCD

    /**
     * getControllerSwipeEvent uses slots 0 and 1 directly by id, and getSwipeDirection uses slots
     * 2 and 3. Each slot keeps its touch-down point, times and flags between calls.
     */
    private static Utils.SwipeDataHelper[] swipeHelpers = new Utils.SwipeDataHelper[]{new Utils.SwipeDataHelper(1), new Utils.SwipeDataHelper(1), new Utils.SwipeDataHelper(0), new Utils.SwipeDataHelper(0)}; // NO_UCD

    /**
     * Turns a stream of touch samples into a swipe code, emitted only on the sample where the
     * touch ends. The helper is reset on every release, whether or not a swipe is reported.
     */
    private static int getSwipeDirection(int x, int y, int id) {
        // Adding 2 keeps this tracker in its own slots, so it does not disturb the state kept by
        // getControllerSwipeEvent.
        int index = id + 2;
        swipeHelpers[index].touchPosition.x = x;
        swipeHelpers[index].touchPosition.y = y;

        int val = 0;

        // A sample for which isZeroValue is true ends the touch; any other sample extends it.
        if (!swipeHelpers[index].touchPosition.isZeroValue()) {
            // touchClock stays set for the rest of the touch, so the start time and down point
            // come from the first sample only.
            if (!swipeHelpers[index].touchClock) {
                swipeHelpers[index].startTime = System.currentTimeMillis();
                swipeHelpers[index].touchDownPosition.x = x;
                swipeHelpers[index].touchDownPosition.y = y;
                swipeHelpers[index].touchClock = true;
            }
            swipeHelpers[index].touchUpPosition.x = x;
            swipeHelpers[index].touchUpPosition.y = y;

        } else {
            swipeHelpers[index].endTime = System.currentTimeMillis();
            // Example: down at t=1000 and lifted at t=1200 gives 200 ms, which is judged. Lifted
            // at t=1300 gives 300 ms and returns 0, however far the finger moved.
            if (swipeHelpers[index].endTime - swipeHelpers[index].startTime <= 270) {
                // The movement is the last point minus the down point. Down (100,100) and up
                // (140,160) give dx=40 and dy=60, a ratio of 1.5, which is vertical and yields 1.
                swipeHelpers[index].swipeData = swipeHelpers[index].touchUpPosition.sub(swipeHelpers[index].touchDownPosition);

                // Both deltas must exceed 10 to reclassify. For dx=30 and dy=5 the orientation
                // flags keep the values they already hold, and the direction chosen below follows
                // them.
                if (Math.abs(swipeHelpers[index].swipeData.x) > 10 && Math.abs(swipeHelpers[index].swipeData.y) > 10) {
                    float tan = (float) swipeHelpers[index].swipeData.y / swipeHelpers[index].swipeData.x;
                    // 1.732 is about √3, the tangent of 60°. Example: dx=20, dy=40 gives 2.0 and
                    // sets horizontal, and dy > 0 then yields 4. dx=40, dy=20 gives 0.5 and sets
                    // vertical, and dx > 0 yields 1. The ratio's absolute value is compared, so
                    // dx=-20, dy=40 also sets horizontal and yields 4, like its mirror.
                    if (Math.abs(tan) >= 1.732) {
                        swipeHelpers[index].isVertical = false;
                        swipeHelpers[index].isHorizontal = true;
                    } else {
                        swipeHelpers[index].isVertical = true;
                        swipeHelpers[index].isHorizontal = false;
                    }
                }
                // Codes: 1 or 2 for positive or negative x when isVertical, 4 or 3 for positive or
                // negative y when isHorizontal, and 0 otherwise.
                if (swipeHelpers[index].swipeData.x > 0 && swipeHelpers[index].isVertical) {
                    val = 1;

                } else if (swipeHelpers[index].swipeData.x < 0 && swipeHelpers[index].isVertical) {
                    val = 2;

                } else if (swipeHelpers[index].swipeData.y > 0 && swipeHelpers[index].isHorizontal) {
                    val = 4;

                } else if (swipeHelpers[index].swipeData.y < 0 && swipeHelpers[index].isHorizontal) {
                    val = 3;

                } else {
                    val = 0;

                }
            } else {
                val = 0;
            }
            // Runs on every release, so the next touch starts a fresh timing and down point.
            swipeHelpers[index].reset();
        }

        return val;
    }

    /**
     * Maps a point to one of four bands around a centre square: 1 for high x with mid y, 2 for low
     * x, 3 for low y with mid x, and 4 for high y. Bounds are inclusive and checked in order, so
     * the shared corner (82,82) falls in region 2. Example: (200,120) gives 1, while (120,120)
     * lies in the centre and gives 0, as do the corners and isTouched 0.
     */
    private static int getTouchRegion(int isTouched, int touchX, int touchY) {
        if (isTouched == 0) {
            return 0;
        }
        if ((touchX >= 172 && touchX <= 255) && (touchY >= 82 && touchY <= 172)) {
            return 1;
        } else if ((touchX >= 0 && touchX <= 82) && (touchY >= 82 && touchY <= 172)) {
            return 2;
        } else if ((touchX >= 82 && touchX <= 172) && (touchY >= 0 && touchY <= 82)) {
            return 3;
        } else if ((touchX >= 82 && touchX <= 172) && (touchY >= 172 && touchY <= 255)) {
            return 4;
        }
        return 0;
    }

    /**
     * Returns false for an empty name without querying. A NameNotFoundException from
     * PackageManager also means not installed and gives false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        } else {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }

            return packageInfo != null;
        }
    }

    /**
     * Three columns per touch channel: current value, changed 0 to 1 this call, and changed 1 to 0
     * this call.
     */
    private static int[][] touchEventHistory = new int[5][3]; // NO_UCD
    /**
     * Five channels times the three columns of touchEventHistory.
     */
    private static int[] touchEventBuffer = new int[15]; // NO_UCD
    /**
     * Previous five touch values per controller: row 0 for id 0, row 1 for any other id.
     */
    private static int[][] lastTouchValues = new int[2][5]; // NO_UCD

    /**
     * Each native method binds to the library loaded in the static block, and that block runs at
     * class initialization, before any of them can be called.
     */
    public native static void Init(); // NO_UCD

    static {
        Log.d(TAG, "LoadLibrary");
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize, so none of its static methods can be used.
        System.loadLibrary("UnityQuasaVex");

    }

    public native static void ConnectStatus(int controllerId, int state); // NO_UCD

    public native static void ControllerThreadStarted(); // NO_UCD

    public native static void ControllerOTAStatusCode(int controllerId, int statuCode); // NO_UCD

    public native static void OTAComplete(int controllerId); // NO_UCD

    public native static void ControllerOTAErroCode(int nErrorno, int bufSize, int errorType); // NO_UCD

    public native static void ControllerOTAProgress(int progress, int currentVersion, int controllerId); // NO_UCD

    public native static void ControllerStatus(int controllerId); // NO_UCD

    public native static void StationOTAProgress(int controllerId); // NO_UCD

    public native static void StationOTAErroCode(int controllerId); // NO_UCD

    public native static void ControllerUniqueIdentifier(String id); // NO_UCD

    public native static void ControllerControllerSn(int controllerId, String sn); // NO_UCD

    public native static void ControllerDeviceVersionSN(int type, String code); // NO_UCD

    public native static void ControllerDeviceVersion(int type, String deviceVersion); // NO_UCD

    public native static void HandNessSerialNumChanged(int controllerId); // NO_UCD

    public native static void MainControllerSerialNumChanged(int controllerId); // NO_UCD

    public native static void ControllerBlePacketLossRate(int controllerId, float rate); // NO_UCD

    public native static void DeviceChannel(int type, int channel); // NO_UCD

    public native static void ControllerDeviceBleMac(int type, String bleMac); // NO_UCD

    public native static void ControllerNDIVersion(int type, String version); // NO_UCD

    public native static void ControllerCombinedKeyUnbind(int controllerId); // NO_UCD

    public native static void ControllerBusyStatus(int status); // NO_UCD

    public native static void ControllerUnbind(int controllerId); // NO_UCD

    /**
     * The double-controller read stores each controller's raw trigger value here before reducing
     * it to 0 or 1, and restores it into column 0 afterwards.
     */
    private static int controller1TriggerState = 0; // NO_UCD
    private static int controller2TriggerState = 0; // NO_UCD

    /**
     * Returns 3 when no service is bound or when the call throws. It catches any Exception here,
     * not only RemoteException.
     */
    public static int getType() {
        int ctrtype = 3;
        if (msCVService != null && msIsBinded) {
            try {
                ctrtype = msCVService.getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ctrtype;
    }

    /**
     * Maps the first sharmemSize bytes of the file read-only and returns the buffer. It returns
     * null if the file is missing or cannot be opened or mapped. The file is closed right after
     * mapping, and a MappedByteBuffer stays readable after its channel closes.
     */
    static MappedByteBuffer mapSharmemFile() {
        MappedByteBuffer shareMemoryMappedFile = null;
        File file = new File(SHARMEM_FILE_PATH);
        if (file.exists()) {
            RandomAccessFile memoryFile = null;
            try {
                memoryFile = new RandomAccessFile(SHARMEM_FILE_PATH, "r");
                Log.d(TAG, "shareMemoryMappedFile = " + memoryFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                if (memoryFile != null) {
                    shareMemoryMappedFile = memoryFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, sharmemSize);
                    Log.d(TAG, "shareMemoryMappedFile sharebuffer = " + shareMemoryMappedFile);
                    memoryFile.close();
                    Log.d(TAG, "shareMemoryMappedFile.close()");
                } else {
                    Log.d(TAG, "memoryMappedFile is null");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    memoryFile.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "memoryFile is not exits!");
        }

        return shareMemoryMappedFile;
    }

    /**
     * The intent's action is the AIDL interface's class name and its package is fixed, which makes
     * it explicit as Android requires for bindService. BIND_AUTO_CREATE starts the service if it
     * is not running. This method only requests the binding and sets neither msIsBinded nor
     * msCVService, so getters keep returning defaults until those are set.
     */
    public static void bindControllerService(Context context) { // NO_UCD
        mContext = context;
        Intent intent = new Intent(CVControllerAIDLService.class.getName());
        intent.setPackage(CONTROLLER_SERVICE_PACKAGE_NAME);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Bind CVControllerAIDLService.");
    }

    /**
     * Unbinds only when msIsBinded is true, because unbindService throws IllegalArgumentException
     * for a connection that is not registered. msCVService keeps its value; the cleared msIsBinded
     * alone blocks further remote calls.
     */
    public static void unbindControllerService(Context context) { // NO_UCD
        mContext = context;
        if (msIsBinded) {
            context.unbindService(serviceConnection);
            msIsBinded = false;
            Log.d(TAG, "unBind CVControllerAIDLService.");
        } else {
            Log.d(TAG, "CVControllerAIDLService already unbinded.");
        }
    }

    /**
     * Scans every running service the ActivityManager reports. It returns true on the first one
     * whose class name and package name both match, and false for an empty list.
     */
    public static boolean isServiceExisted(Context context, String calssName, String pakageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals(calssName) && serviceName.getPackageName().equals(pakageName)) {
                Log.d(TAG, "Controller Service Class Name=" + serviceName.getClassName());
                Log.d(TAG, "Controller Service Package Name=" + serviceName.getPackageName());
                return true;
            }
        }

        return false;
    }

    public static void registerBindCallback(BindControllerCallback callBack) { // NO_UCD
        bindCallback = callBack;
        Log.i(TAG, "register bind callback");
    }

    public static void setGameObjectCallback(String unityName) { // NO_UCD
        gameObjectName = unityName;
        Log.d(TAG, "unityObjectName = " + gameObjectName);
    }

    /**
     * Returns -1 when unbound or on a RemoteException; otherwise it returns the service's value
     * unchanged.
     */
    public static int getControllerChannel(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getCtrChannel(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerChannel cause CvService not binded.");
        }
        return -1;
    }

    /**
     * On the shared path, the first read asks the service once to start writing velocity data. It
     * then reads three floats at 216, 220 and 224 for controller 0, or at 728, 732 and 736 for
     * controller 1. Otherwise the service answers directly, and a missing binding or a
     * RemoteException yields three zeros.
     */
    public static float[] getControllerAcceleration(int controllerId) { // NO_UCD
        if (sharmemEnabled && velSharmemEnabled && sharmemBuffer != null && msCVService != null && msIsBinded) {
            // The stored result is false only when the request itself failed, so a failed request
            // is sent again on the next read.
            if (!velSharmemWriteFlag) {
                velSharmemWriteFlag = enableVelSharmemWrite(true);
            }
            Arrays.fill(accelerationBuffer, 0.0f);
            if (controllerId == 0) {
                accelerationBuffer[0] = sharmemBuffer.getFloat(216);
                accelerationBuffer[1] = sharmemBuffer.getFloat(220);
                accelerationBuffer[2] = sharmemBuffer.getFloat(224);
            } else if (controllerId == 1) {
                accelerationBuffer[0] = sharmemBuffer.getFloat(728);
                accelerationBuffer[1] = sharmemBuffer.getFloat(732);
                accelerationBuffer[2] = sharmemBuffer.getFloat(736);
            }
            return accelerationBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerAcceleration(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause CvService not binded.");
        }
        return new float[]{0, 0, 0};
    }

    /**
     * Same flow as getControllerAcceleration, reading offsets 240..248 for controller 0 and
     * 752..760 for controller 1.
     */
    public static float[] getControllerAngularAcceleration(int controllerId) { // NO_UCD
        if (sharmemEnabled && velSharmemEnabled && sharmemBuffer != null && msCVService != null && msIsBinded) {
            if (!velSharmemWriteFlag) {
                velSharmemWriteFlag = enableVelSharmemWrite(true);
            }
            Arrays.fill(angularAccelerationBuffer, 0.0f);
            if (controllerId == 0) {
                angularAccelerationBuffer[0] = sharmemBuffer.getFloat(240);
                angularAccelerationBuffer[1] = sharmemBuffer.getFloat(244);
                angularAccelerationBuffer[2] = sharmemBuffer.getFloat(248);
            } else if (controllerId == 1) {
                angularAccelerationBuffer[0] = sharmemBuffer.getFloat(752);
                angularAccelerationBuffer[1] = sharmemBuffer.getFloat(756);
                angularAccelerationBuffer[2] = sharmemBuffer.getFloat(760);
            }
            return angularAccelerationBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerAngularAcceleration(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get AngularAcceleration cause CvService not binded.");
        }
        return new float[]{0, 0, 0};
    }

    /**
     * Same flow as getControllerAcceleration, reading offsets 228..236 for controller 0 and
     * 740..748 for controller 1.
     */
    public static float[] getControllerAngularVelocity(int controllerId) { // NO_UCD
        if (sharmemEnabled && velSharmemEnabled && sharmemBuffer != null && msCVService != null && msIsBinded) {
            if (!velSharmemWriteFlag) {
                velSharmemWriteFlag = enableVelSharmemWrite(true);
            }
            Arrays.fill(angularVelocityBuffer, 0.0f);
            if (controllerId == 0) {
                angularVelocityBuffer[0] = sharmemBuffer.getFloat(228);
                angularVelocityBuffer[1] = sharmemBuffer.getFloat(232);
                angularVelocityBuffer[2] = sharmemBuffer.getFloat(236);
            } else if (controllerId == 1) {
                angularVelocityBuffer[0] = sharmemBuffer.getFloat(740);
                angularVelocityBuffer[1] = sharmemBuffer.getFloat(744);
                angularVelocityBuffer[2] = sharmemBuffer.getFloat(748);
            }
            return angularVelocityBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerAngularVelocity(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause CvService not binded.");
        }
        return new float[]{0, 0, 0};
    }

    /**
     * Returns -1 when unbound or on a failed call; any other value comes straight from the
     * service.
     */
    public static int getControllerBindingState(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerBindingState(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get ControllerBindingState cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Same default of -1 as getControllerBindingState, with its own log text.
     */
    public static int getControllerConnectionState(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerConnectionState(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }
        return -1;
    }

    public static int getCV2ControllerConnectionState(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getCV2ControllerConnectionState(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Returns three zeros when unbound or on a RemoteException, without writing a log.
     */
    public static float[] getControllerDistanceInfo(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerDistanceInfo(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[]{0, 0, 0};
    }

    /**
     * The shared path returns seven floats: the three at 20, 24 and 28, then the one at 16, then
     * the three at 4, 8 and 12. Controller 1 uses the same pattern 512 bytes later. This path
     * needs only sharmemEnabled, not velSharmemEnabled, and returns seven zeros when unbound.
     */
    public static float[] getControllerFixedSensorState(int controllerId) { // NO_UCD
        if (sharmemEnabled && msCVService != null && msIsBinded && sharmemBuffer != null) {
            Arrays.fill(fixedSensorBuffer, 0.0f);
            if (controllerId == 0) {
                fixedSensorBuffer[0] = sharmemBuffer.getFloat(20);
                fixedSensorBuffer[1] = sharmemBuffer.getFloat(24);
                fixedSensorBuffer[2] = sharmemBuffer.getFloat(28);
                fixedSensorBuffer[3] = sharmemBuffer.getFloat(16);

                fixedSensorBuffer[4] = sharmemBuffer.getFloat(4);
                fixedSensorBuffer[5] = sharmemBuffer.getFloat(8);
                fixedSensorBuffer[6] = sharmemBuffer.getFloat(12);
            } else if (controllerId == 1) {
                fixedSensorBuffer[0] = sharmemBuffer.getFloat(532);
                fixedSensorBuffer[1] = sharmemBuffer.getFloat(536);
                fixedSensorBuffer[2] = sharmemBuffer.getFloat(540);
                fixedSensorBuffer[3] = sharmemBuffer.getFloat(528);

                fixedSensorBuffer[4] = sharmemBuffer.getFloat(516);
                fixedSensorBuffer[5] = sharmemBuffer.getFloat(520);
                fixedSensorBuffer[6] = sharmemBuffer.getFloat(524);
            }
            return fixedSensorBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerFixedSensorState(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[]{0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * stationMode 5 is checked first: with touch shared memory on, it reads the int at 148 or 660,
     * with 0 for other ids; otherwise it asks the service. Failing that, controllerMode 4 gives
     * 255 when a key flag equals 1 and 0 otherwise. Every other mode, and any unbound or failed
     * state, gives 0.
     */
    public static int getControllerGripValue(int controllerId) {
        if (msCVService != null && msIsBinded) {
            try {
                if (stationMode == 5) {
                    if (sharmemEnabled && sharmemBuffer != null && touchSharmemEnabled) {
                        if (controllerId == 0) {
                            return sharmemBuffer.getInt(148);
                        } else if (controllerId == 1) {
                            return sharmemBuffer.getInt(660);
                        }
                        return 0;
                    }
                    return msCVService.getControllerGripValue(controllerId);
                } else if (controllerMode == 4) {
                    // This branch ignores sharmemEnabled, so a mapped buffer alone selects the
                    // shared read. It reads the flag at 144 for controller 0 and at 652 for
                    // controller 1. With no buffer, it uses element 3 or element 2 of the
                    // service's CV2 key array instead.
                    if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                        if ((controllerId == 0 && sharmemBuffer.getInt(144) == 1) ||
                                (controllerId == 1 && sharmemBuffer.getInt(652) == 1)) {
                            return 255;
                        }
                    } else {
                        int[] keyEventArray = msCVService.getCV2ControllerKeyEvent(controllerId);

                        if (
                                (controllerId == 0 && keyEventArray[3] == 1) ||
                                        (controllerId == 1 && keyEventArray[2] == 1)) {
                            return 255;
                        }
                    }
                    return 0;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Unlike most getters, this returns null rather than a default object when unbound or on
     * failure, so callers must check for it.
     */
    public static ImuDataQuality getControllerImuDataQuality(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerImuDataQuality(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the three floats at 60, 64 and 68, then 56, then 44, 48 and 52 for controller 0, and
     * the same pattern 512 bytes later for controller 1. This path needs only sharmemEnabled and a
     * mapped buffer, not a binding. Otherwise the service's array replaces sensorStateBuffer; with
     * neither source available, the result is seven zeros.
     */
    public static float[] getControllerSensorStateBySharmem(int id) { // NO_UCD
        Arrays.fill(sensorStateBuffer, 0.0f);
        if (sharmemEnabled && sharmemBuffer != null) {
            if (id == 0) {
                sensorStateBuffer[0] = sharmemBuffer.getFloat(60);
                sensorStateBuffer[1] = sharmemBuffer.getFloat(64);
                sensorStateBuffer[2] = sharmemBuffer.getFloat(68);
                sensorStateBuffer[3] = sharmemBuffer.getFloat(56);
                sensorStateBuffer[4] = sharmemBuffer.getFloat(44);
                sensorStateBuffer[5] = sharmemBuffer.getFloat(48);
                sensorStateBuffer[6] = sharmemBuffer.getFloat(52);
            } else if (id == 1) {
                sensorStateBuffer[0] = sharmemBuffer.getFloat(572);
                sensorStateBuffer[1] = sharmemBuffer.getFloat(576);
                sensorStateBuffer[2] = sharmemBuffer.getFloat(580);
                sensorStateBuffer[3] = sharmemBuffer.getFloat(568);
                sensorStateBuffer[4] = sharmemBuffer.getFloat(556);
                sensorStateBuffer[5] = sharmemBuffer.getFloat(560);
                sensorStateBuffer[6] = sharmemBuffer.getFloat(564);
            }
        } else if (msCVService != null && msIsBinded) {
            try {
                sensorStateBuffer = msCVService.getControllerSensorState(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return sensorStateBuffer.clone();
    }

    /**
     * Same read as the one-argument version, but element 5 is shifted: the value at 48 or 560,
     * plus head[5] times 1000, minus the float at 84. Example: 2.0 + 0.01 * 1000 - 5.0 = 7.0. On
     * the shared path, head needs at least six elements. The service path passes head to
     * getControllerSensorData instead.
     */
    public static float[] getControllerSensorStateBySharmem(int id, float[] head) { // NO_UCD
        Arrays.fill(sensorDataBuffer, 0.0f);
        if (sharmemEnabled && sharmemBuffer != null) {
            float timeStamp = sharmemBuffer.getFloat(84);
            if (id == 0) {
                sensorDataBuffer[0] = sharmemBuffer.getFloat(60);
                sensorDataBuffer[1] = sharmemBuffer.getFloat(64);
                sensorDataBuffer[2] = sharmemBuffer.getFloat(68);
                sensorDataBuffer[3] = sharmemBuffer.getFloat(56);
                sensorDataBuffer[4] = sharmemBuffer.getFloat(44);
                sensorDataBuffer[5] = sharmemBuffer.getFloat(48) + head[5] * 1000 - timeStamp;
                sensorDataBuffer[6] = sharmemBuffer.getFloat(52);
            } else if (id == 1) {
                sensorDataBuffer[0] = sharmemBuffer.getFloat(572);
                sensorDataBuffer[1] = sharmemBuffer.getFloat(576);
                sensorDataBuffer[2] = sharmemBuffer.getFloat(580);
                sensorDataBuffer[3] = sharmemBuffer.getFloat(568);
                sensorDataBuffer[4] = sharmemBuffer.getFloat(556);
                sensorDataBuffer[5] = sharmemBuffer.getFloat(560) + head[5] * 1000 - timeStamp;
                sensorDataBuffer[6] = sharmemBuffer.getFloat(564);
            }
        } else if (msCVService != null && msIsBinded) {
            try {
                sensorDataBuffer = msCVService.getControllerSensorData(id, head);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return sensorDataBuffer.clone();
    }

    /**
     * Returns -1 when unbound. With sharmemEnabled it reads the int at 72 or 584; ids other than 0
     * and 1 keep -1. When sharmemEnabled is off, it asks the service.
     */
    public static int getControllerSensorStatusBySharmem(int controllerId) { // NO_UCD
        int controllerStatus = -1;
        if (msCVService != null && msIsBinded && sharmemEnabled) {
            if (controllerId == 0) {
                controllerStatus = sharmemBuffer.getInt(72);
            } else if (controllerId == 1) {
                controllerStatus = sharmemBuffer.getInt(584);
            }
        } else if (msCVService != null && msIsBinded && !sharmemEnabled) {
            try {
                controllerStatus = msCVService.getCtrlerPoseStateStatus(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return controllerStatus;
    }

    /**
     * Never returns null: a missing binding, a RemoteException or a null from the service all give
     * a newly built PControllerTrackingData.
     */
    public static PControllerTrackingData getControllerTrackingData(int pODID, long port) { // NO_UCD
        PControllerTrackingData trackingData = null;
        if (msCVService != null && msIsBinded) {
            try {
                trackingData = msCVService.getControllerTrackingData(pODID, port);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (trackingData != null) {
            return trackingData;
        }
        return new PControllerTrackingData();
    }

    /**
     * When every shared-memory flag is on, it reads five ints from 304..320 for controller 0 or
     * 816..832 for controller 1. Otherwise it returns the service's array, or five zeros when
     * unbound or when the call throws. The shared path builds a new array on every call.
     */
    public static int[] getControllerTouchValue(int controllerId) {
        int[] touchValues = new int[5];
        if (msCVService != null && msIsBinded && sharmemEnabled && sharmemBuffer != null && touchSharmemEnabled) {
            if (controllerId == 0) {
                touchValues[0] = sharmemBuffer.getInt(304);
                touchValues[1] = sharmemBuffer.getInt(308);
                touchValues[2] = sharmemBuffer.getInt(312);
                touchValues[3] = sharmemBuffer.getInt(316);
                touchValues[4] = sharmemBuffer.getInt(320);
            } else if (controllerId == 1) {
                touchValues[0] = sharmemBuffer.getInt(816);
                touchValues[1] = sharmemBuffer.getInt(820);
                touchValues[2] = sharmemBuffer.getInt(824);
                touchValues[3] = sharmemBuffer.getInt(828);
                touchValues[4] = sharmemBuffer.getInt(832);
            }
            return touchValues;
        } else if (msCVService != null && msIsBinded) {
            try {
                touchValues = msCVService.getControllerTouchValue(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return touchValues;
    }

    /**
     * Returns 0 when unbound and -1 when the call throws; every result is logged.
     */
    public static int getControllerType() { // NO_UCD
        int controllerType = 0;
        if (msCVService != null && msIsBinded) {
            try {
                controllerType = msCVService.getControllerType();
            } catch (RemoteException e) {
                e.printStackTrace();
                controllerType = -1;
            }
        }
        Log.d(TAG, "CVClient getControllerType:" + controllerType);
        return controllerType;
    }

    /**
     * Reads four ints at 132..144 or 644..656 from the buffer. Otherwise it returns the service's
     * array, or four zeros. getControllerKeyEventUnityExt appends this result after its nine key
     * values.
     */
    public static int[] getCV2ControllerKeyEvent(int controllerId) { // NO_UCD
        if (sharmemEnabled && msCVService != null && msIsBinded && sharmemBuffer != null) {
            Arrays.fill(cv2KeyEventBuffer, 0);
            if (controllerId == 0) {
                cv2KeyEventBuffer[0] = sharmemBuffer.getInt(132);
                cv2KeyEventBuffer[1] = sharmemBuffer.getInt(136);
                cv2KeyEventBuffer[2] = sharmemBuffer.getInt(140);
                cv2KeyEventBuffer[3] = sharmemBuffer.getInt(144);
            } else if (controllerId == 1) {
                cv2KeyEventBuffer[0] = sharmemBuffer.getInt(644);
                cv2KeyEventBuffer[1] = sharmemBuffer.getInt(648);
                cv2KeyEventBuffer[2] = sharmemBuffer.getInt(652);
                cv2KeyEventBuffer[3] = sharmemBuffer.getInt(656);
            }

            return cv2KeyEventBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getCV2ControllerKeyEvent(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Seven zeros when unbound or on a RemoteException.
     */
    public static float[] getController6dofPose(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getController6dofPose(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[]{0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Returns 0 when unbound or on a RemoteException.
     */
    public static long getController6dofPoseTime(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getController6dofPoseTime(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Only sends the request; nothing is returned to the caller.
     */
    public static void getControllerSnCode(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerSnCode(" + controllerId + ")");
                msCVService.getControllerSn(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    /**
     * The default is a one-element array {0}, not the seven-float default used elsewhere, so
     * callers must check the length.
     */
    public static float[] getControllerSensorDataPredict(int controllerId, float[] head, float time) { // NO_UCD
        float[] predictData = new float[]{0};
        if (msCVService != null && msIsBinded) {
            try {
                predictData = msCVService.getControllerSensorDataPredict(controllerId, head, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return predictData;
    }

    public static float[] getControllerSensorState(int id) { // NO_UCD
        return getControllerSensorStateBySharmem(id);
    }

    public static float[] getControllerSensorState(int id, float[] head) { // NO_UCD
        return getControllerSensorStateBySharmem(id, head);
    }

    /**
     * getControllerSensorState(int, float[], float) calls SetHeadDataAndPreTime first and then
     * this method. Returns seven zeros when unbound.
     */
    public static float[] getControllerSensorStateWithHeadDataAndPreTime(int id) { // NO_UCD
        float[] sensorState = new float[]{0, 0, 0, 0, 0, 0, 0};
        if (msCVService != null && msIsBinded) {
            try {
                sensorState = msCVService.getControllerSensorStateWithHeadDataAndPreTime(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return sensorState;
    }

    /**
     * Seven zeros when unbound or on a RemoteException.
     */
    public static float[] getControllerSensorStateWithTransfer(int id) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerSensorDataTransfer(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new float[]{0, 0, 0, 0, 0, 0, 0};
    }

    public static int getControllerSensorStatus(int id) { // NO_UCD
        return getControllerSensorStatusBySharmem(id);
    }

    /**
     * Makes two separate remote calls: the head data and time are sent first, then the state is
     * fetched. If the first call throws, SetHeadDataAndPreTime falls back to SetCenterTransfer,
     * and the fetch still runs.
     */
    public static float[] getControllerSensorState(int id, float[] head, float preTime) { // NO_UCD
        SetHeadDataAndPreTime(head, preTime);
        return getControllerSensorStateWithHeadDataAndPreTime(id);
    }

    /**
     * Returns 0 rather than -1 when unbound or on failure.
     */
    public static int getControllerAbility(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.GetControllerDofAbilityState(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getcontrollerdofability cause CvService not binded.");
        }
        return 0;
    }

    /**
     * Returns -1 when unbound or on a RemoteException.
     */
    public static int getControllerOtaUpdateProgress() { // NO_UCD
        int otaUpdateProgress = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerOtaUpdateProgress");
                otaUpdateProgress = msCVService.getControllerOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerOtaUpdateProgress cause CvService not binded.");
        }
        return otaUpdateProgress;
    }

    /**
     * Returns -1 when unbound or on a RemoteException, like the controller OTA progress getter.
     */
    public static int getStationOtaUpdateProgress() { // NO_UCD
        int stationOtaUpdateProgress = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationOtaUpdateProgress");
                stationOtaUpdateProgress = msCVService.getStationOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationOtaUpdateProgress cause CvService not binded.");
        }
        return stationOtaUpdateProgress;
    }

    /**
     * Returns -1 when unbound or on a RemoteException.
     */
    public static int getStationPairState() { // NO_UCD
        int statioPairState = -1;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationPairState");
                statioPairState = msCVService.getStationPairState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationPairState cause CvService not binded.");
        }
        return statioPairState;
    }

    /**
     * Sends a query and returns nothing; a failed call is only printed.
     */
    public static void getDeviceVersion(int id) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceVersion(" + id + ")");
                msCVService.getDeviceVersion(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceVersion cause CvService not binded.");
        }
    }

    public static void getControllerVersionAndSN(int id) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerVersionAndSN");
                msCVService.queryControllerVersionSN(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerVersionAndSN cause CvService not binded.");
        }
    }

    public static void getControllerUniqueID() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerUniqueID");
                msCVService.queryUniqueIdentifier();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerUniqueID cause CvService not binded.");
        }
    }

    public static void getDeviceBleMac(int id) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceBleMac(" + id + ")");
                msCVService.getDeviceBleMac(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceBleMac cause CvService not binded.");
        }
    }

    public static void getNDIVersion(int id) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getNDIVersion(" + id + ")");
                msCVService.getNDIVersion(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getNDIVersion cause CvService not binded.");
        }
    }

    public static void getStationWhiteListNumber() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationWhiteListNumber");
                msCVService.getStationWhiteListNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationWhiteListNumber cause CvService not binded.");
        }
    }

    /**
     * The shared path fills nine ints: index 0 takes the int at 108 and index 1 the int at 104,
     * and controller 1's values sit 512 bytes later. On the service path, elements 0 and 1 are
     * swapped, so both paths put the same value first. Returns nine zeros when unbound or when the
     * call throws.
     */
    public static int[] getControllerKeyEvent(int id) { // NO_UCD
        Arrays.fill(keyEventCache, 0);

        if (sharmemEnabled && msCVService != null && msIsBinded && sharmemBuffer != null) {
            if (id == 0) {
                keyEventCache[0] = sharmemBuffer.getInt(108);
                keyEventCache[1] = sharmemBuffer.getInt(104);
                keyEventCache[2] = sharmemBuffer.getInt(112);
                keyEventCache[3] = sharmemBuffer.getInt(116);
                keyEventCache[4] = sharmemBuffer.getInt(120);
                keyEventCache[5] = 0; // reserve
                keyEventCache[6] = 0; // reserve
                keyEventCache[7] = sharmemBuffer.getInt(124); // trigger
                keyEventCache[8] = sharmemBuffer.getInt(128);
            } else if (id == 1) {
                keyEventCache[0] = sharmemBuffer.getInt(620);
                keyEventCache[1] = sharmemBuffer.getInt(616);
                keyEventCache[2] = sharmemBuffer.getInt(624);
                keyEventCache[3] = sharmemBuffer.getInt(628);
                keyEventCache[4] = sharmemBuffer.getInt(632);
                keyEventCache[5] = 0; // reserve
                keyEventCache[6] = 0; // reserve
                keyEventCache[7] = sharmemBuffer.getInt(636); // trigger
                keyEventCache[8] = sharmemBuffer.getInt(640);
            }
            return keyEventCache.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                // From here keyEventCache refers to the service's own array; the swap changes that
                // array, and a clone is returned.
                keyEventCache = msCVService.getControllerKeyEvent(id);
                int tmp = keyEventCache[0];
                keyEventCache[0] = keyEventCache[1];
                keyEventCache[1] = tmp;
                return keyEventCache.clone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Same flow as getControllerAcceleration, reading offsets 204..212 for controller 0 and
     * 716..724 for controller 1.
     */
    public static float[] getControllerLinearVelocity(int controllerId) { // NO_UCD
        if (sharmemEnabled && velSharmemEnabled && sharmemBuffer != null && msCVService != null && msIsBinded) {
            if (!velSharmemWriteFlag) {
                velSharmemWriteFlag = enableVelSharmemWrite(true);
            }
            Arrays.fill(linearVelocityBuffer, 0.0f);
            if (controllerId == 0) {
                linearVelocityBuffer[0] = sharmemBuffer.getFloat(204);
                linearVelocityBuffer[1] = sharmemBuffer.getFloat(208);
                linearVelocityBuffer[2] = sharmemBuffer.getFloat(212);
            } else if (controllerId == 1) {
                linearVelocityBuffer[0] = sharmemBuffer.getFloat(716);
                linearVelocityBuffer[1] = sharmemBuffer.getFloat(720);
                linearVelocityBuffer[2] = sharmemBuffer.getFloat(724);
            }
            return linearVelocityBuffer.clone();
        } else if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getControllerLinearVelocity(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get LinearVelocity cause CvService not binded.");
        }
        return new float[]{0, 0, 0};
    }

    /**
     * Seven zeros when unbound or on a RemoteException.
     */
    public static float[] getControllerShoulderPose() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getShoulderPose();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerShoulderPose cause CvService not binded.");
        }
        return new float[]{0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Returns -1 when unbound or on a RemoteException.
     */
    public static int getMainControllerIndex() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getMainControllerSerialNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getMainControllerIndex cause CvService not binded.");
        }
        return -1;
    }

    /**
     * Works on edge bands rather than on the movement between points. During a touch, reaching a
     * band records a direction and latches it, and the current band is reported every so many
     * samples. When a touch that lasted no more than 500 ms ends, the latched direction is
     * reported once. It uses slots 0 and 1 of swipeHelpers, indexed by id.
     */
    public static int getControllerSwipeEvent(int x, int y, int id) { // NO_UCD
        swipeHelpers[id].touchPosition.x = x;
        swipeHelpers[id].touchPosition.y = y;

        int val = 0;

        // A sample for which isZeroValue is true ends the touch.
        if (!swipeHelpers[id].touchPosition.isZeroValue()) {
            if (!swipeHelpers[id].touchClock) {
                swipeHelpers[id].startTime = System.currentTimeMillis();
                swipeHelpers[id].touchDownPosition.x = x;
                swipeHelpers[id].touchDownPosition.y = y;
                swipeHelpers[id].touchClock = true;
            }
            swipeHelpers[id].touchUpPosition.x = x;
            swipeHelpers[id].touchUpPosition.y = y;

            // y is checked before x: y >= 225 gives 4, y <= 30 gives 3, x >= 225 gives 1, and x <=
            // 30 gives 2. Example: (240,240) gives 4 because y is checked first.
            if (swipeHelpers[id].touchUpPosition.y >= 225) {
                swipeHelpers[id].swipeDirectionState = 4;
                swipeHelpers[id].rockerState = true;
            } else if (swipeHelpers[id].touchUpPosition.y <= 30) {
                swipeHelpers[id].swipeDirectionState = 3;
                swipeHelpers[id].rockerState = true;
            } else if (swipeHelpers[id].touchUpPosition.x >= 225) {
                swipeHelpers[id].swipeDirectionState = 1;
                swipeHelpers[id].rockerState = true;
            } else if (swipeHelpers[id].touchUpPosition.x <= 30) {
                swipeHelpers[id].swipeDirectionState = 2;
                swipeHelpers[id].rockerState = true;
            } else if (!swipeHelpers[id].rockerState) {
                swipeHelpers[id].swipeDirectionState = 0;
            }

            // This counts calls, not time. Starting from 0.5 it reaches zero after about 34 calls
            // (0.5 - 34 * 0.015 = -0.01), so the real interval depends on how often the caller
            // polls.
            swipeHelpers[id].rtime -= 0.015f;
            if (swipeHelpers[id].rtime <= 0) {
                swipeHelpers[id].rtime = 0.5f;
                // every .5s update the state
                if (swipeHelpers[id].touchUpPosition.y >= 225) {
                    val = 4;
                } else if (swipeHelpers[id].touchUpPosition.y <= 30) {
                    val = 3;
                } else if (swipeHelpers[id].touchUpPosition.x >= 225) {
                    val = 1;
                } else if (swipeHelpers[id].touchUpPosition.x <= 30) {
                    val = 2;
                }
            }
        } else {
            swipeHelpers[id].endTime = System.currentTimeMillis();
            // A touch longer than 500 ms reports nothing on release, and neither does one whose
            // down point is zero.
            if (swipeHelpers[id].endTime - swipeHelpers[id].startTime <= 500
                    && !swipeHelpers[id].touchDownPosition.isZeroValue()) {
                val = swipeHelpers[id].swipeDirectionState;
            }
            swipeHelpers[id].reset();
        }

        return val;

    }

    /**
     * Returns false when unbound or on a RemoteException; every call is logged.
     */
    public static boolean isChargeing(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client isChargeing(" + controllerId + ")");
                return msCVService.isChargeing(controllerId);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void resetControllerSensorState(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.resetControllerSensor(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause CvService not binded.");
        }
    }

    public static void resetHeadSensorForController() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.resetHeadSensorForController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    public static void resetStationPower() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client ResetStationPower");
                msCVService.resetStationPower();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not ResetStationPower cause CvService not binded.");
        }
    }

    /**
     * Returns true once the service call has gone through. Returns false when unbound or on a
     * RemoteException, which lets the velocity getters retry.
     */
    private static boolean enableVelSharmemWrite(boolean isWrite) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setIsWriteVelSharmemFlag(true);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setIsWriteVelSharmemFlag cause CvService not binded.");
        }
        return false;
    }

    public static void enterPairMode(int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client enterPairMode(" + type + ")");
                msCVService.enterPairMode(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterPairMode cause CvService not binded.");
        }
    }

    public static void enterUSBPairMode(String controllerBleMac1, String controllerBleMac2) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client enterUSBPairMode( bleMac1 " + controllerBleMac1 + " bleMac2 " + controllerBleMac2 + ")");
                msCVService.enterUSBPairMode(controllerBleMac1, controllerBleMac2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterUSBPairMode cause CvService not binded.");
        }
    }

    public static void interruptStationPairMode() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client interruptStationPairMode");
                msCVService.interruptPairMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not interruptStationPairMode cause CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or on a RemoteException, as do the two channel setters below.
     */
    public static int resetChannel() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.resetChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static int setAllControllerChannel(int mType, int mChannel) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.setAllControllerChannel(mType, mChannel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static int setControllerChannel(int id, int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.setControllerChannel(id, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only logs when unbound; a failed call is printed.
     */
    public static void SetCenterTransfer(float[] centralCoordinate, float[] head, int hmdType) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client SetCenterTransfer");
                msCVService.SetCenterTransfer(centralCoordinate, head, hmdType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not SetCenterTransfer cause CvService not binded.");
        }
    }

    /**
     * On a RemoteException, the same head data is sent through SetCenterTransfer with a zero
     * centre and hmdType 3 rather than dropped. That second call does its own binding check.
     */
    public static void SetHeadDataAndPreTime(float[] head, float preTime) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.SetHeadDataAndPreTime(head, preTime);
            } catch (RemoteException e) {
                SetCenterTransfer(new float[]{0, 0, 0}, head, 3);
            }
        } else {
            Log.d(TAG, "Can not SetHeadDataAndPreTime cause CvService not binded.");
        }
    }

    public static void setControllerShutdown(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerShutdown(" + controllerId + ")");
                msCVService.setControllerShutdown(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerShutdown cause CvService not binded.");
        }
    }

    public static void setControllerUnbind(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setControllerUnbind(" + controllerId + ")");
                msCVService.setControllerUnbind(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerUnbind cause CvService not binded.");
        }
    }


    /**
     * Does nothing and writes no log when unbound.
     */
    public static void setIsEnbleHomeKey(boolean isEnbleHomKey) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setIsEnbleHomeKey(isEnbleHomKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setMainController(int controllerId) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setMainControllerSerialNum(controllerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setMainController cause CvService not binded.");
        }
    }

    public static void setRFFixedFrequency(int frage) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setRFFixedFrequency");
                msCVService.setRFFixedFrequency(frage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setRFFixedFrequency cause CvService not binded.");
        }
    }

    public static void setStationRestart() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setStationRestart");
                msCVService.setStationRestart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setStationRestart cause CvService not binded.");
        }
    }

    public static void startBlePacketLossRate(int interval) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startBlePacketLossRate(" + interval + ")");
                msCVService.startBlePacketLossRate(interval);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startBlePacketLossRate cause CvService not binded.");
        }
    }

    public static void startCV2ControllerOtaUpdate(int id, int type, String otaSource) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2ControllerOtaUpdate(" + id + "," + type + ")");
                msCVService.startCV2ControllerOtaUpdate(id, type, otaSource);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2ControllerOtaUpdate cause CvService not binded.");
        }
    }

    public static void startCV2PairingMode(int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startParingMode");
                msCVService.startPairingMode(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startParingMode cause CvService not binded.");
        }
    }

    public static void startCV2StationOtaUpdate(String otaSource) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2StationOtaUpdate");
                msCVService.startCV2StationOtaUpdate(otaSource);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2StationOtaUpdate cause CvService not binded.");
        }
    }

    public static void startControllerOtaUpdate(int id, int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerOtaUpdate(" + id + "," + type + ")");
                msCVService.startControllerOtaUpdate(id, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * velSharmemWriteFlag is cleared only after the service call succeeds, so the velocity getters
     * send their write request again after the thread starts.
     */
    public static void startControllerThread(int type, int sharMemSize) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startControllerThread(" + type + "," + sharMemSize + ")");
                msCVService.startCVControllerThread(type, sharMemSize);
                velSharmemWriteFlag = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerThread cause CvService not binded.");
        }
    }

    public static void startStationOtaUpdate() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startStationOtaUpdate");
                msCVService.startStationOtaUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startStationOtaUpdate cause CvService not binded.");
        }
    }

    public static void stopBlePacketLossRate(int interval) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopBlePacketLossRate(" + interval + ")");
                msCVService.stopBlePacketLossRate(interval);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopBlePacketLossRate cause CvService not binded.");
        }
    }

    public static void stopCV2PairingMode(int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopParingMode");
                msCVService.stopPairingMode(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopParingMode cause CvService not binded.");
        }
    }

    public static void stopControllerThread(int id, int type) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client stopControllerThread(" + id + "," + type + ")");
                msCVService.stopCVControllerThread(id, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopControllerThread cause CvService not binded.");
        }
    }

    /**
     * Lowers the music stream by one step; the AudioManager is taken from the first context given
     * to either volume method and reused.
     */
    public static void turnDownVolume(Context context) { // NO_UCD
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            Log.d(TAG, "  AudioManager is NULL.");
        } else {
            Log.d(TAG, " Volume Down ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);  //降低音量并播放提示音
        }
    }

    /**
     * Same lazy AudioManager set-up as turnDownVolume, raising the music stream by one step.
     */
    public static void turnUpVolume(Context context) {  // NO_UCD
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            Log.d(TAG, "  AudioManager is NULL.");
        } else {
            Log.d(TAG, " Volume Up ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND); //增加音量并播放提示音
        }
    }

    /**
     * Requests with a strength below 0.01 or a duration of 0 or less are dropped before any
     * binding check. Example: 0.005 for 100 ms sends nothing, while 0.5 for 100 ms is sent.
     */
    public static void vibrateCV2ControllerStrength(float strength, int milliseconds, int type) { // NO_UCD
        if (strength < 0.01 || milliseconds <= 0) {
            return;
        }
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.vibrateCV2ControllerStrength(strength, milliseconds, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateCV2ControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Unlike the CV2 variant, this passes every id and duration through without filtering.
     */
    public static void vibrateControllerStrength(int id, int milliseconds) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.vibrateControllerStrength(id, milliseconds);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateControllerStrength cause CvService not binded.");
        }
    }

    /**
     * Builds 28 floats: fixed state 0, sensor state 0, fixed state 1 and sensor state 1, seven
     * each, using the offsets and order of the single reads. Each sensor part's element 5 is
     * shifted by head[5] times 1000 minus the float at 84. With sharmemEnabled set but no binding
     * or buffer, the zeroed array is returned. With sharmemEnabled off, the four public getters
     * supply the parts.
     */
    public static float[] getControllerDataInfoBySharmem(float[] head) { // NO_UCD
        Arrays.fill(dataInfoWithHeadBuffer, 0.0f);
        if (sharmemEnabled) {
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                // Only the shared path uses this substitute, whose element 5 is 0; the other
                // branch passes head on as given.
                float[] tmpHead = head != null ? head : (new float[]{1f, 0, 0, 0, 0, 0, 0});
                float timeStamp = sharmemBuffer.getFloat(84);
                dataInfoWithHeadBuffer[0] = sharmemBuffer.getFloat(20);
                dataInfoWithHeadBuffer[1] = sharmemBuffer.getFloat(24);
                dataInfoWithHeadBuffer[2] = sharmemBuffer.getFloat(28);
                dataInfoWithHeadBuffer[3] = sharmemBuffer.getFloat(16);
                dataInfoWithHeadBuffer[4] = sharmemBuffer.getFloat(4);
                dataInfoWithHeadBuffer[5] = sharmemBuffer.getFloat(8);
                dataInfoWithHeadBuffer[6] = sharmemBuffer.getFloat(12);

                dataInfoWithHeadBuffer[7] = sharmemBuffer.getFloat(60);
                dataInfoWithHeadBuffer[8] = sharmemBuffer.getFloat(64);
                dataInfoWithHeadBuffer[9] = sharmemBuffer.getFloat(68);
                dataInfoWithHeadBuffer[10] = sharmemBuffer.getFloat(56);
                dataInfoWithHeadBuffer[11] = sharmemBuffer.getFloat(44);
                dataInfoWithHeadBuffer[12] = sharmemBuffer.getFloat(48) + tmpHead[5] * 1000 - timeStamp;
                dataInfoWithHeadBuffer[13] = sharmemBuffer.getFloat(52);

                dataInfoWithHeadBuffer[14] = sharmemBuffer.getFloat(532);
                dataInfoWithHeadBuffer[15] = sharmemBuffer.getFloat(536);
                dataInfoWithHeadBuffer[16] = sharmemBuffer.getFloat(540);
                dataInfoWithHeadBuffer[17] = sharmemBuffer.getFloat(528);
                dataInfoWithHeadBuffer[18] = sharmemBuffer.getFloat(516);
                dataInfoWithHeadBuffer[19] = sharmemBuffer.getFloat(520);
                dataInfoWithHeadBuffer[20] = sharmemBuffer.getFloat(524);

                dataInfoWithHeadBuffer[21] = sharmemBuffer.getFloat(572);
                dataInfoWithHeadBuffer[22] = sharmemBuffer.getFloat(576);
                dataInfoWithHeadBuffer[23] = sharmemBuffer.getFloat(580);
                dataInfoWithHeadBuffer[24] = sharmemBuffer.getFloat(568);
                dataInfoWithHeadBuffer[25] = sharmemBuffer.getFloat(556);
                dataInfoWithHeadBuffer[26] = sharmemBuffer.getFloat(560) + tmpHead[5] * 1000 - timeStamp;
                dataInfoWithHeadBuffer[27] = sharmemBuffer.getFloat(564);

                return dataInfoWithHeadBuffer.clone();
            }
        } else {
            // Each copy starts where the previous parts end, so seven-element parts land at 0, 7,
            // 14 and 21.
            float[] fixedState0 = getControllerFixedSensorState(0);
            System.arraycopy(fixedState0, 0, dataInfoWithHeadBuffer, 0, fixedState0.length);
            float[] sensorState0 = getControllerSensorState(0, head);
            System.arraycopy(sensorState0, 0, dataInfoWithHeadBuffer, fixedState0.length, sensorState0.length);
            float[] fixedState1 = getControllerFixedSensorState(1);
            System.arraycopy(fixedState1, 0, dataInfoWithHeadBuffer, fixedState0.length + sensorState0.length, fixedState1.length);
            float[] sensorState1 = getControllerSensorState(1, head);
            System.arraycopy(sensorState1, 0, dataInfoWithHeadBuffer, fixedState0.length + sensorState0.length + fixedState1.length, sensorState1.length);
        }

        return dataInfoWithHeadBuffer.clone();
    }

    /**
     * Same 28-float layout without the head correction, so elements 12 and 26 are the raw values
     * at 48 and 560.
     */
    public static float[] getControllerDataInfoBySharmem() { // NO_UCD
        Arrays.fill(dataInfoBuffer, 0.0f);
        if (sharmemEnabled) {
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                dataInfoBuffer[0] = sharmemBuffer.getFloat(20);
                dataInfoBuffer[1] = sharmemBuffer.getFloat(24);
                dataInfoBuffer[2] = sharmemBuffer.getFloat(28);
                dataInfoBuffer[3] = sharmemBuffer.getFloat(16);
                dataInfoBuffer[4] = sharmemBuffer.getFloat(4);
                dataInfoBuffer[5] = sharmemBuffer.getFloat(8);
                dataInfoBuffer[6] = sharmemBuffer.getFloat(12);

                dataInfoBuffer[7] = sharmemBuffer.getFloat(60);
                dataInfoBuffer[8] = sharmemBuffer.getFloat(64);
                dataInfoBuffer[9] = sharmemBuffer.getFloat(68);
                dataInfoBuffer[10] = sharmemBuffer.getFloat(56);
                dataInfoBuffer[11] = sharmemBuffer.getFloat(44);
                dataInfoBuffer[12] = sharmemBuffer.getFloat(48);
                dataInfoBuffer[13] = sharmemBuffer.getFloat(52);

                dataInfoBuffer[14] = sharmemBuffer.getFloat(532);
                dataInfoBuffer[15] = sharmemBuffer.getFloat(536);
                dataInfoBuffer[16] = sharmemBuffer.getFloat(540);
                dataInfoBuffer[17] = sharmemBuffer.getFloat(528);
                dataInfoBuffer[18] = sharmemBuffer.getFloat(516);
                dataInfoBuffer[19] = sharmemBuffer.getFloat(520);
                dataInfoBuffer[20] = sharmemBuffer.getFloat(524);

                dataInfoBuffer[21] = sharmemBuffer.getFloat(572);
                dataInfoBuffer[22] = sharmemBuffer.getFloat(576);
                dataInfoBuffer[23] = sharmemBuffer.getFloat(580);
                dataInfoBuffer[24] = sharmemBuffer.getFloat(568);
                dataInfoBuffer[25] = sharmemBuffer.getFloat(556);
                dataInfoBuffer[26] = sharmemBuffer.getFloat(560);
                dataInfoBuffer[27] = sharmemBuffer.getFloat(564);
            }
        } else {
            float[] fixedState0 = getControllerFixedSensorState(0);
            System.arraycopy(fixedState0, 0, dataInfoBuffer, 0, fixedState0.length);
            float[] sensorState0 = getControllerSensorState(0);
            System.arraycopy(sensorState0, 0, dataInfoBuffer, fixedState0.length, sensorState0.length);
            float[] fixedState1 = getControllerFixedSensorState(1);
            System.arraycopy(fixedState1, 0, dataInfoBuffer, fixedState0.length + sensorState0.length, fixedState1.length);
            float[] sensorState1 = getControllerSensorState(1);
            System.arraycopy(sensorState1, 0, dataInfoBuffer, fixedState0.length + sensorState0.length + fixedState1.length, sensorState1.length);
        }
        return dataInfoBuffer.clone();
    }

    /**
     * Builds the 134-int key report for both controllers in one call. For each controller it reads
     * thirteen raw values, reduces the trigger to 0 or 1 with a threshold of 170, and derives the
     * five history columns from lastKeyStates and keyPressTimes. It then appends a swipe code and
     * a touch region. With sharmemEnabled off, it joins two getControllerKeyEventUnityExt results
     * instead.
     */
    public static int[] getDoubleControllerKeyEventUnityExtBySharmem() { // NO_UCD
        Arrays.fill(doubleKeyEventBuffer, 0);
        if (sharmemEnabled) {
            Arrays.fill(doubleKeyEventTemp, 0);
            // When unbound or unmapped, the raw values stay 0, so any key last seen pressed
            // reports a release edge on this call.
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                doubleKeyEventTemp[0] = sharmemBuffer.getInt(108);
                doubleKeyEventTemp[1] = sharmemBuffer.getInt(104);
                doubleKeyEventTemp[2] = sharmemBuffer.getInt(112);
                doubleKeyEventTemp[3] = sharmemBuffer.getInt(116);
                doubleKeyEventTemp[4] = sharmemBuffer.getInt(120);
                doubleKeyEventTemp[5] = 0;
                doubleKeyEventTemp[6] = 0;
                doubleKeyEventTemp[7] = sharmemBuffer.getInt(124);
                doubleKeyEventTemp[8] = sharmemBuffer.getInt(128);
                doubleKeyEventTemp[9] = sharmemBuffer.getInt(132);
                doubleKeyEventTemp[10] = sharmemBuffer.getInt(136);
                doubleKeyEventTemp[11] = sharmemBuffer.getInt(140);
                doubleKeyEventTemp[12] = sharmemBuffer.getInt(144);
            }
            controller1TriggerState = doubleKeyEventTemp[7];
            // Example: a raw value of 200 becomes 1, and 170 becomes 0. The raw value is put back
            // into column 0 for index 7 once the edges are computed.
            if (controller1TriggerState > 170) {
                doubleKeyEventTemp[7] = 1;
            } else {
                doubleKeyEventTemp[7] = 0;
            }

            // History is cleared before each controller's pass so no flags carry over from the
            // other controller.
            for (int[] ints : doubleKeyHistory) {
                Arrays.fill(ints, 0);
            }

            for (int i = 0; i < doubleKeyEventTemp.length; i++) {

                doubleKeyHistory[i][0] = doubleKeyEventTemp[i];
                // Indexes 0 and 1 carry touch coordinates, and index 8 (13 - 1 - 4) is also
                // skipped. These three indexes get only column 0.
                if (i != 0 && i != 1 && i != doubleKeyEventTemp.length - 1 - 4) {
                    int pressed = (lastKeyStates[0][i] == 0 && doubleKeyEventTemp[i] == 1) ? 1 : 0;
                    doubleKeyHistory[i][1] = pressed;
                    int up = (lastKeyStates[0][i] == 1 && doubleKeyEventTemp[i] == 0) ? 1 : 0;
                    doubleKeyHistory[i][2] = up;
                    if (pressed == 1) {
                        keyPressTimes[0][i] = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();
                    // Trace: pressed at t=1000 and released at t=1300 sets column 4, since 300 <
                    // 500. If the key is held past t=1500 instead, column 3 is set once on the
                    // first call at or after 500 ms and the press time is cleared. The later
                    // release then takes the zero-time branch and sets only column 2.
                    if (doubleKeyHistory[i][2] == 1) {
                        if (keyPressTimes[0][i] != 0 && (now - keyPressTimes[0][i]) < 500) {
                            doubleKeyHistory[i][4] = 1;
                            keyPressTimes[0][i] = 0;
                        } else if (keyPressTimes[0][i] == 0) {
                            doubleKeyHistory[i][2] = 1;
                            keyPressTimes[0][i] = 0;
                        }
                    }
                    if (keyPressTimes[0][i] != 0 && (now - keyPressTimes[0][i]) >= 500) {
                        doubleKeyHistory[i][3] = 1;
                        keyPressTimes[0][i] = 0;
                    }
                    if (i == 7){
                        doubleKeyHistory[i][0] = controller1TriggerState;
                    }
                }
            }

            // The stored values are the thresholded ones, so the trigger's next edge compares 0
            // and 1, not the raw 0..255.
            System.arraycopy(doubleKeyEventTemp, 0, lastKeyStates[0], 0, doubleKeyEventTemp.length);
            int swipeDir = 0;
            // This reader picks the swipe tracker by controllerMode; getControllerKeyEventUnityExt
            // decides by getType().
            if (controllerMode == 4) {
                swipeDir = getControllerSwipeEvent(doubleKeyEventTemp[1], doubleKeyEventTemp[0], 0);
            } else {
                swipeDir = getSwipeDirection(doubleKeyEventTemp[1], doubleKeyEventTemp[0], 0);
            }
            // Element 4 serves as the touched flag, and elements 1 and 0 as x and y.
            int touchRegion = getTouchRegion(doubleKeyEventTemp[4], doubleKeyEventTemp[1], doubleKeyEventTemp[0]);

            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 5; j++) {
                    doubleKeyEventBuffer[i * 5 + j] = doubleKeyHistory[i][j];
                }
            }

            // 134 / 2 - 2 = 65, so slots 65 and 66 close controller 0's half, right after its 65
            // history values.
            doubleKeyEventBuffer[doubleKeyEventBuffer.length / 2 - 2] = swipeDir;
            doubleKeyEventBuffer[doubleKeyEventBuffer.length / 2 - 1] = touchRegion;

            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                // Controller 1's raw values, each 512 bytes after controller 0's.
                doubleKeyEventTemp[0] = sharmemBuffer.getInt(620);
                doubleKeyEventTemp[1] = sharmemBuffer.getInt(616);
                doubleKeyEventTemp[2] = sharmemBuffer.getInt(624);
                doubleKeyEventTemp[3] = sharmemBuffer.getInt(628);
                doubleKeyEventTemp[4] = sharmemBuffer.getInt(632);
                doubleKeyEventTemp[5] = 0; // reserve
                doubleKeyEventTemp[6] = 0; // reserve
                doubleKeyEventTemp[7] = sharmemBuffer.getInt(636); // trigger
                doubleKeyEventTemp[8] = sharmemBuffer.getInt(640);
                doubleKeyEventTemp[9] = sharmemBuffer.getInt(644);
                doubleKeyEventTemp[10] = sharmemBuffer.getInt(648);
                doubleKeyEventTemp[11] = sharmemBuffer.getInt(652);
                doubleKeyEventTemp[12] = sharmemBuffer.getInt(656);

            }
            controller2TriggerState = doubleKeyEventTemp[7];
            if (controller2TriggerState > 170) {
                doubleKeyEventTemp[7] = 1;
            } else {
                doubleKeyEventTemp[7] = 0;
            }

            for (int[] ints : doubleKeyHistory) {
                Arrays.fill(ints, 0);
            }

            for (int i = 0; i < doubleKeyEventTemp.length; i++) {

                doubleKeyHistory[i][0] = doubleKeyEventTemp[i];
                if (i != 0 && i != 1 && i != doubleKeyEventTemp.length - 1 - 4) {
                    int pressed = (lastKeyStates[1][i] == 0 && doubleKeyEventTemp[i] == 1) ? 1 : 0;
                    doubleKeyHistory[i][1] = pressed;
                    int up = (lastKeyStates[1][i] == 1 && doubleKeyEventTemp[i] == 0) ? 1 : 0;
                    doubleKeyHistory[i][2] = up;
                    if (pressed == 1) {
                        keyPressTimes[1][i] = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();
                    if (doubleKeyHistory[i][2] == 1) {
                        if (keyPressTimes[1][i] != 0 && (now - keyPressTimes[1][i]) < 500) {
                            doubleKeyHistory[i][4] = 1;
                            keyPressTimes[1][i] = 0;
                        } else if (keyPressTimes[1][i] == 0) {
                            doubleKeyHistory[i][2] = 1;
                            keyPressTimes[1][i] = 0;
                        }
                    }
                    if (keyPressTimes[1][i] != 0 && (now - keyPressTimes[1][i]) >= 500) {
                        doubleKeyHistory[i][3] = 1;
                        keyPressTimes[1][i] = 0;
                    }
                    if (i == 7){
                        doubleKeyHistory[i][0] = controller2TriggerState;
                    }
                }
            }

            System.arraycopy(doubleKeyEventTemp, 0, lastKeyStates[1], 0, doubleKeyEventTemp.length);

            int swipeDir1 = 0;
            if (controllerMode == 4) {
                swipeDir1 = getControllerSwipeEvent(doubleKeyEventTemp[1], doubleKeyEventTemp[0], 1);
            } else {
                swipeDir1 = getSwipeDirection(doubleKeyEventTemp[1], doubleKeyEventTemp[0], 1);
            }
            int touchRegion1 = getTouchRegion(doubleKeyEventTemp[4], doubleKeyEventTemp[1], doubleKeyEventTemp[0]);

            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 5; j++) {
                    // Adding 67 places controller 1's 65 history values at 67..131, with the swipe
                    // code at 132 and the region at 133.
                    doubleKeyEventBuffer[i * 5 + j + 67] = doubleKeyHistory[i][j];
                }
            }

            doubleKeyEventBuffer[doubleKeyEventBuffer.length - 2] = swipeDir1;
            doubleKeyEventBuffer[doubleKeyEventBuffer.length - 1] = touchRegion1;
        } else {
            // Each call returns 67 ints, so the second controller's block starts at 67, as on the
            // shared path.
            int[] controllerLeftKeyEvent = getControllerKeyEventUnityExt(0);
            System.arraycopy(controllerLeftKeyEvent, 0, doubleKeyEventBuffer, 0, controllerLeftKeyEvent.length);
            int[] controllerRightKeyEvent = getControllerKeyEventUnityExt(1);
            System.arraycopy(controllerRightKeyEvent, 0, doubleKeyEventBuffer, controllerLeftKeyEvent.length, controllerRightKeyEvent.length);
        }

        return doubleKeyEventBuffer.clone();
    }

    /**
     * Builds a 67-int key report for one controller. It takes nine key values from the service
     * with elements 0 and 1 swapped, appends four values from getCV2ControllerKeyEvent, and
     * reduces the trigger to 0 or 1 at 170. It then derives five history columns per key from
     * lastKeyStates, followed by a swipe code and a touch region. Any id other than 0 uses row 1
     * of the shared tracking arrays.
     */
    public static int[] getControllerKeyEventUnityExt(int id) { // NO_UCD
        int index = id == 0 ? 0 : 1;
        Arrays.fill(keyEventBuffer, 0);
        Arrays.fill(unityKeyEventBuffer, 0);
        Arrays.fill(unityKeyEventResult, 0);
        for (int[] ints : keyEventHistory) {
            Arrays.fill(ints, 0);
        }
        // The nine key values always come from the service here, even when shared memory is
        // enabled; when unbound they stay zero.
        if (msCVService != null && msIsBinded) {
            try {
                keyEventBuffer = msCVService.getControllerKeyEvent(id);
                int tmp = keyEventBuffer[0];
                keyEventBuffer[0] = keyEventBuffer[1];
                keyEventBuffer[1] = tmp;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        int[] cv2KeyEvent = getCV2ControllerKeyEvent(id);
        System.arraycopy(keyEventBuffer, 0, unityKeyEventBuffer, 0, keyEventBuffer.length);
        if (cv2KeyEvent.length > 0) {
            System.arraycopy(cv2KeyEvent, 0, unityKeyEventBuffer, keyEventBuffer.length, cv2KeyEvent.length);
        }

        // The key is bool , but the trigger is range of (0, 255)
        if (unityKeyEventBuffer[7] > 170) {
            unityKeyEventBuffer[7] = 1;
        } else {
            unityKeyEventBuffer[7] = 0;
        }

        for (int i = 0; i < unityKeyEventBuffer.length; i++) {
            // Unlike the double-controller read, column 0 keeps the thresholded trigger value, not
            // the raw one.
            keyEventHistory[i][0] = unityKeyEventBuffer[i];
            // Indexes 0 and 1 carry coordinates, and the last index of keyEventBuffer (8 for a
            // nine-value array) is also skipped.
            if (i != 0 && i != 1 && i != keyEventBuffer.length - 1) {
                int pressed = (lastKeyStates[index][i] == 0 && unityKeyEventBuffer[i] == 1) ? 1 : 0;
                keyEventHistory[i][1] = pressed;
                int up = (lastKeyStates[index][i] == 1 && unityKeyEventBuffer[i] == 0) ? 1 : 0;
                keyEventHistory[i][2] = up;

                if (pressed == 1) {
                    keyPressTimes[index][i] = System.currentTimeMillis();
                }

                long now = System.currentTimeMillis();
                if (keyEventHistory[i][2] == 1) {
                    if (keyPressTimes[index][i] != 0 && (now - keyPressTimes[index][i]) < 500) {
                        keyEventHistory[i][4] = 1;
                        keyPressTimes[index][i] = 0;
                    } else if (keyPressTimes[index][i] == 0) {
                        keyEventHistory[i][2] = 1;
                        keyPressTimes[index][i] = 0;
                    }
                }
                if (keyPressTimes[index][i] != 0 && (now - keyPressTimes[index][i]) >= 500) {
                    keyEventHistory[i][3] = 1;
                    keyPressTimes[index][i] = 0;
                }
            }
        }

        System.arraycopy(unityKeyEventBuffer, 0, lastKeyStates[index], 0, unityKeyEventBuffer.length);
        int swipeDir = 0;
        // getType() makes a remote call on every report, and its unbound default of 3 selects
        // getSwipeDirection.
        if (getType() == 4) {
            // Passing element 1 as x undoes the earlier swap, so x is the first value the service
            // returned.
            swipeDir = getControllerSwipeEvent(keyEventBuffer[1], keyEventBuffer[0], index);
        } else {
            swipeDir = getSwipeDirection(keyEventBuffer[1], keyEventBuffer[0], index);
        }
        int touchRegion = getTouchRegion(keyEventBuffer[4], keyEventBuffer[1], keyEventBuffer[0]);

        for (int i = 0; i < 13; i++) {
            for (int k = 0; k < 5; k++) {
                unityKeyEventResult[i * 5 + k] = keyEventHistory[i][k];
            }
        }

        unityKeyEventResult[unityKeyEventResult.length - 2] = swipeDir;
        unityKeyEventResult[unityKeyEventResult.length - 1] = touchRegion;
        return unityKeyEventResult.clone();
    }

    /**
     * Returns 15 ints: for each of five touch channels, the current value, a 1 if it changed from
     * 0 to 1, and a 1 if it changed from 1 to 0. Example: last {0,1,0,0,0} and now {1,1,0,0,0}
     * gives 1,1,0 for channel 0 and 1,0,0 for channel 1. Any id other than 0 uses row 1 for the
     * previous values.
     */
    public static int[] getControllerTouchEvent(int id) { // NO_UCD
        int index = id == 0 ? 0 : 1;
        int[] touchValue = new int[5];
        Arrays.fill(touchEventBuffer, 0);
        for (int[] ints : touchEventHistory) {
            Arrays.fill(ints, 0);
        }

        if (msCVService != null && msIsBinded && sharmemEnabled && sharmemBuffer != null && touchSharmemEnabled) {
            if (id == 0) {
                touchValue[0] = sharmemBuffer.getInt(304);
                touchValue[1] = sharmemBuffer.getInt(308);
                touchValue[2] = sharmemBuffer.getInt(312);
                touchValue[3] = sharmemBuffer.getInt(316);
                touchValue[4] = sharmemBuffer.getInt(320);
            } else if (id == 1) {
                touchValue[0] = sharmemBuffer.getInt(816);
                touchValue[1] = sharmemBuffer.getInt(820);
                touchValue[2] = sharmemBuffer.getInt(824);
                touchValue[3] = sharmemBuffer.getInt(828);
                touchValue[4] = sharmemBuffer.getInt(832);
            }
        } else if (msCVService != null && msIsBinded) {
            try {
                touchValue = msCVService.getControllerTouchValue(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < touchValue.length; i++) {
            touchEventHistory[i][0] = touchValue[i];
            touchEventHistory[i][1] = (lastTouchValues[index][i] == 0 && touchValue[i] == 1) ? 1 : 0;
            touchEventHistory[i][2] = (lastTouchValues[index][i] == 1 && touchValue[i] == 0) ? 1 : 0;
        }

        // The values are kept per controller for the next call's edge detection, so edges appear
        // only once per change.
        System.arraycopy(touchValue, 0, lastTouchValues[index], 0, touchValue.length);

        for (int i = 0; i < touchValue.length; i++) {
            for (int j = 0; j < 3; j++) {
                touchEventBuffer[i * 3 + j] = touchEventHistory[i][j];
            }
        }

        return touchEventBuffer.clone();
    }

    /**
     * Checks only whether the package is installed, not whether the service is running;
     * isServiceExisted answers that.
     */
    public static boolean isControllerServiceExisted(Context context) { // NO_UCD
        return isPackageInstalled(context, CONTROLLER_SERVICE_PACKAGE_NAME);
    }

    /**
     * Returns false when unbound or on a RemoteException.
     */
    public static boolean isEnbleTrigger() { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.isEnbleTrigger();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get isEnbleTrigger cause CvService not binded.");
        }
        return false;
    }

    /**
     * Opens the home screen with FROM_HOME_KEY set. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it. mContext must first have been set by bindControllerService or
     * unbindControllerService.
     */
    public static void startLauncher() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The extra goes on a copy, so homeIntent itself stays unchanged.
        Intent extraIntent = new Intent(homeIntent);
        extraIntent.putExtra(EXTRA_FROM_HOME_KEY, true);

        mContext.startActivity(extraIntent);
    }

    /**
     * The same instance is used for binding and unbinding, because unbindService must receive the
     * object that was bound.
     */
    private static ServiceConnection serviceConnection = new ControllerServiceConnection();

    /**
     * Unlike the velocity and touch checks, this ignores sharmemEnabled: a mapped buffer and a
     * bound service are enough to ask.
     */
    public static boolean supportSharmem() { // NO_UCD
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        }
        if (msCVService != null && msIsBinded) {
            try {
                boolean isSupportShareMem = msCVService.supportSharmem();
                Log.d(TAG, "sharMemBuff ablity is " + isSupportShareMem);
                return isSupportShareMem;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
        }

        return false;
    }

    /**
     * Catches any Exception, not only RemoteException, and only logs when unbound.
     */
    public static void setUnityVersion(String version) { // NO_UCD
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setUnityVersion(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setUnityVersion cause CvService not binded.");
        }
    }

}
