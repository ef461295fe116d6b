/*
 * Runs a question-answering screen that fetches questions page by page into questionList, shows
 * one at a time, scores each answer and, in mode 2, runs a timed mock exam. initView reads the
 * intent extras and the "type" preference, wires the panel and buttons, and initData starts the
 * first page load, whose coroutine calls showCurrentQuestion. An answer goes through
 * showAnswerResult, which updates counts and stored totals, then either stops, opens the exit
 * dialog, moves on at once, or schedules a delayed move through goToNextQuestion and countdownJob.
 * currentIndex, currentQuestion, questionList, the counters and the two jobs are read and changed
 * from click handlers and from coroutines launched on Dispatchers.Main. Dialogs and ad loads get
 * action objects built with this activity, which call back into the internal members.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.evravio.drivingtest.book.feature.jkst.adapter.SubjectItemAdapter
import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion
import com.view.text.config.Type
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ApiFactory
import unnamed.ClickBinder
import unnamed.CountDownCallback
import unnamed.CountDownTimerSupport
import unnamed.ExamKeys
import unnamed.ExitDialog
import unnamed.ImageLoader
import unnamed.ImageTag
import unnamed.LayoutUtils
import unnamed.NativeAdLoader
import unnamed.PermissionHelper
import unnamed.PreferenceHelper
import unnamed.QuestionUtils
import unnamed.SelectQuestionDialog
import unnamed.SkillsCoverDialog
import unnamed.TagUtils
import unnamed.ToastUtils

/**
 * 考试/刷题界面
 *
 * 功能：分页加载题目；模拟考试带倒计时，错题达到阈值时弹出失败弹窗
 */
class AnswerActivity : BaseActivity() {

    // 页面参数
    private var currentPage = 1          // 当前页码
    /**
     * Sent as the page-size query argument and passed to shouldLoadNextPage; in mode 2 the first
     * page is also cut to its first 100 questions.
     */
    private var pageSize = 100           // 每页数量
    /**
     * Overwritten in initView from the "type" preference; unknown values fall back to "C1".
     */
    private var subjectCode = "C1"       // 科目代码
    /**
     * Set in initView from the EXTRA_SUBJECT_TYPE int, turned into a string.
     */
    private var subjectTypeCode = "1"    // 考试类型
    /**
     * Set in initView from EXTRA_SORT_TYPE and sent to fetchExamList.
     */
    private var sortType = "normal"      // 排序方式
    private var chapterCode = ""         // 章节代码
    // 统计
    internal var correctCount = 0
    /**
     * Counts each question's first wrong answer only; showAnswerResult compares it with
     * failThreshold, and the exit dialog shows it.
     */
    private var errorCount = 0

    /**
     * Read from EXTRA_EXAM_TYPE (default 1). Mode 2 adds the timer, caps the list at 100 and skips
     * stored totals; mode 3 sets totalQuestionCount to 999999.
     */
    internal var examMode: Int = 1  // 2=模拟考试
    /**
     * 当前模式总量缓存键（内部使用）
     */
    internal var totalKey = ""

    /**
     * 当前模式正确量缓存键（内部使用）
     */
    internal var correctKey = ""
    // 题目列表
    internal var questionList: MutableList<ProcessedQuestion> = mutableListOf()

    /**
     * Set by showCurrentQuestion; most methods use it with !!, so they throw if called before the
     * first question has been shown.
     */
    internal var currentQuestion: ProcessedQuestion? = null
    /**
     * Zero-based index into questionList. It can reach or pass questionList.size while a page is
     * still loading, which is why showCurrentQuestion and goToNextQuestion check it first.
     */
    internal var currentIndex = 0

    // 延迟进入下一题的 Job
    private var countdownJob: Job? = null

    // UI
    private var subjectItemAdapter = SubjectItemAdapter()
    /**
     * Set to true when each load starts and cleared in its finally block; it blocks a second
     * non-initial load and is passed to shouldLoadNextPage.
     */
    private var isLoadingNextPage = false

    /**
     * With 10, answering the question at index 9, 19, 29 and so on moves on at once instead of
     * after skipDelay.
     */
    private var adShowInterval = 10

    // 模拟考试中触发失败弹窗的错题数
    private var failThreshold = 11

