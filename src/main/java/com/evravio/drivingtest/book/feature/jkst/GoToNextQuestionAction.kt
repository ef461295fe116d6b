package com.evravio.drivingtest.book.feature.jkst

import android.widget.TextView
import com.evravio.drivingtest.book.R
import unnamed.ToastUtils

/**
 * Moves to the next question unless the current one is the last.
 */
class GoToNextQuestionAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        goToNextQuestion()
    }

    fun goToNextQuestion() {
        // Button state is refreshed from the index as it stands before this move.
        answerActivity.updatePrevNextButtons()
        // The last valid index is totalQuestionCount - 1; there, or with no questions, nothing
        // changes.
        if (answerActivity.currentIndex < answerActivity.totalQuestionCount - 1) {
            answerActivity.loadNextPageIfNeeded()
            // The index moves only onto a loaded question; one still on its way is waited for.
            if (answerActivity.currentIndex + 1 >= answerActivity.questionList.size) {
                ToastUtils.showShort("数据加载中，请稍候")
                return
            }
            answerActivity.currentIndex++
            // The menu label is 1-based: index 4 of 50 shows "5/50".
            (answerActivity.findCachedViewById(R.id.tv_menu) as TextView).text =
                "${answerActivity.currentIndex + 1}/${answerActivity.totalQuestionCount}"
            answerActivity.showCurrentQuestion()
        }
    }
}
