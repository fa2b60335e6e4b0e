package notification;

import android.app.NotificationManager;

import com.megarich.casino.MainActivity;

import java.util.HashSet;

public final class NotificationHolder {

    static {
        new HashSet<>();
    }

    public final NotificationManager notificationManager;

    public NotificationHolder(MainActivity activity) {
        // Looks up the system notification service once, when the holder is built, and keeps it
        // for its lifetime.
        this.notificationManager = (NotificationManager) activity.getSystemService("notification");
    }
}
