package com.evravio.drivingtest.book.feature.jkst

/**
 * Resumes the timer and, if a next question exists, moves on to it.
 */
class ResumeAndAdvanceAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        resumeAndAdvance()
    }

    fun resumeAndAdvance() {
        // The timer resumes even on the last question, where no advance follows.
        answerActivity.countdownTimer.resume()
        // currentIndex + 1 < totalQuestionCount means a next question exists.
        if (answerActivity.currentIndex + 1 < answerActivity.totalQuestionCount) {
            answerActivity.cancelCountdownJob()
            answerActivity.goToNextQuestion(true)
        }
    }
}
