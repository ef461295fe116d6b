/*
 * Robolectric tests of the question screen against StubServer. They cover practice, exam, random
 * and multiple-choice modes, how answers move the index and update the done and right counters in
 * preferences, paging of questions that arrive later, and the exit, panel and skills dialogs.
 * Helpers open the activity and wait for its first question, lay out the option list so a row can
 * be tapped, and pick a right or wrong option from the current question's data.
 */
package com.evravio.drivingtest.book

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evravio.drivingtest.book.feature.jkst.AnswerActivity
import com.evravio.drivingtest.book.feature.jkst.FinishExamAction
import com.evravio.drivingtest.book.feature.jkst.StartPracticingActivity
import com.evravio.drivingtest.book.feature.jkst.StartTestActivity
import com.evravio.drivingtest.book.feature.jkst.TestResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.ExitDialog
import unnamed.PreferenceHelper
import unnamed.SelectQuestionDialog
import unnamed.SkillsCoverDialog

@RunWith(RobolectricTestRunner::class)
class AnswerTest : AppTestSupport() {

    /**
     * Questions load asynchronously, so the activity is returned only once a question is showing;
     * waitUntil fails after its timeout if none arrives.
     */
    private fun open(intent: Intent): AnswerActivity {
        val activity = Robolectric.buildActivity(AnswerActivity::class.java, intent).setup().get()
        waitUntil { activity.currentQuestion != null }
        return activity
    }

    /** Taps option [index] of the question showing; multiple choice then needs tv_multiple_submit. */
    private fun tapOption(activity: AnswerActivity, index: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // Robolectric runs no layout pass by itself. Measuring and laying out at 1080x2000 creates
        // the row view holders; without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        click(list.findViewHolderForAdapterPosition(index)!!.itemView)
    }

    private fun answer(activity: AnswerActivity, right: Boolean) {
        val options = activity.currentQuestion!!.options
        // Taps the first option whose correct flag equals right. The question must have such an
        // option, since an index of -1 finds no row.
        tapOption(activity, options.indexOfFirst { it.correct == right })
    }

    private fun shown(activity: AnswerActivity, id: Int) = shown(activity.window.decorView, id)

