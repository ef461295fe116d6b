/*
 * Binds a grid of question numbers, one cell per ProcessedQuestion, labelled by 1-based position.
 * QuestionUtils.reviewAnswer colours answered questions as right or wrong, and unanswered ones get
 * the default look. The iv_number overlay marks the cell whose position equals currentIndex.
 * setCurrentIndex stores a new position and redraws every cell, so the old and new marks both
 * update.
 */
package com.evravio.drivingtest.book.feature.jkst.adapter

import android.app.Activity
import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.jkst.bean.ProcessedQuestion

import unnamed.QuestionUtils

class SelectQuestionAdapter(val activity: Activity) :
    BaseQuickAdapter<ProcessedQuestion, BaseViewHolder>(R.layout.item_select_question) {

    /**
     * Zero-based adapter position of the highlighted cell; the first cell is marked until this is
     * set.
     */
    private var currentIndex = 0

    companion object {
        const val COLOR_TEXT_DEFAULT = "#333333"
        const val COLOR_TEXT_ERROR = "#ff312f"
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ProcessedQuestion) {
        // Labels start at 1, so position 0 shows "1".
        holder.setText(R.id.tv_number, (holder.adapterPosition + 1).toString())

        // Each branch sets both background and text colour, because recycled holders keep whatever
        // a previous row set.
        if (item.isDone) {
            if (QuestionUtils.reviewAnswer(item)) {
                // Correct answer
                holder.setBackgroundResource(R.id.tv_number, R.drawable.bg_question_right)
                holder.setTextColorRes(R.id.tv_number, R.color.color_accent)
            } else {
                // Wrong answer
                holder.setBackgroundResource(R.id.tv_number, R.drawable.bg_question_error)
                holder.setTextColor(R.id.tv_number, Color.parseColor(COLOR_TEXT_ERROR))
            }

            // For answered questions the overlay appears only on the current cell and is hidden on
            // the others.
            if (currentIndex == holder.adapterPosition) {
                holder.setGone(R.id.iv_number, false)
                holder.setBackgroundResource(R.id.iv_number, R.drawable.bg_question_doing)
            } else {
                holder.setGone(R.id.iv_number, true)
            }
        } else {
            // Unanswered cells always show the overlay, which switches between the doing and undo
            // backgrounds.
            holder.setGone(R.id.iv_number, false)
            // Resource 0 removes any right or wrong background left on a recycled holder.
            holder.setBackgroundResource(R.id.tv_number, 0) // transparent or default
            holder.setTextColor(R.id.tv_number, Color.parseColor(COLOR_TEXT_DEFAULT))

            if (currentIndex == holder.adapterPosition) {
                holder.setBackgroundResource(R.id.iv_number, R.drawable.bg_question_doing)
            } else {
                holder.setBackgroundResource(R.id.iv_number, R.drawable.bg_question_undo)
            }
        }
    }
}
