package com.evravio.drivingtest.book.feature.jkst

import android.widget.TextView
import com.evravio.drivingtest.book.R

/**
 * Jumps to the question at the given index.
 */
class JumpToQuestionAction(private val answerActivity: AnswerActivity) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        jumpToQuestion(index)
    }

    fun jumpToQuestion(index: Int) {
        answerActivity.updatePrevNextButtons()
        // The guard tests the index given, so any question in range can be jumped to, also while
        // the last one is showing.
        if (index < answerActivity.totalQuestionCount) {
            // index is taken as given; the list lookup needs it within questionList.
            answerActivity.currentIndex = index
            answerActivity.currentQuestion = answerActivity.questionList[answerActivity.currentIndex]
            (answerActivity.findCachedViewById(R.id.tv_menu) as TextView).text =
                "${answerActivity.currentIndex + 1}/${answerActivity.totalQuestionCount}"
            answerActivity.showCurrentQuestion()
        }
    }
}