    private fun shown(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun practiceFromStartScreenAnswersCountsAndMovesOn() {
        val start = Robolectric.buildActivity(
            StartPracticingActivity::class.java, Intent().putExtra("subject", 1)
        ).setup().get()
        assertEquals("科目一练习", text(start.window.decorView, R.id.tv_title))
        click(start.findViewById(R.id.tv_kslx))
        // The practice button starts AnswerActivity in mode 1 with the 14 questions served for
        // subject 1.
        val activity = open(nextStarted(start))
        assertEquals(1, activity.examMode)
        assertEquals(14, activity.totalQuestionCount)
        assertEquals("1/14", text(activity.window.decorView, R.id.tv_menu))

        answer(activity, right = true)
        // A right answer shows the analysis but keeps the index until the 3000 ms delay has
        // passed.
        assertEquals("回答正确", text(activity.window.decorView, R.id.tv_answer_result))
        assertTrue(shown(activity, R.id.cl_analysis))
        assertEquals(0, activity.currentIndex)
        idleFor(3000)
        assertEquals(1, activity.currentIndex)

        answer(activity, right = false)
        assertEquals("回答错误", text(activity.window.decorView, R.id.tv_answer_result))
        idleFor(3000)
        // A wrong answer in practice does not move on even after the delay, and it counts one
        // error.
        assertEquals(1, activity.currentIndex)
        assertEquals("1", text(activity.window.decorView, R.id.tv_error_count))
        // Two answered and one right: the start screen below shows this as 1 / 2 = 50.0%.
        assertEquals(2, PreferenceHelper.getInt("lx_done_number_xc_1"))
        assertEquals(1, PreferenceHelper.getInt("lx_done_right_xc_1"))

        // A fresh start screen without extras reads the counters saved above.
        val again = Robolectric.buildActivity(StartPracticingActivity::class.java).setup().get()
        assertEquals("50.0%", text(again.window.decorView, R.id.tv_accuracy))

        click(activity.findViewById(R.id.tv_next))
        assertEquals(2, activity.currentIndex)
        click(activity.findViewById(R.id.tv_pre))
        assertEquals(1, activity.currentIndex)
        // Moving back over answered questions must not count them again.
        click(activity.findViewById(R.id.tv_pre))
        assertEquals(2, PreferenceHelper.getInt("lx_done_number_xc_1"))
        assertEquals(1, PreferenceHelper.getInt("lx_done_right_xc_1"))
    }

    @Test
    fun aFailedFirstPageSaysSoAndCloses() {
        // With the server down, the first page request fails. The server is restarted in finally
        // because the class's other tests share its single start.
        StubServer.stop()
        try {
            val activity = Robolectric.buildActivity(AnswerActivity::class.java, Intent().putExtra("exam_type", 2))
                .setup().get()
            waitUntil { activity.isFinishing }
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        } finally {
            StubServer.start()
        }
    }

    @Test
    fun aQuestionWaitedForShowsWhenItsPageArrives() {
        PreferenceHelper.putString("type", "摩托车")
        // With this vehicle type the same subject serves 106 questions, more than the first page
        // (see the next-button test).
        val activity = open(Intent().putExtra("subject_type", 1))
        // Index 99 is the 100th question; a right answer there moves on at once, as at index 9
        // below.
        activity.currentIndex = 99
        activity.showCurrentQuestion()
        answer(activity, right = true)
        assertEquals(100, activity.currentIndex)
        // Next cannot pass a question whose page has not arrived; the screen waits for it instead.
        click(activity.findViewById(R.id.tv_next))
        assertEquals(100, activity.currentIndex)
        // getOrNull keeps the check false until the list holds an entry at 100.
        waitUntil { activity.currentQuestion === activity.questionList.getOrNull(100) }
    }

    @Test
    fun shortExamNeverMovesPastItsQuestions() {
        val activity = open(Intent().putExtra("exam_type", 2).putExtra("subject_type", 1))
        val last = activity.questionList.size - 1
        // On the last question the index stays put through next, the answer delay, continuing from
        // the exit dialog, and pre.
        activity.currentIndex = last
        activity.showCurrentQuestion()
        click(activity.findViewById(R.id.tv_next))
        assertEquals(last, activity.currentIndex)
        answer(activity, right = true)
        idleFor(3000)
        activity.onBackPressed()
        click((latestDialog() as ExitDialog).view(R.id.tv_exit_continue))
        click(activity.findViewById(R.id.tv_pre))
        assertEquals(last, activity.currentIndex)
    }

    /** Moves on with [next] until the last question, waiting for pages; returns the questions shown. */
    private fun readToTheEnd(activity: AnswerActivity, next: () -> Unit): List<String> {
        // Starts with the question already showing. Each round waits until the screen shows the
        // list entry at the new index, which covers pages still loading.
        val shown = mutableListOf(activity.currentQuestion!!.question)
        while (activity.currentIndex < activity.totalQuestionCount - 1) {
            next()
            waitUntil { activity.currentQuestion === activity.questionList.getOrNull(activity.currentIndex) }
            shown.add(activity.currentQuestion!!.question)
        }
        return shown
    }

    @Test
    fun nextAloneReadsPastTheFirstPageOnScreenAndInThePanel() {
        PreferenceHelper.putString("type", "摩托车")
        val start = Robolectric.buildActivity(
            StartPracticingActivity::class.java, Intent().putExtra("subject", 1)
        ).setup().get()
        click(start.findViewById(R.id.tv_kslx))
        val activity = open(nextStarted(start))
        val shown = readToTheEnd(activity) { click(activity.findViewById(R.id.tv_next)) }
        // All 106 questions are read in list order, and the counter ends at 106/106.
        assertEquals(106, shown.size)
        assertEquals(activity.questionList.map { it.question }, shown)
        assertEquals("106/106", text(activity.window.decorView, R.id.tv_menu))

        // The same run, this time through the question panel's own next button.
        val panel = open(Intent().putExtra("subject_type", 1))
        click(panel.findViewById(R.id.tv_menu))
        val dialog = latestDialog() as SelectQuestionDialog
        assertEquals(106, readToTheEnd(panel) { click(dialog.view(R.id.tv_next)) }.size)
    }

    @Test
    fun everyTenthRightAnswerMovesOnAtOnce() {
        val activity = open(Intent().putExtra("subject_type", 1))
        activity.currentIndex = 9
        activity.showCurrentQuestion()
        answer(activity, right = true)
        // The tenth question answered right moves on without the 3000 ms delay.
        assertEquals(10, activity.currentIndex)
    }

    @Test
    fun multipleChoiceIsJudgedOnSubmit() {
        val activity = open(Intent().putExtra("subject_type", 4))
        // A comma in the answer marks a multiple-choice question, so subject 4's data must contain
        // one.
        val index = activity.questionList.indexOfFirst { it.answer.contains(",") }
        activity.currentIndex = index
        activity.showCurrentQuestion()
        assertTrue(shown(activity, R.id.tv_multiple_submit))
        activity.currentQuestion!!.options.forEachIndexed { i, option -> if (option.correct) tapOption(activity, i) }
        // Tapping options alone judges nothing until submit.
        assertTrue(!shown(activity, R.id.cl_answer_result))
        click(activity.findViewById(R.id.tv_multiple_submit))
        assertEquals("回答正确", text(activity.window.decorView, R.id.tv_answer_result))
        val title = activity.findViewById<TextView>(R.id.tv_answer_title).text
        // Only the end of the title is compared with the question text.
        assertTrue(title.toString().endsWith(activity.currentQuestion!!.question))

        activity.currentIndex = activity.questionList.indexOfFirst { it.pic.isNotEmpty() }
        activity.showCurrentQuestion()
        val picture = activity.findViewById<ImageView>(R.id.iv_answer_pic)
        // The picture loads asynchronously, so the test waits for a drawable.
        waitUntil { picture.drawable != null }
        assertEquals(View.VISIBLE, picture.visibility)
    }

    @Test
    fun randomPracticeAsksForShuffledQuestions() {
        val activity = open(Intent().putExtra("subject_type", 4).putExtra("sort_type", "rand").putExtra("exam_type", 3))
        // Random mode reports a total of 999999 while holding one page of 14 questions.
        assertEquals(999999, activity.totalQuestionCount)
        assertEquals(14, activity.questionList.size)
    }

    @Test
    fun mockExamCountsDownFailsAtElevenWrongAndShowsTheResult() {
        val start = Robolectric.buildActivity(StartTestActivity::class.java, Intent().putExtra("subject", 1))
            .setup().get()
        assertEquals("科目一模拟考试", text(start.window.decorView, R.id.tv_title))
        click(start.findViewById(R.id.tv_ksks))
        val activity = open(nextStarted(start))
        // Mode 2 is the 100-question exam.
        assertEquals(2, activity.examMode)
        assertEquals(100, activity.totalQuestionCount)
        idleFor(1000)
        // One second into the 45-minute countdown, the minutes read 44 and the seconds begin with
        // 5.
        assertTrue(text(activity.window.decorView, R.id.tv_answer_countdown).startsWith("倒计时44:5"))

        // Next is clicked after each of the first ten wrong answers; the eleventh opens the exit
        // dialog instead.
        repeat(11) {
            answer(activity, right = false)
            if (it < 10) click(activity.findViewById(R.id.tv_next))
        }
        val dialog = latestDialog() as ExitDialog
        assertTrue(dialog.isShowing)
        assertEquals("答错 11", text(dialog.window!!.decorView, R.id.tv_exit_wrong))
        // The countdown stays paused while the dialog shows.
        val paused = activity.remainingTime
        idleFor(5000)
        assertEquals(paused, activity.remainingTime)

        click(dialog.view(R.id.tv_exit_submit))
        // Handing in counts one exam taken and no pass.
        assertEquals(1, PreferenceHelper.getInt("test_done_number_xc_1"))
        assertEquals(0, PreferenceHelper.getInt("test_done_right_xc_1"))
        val resultIntent = nextStarted(activity)
        assertEquals(TestResultActivity::class.java.name, resultIntent.component!!.className)
        val result = Robolectric.buildActivity(TestResultActivity::class.java, resultIntent).setup().get()
        assertEquals("0", text(result.window.decorView, R.id.tv_score))
        assertEquals("不及格", text(result.window.decorView, R.id.tv_result))
        // Retaking starts another random exam in mode 2.
        click(result.findViewById(R.id.tv_cxk))
        val retry = nextStarted(result)
        assertEquals(2, retry.getIntExtra("exam_type", 0))
        assertEquals("rand", retry.getStringExtra("sort_type"))
    }

    @Test
    fun examBackAsksToHandInAndTimeUpOffersOnlyHandIn() {
        val activity = open(Intent().putExtra("exam_type", 2).putExtra("subject_type", 1))
        activity.onBackPressed()
        val asked = latestDialog() as ExitDialog
        assertTrue(shown(asked.window!!.decorView, R.id.tv_exit_continue))
        click(asked.view(R.id.tv_exit_continue))
        // Continue moved on from the first question to the second.
        assertEquals(1, activity.currentIndex)
        // Idling the full 45 minutes runs the countdown out and opens a second dialog that offers
        // only handing in.
        idleFor(45 * 60 * 1000L)
        val timeUp = latestDialog() as ExitDialog
        assertTrue(timeUp !== asked)
        assertEquals("考试时间到", text(timeUp.window!!.decorView, R.id.tv_exit_title))
        assertTrue(!shown(timeUp.window!!.decorView, R.id.tv_exit_continue))
    }

    @Test
    fun handInAtNinetyCountsAPass() {
        val activity = open(Intent().putExtra("exam_type", 2).putExtra("subject_type", 1))
        // 90 right answers count as a pass, both in the counter and on the result screen.
        activity.correctCount = 90
        // FinishExamAction is invoked directly as the hand-in step.
        FinishExamAction(activity)()
        assertEquals(1, PreferenceHelper.getInt("test_done_right_xc_1"))
        val result = Robolectric.buildActivity(TestResultActivity::class.java, nextStarted(activity)).setup().get()
        assertEquals("及格", text(result.window.decorView, R.id.tv_result))
    }

    @Test
    fun questionPanelJumpsAlsoFromTheLastQuestion() {
        val activity = open(Intent().putExtra("subject_type", 1))
        // Index 13 is the last of the 14 questions; the panel must still jump from there.
        activity.currentIndex = 13
        activity.showCurrentQuestion()
        click(activity.findViewById(R.id.tv_menu))
        val dialog = latestDialog() as SelectQuestionDialog
        val numbers = dialog.findViewById<RecyclerView>(R.id.rv_question_list)
        numbers.measure(0, 0)
        numbers.layout(0, 0, 1080, 2000)
        click(numbers.findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals(2, activity.currentIndex)
        // The menu shows the 1-based number, so index 2 reads 3/14.
        assertEquals("3/14", text(activity.window.decorView, R.id.tv_menu))
        click(dialog.view(R.id.tv_pre))
        assertEquals(1, activity.currentIndex)
    }

    @Test
    fun skillsCoverHidesOrClosesAndMovesOn() {
        val activity = open(Intent().putExtra("subject_type", 1))
        // The cover button is made visible by hand so it can be clicked.
        activity.findViewById<View>(R.id.ll_skills_cover_button).visibility = View.VISIBLE
        assertTrue(shown(activity, R.id.tv_skills_cover_button))
        click(activity.findViewById(R.id.tv_skills_cover_button))
        var dialog = latestDialog() as SkillsCoverDialog
        // Hide hides the button without moving on.
        click(dialog.view(R.id.tv_skills_hide))
        assertTrue(!shown(activity, R.id.ll_skills_cover_button))
        assertEquals(0, activity.currentIndex)

        // performClick still runs the listener on the now hidden button.
        click(activity.findViewById(R.id.tv_skills_cover_button))
        dialog = latestDialog() as SkillsCoverDialog
        assertNotNull(dialog)
        // Close moves on to the next question.
        click(dialog.view(R.id.tv_skills_close))
        assertEquals(1, activity.currentIndex)
    }
}
