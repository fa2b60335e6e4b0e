package startup;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AndroidX ProfileInstaller's handler helper: an asynchronous Handler (SDK 28+).
 */
public final class AsyncHandlers {

    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
