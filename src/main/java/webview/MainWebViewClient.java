package webview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import browser.TabIntent;
import browser.TabIntentBuilder;

import com.megarich.casino.MainActivity;

import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageCommitVisible(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        MainActivity mainActivity = this.activity;
        // Commit and finish both mark the page as shown. Once set, the timeout check and SSL
        // errors no longer bring up the error screen.
        mainActivity.pageShown = true;
        mainActivity.hideLoader();
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        MainActivity mainActivity = this.activity;
        mainActivity.pageShown = true;
        mainActivity.hideLoader();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        // Subresource failures are ignored. Only the main document can show the error screen.
        if (!webResourceRequest.isForMainFrame()) {
            return;
        }
        this.activity.showLoadError();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceResponse, "errorResponse");
        if (webResourceRequest.isForMainFrame()) {
            int statusCode = webResourceResponse.getStatusCode();
            // Only 403 and 5xx count here. Other codes, such as 404, leave the page as it is.
            if (statusCode == 403 || statusCode >= 500) {
                this.activity.showLoadError();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
        Intrinsics.checkNotNullParameter(sslError, "error");
        // Every request with an SSL error is cancelled. The error screen appears only before a
        // page has shown, and only when the failing host is the current one.
        sslErrorHandler.cancel();
        MainActivity mainActivity = this.activity;
        if (mainActivity.pageShown) {
            return;
        }
        String url = sslError.getUrl();
        if (url == null) {
            url = "";
        }
        if (MainActivity.extractHost(url).equals(mainActivity.currentHost)) {
            mainActivity.showLoadError();
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        boolean isAllowedHost;
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        String scheme = url.getScheme();
        String lowerCase = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
        boolean isHttp = Intrinsics.areEqual(lowerCase, "http");
        MainActivity mainActivity = this.activity;
        // Non-web schemes are always handed to the system and never loaded in the WebView. If no
        // app handles them, the link is dropped without notice.
        if (!isHttp && !Intrinsics.areEqual(lowerCase, "https")) {
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, url));
            } catch (Exception unused) {
            }
            return true;
        }
        String uri = url.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        String host = url.getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
        }
        if (host == null) {
            host = "";
        }
        // Empty, current and onrender.com hosts load in the WebView. Other hosts open outside it
        // only when listed or when they are a supabase.co storage link. Every remaining host also
        // loads in the WebView.
        if (host.length() != 0 && !host.equals(mainActivity.currentHost) && !host.endsWith(".onrender.com")) {
            // Matches a listed host exactly or any of its subdomains.
            isAllowedHost = false;
            if (!MainActivity.ALLOWED_HOSTS.isEmpty()) {
                Iterator<String> it = MainActivity.ALLOWED_HOSTS.iterator();
                while (it.hasNext()) {
                    String str = it.next();
                    if (!host.equals(str)) {
                        String str2 = "." + str;
                        Intrinsics.checkNotNullParameter(str2, "suffix");
                        if (!host.endsWith(str2)) {
                            continue;
                        }
                    }
                    isAllowedHost = true;
                    break;
                }
            }
            boolean endsWith = host.endsWith("supabase.co");
            int i = 0;
            // The whole URL is searched, so "/storage/" anywhere, including the query, counts.
            if (endsWith && uri.indexOf("/storage/", 0) >= 0) {
                i = 1;
            }
            if (!isAllowedHost && i == 0) {
                return false;
            }
            try {
                TabIntentBuilder builder = new TabIntentBuilder();
                // ORing with 0xFF000000 forces the alpha to full, so the toolbar colour is always
                // opaque.
                builder.colorSchemeBuilder.toolbarColor = Color.parseColor("#100C1F") | 0xFF000000;
                TabIntent tabIntent = builder.build();
                Uri parse = Uri.parse(uri);
                Intent intent = tabIntent.intent;
                intent.setData(parse);
                mainActivity.startActivity(intent, null);
            } catch (Exception unused2) {
                // If the custom tab cannot start, a plain VIEW intent is tried. When that also
                // fails, the link goes nowhere but is still not loaded in the WebView.
                try {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception unused3) {
                }
            }
            if (isAllowedHost) {
                // Only listed hosts trigger a reload on return. Storage links do not.
                mainActivity.reloadOnResume = true;
            }
            return true;
        }
        return false;
    }
}
