/*
 * Steers the main WebView's navigation and load errors on behalf of the activity. Page-visible and
 * page-finished events set pageShown and hide the loader. Main-frame network failures, selected
 * HTTP statuses and SSL errors on the current host call showLoadError. http and https links on the
 * current host stay in the WebView, other schemes go to the system, and listed hosts and storage
 * links open in a custom tab.
 */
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

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageCommitVisible(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        // pageShown is also read by BootTask's page check and by onReceivedSslError below, and
        // both skip the error screen once it is set.
        mainActivity.pageShown = true;
        mainActivity.hideLoader();
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        mainActivity.pageShown = true;
        mainActivity.hideLoader();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        // Failures of subresources such as images or scripts are ignored; only a main-frame
        // failure shows the error screen.
        if (!request.isForMainFrame()) {
            return;
        }
        this.activity.showLoadError();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
        if (request.isForMainFrame()) {
            int statusCode = errorResponse.getStatusCode();
            // Only 403 and server errors count: a 404 leaves the page as it is, while a 502 shows
            // the error screen.
            if (statusCode == 403 || statusCode >= 500) {
                this.activity.showLoadError();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");
        // The connection is cancelled in every case, so a certificate problem never lets the load
        // go on.
        handler.cancel();
        MainActivity mainActivity = this.activity;
        // Once a page has been shown, later SSL errors no longer switch to the error screen.
        if (mainActivity.pageShown) {
            return;
        }
        String url = error.getUrl();
        if (url == null) {
            url = "";
        }
        // Only an error on the host being loaded replaces the page; SSL errors from other hosts
        // are just cancelled.
        if (MainActivity.extractHost(url).equals(mainActivity.currentHost)) {
            mainActivity.showLoadError();
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
        boolean isHttp = Intrinsics.areEqual(lowerScheme, "http");
        MainActivity mainActivity = this.activity;
        // Any scheme other than http or https, a missing scheme included, goes to an ACTION_VIEW
        // intent; a failed start is swallowed, and returning true still keeps the WebView from
        // loading it.
        if (!isHttp && !Intrinsics.areEqual(lowerScheme, "https")) {
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
            }
            return true;
        }
        String url = uri.toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        String host = uri.getHost();
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
        }
        if (host == null) {
            host = "";
        }
        // An empty host, the current host or a host ending in .onrender.com skips this block and
        // returns false, so the WebView loads it itself.
        if (host.length() != 0 && !host.equals(mainActivity.currentHost) && !host.endsWith(".onrender.com")) {
            // Matches a listed host exactly or any of its subdomains.
            boolean isAllowedHost = false;
            for (String allowedHost : MainActivity.ALLOWED_HOSTS) {
                // The dot prefix matters: with pay.example listed, cdn.pay.example matches but
                // xpay.example does not.
                if (host.equals(allowedHost) || host.endsWith("." + allowedHost)) {
                    isAllowedHost = true;
                    break;
                }
            }
            boolean isStorageLink = host.endsWith("supabase.co") && url.contains("/storage/");
            // A host that is neither listed nor a storage link returns false and loads inside the
            // WebView.
            if (!isAllowedHost && !isStorageLink) {
                return false;
            }
            try {
                TabIntentBuilder builder = new TabIntentBuilder();
                // OR-ing with 0xFF000000 sets the alpha byte to FF, so the toolbar color is always
                // fully opaque.
                builder.colorSchemeBuilder.toolbarColor = Color.parseColor("#100C1F") | 0xFF000000;
                TabIntent tabIntent = builder.build();
                Intent intent = tabIntent.intent;
                intent.setData(Uri.parse(url));
                mainActivity.startActivity(intent, null);
            } catch (Exception e) {
                // If the custom tab cannot start, a plain ACTION_VIEW intent is tried, and its
                // failure is ignored.
                try {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {
                }
            }
            // Only listed hosts set reloadOnResume; storage links do not.
            if (isAllowedHost) {
                mainActivity.reloadOnResume = true;
            }
            return true;
        }
        return false;
    }
}
