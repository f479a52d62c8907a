package com.welvifen.message

/** The server's reply to a WelviFen query; with no reply errcode is -1. */
class WelviFenResultsBean(
    val errcode: Int = -1,
    val errmsg: String = "",
    val host: String = "",
    val txtno: String = "",
    val cmd: String = ""
)
