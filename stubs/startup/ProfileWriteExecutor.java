package startup;

import java.util.concurrent.Executor;

/**
 * Stand-in for AndroidX ProfileInstaller's result executor: delivers on the calling thread.
 */
public final class ProfileWriteExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
