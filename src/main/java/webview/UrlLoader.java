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

/**
 * Kind 0 picks a base URL from a fixed list plus remote config and posts kind 1. Kind 1 then
 * records that URL, restarts the timeout and loads it.
 */
public final class UrlLoader implements Runnable {
    public final Object payload;

    public final ActivityHolder activityHolder;
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        boolean useDefault;
        boolean tokenMatches;
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                // Holds the last URL that passed the token check. It is empty when none has passed
                // yet.
                String string = sharedPreferences.getString("megarich_live_url", "");
                if (string == null) {
                    string = "";
                }
                ArrayList arrayList = new ArrayList();
                try {
                    // Any failure fetching or parsing the config is swallowed. Then only the
                    // built-in and saved URLs remain to try.
                    String configJson = BackgroundExecutor.fetch("https://backend.example/api/app/config", 6000);
                    if (configJson != null) {
                        JSONObject jSONObject = new JSONObject(configJson);
                        String optString = jSONObject.optString("url");
                        Intrinsics.checkNotNull(optString);
                        if (optString.length() <= 0) {
                            optString = null;
                        }
                        if (optString != null) {
                            arrayList.add(optString);
                        }
                        JSONArray optJSONArray = jSONObject.optJSONArray("candidates");
                        if (optJSONArray != null) {
                            int length = optJSONArray.length();
                            for (int i = 0; i < length; i++) {
                                String optString2 = optJSONArray.optString(i);
                                Intrinsics.checkNotNull(optString2);
                                if (optString2.length() <= 0) {
                                    optString2 = null;
                                }
                                if (optString2 != null) {
                                    arrayList.add(optString2);
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                }
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                Collection asList = Arrays.asList("https://casino.example", string);
                Intrinsics.checkNotNullExpressionValue(asList, "asList(...)");
                ArrayList arrayList2 = new ArrayList(arrayList.size() + asList.size());
                arrayList2.addAll(asList);
                arrayList2.addAll(arrayList);
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    String str2 = (String) it.next();
                    if (str2.length() > 0) {
                        linkedHashSet.add(StringsKt.trimEnd(str2, '/'));
                    }
                }
                Iterator it2 = linkedHashSet.iterator();
                Intrinsics.checkNotNullExpressionValue(it2, "iterator(...)");
                while (true) {
                    if (!it2.hasNext()) {
                        str = null;
                        break;
                    }
                    Object next = it2.next();
                    Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                    String str3 = (String) next;
                    try {
                        // A candidate wins only if its own config reports the expected token. Null
                        // responses, parse errors and network errors all count as a miss.
                        String candidateJson = BackgroundExecutor.fetch(StringsKt.trimEnd(str3, '/') + "/api/app/config", 4500);
                        if (candidateJson != null) {
                            tokenMatches = Intrinsics.areEqual(new JSONObject(candidateJson).optString("token"), "example-live");
                        } else {
                            tokenMatches = false;
                        }
                    } catch (Exception unused2) {
                        tokenMatches = false;
                    }
                    if (tokenMatches) {
                        // Saves the winner so it is offered again on the next start.
                        sharedPreferences.edit().putString("megarich_live_url", str3).apply();
                        str = str3;
                        break;
                    }
                }
                // No candidate answered, so fall back to the saved URL, or to the built-in one if
                // nothing was saved.
                if (str == null) {
                    if (string.length() == 0) {
                        useDefault = true;
                    } else {
                        useDefault = false;
                    }
                    str = useDefault ? "https://casino.example" : string;
                }
                BackgroundExecutor.mainHandler.post(new UrlLoader(this.activityHolder, str));
                return;
            default:
                String str4 = (String) this.payload;
                MainActivity mainActivity = this.activityHolder.activity;
                mainActivity.baseUrl = str4;
                // The WebView client compares request hosts against currentHost.
                mainActivity.currentHost = MainActivity.extractHost(str4);
                // Drops any pending timeout before posting a new one, so only the latest load has
                // a live 20 s timer.
                mainActivity.mainHandler.removeCallbacks(mainActivity.timeoutRunnable);
                mainActivity.mainHandler.postDelayed(mainActivity.timeoutRunnable, 20000L);
                WebView webView = mainActivity.web;
                if (webView != null) {
                    webView.loadUrl(str4);
                    return;
                } else {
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

    public UrlLoader(ActivityHolder activityHolder, String str) {
        this.kind = 1;
        this.activityHolder = activityHolder;
        this.payload = str;
    }
}
