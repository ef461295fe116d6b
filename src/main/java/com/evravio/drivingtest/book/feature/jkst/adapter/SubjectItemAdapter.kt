/*
 * Shows the answer options of one question as a list and styles each row from its AnswerBean and
 * one review flag. convert sets the option text, then styles the row either for review or for
 * answering. Both styles can fall back to a letter icon chosen by row position. In answer mode a
 * click flips the bean's selected flag and passes the click to the item click listener; in review
 * mode clicks do nothing.
 */
package com.evravio.drivingtest.book.feature.jkst.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.jkst.bean.AnswerBean
import unnamed.ClickBinder

/**
 * 题目选项适配器
 */
class SubjectItemAdapter() :
    BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.item_subject_item) {
    /**
     * Read when a row is bound and again when it is clicked, so a change affects clicks at once
     * but changes styling only after rows are bound again.
     */
    private var isReviewMode: Boolean = false  // 复习模式

    /**
     * Chooses the letter icon from the row position: 0, 1 and 2 get A, B and C, and every position
     * from 3 up gets D.
     */
    private fun setOptionIcon(holder: BaseViewHolder) {
        when (holder.layoutPosition) {
            0 -> {
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_a)
            }
            1 -> {
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_b)
            }
            2 -> {
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_c)
            }
            else -> {
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_d)
            }
        }
    }

    /**
     * Correct options get the correct icon and accent color whether selected or not; e.g. picking
     * B when C is right shows B with the error icon, C with the correct icon, and the others with
     * letter icons.
     */
    private fun updateReviewModeUI(holder: BaseViewHolder, bean: AnswerBean) {
        if (bean.selected) {
            //选中，按照选中样式处理
            if (bean.correct) {
                //正确答案
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_correct)
                holder.setTextColorRes(R.id.tv_option, R.color.color_accent)
            } else {
                //错误的答案
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_error)
                holder.setTextColor(R.id.tv_option, Color.parseColor(TEXT_COLOR_WRONG))
            }
        } else {
            //没选中，按照、正确答案和错误答案样式处理
            //正确答案
            if (bean.correct) {
                holder.setImageResource(R.id.iv_subject, R.mipmap.icon_correct)
                holder.setTextColorRes(R.id.tv_option, R.color.color_accent)
            } else {
                //显示其他答案为正常状态
                setOptionIcon(holder)
                holder.setTextColor(R.id.tv_option, Color.parseColor(TEXT_COLOR_NORMAL))
            }
        }
    }

    /**
     * The icon is always the letter, so only the text color shows which options are selected.
     */
    private fun updateAnswerModeUI(holder: BaseViewHolder, bean: AnswerBean) {
        //正常情况，答题模式，按照选中或者正常状态设置样式
        setOptionIcon(holder)
        if (bean.selected) {
            //选中，按照选中样式处理
            holder.setTextColorRes(R.id.tv_option, R.color.color_accent)
        } else {
            //没选中，按照正常样式处理
            //显示其他答案为正常状态
            holder.setTextColor(R.id.tv_option, Color.parseColor(TEXT_COLOR_NORMAL))
        }
    }

    /**
     * Only stores the flag; rows already bound keep their style until they are bound again.
     */
    fun setReviewMode(isReview: Boolean) {
        isReviewMode = isReview
    }

    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        holder.setText(R.id.tv_option, item.optionValue)
        if (isReviewMode) {
            //复习模式
            updateReviewModeUI(holder, item)
        } else {
            //答题模式
            updateAnswerModeUI(holder, item)
        }

        ClickBinder.bind(holder.itemView, object : ClickBinder.ClickCallback {
            override fun onClick() {
                // The bean is looked up by the row's position when the click happens, not captured
                // at bind time.
                if (!isReviewMode) {
                    //添加item的点击事件，只有答题模式才需要响应点击事件
                    //切换当前 item 的选中状态
                    data[holder.layoutPosition].selected =
                        !data[holder.layoutPosition].selected
                    setOnItemClick(holder.itemView, holder.adapterPosition)
                }
            }
        })
    }

    companion object {
        const val TEXT_COLOR_NORMAL = "#333333"
        const val TEXT_COLOR_WRONG = "#FF5655"
    }
}
