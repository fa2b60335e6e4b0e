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
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        Intrinsics.checkNotNullParameter(permissionRequest, "request");
        String[] resources = permissionRequest.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        ArrayList<String> arrayList = new ArrayList<>();
        // Only camera capture is ever granted, and only while the app already holds the camera
        // permission. Every other resource is left out.
        for (String str : resources) {
            if (Intrinsics.areEqual(str, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                if (this.activity.hasCameraPermission()) {
                    arrayList.add(str);
                }
            }
        }
        String[] strArr = arrayList.toArray(new String[0]);
        // When nothing qualifies the request is denied, so the page always gets an answer.
        if (strArr.length == 0) {
            permissionRequest.deny();
        } else {
            permissionRequest.grant(strArr);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(valueCallback, "callback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "params");
        MainActivity mainActivity = this.activity;
        ValueCallback<Uri[]> valueCallback2 = mainActivity.filePathCallback;
        // Answers an earlier chooser request with null before replacing it, so that request does
        // not stay open.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        Intent createIntent = fileChooserParams.createIntent();
        if (mainActivity.hasCameraPermission()) {
            Intrinsics.checkNotNull(createIntent);
            mainActivity.openFileChooser(createIntent, true);
        } else {
            // Without camera permission the chooser intent waits for the result of request 1002.
            // The callback stays stored until that result arrives.
            mainActivity.pendingChooserIntent = createIntent;
            mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
        }
        return true;
    }
}
