/*
 * Turns server exam items into ProcessedQuestion objects and answers questions about them: how
 * many keys an answer has, whether the picked options match it, how to show elapsed seconds and
 * when to fetch the next page. All answer checks go through answerKeys.
 */
package unnamed

import com.evravio.drivingtest.book.feature.jkst.bean.AnswerBean
import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion

object QuestionUtils {
    private val OPTION_KEYS = listOf("A", "B", "C", "D")

    /** The server's items as questions: one option per non-empty item, the answer's keys marked correct. */
    fun processQuestions(items: List<ExamItem>): List<ProcessedQuestion> = items.map { item ->
        val answerKeys = answerKeys(item.answer)
        val values = listOf(item.item1, item.item2, item.item3, item.item4)
        // Keys stay tied to their item slot: items "x", "", "y", "z" with answer "A,C" give
        // options A (correct), C (correct) and D, with no B.
        val options = OPTION_KEYS.zip(values)
            .filter { (_, value) -> !value.isNullOrEmpty() }
            .map { (key, value) -> AnswerBean(key, value!!, key in answerKeys) }
        ProcessedQuestion(item.question, item.answer, options.toMutableList(), item.pic ?: "", item.explains ?: "")
    }

    /**
     * A question is multiple choice when its answer holds more than one distinct key: "A,C" is,
     * while "A" and "A,A" are not.
     */
    fun isMultipleQuestion(question: ProcessedQuestion): Boolean = answerKeys(question.answer).size > 1

    /** Right when the selected keys are exactly the answer's keys. */
    fun reviewAnswer(question: ProcessedQuestion): Boolean =
        question.options.filter { it.selected }.map { it.optionKey }.toSet() == answerKeys(question.answer)

    /** 125 seconds gives "02:05". */
    fun convertSecondsToMinSec(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    /**
     * The next page is fetched once the current question is in the last half page of those
     * loaded, while none is loading and the pages so far don't already reach the total.
     */
    fun shouldLoadNextPage(
        currentIndex: Int,
        pageSize: Int,
        questionList: List<ProcessedQuestion>,
        totalQuestionCount: Int,
        currentPage: Int,
        isLoadingNextPage: Boolean
    ): Boolean {
        // Returns false while a load is running or once the fetched pages cover the total, e.g.
        // page 10 of size 10 against 100.
        if (isLoadingNextPage || currentPage * pageSize >= totalQuestionCount) return false
        // E.g. with 20 loaded and size 10, the threshold is 20 - 5 = 15, so index 14 triggers a
        // load and 13 doesn't.
        return currentIndex + 1 >= questionList.size - pageSize / 2
    }

    /**
     * Splits on commas, trims, drops blanks and merges duplicates: "A, C," gives {A, C}.
     */
    private fun answerKeys(answer: String): Set<String> =
        answer.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}
