package startup;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Plain stand-in for AndroidX ProfileInstaller's profile writer, which no registry here serves.
 * Installing an ART profile needs a device's runtime, so this one writes nothing: it looks for
 * the baseline profile the app would install and tells the callback, through the executor,
 * whether the app ships one.
 */
public final class ProfileWriter {

    public static final int RESULT_BASELINE_PROFILE_FOUND = 1;
    public static final int RESULT_NO_BASELINE_PROFILE = 2;

    public static final ProfileWriteCallback DEFAULT_CALLBACK = resultCode -> Log.d("ProfileInstaller",
            resultCode == RESULT_BASELINE_PROFILE_FOUND ? "Baseline profile found" : "No baseline profile shipped");

    /** With nothing written, {@code force} changes nothing here. */
    public static void writeProfile(Context context, Executor executor, ProfileWriteCallback callback, boolean force) {
        int result = RESULT_BASELINE_PROFILE_FOUND;
        try (InputStream profile = context.getAssets().open("dexopt/baseline.prof")) {
        } catch (IOException e) {
            result = RESULT_NO_BASELINE_PROFILE;
        }
        final int resultCode = result;
        executor.execute(() -> callback.onResultReceived(resultCode));
    }
}
