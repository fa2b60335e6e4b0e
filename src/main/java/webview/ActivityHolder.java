/*
 * Wraps the main activity in a final field so UrlLoader tasks can reach it.
 */
package webview;

import com.megarich.casino.MainActivity;

public final class ActivityHolder {

    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
