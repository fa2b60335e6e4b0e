/*
 * Wires a retry button to the activity: each click calls checkNetworkAndLoad and ignores the
 * clicked view.
 */
package webview;

import android.view.View;

import com.megarich.casino.MainActivity;

public final class RetryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RetryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.checkNetworkAndLoad();
    }
}
