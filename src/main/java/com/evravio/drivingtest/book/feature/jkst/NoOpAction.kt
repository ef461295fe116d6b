/*
 * Stateless singleton callback; invoke calls doNothing, which returns immediately.
 */
package com.evravio.drivingtest.book.feature.jkst

/**
 * Callback that does nothing.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        return
    }
}
