package com.evravio.drivingtest.book.feature.jkst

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
     * 0x8 is View.GONE, so the cover also takes no layout space.
     */
    fun hideSkillsCover() {
        // Only exam mode 2 resumes the timer here; other modes leave it as it is.
        if (answerActivity.examMode == 0x2) {
            answerActivity.countdownTimer.resume()
        }
        (answerActivity.findCachedViewById(R.id.ll_skills_cover_button) as LinearLayout).visibility = 0x8
        return
    }
}
