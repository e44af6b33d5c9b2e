// Stands in for the headset's controller service app (com.quasavex.picovrlib.cvcontroller).
package com.quasavex.picovrlib.cvcontrollerlib;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service as a Binder carrying a CVControllerAIDLService that answers from a table. Register it
 * for the bind ControllerClient.bindControllerService sends, e.g. under Robolectric
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BIND_INTENT, COMPONENT, standIn).
 */
public class ControllerServiceStandIn extends Binder {
    public static final Intent BIND_INTENT = new Intent(ControllerClient.ACTION_CONTROLLER_SERVICE).setPackage(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME);
    public static final ComponentName COMPONENT = new ComponentName(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME, ControllerClient.CONTROLLER_SERVICE_CLASS_NAME);

    /** Answers by method name, or by "name/id" for the calls whose first argument is id. */
    public final Map<String, Object> answers = new HashMap<>();
    /** Every call received, as its name and arguments, e.g. "vibrateControllerStrength[1, 200]". */
    public final List<String> calls = new ArrayList<>();
    private MappedByteBuffer sharmem;

    /** With sharmem, the service creates ControllerClient.SHARMEM_FILE_PATH (zeroed) and says it supports it. */
    public ControllerServiceStandIn(boolean sharmem) throws IOException {
        attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CVControllerAIDLService.class}, (proxy, m, args) -> answer(m, args)),
                CVControllerAIDLService.class.getName());
        // A new file or none, so that a client still mapping an older one keeps reading that one.
        File file = new File(ControllerClient.SHARMEM_FILE_PATH);
        file.delete();
        if (sharmem) {
            file.getParentFile().mkdirs();
            try (RandomAccessFile memoryFile = new RandomAccessFile(file, "rw")) {
                this.sharmem = memoryFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 1024);
            }
            answers.put("supportSharmem", true);
        }
    }

    public ControllerServiceStandIn set(String method, Object answer) {
        answers.put(method, answer);
        return this;
    }

    public ControllerServiceStandIn set(String method, int id, Object answer) {
        return set(method + "/" + id, answer);
    }

    /** Writes big-endian Floats as floats and other numbers as ints from offset on (controller 1 at +512). */
    public ControllerServiceStandIn write(int id, int offset, Number... values) {
        int at = offset + 512 * id;
        for (Number value : values) {
            if (value instanceof Float) {
                sharmem.putFloat(at, value.floatValue());
            } else {
                sharmem.putInt(at, value.intValue());
            }
            at += 4;
        }
        return this;
    }

    private Object answer(Method m, Object[] args) throws Exception {
        if (m.getDeclaringClass() == IInterface.class) {
            return this;
        }
        if (m.getDeclaringClass() == Object.class) {
            return m.invoke(this, args);
        }
        Object[] a = args == null ? new Object[0] : args;
        calls.add(m.getName() + Arrays.deepToString(a));
        Object answer = a.length > 0 ? answers.get(m.getName() + "/" + a[0]) : null;
        if (answer == null) {
            answer = answers.get(m.getName());
        }
        if (answer == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
            answer = Array.get(Array.newInstance(m.getReturnType(), 1), 0);
        } else if (answer != null && answer.getClass().isArray()) {
            // A copy, as a remote caller gets: the client writes into the arrays it receives.
            Object copy = Array.newInstance(answer.getClass().getComponentType(), Array.getLength(answer));
            System.arraycopy(answer, 0, copy, 0, Array.getLength(copy));
            answer = copy;
        }
        return answer;
    }
}
