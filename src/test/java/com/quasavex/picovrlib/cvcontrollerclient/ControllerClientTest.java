/*
 * Drives the static ControllerClient API under Robolectric against a ControllerServiceStandIn
 * bound through the shadow application. It covers both read paths: shared memory, filled through
 * s.write, and remote calls, answered from values given to s.set and logged in s.calls by name and
 * arguments. Each test binds through bind, which pumps the main looper so the connection is made
 * before any read. reset then unbinds and clears ControllerClient's static buffer, flags and
 * shared-memory file, since that state would otherwise carry into the next test. Several getters
 * keep state between calls, so tests often make a priming call and check press and release edges
 * on later calls.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import static com.quasavex.picovrlib.cvcontrollerclient.ControllerClient.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quasavex.picovrlib.cvcontrollerlib.ControllerServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Head pose for the head-relative reads; only element 5 is nonzero (0.5), and in the
     * shared-memory test only output element 5 changes with it.
     */
    private final float[] head = {0, 0, 0, 0, 0, 0.5f, 0};
    private ControllerServiceStandIn s;

    private static int[] i(int... v) {
        return v;
    }

    private static float[] f(float... v) {
        return v;
    }

    /**
     * Grows the result once per part and copies each part into its tail, keeping the order given;
     * with no parts the result is empty.
     */
    private static float[] cat(float[]... parts) {
        float[] all = new float[0];
        for (float[] p : parts) {
            all = Arrays.copyOf(all, all.length + p.length);
            System.arraycopy(p, 0, all, all.length - p.length, p.length);
        }
        return all;
    }

    /**
     * Runs the tasks queued on the main looper, where the service connection and disconnection
     * callbacks are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unbinding first lets one test call bind several times with different configurations. The
     * shadow then answers bindService for BIND_INTENT with the given object, and idle lets the
     * connection finish before the test reads.
     */
    private void bind(ControllerServiceStandIn standIn) {
        unbindControllerService(app);
        s = standIn;
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ControllerServiceStandIn.BIND_INTENT, ControllerServiceStandIn.COMPONENT, s);
        bindControllerService(app);
        idle();
    }

    /**
     * ControllerClient keeps its binding, bind callback and shared-memory state in statics, so
     * every test has to leave them unbound and empty.
     */
    @After
    public void reset() {
        unbindControllerService(app);
        idle();
        bindCallback = null;
        sharmemBuffer = null;
        sharmemEnabled = false;
        new File(SHARMEM_FILE_PATH).delete();
    }

    @Test
    public void bindAndUnbind() throws Exception {
        // The bind callback must be told true on connect and false on unbind, in that order.
        List<Boolean> told = new ArrayList<>();
        registerBindCallback(told::add);
        bind(new ControllerServiceStandIn(false));
        assertTrue(msIsBinded);
        unbindControllerService(app);
        idle();
        assertEquals(Arrays.asList(true, false), told);
        // The bound broadcast must come first and the unbound one second.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ACION_CONTROLLER_SERVICE_BINDED, sent.get(0).getAction());
        assertEquals(ACION_CONTROLLER_SERVICE_UNBINDED, sent.get(1).getAction());

        // The answer turns true only once a package named CONTROLLER_SERVICE_PACKAGE_NAME is
        // installed.
        assertFalse(isControllerServiceExisted(app));
        PackageInfo info = new PackageInfo();
        info.packageName = CONTROLLER_SERVICE_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(isControllerServiceExisted(app));

        // The check looks at running services: it is true once COMPONENT is listed, but false for
        // class name "Other" under the same package.
        assertFalse(isServiceExisted(app, CONTROLLER_SERVICE_CLASS_NAME, CONTROLLER_SERVICE_PACKAGE_NAME));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = ControllerServiceStandIn.COMPONENT;
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(isServiceExisted(app, CONTROLLER_SERVICE_CLASS_NAME, CONTROLLER_SERVICE_PACKAGE_NAME));
        assertFalse(isServiceExisted(app, "Other", CONTROLLER_SERVICE_PACKAGE_NAME));
    }

    @Test
    public void poseAndMotionBySharmem() throws Exception {
        bind(new ControllerServiceStandIn(true).set("supportVelSharmem", true));
        // The seven floats at offset 44 come back reordered: 1 to 7 read as 5, 6, 7, 4, 1, 2, 3,
        // so values 4 to 6 come first, then 3, then 0 to 2. The int after them (2 for controller
        // 0, 3 for controller 1) is the sensor status. The block at offset 4 gives the fixed state
        // in the same order.
        s.write(0, 4, 21f, 22f, 23f, 24f, 25f, 26f, 27f).write(0, 44, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 2).write(0, 84, 1000f);
        s.write(1, 4, 31f, 32f, 33f, 34f, 35f, 36f, 37f).write(1, 44, 11f, 12f, 13f, 14f, 15f, 16f, 17f, 3);
        float[] state0 = f(5, 6, 7, 4, 1, 2, 3), state1 = f(15, 16, 17, 14, 11, 12, 13);
        float[] fixed0 = f(25, 26, 27, 24, 21, 22, 23), fixed1 = f(35, 36, 37, 34, 31, 32, 33);
        assertArrayEquals(state0, getControllerSensorState(0), 0);
        assertArrayEquals(state1, getControllerSensorState(1), 0);
        // With head, only element 5 is expected to move: 2 + 500 − 1000 = −498, where head[5] is
        // 0.5 and 1000f sits at offset 84 of controller 0.
        assertArrayEquals(f(5, 6, 7, 4, 1, 2 + 500 - 1000, 3), getControllerSensorState(0, head), 0);
        assertArrayEquals(fixed0, getControllerFixedSensorState(0), 0);
        assertArrayEquals(fixed1, getControllerFixedSensorState(1), 0);
        // The combined read has 28 floats: fixed then state for controller 0, then the same for
        // controller 1.
        float[] all = cat(fixed0, state0, fixed1, state1);
        assertArrayEquals(all, getControllerDataInfoBySharmem(), 0);
        // Indices 12 and 26 are element 5 of each state part (7 + 5 and 21 + 5). Both get the same
        // shift, even though 1000f was written only for controller 0.
        all[12] += 500 - 1000;
        all[26] += 500 - 1000;
        assertArrayEquals(all, getControllerDataInfoBySharmem(head), 0);
        assertEquals(2, getControllerSensorStatus(0));
        assertEquals(3, getControllerSensorStatus(1));

        // Offset 204 holds four triples: linear velocity, acceleration, angular velocity and
        // angular acceleration. 216 is 204 plus three 4-byte floats, so controller 1's write lands
        // on its acceleration triple.
        s.write(0, 204, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 11f, 12f).write(1, 216, 14f, 15f, 16f);
        startControllerThread(1, 1024);
        assertArrayEquals(f(1, 2, 3), getControllerLinearVelocity(0), 0);
        assertArrayEquals(f(4, 5, 6), getControllerAcceleration(0), 0);
        assertArrayEquals(f(7, 8, 9), getControllerAngularVelocity(0), 0);
        assertArrayEquals(f(10, 11, 12), getControllerAngularAcceleration(0), 0);
        assertArrayEquals(f(14, 15, 16), getControllerAcceleration(1), 0);
        // Across these five motion reads after startControllerThread, the service must get
        // setIsWriteVelSharmemFlag[true] exactly once.
        assertEquals(1, Collections.frequency(s.calls, "setIsWriteVelSharmemFlag[true]"));
    }

    @Test
    public void remoteReads() throws Exception {
        float[] state = f(1, 2, 3, 4, 5, 6, 7), data = f(8, 9, 10, 11, 12, 13, 14), fixed = f(15, 16, 17, 18, 19, 20, 21);
        bind(new ControllerServiceStandIn(false).set("getControllerSensorState", state).set("getControllerSensorData", data)
                .set("getControllerFixedSensorState", fixed).set("getCtrlerPoseStateStatus", 1, 2)
                .set("getControllerSensorStateWithHeadDataAndPreTime", 1, fixed)
                .set("getController6dofPose", 1, data).set("getController6dofPoseTime", 1, 99L)
                .set("getControllerAcceleration", f(1, 2, 3)).set("getControllerAngularAcceleration", f(4, 5, 6))
                .set("getControllerAngularVelocity", f(7, 8, 9)).set("getControllerLinearVelocity", f(10, 11, 12))
                .set("getControllerTouchValue", 1, i(1, 0, 1, 0, 0)));
        // Each form of getControllerSensorState maps to its own remote call. Without head it uses
        // getControllerSensorState; with head it uses getControllerSensorData; with head and time
        // it calls SetHeadDataAndPreTime and then answers from
        // getControllerSensorStateWithHeadDataAndPreTime, as the results and the logged calls
        // show.
        assertArrayEquals(state, getControllerSensorState(1), 0);
        assertArrayEquals(data, getControllerSensorState(1, head), 0);
        assertArrayEquals(fixed, getControllerSensorState(1, head, 0.02f), 0);
        assertArrayEquals(fixed, getControllerFixedSensorState(1), 0);
        // In remote mode the combined read keeps the 28-float layout, filled with the same fixed
        // and state answers for both controllers.
        assertArrayEquals(cat(fixed, state, fixed, state), getControllerDataInfoBySharmem(), 0);
        assertArrayEquals(cat(fixed, data, fixed, data), getControllerDataInfoBySharmem(head), 0);
        assertEquals(2, getControllerSensorStatus(1));
        assertArrayEquals(data, getController6dofPose(1), 0);
        assertEquals(99L, getController6dofPoseTime(1));
        // Only non-null is checked here; the call log below confirms that controller 1 and time 5
        // are forwarded.
        assertNotNull(getControllerTrackingData(1, 5L));
        assertArrayEquals(f(1, 2, 3), getControllerAcceleration(1), 0);
        assertArrayEquals(f(4, 5, 6), getControllerAngularAcceleration(1), 0);
        assertArrayEquals(f(7, 8, 9), getControllerAngularVelocity(1), 0);
        assertArrayEquals(f(10, 11, 12), getControllerLinearVelocity(1), 0);
        assertArrayEquals(i(1, 0, 1, 0, 0), getControllerTouchValue(1));
        String h = Arrays.toString(head);
        assertTrue(s.calls.containsAll(Arrays.asList("getControllerSensorData[1, " + h + "]",
                "SetHeadDataAndPreTime[" + h + ", 0.02]", "getControllerTrackingData[1, 5]")));
    }

    private int[] both() {
        return getDoubleControllerKeyEventUnityExtBySharmem();
    }

    @Test
    public void keyEventsBySharmem() throws Exception {
        bind(new ControllerServiceStandIn(true));
        // Priming call made while no key is written, so the next call sees the press as a change.
        both();
        // Controller 0's ints at 104 come back with 10 and 20 swapped to 20, 10, and 171 at index
        // 7. Controller 1's write at 112, the third int, shows as index 2.
        s.write(0, 104, 10, 20, 1, 0, 0, 171, 0, 1, 0, 0, 0).write(1, 112, 1);
        assertArrayEquals(i(20, 10, 1, 0, 0, 0, 0, 171, 0), getControllerKeyEvent(0));
        assertArrayEquals(i(0, 0, 1, 0, 0, 0, 0, 0, 0), getControllerKeyEvent(1));
        assertArrayEquals(i(1, 0, 0, 0), getCV2ControllerKeyEvent(0));
        int[] d = both();
        // In the double-controller array each key has five slots, and a fresh press reads 1, 1, 0,
        // 0, 0 (held plus press edge), as at 10 and 45. Controller 1's half starts at 67, so its
        // key sits at 77. The 20 and 10 land at indices 0 and 5, and 171 at 35.
        assertArrayEquals(i(20, 0, 0, 0, 0, 10, 0, 0, 0, 0, 1, 1, 0, 0, 0), Arrays.copyOf(d, 15));
        assertArrayEquals(i(171, 1, 0, 0, 0), Arrays.copyOfRange(d, 35, 40));
        assertArrayEquals(i(1, 1, 0, 0, 0), Arrays.copyOfRange(d, 45, 50));
        assertArrayEquals(i(1, 1, 0, 0, 0), Arrays.copyOfRange(d, 67 + 10, 67 + 15));
        // The read after a press drops the edge slot back to 0.
        assertEquals(0, both()[11]);

        // Clearing 112 releases the key, which then reads 0, 0, 1, 0, 1: the release edge plus the
        // fifth slot. The 170 written at 124 becomes the value at 35.
        s.write(0, 112, 0).write(0, 124, 170);
        d = both();
        assertArrayEquals(i(0, 0, 1, 0, 1), Arrays.copyOfRange(d, 10, 15));
        assertArrayEquals(i(170, 0, 1, 0, 1), Arrays.copyOfRange(d, 35, 40));

        // The key at 116 is held for 500 ms across two reads, and the fourth slot is expected
        // while it is held. Its release then gives only the release edge, without the fifth slot
        // that the short press at slots 10 to 14 got.
        s.write(0, 116, 1);
        both();
        SystemClock.sleep(500);
        assertArrayEquals(i(1, 0, 0, 1, 0), Arrays.copyOfRange(both(), 15, 20));
        s.write(0, 116, 0);
        assertArrayEquals(i(0, 0, 1, 0, 0), Arrays.copyOfRange(both(), 15, 20));
    }

    @Test
    public void keyEventsByRemoteCall() throws Exception {
        // All-zero answers first, so the priming call below sees every key released.
        bind(new ControllerServiceStandIn(false).set("getControllerKeyEvent", new int[9]).set("getCV2ControllerKeyEvent", new int[4]));
        getControllerKeyEventUnityExt(0);
        s.set("getControllerKeyEvent", i(10, 20, 0, 1, 0, 0, 0, 200, 0)).set("getCV2ControllerKeyEvent", i(0, 1, 0, 0));
        // Remote key events get the same swap of the first two values as the shared-memory path.
        assertArrayEquals(i(20, 10, 0, 1, 0, 0, 0, 200, 0), getControllerKeyEvent(0));
        assertArrayEquals(i(0, 1, 0, 0), getCV2ControllerKeyEvent(0));
        int[] e = getControllerKeyEventUnityExt(0);
        // One controller's extended array has 67 ints, the size of each half of the
        // double-controller array. The held key at index 3 of the remote event maps to slots 15 to
        // 19 as 1, 1, 0, 0, 0, and the next read drops the edge at 16.
        assertEquals(67, e.length);
        assertArrayEquals(i(20, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0), Arrays.copyOf(e, 20));
        assertArrayEquals(i(1, 1), Arrays.copyOfRange(e, 35, 37));
        assertArrayEquals(i(1, 1), Arrays.copyOfRange(e, 50, 52));
        assertEquals(0, getControllerKeyEventUnityExt(0)[16]);
    }

    @Test
    public void touchAndGrip() throws Exception {
        // With supportTouchValueSharmem and controller type 5, touch values come from offset 304
        // and grip from offset 148.
        bind(new ControllerServiceStandIn(true).set("supportTouchValueSharmem", true).set("getControllerType", 5));
        getControllerTouchEvent(0);
        getControllerTouchEvent(1);
        s.write(0, 304, 1, 0, 1, 0, 1).write(1, 304, 0, 1, 0, 1, 0).write(0, 148, 77).write(1, 148, 88);
        assertArrayEquals(i(1, 0, 1, 0, 1), getControllerTouchValue(0));
        assertArrayEquals(i(0, 1, 0, 1, 0), getControllerTouchValue(1));
        // Each of the five touch values expands into a triple: touched, touch-down edge, touch-up
        // edge. So 1, 0, 1, 0, 1 gives 1, 1, 0 for each touched pad and 0, 0, 0 for the others.
        assertArrayEquals(i(1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0), getControllerTouchEvent(0));
        s.write(0, 304, 0);
        // Clearing the first pad gives 0, 0, 1 for it, and pads still touched drop to 1, 0, 0.
        // Controller 1 has its own history, so its first read after priming still shows down
        // edges. The next read for controller 0 clears the up edge.
        assertArrayEquals(i(0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0), getControllerTouchEvent(0));
        assertArrayEquals(i(0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0), getControllerTouchEvent(1));
        assertArrayEquals(i(0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0), getControllerTouchEvent(0));
        assertEquals(77, getControllerGripValue(0));
        assertEquals(88, getControllerGripValue(1));

        // Without shared memory, a type 5 grip is the remote getControllerGripValue answer.
        bind(new ControllerServiceStandIn(false).set("getControllerType", 5).set("getControllerGripValue", 1, 99));
        assertEquals(99, getControllerGripValue(1));

        // For getType 4 the grip is 255 or 0, taken from a key slot. In shared memory that slot is
        // at offset 144 for controller 0 and 140 for controller 1; on the remote path it is the
        // third CV2 key value.
        bind(new ControllerServiceStandIn(true).set("getType", 4));
        s.write(0, 144, 1).write(1, 140, 1);
        assertEquals(255, getControllerGripValue(0));
        assertEquals(255, getControllerGripValue(1));
        s.write(1, 140, 0);
        assertEquals(0, getControllerGripValue(1));

        bind(new ControllerServiceStandIn(false).set("getType", 4).set("getCV2ControllerKeyEvent", 1, i(0, 0, 1, 0)));
        assertEquals(255, getControllerGripValue(1));
    }

    /**
     * Joins 22 query results into one string, so the unbound defaults and the bound answers each
     * fit in one assert.
     */
    private String queries() {
        return Arrays.asList(getControllerChannel(1), getControllerBindingState(1), getControllerConnectionState(1),
                getCV2ControllerConnectionState(1), getControllerAbility(1), getControllerOtaUpdateProgress(),
                getStationOtaUpdateProgress(), getStationPairState(), getMainControllerIndex(), resetChannel(),
                setAllControllerChannel(1, 2), setControllerChannel(1, 2), isChargeing(1), isEnbleTrigger(),
                supportSharmem(), getType(), getControllerType(), getControllerImuDataQuality(1),
                Arrays.toString(getControllerDistanceInfo(1)), Arrays.toString(getControllerShoulderPose()),
                Arrays.toString(getControllerSensorStateWithTransfer(1)),
                Arrays.toString(getControllerSensorDataPredict(1, head, 2f))).toString();
    }

    /**
     * Issues every command and id or version getter once. The test checks only that they do not
     * throw while unbound, and which remote calls they make once bound.
     */
    private void commands() {
        vibrateControllerStrength(1, 200);
        vibrateCV2ControllerStrength(0.5f, 100, 1);
        vibrateCV2ControllerStrength(0.005f, 100, 1);
        enterPairMode(1);
        enterUSBPairMode("a", "b");
        interruptStationPairMode();
        startCV2PairingMode(1);
        stopCV2PairingMode(1);
        setControllerUnbind(1);
        setControllerShutdown(1);
        setMainController(1);
        setRFFixedFrequency(3);
        resetStationPower();
        setStationRestart();
        setIsEnbleHomeKey(true);
        setUnityVersion("u");
        startControllerThread(1, 2);
        stopControllerThread(1, 2);
        getControllerSnCode(1);
        getDeviceVersion(1);
        getControllerVersionAndSN(1);
        getControllerUniqueID();
        getDeviceBleMac(1);
        getNDIVersion(1);
        getStationWhiteListNumber();
        startBlePacketLossRate(5);
        stopBlePacketLossRate(5);
        startControllerOtaUpdate(1, 2);
        startCV2ControllerOtaUpdate(1, 2, "o");
        startStationOtaUpdate();
        startCV2StationOtaUpdate("o");
        resetControllerSensorState(1);
        resetHeadSensorForController();
        SetCenterTransfer(f(1, 2, 3), head, 3);
    }

    @Test
    public void queriesAndCommands() throws Exception {
        // Unbound, most queries give -1, getControllerAbility 0, the boolean ones false, getType 3
        // and getControllerType 0. The IMU quality is null and the array getters are zero-filled.
        assertEquals("[-1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, false, false, false, 3, 0, null, [0.0, 0.0, 0.0], "
                + "[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0], [0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0], [0.0]]", queries());
        commands();
        bind(new ControllerServiceStandIn(false).set("getCtrChannel", 1, 4).set("isChargeing", 1, true)
                .set("getControllerDistanceInfo", 1, f(1, 2, 3)));
        // Cleared after bind, so the log holds only what queries and commands send.
        s.calls.clear();
        // Bound, unset answers come back as 0, false or null, including null for three array
        // getters that were zero-filled while unbound.
        assertEquals("[4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, true, false, false, 0, 0, null, [1.0, 2.0, 3.0], null, null, null]", queries());
        commands();
        String h = Arrays.toString(head);
        // supportSharmem logs no call, and only the 0.5 vibration is forwarded, not the 0.005 one.
        // Several remote names differ from the client's, such as GetControllerDofAbilityState for
        // getControllerAbility and setMainControllerSerialNum for setMainController.
        assertEquals("[getCtrChannel[1], getControllerBindingState[1], getControllerConnectionState[1], "
                + "getCV2ControllerConnectionState[1], GetControllerDofAbilityState[1], getControllerOtaUpdateProgress[], "
                + "getStationOtaUpdateProgress[], getStationPairState[], getMainControllerSerialNum[], resetChannel[], "
                + "setAllControllerChannel[1, 2], setControllerChannel[1, 2], isChargeing[1], isEnbleTrigger[], "
                + "getType[], getControllerType[], getControllerImuDataQuality[1], "
                + "getControllerDistanceInfo[1], getShoulderPose[], getControllerSensorDataTransfer[1], "
                + "getControllerSensorDataPredict[1, " + h + ", 2.0], vibrateControllerStrength[1, 200], "
                + "vibrateCV2ControllerStrength[0.5, 100, 1], enterPairMode[1], enterUSBPairMode[a, b], interruptPairMode[], "
                + "startPairingMode[1], stopPairingMode[1], setControllerUnbind[1], setControllerShutdown[1], "
                + "setMainControllerSerialNum[1], setRFFixedFrequency[3], resetStationPower[], setStationRestart[], "
                + "setIsEnbleHomeKey[true], setUnityVersion[u], startCVControllerThread[1, 2], stopCVControllerThread[1, 2], "
                + "getControllerSn[1], getDeviceVersion[1], queryControllerVersionSN[1], queryUniqueIdentifier[], "
                + "getDeviceBleMac[1], getNDIVersion[1], getStationWhiteListNumber[], startBlePacketLossRate[5], "
                + "stopBlePacketLossRate[5], startControllerOtaUpdate[1, 2], startCV2ControllerOtaUpdate[1, 2, o], "
                + "startStationOtaUpdate[], startCV2StationOtaUpdate[o], resetControllerSensor[1], "
                + "resetHeadSensorForController[], SetCenterTransfer[[1.0, 2.0, 3.0], " + h + ", 3]]", s.calls.toString());
    }

    @Test
    public void volumeAndLauncher() {
        // Each call moves STREAM_MUSIC by one step: 5 goes up to 6, then two steps down to 4.
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        turnUpVolume(app);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        turnDownVolume(app);
        turnDownVolume(app);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // startLauncher takes no context, yet with the service unbound it still starts a HOME
        // activity on app with EXTRA_FROM_HOME_KEY set to true.
        unbindControllerService(app);
        startLauncher();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra(EXTRA_FROM_HOME_KEY, false));
    }

    /**
     * One swipe: touch at (100, 100), move by (dx, dy), release at (0, 0), with a read after each
     * write. It returns the swipe code at index 65 of controller 0's half.
     */
    private int swipe(int dx, int dy) {
        s.write(0, 104, 100, 100);
        both();
        s.write(0, 104, 100 + dx, 100 + dy);
        both();
        s.write(0, 104, 0, 0);
        return both()[65];
    }

    /**
     * Writes one touch point for controller 1 and returns index 133, the last slot of its half (67
     * + 66).
     */
    private int region(int x, int y, int touched) {
        s.write(1, 104, x, y, 0, 0, touched);
        return both()[133];
    }

    /**
     * Counts zero answers for one repeated point until a nonzero one comes, stopping at 100.
     */
    private static int silentCalls() {
        int calls = 0;
        while (calls < 100 && getControllerSwipeEvent(240, 100, 1) == 0) {
            calls++;
        }
        return calls;
    }

    @Test
    public void swipeAndTouchRegionRules() throws Exception {
        bind(new ControllerServiceStandIn(true));
        both();
        // The larger axis picks the code: positive x gives 1, negative x 2, negative y 3 and
        // positive y 4. Yet (5, 40) gives 0 where (20, 40) gives 4.
        assertEquals(4, swipe(20, 40));
        assertEquals(4, swipe(-20, 40));
        assertEquals(3, swipe(20, -40));
        assertEquals(1, swipe(40, 20));
        assertEquals(2, swipe(-40, -20));
        assertEquals(0, swipe(5, 40));
        // A touch already held 300 ms before the move yields no swipe code.
        s.write(0, 104, 100, 100);
        both();
        SystemClock.sleep(300);
        assertEquals(0, swipe(20, 40));
        // Controller 1 regions: (200, 100) and (172, 82) give 1, (50, 100) gives 2, (100, 50)
        // gives 3 and (100, 200) gives 4. (120, 120), (240, 240) and any point with the touched
        // flag at 0 give 0.
        assertEquals(1, region(200, 100, 1));
        assertEquals(1, region(172, 82, 1));
        assertEquals(2, region(50, 100, 1));
        assertEquals(3, region(100, 50, 1));
        assertEquals(4, region(100, 200, 1));
        assertEquals(0, region(120, 120, 1));
        assertEquals(0, region(240, 240, 1));
        assertEquals(0, region(200, 100, 0));
        // The result is ignored; this only leaves controller 1 untouched at (0, 0).
        region(0, 0, 0);

        // For getType 4 other moves count: 140 along x or y, and 80 up, give codes. The diagonal
        // (140, 140) gives 4 and (40, 40) gives 0.
        bind(new ControllerServiceStandIn(true).set("getType", 4));
        assertEquals(1, swipe(140, 0));
        assertEquals(4, swipe(0, 140));
        assertEquals(4, swipe(140, 140));
        assertEquals(3, swipe(0, -80));
        assertEquals(0, swipe(40, 40));
        // A remote touch at (240, 100) followed by an all-zero event must give swipe code 1 in the
        // extended array.
        s.set("getControllerKeyEvent", i(240, 100, 0, 0, 0, 0, 0, 0, 0));
        getControllerKeyEventUnityExt(0);
        s.set("getControllerKeyEvent", new int[9]);
        assertEquals(1, getControllerKeyEventUnityExt(0)[65]);
        // The expected counts, 66 and then 33, fix how many zero answers precede a nonzero one for
        // the repeated point. The last call feeds (0, 0), and its result is not checked.
        assertEquals(66, silentCalls());
        assertEquals(33, silentCalls());
        getControllerSwipeEvent(0, 0, 1);
    }
}
