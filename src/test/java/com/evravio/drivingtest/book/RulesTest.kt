/*
 * Tests of the helpers the quiz screens use: QuestionUtils building questions from server items,
 * grading answers, deciding when to fetch the next page and formatting time;
 * CountDownTimerSupport's pause and resume; ExamKeys' statistics keys; and PhoneUtils' number
 * check. Each case calls the helper directly. The timer case advances the clock with idleFor, and
 * the key cases read values put into PreferenceHelper first.
 */
package com.evravio.drivingtest.book

import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CountDownCallback
import unnamed.CountDownTimerSupport
import unnamed.ExamItem
import unnamed.ExamKeys
import unnamed.PhoneUtils
import unnamed.PreferenceHelper
import unnamed.QuestionUtils

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTestSupport() {

    /**
     * The cases rely on processQuestions keeping the items' order, so its result can be
     * destructured or taken with single().
     */
    private fun questions(vararg items: ExamItem) = QuestionUtils.processQuestions(items.toList())

    @Test
    fun questionsAreBuiltFromTheServersItems() {
        // A blank or missing item adds no option, a null pic becomes an empty string, and the
        // answer lists the correct keys separated by commas.
        val (judge, multi) = questions(
            ExamItem(question = "q1", answer = "B", item1 = "正确", item2 = "错误", item3 = "", pic = null),
            ExamItem(question = "q2", answer = "A,C", item1 = "a", item2 = "b", item3 = "c", item4 = "d", pic = "p.png")
        )
        // Option keys are letters in item order, so item1 is A and the answer B marks item2 as
        // correct.
        assertEquals(listOf("A", "B"), judge.options.map { it.optionKey })
        assertEquals(listOf(false, true), judge.options.map { it.correct })
        assertEquals("", judge.pic)
        assertFalse(QuestionUtils.isMultipleQuestion(judge))
        // The answer A,C marks the first and third of four options.
        assertEquals(listOf(true, false, true, false), multi.options.map { it.correct })
        assertTrue(QuestionUtils.isMultipleQuestion(multi))
    }

    @Test
    fun anAnswerIsRightOnlyWithExactlyTheAnswersKeys() {
        val question = questions(ExamItem(answer = "A,C", item1 = "a", item2 = "b", item3 = "c")).single()
        fun pick(vararg keys: String): Boolean {
            // Every option's selected flag is set, which clears those not named, so each call
            // starts from a clean choice.
            question.options.forEach { it.selected = it.optionKey in keys }
            return QuestionUtils.reviewAnswer(question)
        }
        // The order of picking does not matter; a missing key, an extra key or no pick at all each
        // make the answer wrong.
        assertTrue(pick("C", "A"))
        assertFalse(pick("A"))
        assertFalse(pick("A", "B", "C"))
        assertFalse(pick())
    }

    @Test
    fun nextPageIsFetchedAheadButNotPastTheTotalNorTwice() {
        val loaded = List(100) { ProcessedQuestion("q", "A", mutableListOf()) }
        // With 100 of 250 loaded, position 10 is too early and 49 asks for the next page. A true
        // last argument blocks the fetch, and a total equal to what is loaded blocks it even at
        // 99.
        assertFalse(QuestionUtils.shouldLoadNextPage(10, 100, loaded, 250, 1, false))
        assertTrue(QuestionUtils.shouldLoadNextPage(49, 100, loaded, 250, 1, false))
        assertFalse(QuestionUtils.shouldLoadNextPage(49, 100, loaded, 250, 1, true))
        assertFalse(QuestionUtils.shouldLoadNextPage(99, 100, loaded, 100, 1, false))
    }

    @Test
    fun timeIsShownAsMinutesAndSeconds() {
        // Seconds split into zero-padded minutes and seconds: 125 gives 2 and 5, and 2700 stays 45
        // minutes with no hour part.
        assertEquals("02:05", QuestionUtils.convertSecondsToMinSec(125))
        assertEquals("45:00", QuestionUtils.convertSecondsToMinSec(2700))
    }

    @Test
    fun countdownPausesResumesFromWhereItWasAndFinishes() {
        val events = mutableListOf<String>()
        var left = 0L
        val timer = CountDownTimerSupport(10_000, 1000)
        timer.setCallback(object : CountDownCallback {
            override fun onTick(millisUntilFinished: Long) { left = millisUntilFinished }
            override fun onFinish() { events.add("finish") }
            override fun onCancel() { events.add("cancel") }
        })
        // Calling resume before start raises no callback, since events stay empty until the
        // finish.
        timer.resume()
        timer.start()
        idleFor(3000)
        timer.pause()
        val paused = left
        idleFor(60_000)
        // Sixty seconds paused leave the remaining time where it was.
        assertEquals(paused, left)
        timer.resume()
        idleFor(6000)
        // After 3 s plus 6 s of running, which is short of 10 s, there is no finish yet. Two
        // seconds more end the countdown, so paused time was not counted.
        assertTrue(events.isEmpty())
        idleFor(2000)
        assertEquals(listOf("finish"), events)
        timer.start()
        // stop on a running timer calls onCancel at once, and no second finish follows.
        timer.stop()
        assertEquals(listOf("finish", "cancel"), events)
    }

    @Test
    fun statisticsKeysFollowTypeSubjectAndMode() {
        PreferenceHelper.putInt("subject", 4)
        PreferenceHelper.putString("type", "客车")
        // The key joins a mode word, a type code and the subject: mode 2 gives test, modes 1 and 3
        // give lx, and the three types shown map to kc, mtc and xc.
        assertEquals("test_done_number_kc_4", ExamKeys.getTotalKey(2))
        assertEquals("lx_done_right_kc_4", ExamKeys.getRightKey(3))
        PreferenceHelper.putString("type", "摩托车")
        assertEquals("lx_done_number_mtc_4", ExamKeys.getTotalKey(1))
        PreferenceHelper.putString("type", "自行车")
        assertEquals("test_done_right_xc_4", ExamKeys.getRightKey(2))
    }

    @Test
    fun onlyMainlandMobileNumbersPass() {
        // A number passes with 11 digits and a second digit from 3 to 9.
        assertTrue(PhoneUtils.isValidChinesePhoneNumber("13812345678"))
        assertFalse(PhoneUtils.isValidChinesePhoneNumber("12812345678"))
        assertFalse(PhoneUtils.isValidChinesePhoneNumber("1381234567"))
    }
}
