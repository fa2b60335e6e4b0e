package textutil;

import kotlin.text.StringsKt;

/**
 * Kotlin's string helpers, handed on to kotlin-stdlib.
 */
public final class StringHelpers {

    public static String trimEnd(String string, char... chars) {
        return StringsKt.trimEnd(string, chars);
    }
}
