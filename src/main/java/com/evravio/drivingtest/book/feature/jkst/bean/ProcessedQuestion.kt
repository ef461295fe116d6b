package com.evravio.drivingtest.book.feature.jkst.bean

/**
 * One question as the answer screen uses it. [pic] is empty when the question has no picture;
 * [answer] holds the correct option keys, comma-separated for multiple choice ("A,C").
 */
data class ProcessedQuestion(
    val question: String,
    val answer: String,
    val options: MutableList<AnswerBean>,
    val pic: String = "",
    val explain: String = "",
    var isDone: Boolean = false
)
