// Stand-in for AndroidX's RecentlyNonNull marker annotation, which no served jar holds.
package androidx.annotation;

public @interface RecentlyNonNull {
}
