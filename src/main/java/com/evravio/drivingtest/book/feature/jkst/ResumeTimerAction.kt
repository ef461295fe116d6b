/*
 * Callback bound to one AnswerActivity; each invoke only calls resume on that activity's
 * countdownTimer.
 */
package com.evravio.drivingtest.book.feature.jkst

/**
 * Resumes the countdown timer.
 */
class ResumeTimerAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        resumeTimer()
    }

    fun resumeTimer() {
        answerActivity.countdownTimer.resume()
    }
}
