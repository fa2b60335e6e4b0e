package androidx.profileinstaller;

import android.content.Context;

import startup.BootTask;

/**
 * Stand-in for AndroidX ProfileInstaller's startup initializer, which no registry here serves:
 * create starts the app's profile chain at its first step.
 */
public final class ProfileInstallerInitializer {

    public void create(Context context) {
        new BootTask(this, context).run();
    }
}
