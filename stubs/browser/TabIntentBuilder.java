package browser;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for AndroidX Browser's custom tabs intent builder, which no registry here serves.
 * It builds the plain VIEW intent of the custom tabs protocol: the session extra, present with no
 * session, marks it as a custom tab for a browser that supports them, and the toolbar colour
 * goes along when one is set. Other browsers open it as an ordinary link.
 */
public final class TabIntentBuilder {

    public final ColorSchemeBuilder colorSchemeBuilder = new ColorSchemeBuilder();

    public TabIntent build() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        if (colorSchemeBuilder.toolbarColor != null) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", colorSchemeBuilder.toolbarColor.intValue());
        }
        return new TabIntent(intent);
    }

    public static final class ColorSchemeBuilder {
        public Integer toolbarColor;
    }
}
