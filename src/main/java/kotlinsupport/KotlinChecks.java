package kotlinsupport;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's own null and equality checks, handed on to kotlin-stdlib.
 */
public final class KotlinChecks {

    public static void checkNotNull(Object object) {
        Intrinsics.checkNotNull(object);
    }

    public static void checkNotNullParameter(Object object, String paramName) {
        Intrinsics.checkNotNullParameter(object, paramName);
    }

    public static void checkNotNullExpressionValue(Object object, String expression) {
        Intrinsics.checkNotNullExpressionValue(object, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
