package com.evravio.drivingtest.book.feature.jkst

/**
 * Resumes the timer in exam mode 2 and moves on to the next question.
 */
class OnSkillsCoverDismissedAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        onSkillsCoverDismissed()
    }

    fun onSkillsCoverDismissed() {
        // Only mode 2 resumes the timer; in every mode the next question follows.
        if (answerActivity.examMode == 2) {
            answerActivity.countdownTimer.resume()
        }
        answerActivity.goToNextQuestion(true)
    }
}
