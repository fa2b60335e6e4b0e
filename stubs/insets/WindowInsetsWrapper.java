package insets;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

import graphics.InsetValues;

/**
 * Stand-in for AndroidX Core's window insets wrapper. Its types are bits: 1 the status bars, 2 the
 * navigation bars, 4 the caption bar. Before API 30 those bars are the system window insets.
 */
public final class WindowInsetsWrapper {

    public final Impl impl;

    public WindowInsetsWrapper(WindowInsets insets) {
        this.impl = new Impl(insets);
    }

    public static final class Impl {

        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public InsetValues getInsets(int typeMask) {
            if (Build.VERSION.SDK_INT < 30) {
                return new InsetValues(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
            int types = 0;
            if ((typeMask & 1) != 0) {
                types |= WindowInsets.Type.statusBars();
            }
            if ((typeMask & 2) != 0) {
                types |= WindowInsets.Type.navigationBars();
            }
            if ((typeMask & 4) != 0) {
                types |= WindowInsets.Type.captionBar();
            }
            Insets values = insets.getInsets(types);
            return new InsetValues(values.left, values.top, values.right, values.bottom);
        }
    }
}
