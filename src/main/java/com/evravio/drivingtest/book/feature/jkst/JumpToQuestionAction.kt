package com.evravio.drivingtest.book.feature.jkst

import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion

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
            val activity = answerActivity
            activity.currentQuestion =
                activity.questionList.get(answerActivity.currentIndex) as ProcessedQuestion
            (answerActivity.findCachedViewById(R.id.tv_menu) as TextView).text =
                "${answerActivity.currentIndex + 0x1}/${answerActivity.totalQuestionCount}"
            answerActivity.showCurrentQuestion()
        }
        return
    }
}
