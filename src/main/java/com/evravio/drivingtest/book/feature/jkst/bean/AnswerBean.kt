package com.evravio.drivingtest.book.feature.jkst.bean

/** One option of a question: its key ("A"…"D"), its text, whether it is right and whether it is picked. */
data class AnswerBean(
    val optionKey: String,
    val optionValue: String,
    val correct: Boolean,
    var selected: Boolean = false
)
