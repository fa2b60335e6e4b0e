package browser;

import android.content.Intent;

/**
 * Stand-in for AndroidX Browser's custom tabs intent: holds the intent that
 * {@link TabIntentBuilder} built.
 */
public final class TabIntent {

    public final Intent intent;

    TabIntent(Intent intent) {
        this.intent = intent;
    }
}
