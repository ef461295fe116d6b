package unnamed

/** Source-only marker for types. */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class NullableTypeAnnotation
