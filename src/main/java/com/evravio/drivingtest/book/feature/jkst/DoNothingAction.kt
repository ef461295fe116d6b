/*
 * Stateless singleton callback whose invoke calls doNothing, which returns at once.
 */
package com.evravio.drivingtest.book.feature.jkst

/**
 * Callback that does nothing.
 */
object DoNothingAction : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        return
    }
}