    // 答对后延迟跳转下一题的时长（毫秒）
    private var skipDelay = 3000L

    /**
     * Holds only the latest page load; onDestroy cancels it.
     */
    private var dataLoadJob: Job? = null

    /**
     * Makes the mock-exam fail dialog open at most once per activity.
     */
    private var isFailDialogShown = false

    /**
     * 模拟考试倒计时（45分钟 = 2700秒）
     */
    internal var countdownTimer = CountDownTimerSupport(EXAM_TIME_LIMIT, 1000)

    /**
     * Whole seconds left, from onTick; for example 1,234,567 ms left gives 1234. The exit dialog
     * formats it.
     */
    internal var remainingTime = 0L

    /**
     * 题目总数
     */
    internal var totalQuestionCount = 0

    companion object {
        /** 模拟考试及格分数 */
        const val PASS_SCORE = 90

        /** 模拟考试满分 */
        const val FULL_SCORE = 100

        /** 模拟考试时长（毫秒）：45分钟 */
        const val EXAM_TIME_LIMIT = 45 * 60 * 1000L

        /**
         * Read as an int in initView, defaulting to 1.
         */
        const val EXTRA_EXAM_TYPE = "exam_type"

        /** Intent Extra 键名：排序方式 */
        const val EXTRA_SORT_TYPE = "sort_type"

        /** Intent Extra 键名：科目类型 */
        const val EXTRA_SUBJECT_TYPE = "subject_type"
    }

    /**
     * 更新提交按钮可见性
     */
    private fun updateSubmitButtonVisibility() {
        // The isDone case comes first, so an answered multiple-choice question also hides the
        // submit button.
        when {
            currentQuestion!!.isDone -> {
                findViewById<TextView>(R.id.tv_multiple_submit).visibility = View.GONE
            }
            QuestionUtils.isMultipleQuestion(currentQuestion!!) -> {
                findViewById<TextView>(R.id.tv_multiple_submit).visibility = View.VISIBLE
            }
            else -> {
                // 单选题(判断题同样处理)
                findViewById<TextView>(R.id.tv_multiple_submit).visibility = View.GONE
            }
        }
    }

    /**
     * 更新上一题/下一题按钮显示
     */
    internal fun updatePrevNextButtons() {
        // The bounds use totalQuestionCount, not the loaded size, so "next" can show while the
        // next page is still on its way.
        findViewById<TextView>(R.id.tv_pre).visibility =
            if (currentIndex > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_next).visibility =
            if (currentIndex < totalQuestionCount - 1) View.VISIBLE else View.GONE
    }

