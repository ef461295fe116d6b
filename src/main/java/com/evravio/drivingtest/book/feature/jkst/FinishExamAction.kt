/*
 * Callback bound to one AnswerActivity, reading its score and time and updating its attempt and
 * pass counters in PreferenceHelper.
 */
package com.evravio.drivingtest.book.feature.jkst

import unnamed.ActivityStarter
import unnamed.PreferenceHelper

/**
 * Ends the exam: stops the timer, counts the attempt (and a pass at 90 or more),
 * then opens the result screen.
 */
class FinishExamAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        finishExam()
    }

    fun finishExam() {
        answerActivity.countdownTimer.stop()
        answerActivity.cancelCountdownJob()
        // Read-increment-write with default 0, so a first attempt with no stored total saves 1.
        PreferenceHelper.putInt(
            answerActivity.totalKey,
            PreferenceHelper.getInt(answerActivity.totalKey, 0) + 1
        )
        // A score equal to PASS_SCORE counts as a pass; one point below adds only to the total.
        if (answerActivity.correctCount >= AnswerActivity.PASS_SCORE) {
            PreferenceHelper.putInt(
                answerActivity.correctKey,
                PreferenceHelper.getInt(answerActivity.correctKey, 0) + 1
            )
        }
        // Score and remaining time go to TestResultActivity as named pairs.
        ActivityStarter.internalStartActivity(
            answerActivity, TestResultActivity::class.java,
            arrayOf(
                Pair("remainingTime", answerActivity.remainingTime),
                Pair("score", answerActivity.correctCount)
            )
        )
        answerActivity.finish()
    }
}
