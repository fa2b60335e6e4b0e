package startup;

/**
 * Stand-in for AndroidX ProfileInstaller's callback: receives the writer's result code.
 */
public interface ProfileWriteCallback {

    void onResultReceived(int resultCode);
}
