/*
 * Checks how UserCenterVerifier finds the user center, by two routes. One is a content provider
 * under com.cyvarel.sdkprovider that answers /sdk/query with package and support_api. The other is
 * a service for the com.cyvarel.action.sdkidentity action whose APK carries
 * assets/pico_for_sdk.json. The candidate with the higher support_api wins, and a package that is
 * not a system app or is not installed is dropped.
 */
package com.cyvarel.loginpaysdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterVerifierTest {
    /**
     * Static because Robolectric builds the provider itself. Null makes it answer with an empty
     * cursor, and setUp clears it because it outlives each test.
     */
    static Object[] row;

    public static class Provider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"package", "support_api"});
            // Only the /sdk/query path gets the row.
            if (row != null && u.getPath().equals("/sdk/query")) c.addRow(row);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        row = null;
        Robolectric.setupContentProvider(Provider.class, "com.cyvarel.sdkprovider");
    }

    /** Installs a package; with an api, it also answers the identity action and ships pico_for_sdk.json. */
    private void install(String pkg, boolean system, Integer api) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // Whether the package counts as a system app; unverifiedPackagesDropped shows that a
        // non-system one is ignored.
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = tmp.newFile(pkg + ".apk");
        // A real zip on disk, so the JSON asset can be read from publicSourceDir; a null api is
        // written as the text null.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/pico_for_sdk.json"));
            z.write(("{\"support_api\":" + api + "}").getBytes());
        }
        pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Only with an api is the service registered for the identity action, with the default
        // category in its filter.
        if (api != null) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Identity");
            IntentFilter f = new IntentFilter("com.cyvarel.action.sdkidentity");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForService(cn, f);
        }
    }

    private String find() {
        UserCenterVerifier.UserCenterInfo i = new UserCenterVerifier().getUserCenterInfo(app);
        // Gives package and api joined by a colon, or null when nothing is found.
        return i == null ? null : i.getPackageName() + ":" + i.getSupportApi();
    }

    @Test
    public void providerAndServiceHigherApiWins() throws Exception {
        assertNull(find());
        install("com.uc.provider", true, null);
        // Provider route alone, with api 2.
        row = new Object[] {"com.uc.provider", 2};
        assertEquals("com.uc.provider:2", find());
        install("com.uc.service", true, 3);
        // The service's api 3 beats the provider's 2.
        assertEquals("com.uc.service:3", find());
        row = new Object[] {"com.uc.provider", 5};
        // Raising the provider to 5 makes it beat the service's 3.
        assertEquals("com.uc.provider:5", find());
    }

    @Test
    public void unverifiedPackagesDropped() throws Exception {
        install("com.fake", false, 9);
        // A non-system package is refused on both routes, even with api 9.
        row = new Object[] {"com.fake", 9};
        assertNull(find());
        // A provider row naming a package that is not installed is refused too.
        row = new Object[] {"com.absent", 9};
        assertNull(find());
    }
}
