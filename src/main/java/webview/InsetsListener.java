/*
 * Turns window insets into view padding, so content inside the view stays clear of the area those
 * insets cover.
 */
package webview;

import android.view.View;

import graphics.InsetValues;
import insets.ApplyInsetsListener;
import insets.WindowInsetsWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsListener implements ApplyInsetsListener {
    @Override // insets.ApplyInsetsListener
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper windowInsets) {
        Intrinsics.checkNotNullParameter(view, "v");
        InsetValues insetValues = windowInsets.impl.getInsets(7);
        Intrinsics.checkNotNullExpressionValue(insetValues, "getInsets(...)");
        view.setPadding(insetValues.left, insetValues.top, insetValues.right, insetValues.bottom);
        // Returning the same insets unchanged leaves them available to whatever handles them next.
        return windowInsets;
    }
}
