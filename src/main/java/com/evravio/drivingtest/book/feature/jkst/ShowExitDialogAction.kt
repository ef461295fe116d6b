/*
 * Wraps AnswerActivity.showExitDialog(true) as a no-argument function, so the call can be passed
 * wherever a () -> Unit is taken.
 */
package com.evravio.drivingtest.book.feature.jkst

/**
 * Shows the exit dialog.
 */
class ShowExitDialogAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        showExitDialog()
    }

    /**
     * Opens the exit dialog with true, so the exam can still be continued from it.
     */
    fun showExitDialog() {
        answerActivity.showExitDialog(true)
    }
}
