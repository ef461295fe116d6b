/*
 * Shows a bottom-anchored dialog with a six-column grid of questions, the correct and error
 * counts, and previous and next buttons. The mutable currentIndex is the shared state. Each grid
 * tap or button press updates it, passes it to the adapter for highlighting, and calls
 * refreshPageControls to update button visibility and the position label. The caller learns of
 * each action through optional callbacks, set before use, which fire after the internal update.
 * dismissCallback fires before the base dismissal.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.jkst.adapter.SelectQuestionAdapter
import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion

class SelectQuestionDialog(
    private val activity: Activity,
    private val questionList: MutableList<ProcessedQuestion>,
    private var currentIndex: Int,
    private val correctCount: Int,
    private val errorCount: Int,
) : BaseDialog(activity) {

    private lateinit var adapter: SelectQuestionAdapter
    var preCallback: (() -> Unit)? = null
    var itemCallback: ((Int) -> Unit)? = null
    var nextCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    /**
     * The callback runs before super.dismiss(), so the caller is notified while the dialog is
     * still showing. This also covers taps outside, because Android's cancel path goes through
     * dismiss().
     */
    override fun dismiss() {
        dismissCallback?.invoke()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no window exists yet, the safe call skips setting the gravity.
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
    }

    override fun getDimAmount(): Float {
        return 1f
    }

    override fun getLayoutResId(): Int = R.layout.dialog_select_question

    override fun initViews() {
        // This runs before the grid is set up, so the buttons and label already match the starting
        // index. For example, index 0 of 10 hides previous and shows "1/10".
        refreshPageControls()
        findViewById<TextView>(R.id.tv_correct_count).text = correctCount.toString()
        findViewById<TextView>(R.id.tv_error_count).text = errorCount.toString()

        findViewById<RecyclerView>(R.id.rv_question_list).layoutManager =
            GridLayoutManager(activity, 6)
        adapter = SelectQuestionAdapter(activity)
        findViewById<RecyclerView>(R.id.rv_question_list).adapter = adapter
        adapter.setNewData(questionList)
        adapter.setCurrentIndex(currentIndex)

        // The adapter position is used directly as the question index. That holds because the
        // adapter was given questionList itself, in the same order.
        adapter.setOnItemClickListener { _, _, position ->
            currentIndex = position
            refreshPageControls()
            adapter.setCurrentIndex(currentIndex)
            itemCallback?.invoke(currentIndex)
        }
        findViewById<TextView>(R.id.tv_pre).setOnClickListener {
            // At the first question the index stays unchanged, but preCallback still fires.
            if (currentIndex != 0) {
                currentIndex--
                adapter.setCurrentIndex(currentIndex)
                refreshPageControls()
            }
            preCallback?.invoke()
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // At the last question the index stays unchanged, but nextCallback still fires.
            if (currentIndex != questionList.size - 1) {
                currentIndex++
                adapter.setCurrentIndex(currentIndex)
                refreshPageControls()
            }
            nextCallback?.invoke()
        }
    }

    /**
     * Each button is hidden at its end of the list. For example, index 9 of 10 hides next and
     * shows "10/10", while index 4 shows both buttons and "5/10".
     */
    private fun refreshPageControls() {
        findViewById<TextView>(R.id.tv_pre).visibility =
            if (currentIndex == 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_next).visibility =
            if (currentIndex == questionList.size - 1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_menu).text = "${currentIndex + 1}/${questionList.size}"
    }
}
