/*
 * Mutable fields start null, and feedbackType starts at 0, so a form can be filled in one field at
 * a time before it is sent.
 */
package com.evravio.drivingtest.book.network.bean

/** The feedback form as the server takes it. */
class FeedbackBean {
    var appVersion: String? = null
    var deviceId: String? = null
    var phone: String? = null
    var content: String? = null
    var feedbackType: Int = 0
}
