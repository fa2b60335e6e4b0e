/*
 * Shows the site in a WebView and switches a loader and an error view around each load. onCreate
 * finds the views, pads the root through the insets listener and installs the WebView clients. It
 * then calls checkNetworkAndLoad, which shows the error view when no network is connected.
 * Otherwise it shows the loader and runs a UrlLoader on the shared single background thread,
 * passing the activity wrapped in an ActivityHolder. The public fields are state read and written
 * by those helper classes. File uploads run through openFileChooser, and the page's
 * filePathCallback is answered at most once before it is cleared.
 */
package com.megarich.casino;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import insets.WindowInsetsWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import notification.NotificationHolder;
import startup.BootTask;
import webview.ActivityHolder;
import webview.BackgroundExecutor;
import webview.InsetsListener;
import webview.MainChromeClient;
import webview.MainWebViewClient;
import webview.RetryClickListener;
import webview.UrlLoader;

/**
 * The app's one screen: the site in a WebView, a loader over it while a page comes, and an error
 * screen with a retry button.
 */
public final class MainActivity extends Activity {

    /** Hosts, with their subdomains, that open in a custom tab instead of the WebView. */
    public static final List<String> ALLOWED_HOSTS = Arrays.asList("pay.example", "support.example");

    /**
     * Only results carrying this code are read in onActivityResult; anything else is ignored.
     */
    private static final int FILE_CHOOSER_REQUEST = 1001;
    /**
     * Public so the permission request made outside this class can use it;
     * onRequestPermissionsResult acts only on this code.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 1002;

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable timeoutRunnable;
    public WebView web;
    public String baseUrl;
    /**
     * Starts empty rather than null, which matches what extractHost returns for a URL with no
     * host.
     */
    public String currentHost = "";
    public boolean pageShown;
    public boolean reloadOnResume;
    public ValueCallback<Uri[]> filePathCallback;
    public Intent pendingChooserIntent;
    public NotificationHolder notificationHolder;

    private View loader;
    private View errorView;
    private Uri photoUri;

    /**
     * Lower-casing with Locale.ROOT keeps host comparisons independent of the device locale. An
     * opaque URL such as "tel:123" has no host, so it yields "" rather than null.
     */
    public static String extractHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InsetsListener insetsListener = new InsetsListener();
        // The listener returns a wrapper, and this unwraps it back to the platform WindowInsets
        // that the framework expects.
        findViewById(R.id.main).setOnApplyWindowInsetsListener((view, insets) ->
                insetsListener.onApplyInsets(view, new WindowInsetsWrapper(insets)).impl.insets);
        web = findViewById(R.id.web);
        loader = findViewById(R.id.loader);
        errorView = findViewById(R.id.error);
        findViewById(R.id.retry).setOnClickListener(new RetryClickListener(this));
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web.setWebViewClient(new MainWebViewClient(this));
        web.setWebChromeClient(new MainChromeClient(this));
        timeoutRunnable = new BootTask(this, 3);
        notificationHolder = new NotificationHolder(this);
        new ProfileInstallerInitializer().create(getApplicationContext());
        // Must run last, because it uses the loader and error views found above.
        checkNetworkAndLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // The flag is cleared before the reload, so later resumes do not reload again until
            // something sets it.
            reloadOnResume = false;
            web.reload();
        }
    }

    public void checkNetworkAndLoad() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network; both null and
        // not-connected go straight to the error view.
        if (network == null || !network.isConnected()) {
            showLoadError();
            return;
        }
        // Resets the flag so the new load counts as not yet shown.
        pageShown = false;
        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // The executor has one thread, so repeated retries run their loaders one after another.
        // The "megarich" preferences file is the one that holds the saved site URL.
        BackgroundExecutor.executor.execute(new UrlLoader(getSharedPreferences("megarich", MODE_PRIVATE), new ActivityHolder(this)));
    }

    public void showLoadError() {
        loader.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    public boolean hasCameraPermission() {
        return checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the page's chooser, with a camera photo offered beside it when asked. */
    public void openFileChooser(Intent intent, boolean withCamera) {
        Intent chooser = Intent.createChooser(intent, null);
        // Cleared so a photo URI from an earlier chooser is never returned for this one.
        photoUri = null;
        if (withCamera) {
            try {
                // If this throws or returns null, the chooser opens without the camera entry.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (Exception e) {
                // No place for a photo: the chooser goes without the camera.
            }
            if (photoUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        try {
            // If no activity can take the chooser, the page's callback is answered with null so it
            // does not stay pending.
            startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
        } catch (Exception e) {
            answerFileChooser(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        Uri[] result = null;
        // A cancelled or failed pick leaves result null, which tells the page that nothing was
        // chosen.
        if (resultCode == RESULT_OK) {
            ClipData clip = data == null ? null : data.getClipData();
            // Multiple picks arrive as ClipData; for example, two files give a two-element array.
            if (clip != null) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (photoUri != null) {
                result = new Uri[]{photoUri};
            }
        }
        answerFileChooser(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also drops a repeated result once the pending intent has been used.
        if (requestCode != CAMERA_PERMISSION_REQUEST || pendingChooserIntent == null) {
            return;
        }
        Intent intent = pendingChooserIntent;
        // The intent is taken and cleared before reopening, so it cannot be reused.
        pendingChooserIntent = null;
        // An empty grantResults, as on a cancelled request, counts as denied, and the chooser
        // still opens without the camera.
        openFileChooser(intent, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answerFileChooser(Uri[] result) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            // Clearing the callback turns any later answer into a no-op.
            filePathCallback = null;
        }
    }
}
