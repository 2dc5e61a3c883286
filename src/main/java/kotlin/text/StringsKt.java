/*
 * Exposes a fixed set of Kotlin string helpers as static methods under one class name. Each method
 * passes its arguments unchanged to a static method of the same name on one of several helper
 * classes and returns that result. More members come from the superclass StringsKt___StringsKt. No
 * state is kept here.
 */
package kotlin.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

// Facade of the multi-file class: each member delegates to the part that defines it.
public final class StringsKt extends StringsKt___StringsKt {
    /**
     * Any IOException thrown by the Appendable propagates to the caller, since nothing here
     * catches it.
     */
    public static <T> void appendElement(Appendable appendable, T element,
            Function1<? super T, ? extends CharSequence> transform) throws IOException {
        StringsKt__StringBuilderKt.appendElement(appendable, element, transform);
    }

    /**
     * The $default variants take mask and marker after the normal parameters and pass both through
     * untouched. Under Kotlin's default-argument convention, each set bit of mask marks a
     * parameter that takes its default value.
     */
    public static boolean contains$default(CharSequence receiver, char c, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsKt.contains$default(receiver, c, ignoreCase, mask, marker);
    }

    public static int indexOf$default(CharSequence receiver, char c, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsKt.indexOf$default(receiver, c, startIndex, ignoreCase, mask, marker);
    }

    /**
     * This overload is chosen by argument type: a String pattern goes to the same helper class as
     * the char form above.
     */
    public static int indexOf$default(CharSequence receiver, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsKt.indexOf$default(receiver, string, startIndex, ignoreCase, mask, marker);
    }

    public static int lastIndexOf$default(CharSequence receiver, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsKt.lastIndexOf$default(receiver, string, startIndex, ignoreCase, mask, marker);
    }

    /**
     * replace and startsWith forward to StringsKt__StringsJVMKt rather than StringsKt__StringsKt.
     */
    public static String replace$default(String receiver, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsJVMKt.replace$default(receiver, oldValue, newValue, ignoreCase, mask, marker);
    }

    public static boolean startsWith$default(String receiver, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsJVMKt.startsWith$default(receiver, prefix, ignoreCase, mask, marker);
    }

    /**
     * The result is a boxed Integer, so the null that toIntOrNull gives for unparsable text can
     * reach Java callers.
     */
    public static Integer toIntOrNull(String value) {
        return StringsKt__StringNumberConversionsKt.toIntOrNull(value);
    }

    public static Long toLongOrNull(String value) {
        return StringsKt__StringNumberConversionsKt.toLongOrNull(value);
    }
}
