/*
 * Binds each JydhBean to an item_jydh row, writing its name and label into two text views; the
 * phone number is not bound here.
 */
package com.evravio.drivingtest.book.feature.jkst.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.jkst.bean.JydhBean

class JydhAdapter : BaseQuickAdapter<JydhBean, BaseViewHolder>(R.layout.item_jydh) {
    override fun convert(holder: BaseViewHolder, item: JydhBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_label, item.label)
    }
}
