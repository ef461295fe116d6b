package unnamed

/**
 * The base of the natural logarithm: `e`.
 */
@SinceKotlin("1.2") public const val E: Double = kotlin.math.E


/**
 * The ratio of the circumference of a circle to its diameter: `pi`.
 */
@SinceKotlin("1.2") public const val PI: Double = kotlin.math.PI