    /** 设置题目面板 */
    @SuppressLint("SetTextI18n")
    private fun setupQuestionPanel() {
        // Only mode 2 shows the countdown and submit menu and starts the timer, and this runs from
        // initView, before the first page has arrived.
        if (examMode == 2) {
            findViewById<TextView>(R.id.tv_answer_countdown).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_menu_submit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_menu).text = "${currentIndex + 1}/$totalQuestionCount"

            // 初始化模拟考试倒计时器
            countdownTimer.setCallback(object : CountDownCallback {
                // Sets the remaining time to zero, shows it, then opens the exit dialog without
                // the option to continue.
                override fun onFinish() {
                    // Time running out opens the exit dialog with canContinue = false.
                    remainingTime = 0
                    findViewById<TextView>(R.id.tv_answer_countdown).text =
                        "倒计时${QuestionUtils.convertSecondsToMinSec(remainingTime)}"
                    showExitDialog(false)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the leftover milliseconds, so 59,999 ms shows as 59
                    // s.
                    remainingTime = millisUntilFinished / 1000
                    findViewById<TextView>(R.id.tv_answer_countdown).text =
                        "倒计时${QuestionUtils.convertSecondsToMinSec(remainingTime)}"
                    findViewById<TextView>(R.id.tv_answer_countdown).invalidate()
                }

                override fun onCancel() {
                    // 倒计时取消时的处理（当前未使用）
                }
            })
            countdownTimer.start()
        } else {
            findViewById<TextView>(R.id.tv_answer_countdown).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_menu_submit).visibility = View.GONE
        }

        // totalQuestionCount is still 0 here, so both buttons are hidden until showCurrentQuestion
        // runs.
        updatePrevNextButtons()

        // 初始化统计显示为0
        findViewById<TextView>(R.id.tv_correct_count).text = "0"
        // Both counters start at zero on screen; showAnswerResult rewrites them after each answer.
        findViewById<TextView>(R.id.tv_error_count).text = "0"

        // 选项点击
        subjectItemAdapter.setOnItemClickListener { adapter, view, position ->
            if (QuestionUtils.isMultipleQuestion(currentQuestion!!) || currentQuestion!!.isDone) {
                // A tap on a multiple-choice or already answered question only redraws that row; a
                // tap on any other question scores it at once through showAnswerResult.
                subjectItemAdapter.notifyItemChanged(position)
            } else {
                showAnswerResult()
            }
        }
    }

    /** 显示当前题目 */
    internal fun showCurrentQuestion() {
        // The index can point past the loaded list while a page is loading; the method then shows
        // a toast and leaves the screen as it is.
        if (currentIndex >= questionList.size) {
            ToastUtils.showShort("数据加载中，请稍候")
            return
        }

        currentQuestion = questionList[currentIndex]
        updateSubmitButtonVisibility()
        // 题目标签
        when {
            // The two-option check runs first, so a two-option question gets the icon_pandt tag
            // even if its answer has a comma. A comma in the answer gives icon_duoxt, and anything
            // else gives icon_danxt.
            currentQuestion!!.options.size <= 2 -> {
                findViewById<AppCompatTextView>(R.id.tv_answer_title).text =
                    currentQuestion!!.question
                val tag =
                    ImageTag(Type.IMAGE).setResource(R.mipmap.icon_pandt).setSize(12)
                TagUtils.addTag(findViewById<AppCompatTextView>(R.id.tv_answer_title), tag)
            }
            currentQuestion!!.answer.contains(",") -> {
                findViewById<AppCompatTextView>(R.id.tv_answer_title).text =
                    currentQuestion!!.question
                val tag =
                    ImageTag(Type.IMAGE).setResource(R.mipmap.icon_duoxt).setSize(12)
                TagUtils.addTag(findViewById<AppCompatTextView>(R.id.tv_answer_title), tag)
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.tv_answer_title).text =
                    currentQuestion!!.question
                val tag =
                    ImageTag(Type.IMAGE).setResource(R.mipmap.icon_danxt).setSize(12)
                TagUtils.addTag(findViewById<AppCompatTextView>(R.id.tv_answer_title), tag)
            }
        }

        // New options are loaded and review mode is turned off, and the result and analysis areas
        // are hidden, so nothing from the previous question stays on screen.
        subjectItemAdapter.setNewData(currentQuestion!!.options)

        // 重置UI状态
        subjectItemAdapter.setReviewMode(false)
        findViewById<ConstraintLayout>(R.id.cl_answer_result).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_skills_cover_button).visibility = View.GONE
        findViewById<TextView>(R.id.tv_analysis_title).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_analysis).visibility = View.GONE

        // 显示图片
        if (currentQuestion!!.pic.isEmpty()) {
            findViewById<ImageView>(R.id.iv_answer_pic).visibility = View.GONE
        } else {
            ImageLoader.loadImage(
                this,
                currentQuestion!!.pic,
                16f,
                findViewById<ImageView>(R.id.iv_answer_pic)
            )
            findViewById<ImageView>(R.id.iv_answer_pic).visibility = View.VISIBLE
        }

        // 更新上一题/下一题按钮状态
        updatePrevNextButtons()

        // 题目面板
        findViewById<TextView>(R.id.tv_menu).text = "${currentIndex + 1}/$totalQuestionCount"

        // 题目已完成则显示结果
        if (currentQuestion!!.isDone) {
            // On a revisit the stored selections are shown again through showAnswerResult; its
            // isDone checks keep the counters and stored totals from changing a second time.
            showAnswerResult()
        }
    }

    /**
     * 下一题（nowJump 为 false 时延迟 skipDelay 后跳转）
     */
    internal fun goToNextQuestion(nowJump: Boolean) {
        // Past the loaded questions (a page on its way, or a short exam) there is nothing to move
        // on from.
        if (currentIndex >= questionList.size) return
        // The question is marked done before the move, so going back to it later shows the stored
        // result.
        questionList[currentIndex].isDone = true
        if (!nowJump) {
            // The delayed move runs on the main thread; if cancelCountdownJob runs during the
            // delay, the index never moves. After the move the job clears its own reference.
            countdownJob = CoroutineScope(Dispatchers.Main).launch {
                // 延迟跳转
                delay(skipDelay)
                currentIndex++
                showCurrentQuestion()
                cancelCountdownJob()
            }
            return
        }
        // Moving past the loaded list is allowed here; showCurrentQuestion then shows the loading
        // toast.
        currentIndex++
        showCurrentQuestion()
    }

    /**
     * 显示答题结果
     */
    private fun showAnswerResult() {
        // 设置适配器为查看模式并刷新，显示答案对比
        subjectItemAdapter.setReviewMode(true)
        // Redraws every option in review mode so selected and correct options can be compared.
        subjectItemAdapter.notifyDataSetChanged()

        // 显示答案结果区域
        findViewById<ConstraintLayout>(R.id.cl_answer_result).visibility = View.VISIBLE

        // 正确答案
        findViewById<TextView>(R.id.tv_correct_answer).text = "答案：${currentQuestion!!.answer}"

        // 用户选择
        val userSelectedKeys = StringBuilder()
        // Selected option keys are joined without separators, e.g. A and C selected give "AC".
        val answerBeans = subjectItemAdapter.data
        for (answer in answerBeans) {
            if (answer.selected) {
                userSelectedKeys.append(answer.optionKey)
            }
        }
        findViewById<TextView>(R.id.tv_you_selected).text = userSelectedKeys.toString()
        if (examMode != 2 && !currentQuestion!!.isDone) {
            // Lifetime totals are kept only outside the mock exam (mode 2), once per question:
            // a revisit of an answered question counts nothing.
            PreferenceHelper.putInt(totalKey, PreferenceHelper.getInt(totalKey, 0) + 1)
        }

        // 判断对错
        if (QuestionUtils.reviewAnswer(currentQuestion!!)) {
            // A question counts toward correctCount only the first time it is scored.
            if (!currentQuestion!!.isDone) {
                correctCount++
            }
            if (examMode != 2 && !currentQuestion!!.isDone) {
                PreferenceHelper.putInt(correctKey, PreferenceHelper.getInt(correctKey, 0) + 1)
            }
            // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to the
            // intrinsic size first.
            val correctDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_correct_count)
            correctDrawable?.setBounds(
                0, 0,
                correctDrawable.intrinsicWidth,
                correctDrawable.intrinsicHeight
            )
            findViewById<TextView>(R.id.tv_answer_result).setCompoundDrawablesRelative(
                correctDrawable, null, null, null
            )
            findViewById<TextView>(R.id.tv_answer_result).text = "回答正确"
            findViewById<TextView>(R.id.tv_answer_result)
                .setTextColor(Color.parseColor("#2092FE"))
        } else {
            if (!currentQuestion!!.isDone) {
                errorCount++
            }
            val errorDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_error_count)
            errorDrawable?.setBounds(
                0, 0,
                errorDrawable.intrinsicWidth,
                errorDrawable.intrinsicHeight
            )
            findViewById<TextView>(R.id.tv_answer_result).setCompoundDrawablesRelative(
                errorDrawable, null, null, null
            )
            findViewById<TextView>(R.id.tv_answer_result).text = "回答错误"
            findViewById<TextView>(R.id.tv_answer_result)
                .setTextColor(Color.parseColor("#FF5655"))
        }

        // 显示解析
        findViewById<TextView>(R.id.tv_analysis_title).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_analysis).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nsv_skills).visibility = View.VISIBLE
        // The explanation text is made scrollable inside its NestedScrollView.
        findViewById<TextView>(R.id.tv_skills).movementMethod = ScrollingMovementMethod()
        findViewById<TextView>(R.id.tv_skills).text = currentQuestion!!.explain

        // 隐藏技巧大全按钮
        findViewById<LinearLayout>(R.id.ll_skills_cover_button).visibility = View.GONE

        // 更新统计
        findViewById<TextView>(R.id.tv_correct_count).text = correctCount.toString()
        findViewById<TextView>(R.id.tv_error_count).text = errorCount.toString()

        // On the last question, e.g. index 99 of 100 (99 + 1 >= 100), nothing moves on: any
        // pending jump is cancelled and the question is marked done.
        if (currentIndex + 1 >= totalQuestionCount) {
            // 保存最后一题状态，但不自动跳转
            cancelCountdownJob()
            questionList[currentIndex].isDone = true
            return
        }

        // A revisit stops here, so it never reaches the fail dialog, the jump or a page load.
        if (currentQuestion!!.isDone) return

        // 模拟考试错题数达到阈值时弹出失败弹窗
        if (errorCount == failThreshold && examMode == 2 && !isFailDialogShown) {
            // Equality means the dialog fires when the count first reaches 11; with the flag set,
            // later errors do not open it again.
            isFailDialogShown = true

            showExitDialog(true)
            return
        }

        // Every tenth question moves on at once, whether the answer was right or wrong, and skips
        // loadNextPageIfNeeded.
        if ((currentIndex + 1) % adShowInterval == 0) {
            cancelCountdownJob()
            goToNextQuestion(true)
            return
        }
        // After a wrong answer the screen stays on the question, which is marked done; the user
        // moves on with "next".
        if (!QuestionUtils.reviewAnswer(currentQuestion!!)) {
            cancelCountdownJob()
            questionList[currentIndex].isDone = true
            return
        }
        // After a right answer the next page may be requested, and then the delayed move is
        // scheduled.
        loadNextPageIfNeeded()
        goToNextQuestion(false)
    }

    /** Asks for the next page when QuestionUtils.shouldLoadNextPage says so; 下一题 uses it too. */
    internal fun loadNextPageIfNeeded() {
        // The decision is left to shouldLoadNextPage, which gets the index, page size, list,
        // total, page number and loading flag.
        if (QuestionUtils.shouldLoadNextPage(
                currentIndex, pageSize, questionList, totalQuestionCount, currentPage, isLoadingNextPage
            )
        ) {
            loadQuestionList()
        }
    }

    /**
     * 退出弹窗
     */
    internal fun showExitDialog(canContinue: Boolean) {
        // Any pending delayed move is cancelled before the dialog opens, and the exam timer is
        // paused.
        cancelCountdownJob()
        if (countdownJob == null) {
            countdownTimer.pause()
            // Unanswered count is total minus correct minus errors, e.g. 100 - 80 - 11 = 9.
            val exitDialog = ExitDialog(
                this,
                QuestionUtils.convertSecondsToMinSec(remainingTime),
                totalQuestionCount - correctCount - errorCount,
                correctCount,
                errorCount,
                canContinue
            )
            // Both dialog buttons first call NativeAdLoader.loadInter, passing an action object
            // built with this activity.
            exitDialog.setOnExitCallback {
                NativeAdLoader.loadInter(this, callback = FinishExamAction(this))
            }
            exitDialog.setOnContinueCallback {
                NativeAdLoader.loadInter(this, callback = ResumeAndAdvanceAction(this))
            }
            exitDialog.show()
        }
    }

    /**
     * 加载题目列表（分页）
     */
    private fun loadQuestionList(isInitialLoad: Boolean = false) {
        // Without a network nothing changes: the page number and the loading flag stay as they
        // were.
        if (!PermissionHelper.isNetworkAvailable()) {
            ToastUtils.showShort("当前网络错误，请检查网络")
            return
        }

        // The first load resets the page number to 1; later loads return if one is running,
        // otherwise advance the page before the request and undo that if it fails.
        if (isInitialLoad) {
            currentPage = 1
        } else {
            if (isLoadingNextPage) return
            currentPage++
        }
        // The flag is set before the coroutine starts, so a second call made before the response
        // arrives returns early.
        isLoadingNextPage = true
        dataLoadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiFactory(2).create().fetchExamList(
                    "YOUR_APP_KEY",
                    subjectCode,
                    subjectTypeCode,
                    pageSize.toString(),
                    currentPage.toString(),
                    sortType,
                    chapterCode
                )
                // An index that moved past the loaded questions while this page was on its way.
                val wasPastList = currentIndex >= questionList.size
                // The list and total are used only when status is 0 and a result is present.
                if (response.status == 0 && response.result != null) {
                    // The total is fixed at 100 in mode 2 and 999999 in mode 3; other modes use
                    // the server's total.
                    totalQuestionCount = when (examMode) {
                        2 -> 100
                        3 -> 999999
                        else -> response.result.total
                    }
                    if (isInitialLoad) {
                        questionList.clear()
                    }
                    // In mode 2 only the first page's first 100 questions are kept and later pages
                    // add nothing, so the exam never holds more than 100.
                    if (examMode == 2) {
                        if (isInitialLoad) {
                            questionList.addAll(
                                QuestionUtils.processQuestions(response.result.list.take(100))
                            )
                        }
                    } else {
                        questionList.addAll(
                            QuestionUtils.processQuestions(response.result.list)
                        )
                    }
                }
                // This also runs when status is non-zero. With an empty list, showCurrentQuestion
                // then shows the loading toast. A later page shows the question that was waited
                // for.
                if (isInitialLoad || wasPastList) {
                    showCurrentQuestion()
                }
            } catch (e: Exception) {
                // Undoes the page increment so the next attempt asks for the same page again.
                if (!isInitialLoad) currentPage--
                e.printStackTrace()
                // Without a first page there is nothing to answer: say so and close, so the start
                // screen can try again. A cancel at destroy is no failure.
                if (isInitialLoad && e !is CancellationException) {
                    ToastUtils.showShort("网络异常，请稍后重试")
                    finish()
                }
            } finally {
                // Runs on success, failure and cancellation alike, so a failed or cancelled load
                // never blocks later loads.
                isLoadingNextPage = false
            }
        }
    }

    /**
     * 取消延迟进入下一题 Job
     */
    internal fun cancelCountdownJob() {
        // Clearing the reference matters: other code treats a null countdownJob as "no delayed
        // move pending".
        countdownJob?.cancel()
        countdownJob = null
    }

    override fun onBackPressed() {
        // In the mock exam, back opens the exit dialog with continuing allowed; other modes close
        // at once.
        if (examMode == 2) {
            showExitDialog(true)
        } else {
            // 其他模式直接返回
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the page request, the delayed jump and the exam timer, so none updates views after
        // destroy.
        dataLoadJob?.cancel()
        cancelCountdownJob()
        countdownTimer.stop()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // 调整 TOOLBAR
        LayoutUtils.fitStatusBar(findViewById<RelativeLayout>(R.id.rl_answer_toolbar))
        // A missing EXTRA_SORT_TYPE becomes the string "null", because calling toString on a null
        // String? gives "null".
        examMode = intent.getIntExtra(EXTRA_EXAM_TYPE, 1)
        sortType = (intent.getStringExtra(EXTRA_SORT_TYPE) as String?).toString()
        subjectTypeCode =
            intent.getIntExtra(EXTRA_SUBJECT_TYPE, 1)
                .toString()
        // Maps the stored "type" preference (default "小车") to a subject code; any other value uses
        // "C1".
        subjectCode = when (PreferenceHelper.getString("type", "小车")) {
            "小车" -> "C1"
            "客车" -> "A1"
            "货车" -> "A2"
            "摩托车" -> "D"
            else -> "C1"
        }
        // Stored totals and correct counts use keys chosen for this mode.
        totalKey = ExamKeys.getTotalKey(examMode)
        correctKey = ExamKeys.getRightKey(examMode)
        // examMode is already read, which setupQuestionPanel below needs in order to choose the
        // mode-2 layout and start the timer.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = subjectItemAdapter
        // 题目面板初始化
        setupQuestionPanel()
        // The back icon works the same way as onBackPressed.
        ClickBinder.bind(findViewById(R.id.iv_answer_back), object : ClickBinder.ClickCallback {
            override fun onClick() {
                if (examMode == 2) {
                    showExitDialog(true)
                } else {
                    finish()
                }
            }
        })
        // 多选题提交
        ClickBinder.bind(findViewById(R.id.tv_multiple_submit), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Multiple-choice questions are scored only from this button, after the user has
                // toggled options.
                showAnswerResult()
            }
        })

        // 技巧大全按钮点击
        ClickBinder.bind(findViewById(R.id.tv_skills_cover_button), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Cancels any pending delayed move, then opens the skills dialog, pausing the
                // timer first in mode 2; its dismiss and hide callbacks get action objects.
                cancelCountdownJob()
                // 模式防抖：只有当不在延迟状态时才展示技巧大全
                if (countdownJob == null) {
                    if (examMode == 2) {
                        countdownTimer.pause()
                    }
                    val skillsCoverDialog = SkillsCoverDialog(this@AnswerActivity)
                    skillsCoverDialog.setOnDismissCallback(OnSkillsCoverDismissedAction(this@AnswerActivity))
                    skillsCoverDialog.setOnHideCallback(HideSkillsCoverAction(this@AnswerActivity))
                    skillsCoverDialog.show()
                }
            }
        })
        // 模拟考试交卷
        ClickBinder.bind(findViewById(R.id.tv_submit), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Submitting the exam first loads an interstitial, passing a ShowExitDialogAction.
                NativeAdLoader.loadInter(this@AnswerActivity, callback = ShowExitDialogAction(this@AnswerActivity))
            }
        })
        // 题目面板点击
        ClickBinder.bind(findViewById(R.id.tv_menu), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // Opening the question panel pauses the timer in every mode and cancels any
                // pending move. The dialog gets the list, index and counts, and dismissCallback is
                // set to ResumeTimerAction.
                countdownTimer.pause()
                cancelCountdownJob()
                val selectQuestionDialog = SelectQuestionDialog(
                    this@AnswerActivity, questionList, currentIndex, correctCount, errorCount
                )
                selectQuestionDialog.preCallback =
                    GoToPreviousQuestionAction(this@AnswerActivity)
                selectQuestionDialog.nextCallback =
                    GoToNextQuestionAction(this@AnswerActivity)
                selectQuestionDialog.itemCallback =
                    JumpToQuestionAction(this@AnswerActivity)
                selectQuestionDialog.dismissCallback =
                    ResumeTimerAction(this@AnswerActivity)
                selectQuestionDialog.show()
            }
        })
        ClickBinder.bind(findViewById(R.id.tv_pre), object : ClickBinder.ClickCallback {
            override fun onClick() {
                // The interstitial gets DoNothingAction, and any pending move is cancelled; the
                // button states are checked again by showCurrentQuestion after the index changes.
                NativeAdLoader.loadInter(this@AnswerActivity, callback = DoNothingAction)
                cancelCountdownJob()
                updatePrevNextButtons()
                if (currentIndex > 0) {
                    // Earlier questions are always loaded, so the decrement needs only the lower
                    // bound.
                    currentIndex--
                    currentQuestion = questionList[currentIndex]
                    // 更新题目面板显示
                    findViewById<TextView>(R.id.tv_menu).text =
                        "${currentIndex + 1}/$totalQuestionCount"
                    showCurrentQuestion()
                }
            }
        })

        ClickBinder.bind(findViewById(R.id.tv_next), object : ClickBinder.ClickCallback {
            override fun onClick() {
                NativeAdLoader.loadInter(this@AnswerActivity, callback = DoNothingAction)
                cancelCountdownJob()
                updatePrevNextButtons()
                // The upper bound is the total, not the loaded size; the loaded size is checked
                // below after a page request.
                if (currentIndex < totalQuestionCount - 1) {
                    loadNextPageIfNeeded()
                    // The index moves only onto a loaded question; one still on its way is waited
                    // for.
                    if (currentIndex + 1 >= questionList.size) {
                        ToastUtils.showShort("数据加载中，请稍候")
                        return
                    }
                    // The panel is updated here, and showCurrentQuestion writes it again.
                    currentIndex++
                    // 更新题目面板显示
                    findViewById<TextView>(R.id.tv_menu).text =
                        "${currentIndex + 1}/$totalQuestionCount"
                    showCurrentQuestion()
                }
            }
        })
    }

    override fun initData() {
        // A native ad is loaded into fl_answer before the first page of questions is requested.
        NativeAdLoader.loadNative(
            this,
            findViewById(R.id.fl_answer)
        )
        // The initial load resets the page to 1 and, on any result, shows question 0; if it fails,
        // the screen closes.
        loadQuestionList(isInitialLoad = true)
    }

    override val layoutId: Int
        get() = R.layout.activity_answer
}
