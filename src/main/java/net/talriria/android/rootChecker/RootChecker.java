/*
 * Checks three root signs in turn and answers true at the first hit. The build tag and su file
 * checks read only static device state. The package check uses the Context given to the
 * constructor, so isRooted must be called on an instance.
 */
package net.talriria.android.rootChecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import java.io.File;

/**
 * Tells whether the device looks rooted: a build signed with test keys, an {@code su} binary in
 * one of the usual folders, or an installed root manager app.
 */
public class RootChecker {
    /**
     * Each folder is joined with "su" through File(parent, child), so the trailing slash does no
     * harm; the order only decides which path is tried first.
     */
    private static final String[] SU_FOLDERS = {
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/", "/vendor/bin/"
    };
    private static final String[] ROOT_MANAGER_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"
    };

    private final Context context;

    public RootChecker(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        // The || short-circuits, so the package lookups run only when neither the build tags nor
        // any su file gave a hit.
        return isBuiltWithTestKeys() || hasSuBinary() || hasRootManagerApp();
    }

    private static boolean isBuiltWithTestKeys() {
        // A build with null tags counts as not signed with test keys instead of throwing.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String folder : SU_FOLDERS) {
            if (new File(folder, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRootManagerApp() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_MANAGER_PACKAGES) {
            try {
                // getPackageInfo returns only for an installed package; otherwise
                // NameNotFoundException sends the loop on to the next name.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not this one
            }
        }
        return false;
    }
}
