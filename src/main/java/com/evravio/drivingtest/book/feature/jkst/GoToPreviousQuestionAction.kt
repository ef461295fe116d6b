/*
 * Steps the bound AnswerActivity back one question, then refreshes its label and question display.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.widget.TextView
import com.evravio.drivingtest.book.R

/**
 * Moves to the previous question unless the current one is the first.
 */
class GoToPreviousQuestionAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        goToPreviousQuestion()
    }

    fun goToPreviousQuestion() {
        // updatePrevNextButtons runs before the index changes, even when index 0 makes the step a
        // no-op.
        answerActivity.updatePrevNextButtons()
        if (answerActivity.currentIndex > 0) {
            // From index 4 of 20 the index becomes 3 and the label shows 4/20.
            answerActivity.currentIndex--
            answerActivity.currentQuestion = answerActivity.questionList[answerActivity.currentIndex]
            (answerActivity.findCachedViewById(R.id.tv_menu) as TextView).text =
                "${answerActivity.currentIndex + 1}/${answerActivity.totalQuestionCount}"
            answerActivity.showCurrentQuestion()
        }
    }
}
