/*
 * Picks the live site URL in the background, then loads it into the activity's WebView on the main
 * thread. A kind 0 task holds SharedPreferences. It gathers candidate URLs, probes each one's
 * config endpoint for the expected token, saves the first match and posts a kind 1 task. A kind 1
 * task holds that URL, sets the activity's base URL and host, restarts the load timeout and calls
 * loadUrl.
 */
package webview;

import android.content.SharedPreferences;
import android.webkit.WebView;

import com.megarich.casino.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UrlLoader implements Runnable {
    /**
     * Holds SharedPreferences for kind 0 and the URL string for kind 1, and run casts it to match
     * the kind.
     */
    public final Object payload;

    public final ActivityHolder activityHolder;
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        String chosenUrl;
        boolean tokenMatches;
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                String savedUrl = sharedPreferences.getString("megarich_live_url", "");
                if (savedUrl == null) {
                    savedUrl = "";
                }
                ArrayList<String> configUrls = new ArrayList<>();
                // Any failure in fetching or parsing the config is swallowed, and configUrls keeps
                // whatever was added before the failure.
                try {
                    String configJson = BackgroundExecutor.fetch("https://backend.example/api/app/config", 6000);
                    if (configJson != null) {
                        JSONObject config = new JSONObject(configJson);
                        String configUrl = config.optString("url");
                        Intrinsics.checkNotNull(configUrl);
                        // optString returns an empty string for a missing key, so absent values
                        // and empty values are dropped alike.
                        if (configUrl.length() <= 0) {
                            configUrl = null;
                        }
                        if (configUrl != null) {
                            configUrls.add(configUrl);
                        }
                        JSONArray candidates = config.optJSONArray("candidates");
                        if (candidates != null) {
                            int length = candidates.length();
                            for (int i = 0; i < length; i++) {
                                String candidateUrl = candidates.optString(i);
                                Intrinsics.checkNotNull(candidateUrl);
                                if (candidateUrl.length() <= 0) {
                                    candidateUrl = null;
                                }
                                if (candidateUrl != null) {
                                    configUrls.add(candidateUrl);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                LinkedHashSet<String> uniqueUrls = new LinkedHashSet<>();
                // The built-in default comes first and the saved URL second, so both are probed
                // before any config URL.
                Collection<String> builtInUrls = Arrays.asList("https://casino.example", savedUrl);
                Intrinsics.checkNotNullExpressionValue(builtInUrls, "asList(...)");
                ArrayList<String> allUrls = new ArrayList<>(configUrls.size() + builtInUrls.size());
                allUrls.addAll(builtInUrls);
                allUrls.addAll(configUrls);
                for (String url : allUrls) {
                    if (url.length() > 0) {
                        uniqueUrls.add(StringsKt.trimEnd(url, '/'));
                    }
                }
                Iterator<String> candidateIterator = uniqueUrls.iterator();
                Intrinsics.checkNotNullExpressionValue(candidateIterator, "iterator(...)");
                while (true) {
                    if (!candidateIterator.hasNext()) {
                        chosenUrl = null;
                        break;
                    }
                    String candidate = candidateIterator.next();
                    Intrinsics.checkNotNullExpressionValue(candidate, "next(...)");
                    // A probe that throws, returns null or carries a different token counts as a
                    // miss, and the loop goes on to the next candidate.
                    try {
                        String candidateJson = BackgroundExecutor.fetch(StringsKt.trimEnd(candidate, '/') + "/api/app/config", 4500);
                        if (candidateJson != null) {
                            tokenMatches = Intrinsics.areEqual(new JSONObject(candidateJson).optString("token"), "example-live");
                        } else {
                            tokenMatches = false;
                        }
                    } catch (Exception e) {
                        tokenMatches = false;
                    }
                    if (tokenMatches) {
                        // The trimmed match is stored, so the next run probes it right after the
                        // default.
                        sharedPreferences.edit().putString("megarich_live_url", candidate).apply();
                        chosenUrl = candidate;
                        break;
                    }
                }
                if (chosenUrl == null) {
                    // With no match, the saved URL is used if one exists, otherwise the built-in
                    // default.
                    chosenUrl = savedUrl.length() == 0 ? "https://casino.example" : savedUrl;
                }
                // Loading is posted to the main handler as a kind 1 task, because the WebView is
                // touched only from the main thread.
                BackgroundExecutor.mainHandler.post(new UrlLoader(this.activityHolder, chosenUrl));
                return;
            default:
                String url = (String) this.payload;
                MainActivity mainActivity = this.activityHolder.activity;
                mainActivity.baseUrl = url;
                // The WebView client compares request hosts against currentHost.
                mainActivity.currentHost = MainActivity.extractHost(url);
                // Removing the old timeout first leaves only one pending, restarted at 20000 ms
                // for each load.
                mainActivity.mainHandler.removeCallbacks(mainActivity.timeoutRunnable);
                mainActivity.mainHandler.postDelayed(mainActivity.timeoutRunnable, 20000L);
                WebView webView = mainActivity.web;
                if (webView != null) {
                    webView.loadUrl(url);
                    return;
                } else {
                    // web must be set before any kind 1 task runs; otherwise this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
        }
    }

    public UrlLoader(SharedPreferences sharedPreferences, ActivityHolder activityHolder) {
        this.payload = sharedPreferences;
        this.activityHolder = activityHolder;
        this.kind = 0;
    }

    public UrlLoader(ActivityHolder activityHolder, String url) {
        this.kind = 1;
        this.activityHolder = activityHolder;
        this.payload = url;
    }
}
