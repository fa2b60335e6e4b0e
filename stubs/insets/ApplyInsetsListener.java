package insets;

import android.view.View;

/**
 * Stand-in for AndroidX Core's window insets listener: answers the insets a view is given.
 */
public interface ApplyInsetsListener {

    WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper windowInsets);
}
