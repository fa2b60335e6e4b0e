/*
 * Looks up the system NotificationManager once from the activity at construction and keeps it in a
 * final field for later use.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

import com.megarich.casino.MainActivity;

public final class NotificationHolder {

    public final NotificationManager notificationManager;

    public NotificationHolder(MainActivity activity) {
        this.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
