package com.evravio.drivingtest.book.feature.jkst

/**
 * Shows the exit dialog.
 */
class LockOptionsAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        lockOptions()
    }

    /**
     * Only opens the exit dialog with true; no option state changes here.
     */
    fun lockOptions() {
        answerActivity.showExitDialog(true)
        return
    }
}
