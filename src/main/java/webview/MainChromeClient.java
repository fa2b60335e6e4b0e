/*
 * Handles the WebView's browser-level requests for the main activity: web permission prompts and
 * file pickers. Pages get camera access only when the app itself holds camera permission. File
 * choosing keeps a single pending callback on the activity and, without camera permission, parks
 * the chooser intent until the camera permission result arrives.
 */
package webview;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.megarich.casino.MainActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MainChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public MainChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        String[] resources = request.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // Only video capture is ever granted, and only with the app's camera permission; audio and
        // other resources are left out, so a request for video and audio gets video alone.
        ArrayList<String> granted = new ArrayList<>();
        for (String resource : resources) {
            if (Intrinsics.areEqual(resource, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                if (this.activity.hasCameraPermission()) {
                    granted.add(resource);
                }
            }
        }
        String[] grantedResources = granted.toArray(new String[0]);
        // An empty list means nothing qualified, so the whole request is denied instead of being
        // granted with nothing.
        if (grantedResources.length == 0) {
            request.deny();
        } else {
            request.grant(grantedResources);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(params, "params");
        MainActivity mainActivity = this.activity;
        // A chooser still pending from before is answered with null first, because the activity
        // stores just one callback and the page waits until each callback it handed over is
        // answered.
        ValueCallback<Uri[]> previousCallback = mainActivity.filePathCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = callback;
        Intent chooserIntent = params.createIntent();
        if (mainActivity.hasCameraPermission()) {
            Intrinsics.checkNotNull(chooserIntent);
            mainActivity.openFileChooser(chooserIntent, true);
        } else {
            // Without camera permission the chooser intent waits for the camera permission result.
            // The callback stays stored until that result arrives.
            mainActivity.pendingChooserIntent = chooserIntent;
            mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, MainActivity.CAMERA_PERMISSION_REQUEST);
        }
        // Returning true tells the WebView that the app has taken over the chooser and will answer
        // the callback itself.
        return true;
    }
}
