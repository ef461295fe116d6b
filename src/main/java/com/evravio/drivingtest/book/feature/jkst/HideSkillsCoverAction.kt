package com.evravio.drivingtest.book.feature.jkst

import android.view.View
import android.widget.LinearLayout
import com.evravio.drivingtest.book.R

/**
 * Hides the skills cover buttons, resuming the timer in exam mode 2.
 */
class HideSkillsCoverAction(private val answerActivity: AnswerActivity) : Function0<Unit> {
    override fun invoke() {
        hideSkillsCover()
    }

    /**
     * The cover is GONE, so it also takes no layout space.
     */
    fun hideSkillsCover() {
        // Only exam mode 2 resumes the timer here; other modes leave it as it is.
        if (answerActivity.examMode == 2) {
            answerActivity.countdownTimer.resume()
        }
        (answerActivity.findCachedViewById(R.id.ll_skills_cover_button) as LinearLayout).visibility = View.GONE
    }
}
