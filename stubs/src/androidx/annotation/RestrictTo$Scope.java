// A build workaround, not a library stand-in: MvRx 1.5.1's Kotlin metadata names the enum of its
// @RestrictTo(LIBRARY) annotations as the top-level class "androidx/annotation/RestrictTo$Scope", which
// Kotlin 2.2's compiler then cannot find (it crashes with "Strange deserialized enum value ...
// RestrictTo$Scope.LIBRARY" while evaluating annotations). This enum, with the entries of androidx.annotation
// 1.1.0's RestrictTo.Scope, gives it that class. The annotation has CLASS retention, so nothing loads it.
package androidx.annotation;

public enum RestrictTo$Scope {
    LIBRARY,
    LIBRARY_GROUP,
    LIBRARY_GROUP_PREFIX,
    GROUP_ID,
    TESTS,
    SUBCLASSES,
}
