package webview;

import android.view.View;

import com.megarich.casino.MainActivity;

import java.util.List;

public final class RetryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RetryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        List list = MainActivity.ALLOWED_HOSTS;
        // Goes through the network check again instead of reloading the WebView directly.
        this.activity.checkNetworkAndLoad();
    }
}
