/*
 * Robolectric tests that launch MainActivity through its lifecycle and call its WebView clients
 * directly with hand-built requests, responses, SSL errors and permission requests. The site
 * choice runs on a worker thread, so awaitLoad alternates between idling the main looper and
 * sleeping in real time until the shadow WebView records a load. Timers are advanced with idleFor
 * on the main looper's clock, so the 20-second error timeout and the five-second profile step are
 * checked without waiting that long. Within one test, the "megarich" preferences seed and check
 * the saved site URL.
 */
package com.megarich.casino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import webview.MainChromeClient;
import webview.MainWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The built-in URL, which loads when no other candidate wins.
     */
    private static final String SITE = "https://casino.example";

    @Test
    public void startShowsTheLoaderAndPadsTheRootBySystemBars() {
        MainActivity activity = launch().get();
        assertTrue(shadowOf(activity.web).getWebViewClient() instanceof MainWebViewClient);
        assertTrue(shadowOf(activity.web).getWebChromeClient() instanceof MainChromeClient);
        assertTrue(activity.web.getSettings().getJavaScriptEnabled());
        assertTrue(activity.web.getSettings().getDomStorageEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader).getVisibility());
        assertSame(activity.getSystemService(NotificationManager.class), activity.notificationHolder.notificationManager);
        View root = activity.findViewById(R.id.main);
        // Insets.of takes left, top, right and bottom, so the root's padding must read 1, 2, 3, 4.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(List.of(1, 2, 3, 4), List.of(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom()));
    }

    @Test
    public void siteIsTheFirstCandidateWithTheLiveTokenElseTheSavedOneElseTheBuiltIn() throws Exception {
        // Held in an array so the server lambda sees the value when it is changed later.
        String[] token = {"example-live"};
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/config", exchange -> {
            byte[] body = ("{\"token\":\"" + token[0] + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String saved = "http://127.0.0.1:" + server.getAddress().getPort();
            // With nothing saved, the built-in SITE loads.
            assertEquals(SITE, awaitLoad(launch().get()));
            // commit writes synchronously, so the next launch's worker sees the saved URL.
            prefs().edit().putString("megarich_live_url", saved).commit();
            MainActivity activity = launch().get();
            assertEquals(saved, awaitLoad(activity));
            // currentHost holds the lower-cased host of the URL that loaded.
            assertEquals("127.0.0.1", activity.currentHost);
            assertEquals(saved, prefs().getString("megarich_live_url", null));
            token[0] = "wrong";
            // Even when the server's token no longer matches, the saved URL still loads, and it is
            // preferred over the built-in one.
            assertEquals(saved, awaitLoad(launch().get()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageShownHidesTheLoaderAndDisarmsTheTimeout() {
        MainActivity activity = launch().get();
        awaitLoad(activity);
        // The shadow WebView fires no page callbacks itself, so the test calls onPageFinished
        // directly.
        shadowOf(activity.web).getWebViewClient().onPageFinished(activity.web, SITE);
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        // Twenty-one seconds passes the 20-second timeout; a hidden error view shows that the
        // timeout was disarmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void mainFrameErrorsShowTheErrorScreenButNotFoundAndSubresourcesDoNot() {
        MainActivity activity = launch().get();
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        View error = activity.findViewById(R.id.error);
        // A 404 on the main frame must leave the error view hidden.
        client.onReceivedHttpError(activity.web, request(SITE, true), response(404));
        // A DNS failure on a subresource (isForMainFrame false) must also be ignored.
        client.onReceivedError(activity.web, request(SITE + "/a.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "lookup"; }
        });
        assertEquals(View.GONE, error.getVisibility());
        // A 500 on the main frame does show the error view.
        client.onReceivedHttpError(activity.web, request(SITE, true), response(500));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void sslErrorIsCancelledAndShowsTheErrorScreenForTheCurrentHostBeforeThePage() {
        MainActivity activity = launch().get();
        awaitLoad(activity);
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        List<String> cancelled = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            public void cancel() { cancelled.add("cancel"); }
        };
        SslCertificate certificate = new SslCertificate("to", "by", "from", "until");
        // The error's URL is on another host, so the load is cancelled but the error view stays
        // hidden.
        client.onReceivedSslError(activity.web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://cdn.other.example/x"));
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
        // A URL on currentHost is cancelled and also shows the error view; two cancels in total.
        client.onReceivedSslError(activity.web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, SITE + "/x"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        assertEquals(2, cancelled.size());
    }

    @Test
    public void errorScreenShowsTwentySecondsAfterALoadWithNoPage() {
        MainActivity activity = launch().get();
        awaitLoad(activity);
        // At 19 s the timeout has not yet fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
        // Nineteen plus two makes 21 s, past the 20 s limit, so the error view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void retryNeedsANetworkThenLoadsAgain() {
        MainActivity activity = launch().get();
        awaitLoad(activity);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes checkNetworkAndLoad take its offline branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View retry = activity.findViewById(R.id.retry);
        retry.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // awaitLoad skips about:blank, so this hides the earlier SITE load and the next call waits
        // for a new one.
        activity.web.loadUrl("about:blank");
        retry.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader).getVisibility());
        assertEquals(SITE, awaitLoad(activity));
    }

    @Test
    public void linksLeaveTheWebViewOnlyForOtherSchemesListedHostsAndStorage() {
        MainActivity activity = launch().get();
        awaitLoad(activity);
        WebViewClient client = shadowOf(activity.web).getWebViewClient();
        // A non-web scheme is handed to an outside activity with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("tel:123", true)));
        assertEquals(Uri.parse("tel:123"), shadowOf(activity).getNextStartedActivity().getData());
        // A storage URL also leaves the WebView, but it does not arm a reload on return.
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("https://x.supabase.co/storage/v1/a.pdf", true)));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.reloadOnResume);
        // A subdomain of a listed host matches and opens as a custom tab with the set toolbar
        // colour and the session extra.
        assertTrue(client.shouldOverrideUrlLoading(activity.web, request("https://shop.pay.example/checkout", true)));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://shop.pay.example/checkout"), tab.getData());
        assertEquals(0xFF100C1F, tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertTrue(activity.reloadOnResume);
        // The site's own path and an unlisted https host both stay in the WebView and start
        // nothing.
        assertFalse(client.shouldOverrideUrlLoading(activity.web, request(SITE + "/lobby", true)));
        assertFalse(client.shouldOverrideUrlLoading(activity.web, request("https://news.other.example/", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returningFromAListedLinkReloadsOnce() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Opening a listed host sets reloadOnResume.
        shadowOf(activity.web).getWebViewClient().shouldOverrideUrlLoading(activity.web, request("https://pay.example/", true));
        controller.pause().resume();
        controller.pause().resume();
        // Two pause and resume cycles give one reload, because onResume clears the flag.
        assertEquals(1, shadowOf(activity.web).getReloadInvocations());
    }

    @Test
    public void pageGetsTheCameraOnlyWhileTheAppHoldsIt() {
        MainActivity activity = launch().get();
        WebChromeClient client = shadowOf(activity.web).getWebChromeClient();
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String[]> answers = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(SITE); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { answers.add(resources); }
            public void deny() { answers.add(new String[0]); }
        };
        // Without CAMERA the request is denied; deny records an empty array.
        client.onPermissionRequest(request);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA held, only video capture is granted and the audio resource is dropped.
        client.onPermissionRequest(request);
        assertArrayEquals(new String[0], answers.get(0));
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, answers.get(1));
    }

    @Test
    public void fileChooserWaitsForTheCameraAnswerAndHandsTheChoiceToThePage() {
        MainActivity activity = launch().get();
        WebChromeClient client = shadowOf(activity.web).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();
        // Without CAMERA the chooser waits while the permission is requested under code 1002.
        client.onShowFileChooser(activity.web, first::add, chooserParams());
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The platform permission request is itself started as an activity for result under the
        // same code.
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent waited = shadowOf(activity).getNextStartedActivityForResult().intent;
        // After the grant, the chooser carries the camera capture as an initial intent.
        assertNotNull(waited.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        client.onShowFileChooser(activity.web, second::add, chooserParams());
        assertEquals(1, first.size());
        // By the time the second chooser opens, the first callback has received exactly one null.
        assertNull(first.get(0));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://files/1");
        // A single picked URI comes back through getData and reaches the page as a one-element
        // array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, second.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void profileChainReportsNoBaselineProfileFromAWorkerAfterFiveSeconds() throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // A real sleep gives any worker thread time to log; at 4.9 s nothing has appeared yet.
        Thread.sleep(200);
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        // This brings the clock to 6.1 s, past five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Polls for up to about five real seconds while the worker thread writes its log entry.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ProfileInstaller").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The test app has no dexopt/baseline.prof asset, so the no-profile message is logged.
        assertEquals("No baseline profile shipped", ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg);
    }

    private static ActivityController<MainActivity> launch() {
        // setup drives the activity through create, start and resume, so onCreate has already
        // started a load.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static android.content.SharedPreferences prefs() {
        // Same file name and mode as the activity, so the test sees the activity's saved URL.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("megarich", Context.MODE_PRIVATE);
    }

    /** Lets the site choice run on its worker and come back to the main looper; returns the URL loaded. */
    private static String awaitLoad(MainActivity activity) {
        // At most 200 rounds of 50 ms, about ten real seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            // Runs tasks already posted, such as the worker's hand-back to the main thread,
            // without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(activity.web).getLastLoadedUrl();
            if (url != null && !url.equals("about:blank")) {
                return url;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no page was loaded");
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            // Every fake request is a GET with a gesture and no redirect; only the URL and the
            // main-frame flag vary.
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceResponse response(int status) {
        // Only the status code matters to the client; the body stream is null.
        return new WebResourceResponse("text/html", "utf-8", status, "status", Map.of(), null);
    }

    private static WebChromeClient.FileChooserParams chooserParams() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Accepts any type, so the chooser intent is a plain GET_CONTENT.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }
}
