package com.evravio.drivingtest.book.feature.jkst.bean

/** An emergency number: who, the label shown, and the digits that the dialer gets. */
data class JydhBean(val name: String, val label: String, val phoneNumber: String)
