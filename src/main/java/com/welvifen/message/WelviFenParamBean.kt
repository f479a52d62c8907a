/*
 * Query fields that are all null until set. pack serializes them with a new Gson, which leaves out
 * null fields, and encodes the JSON as UTF-8 bytes for upMessage.
 */
package com.welvifen.message

import com.google.gson.Gson

/** The query sent over the WelviFen connection, packed as its JSON text. */
class WelviFenParamBean {
    var txtno: String? = null
    var cmd: String? = null
    var packname: String? = null
    var appname: String? = null
    var sha1: String? = null
    var os: String? = null
    var host: String? = null
    var ver: String? = null
    var appkey: String? = null

    fun pack(): ByteArray = Gson().toJson(this).toByteArray(Charsets.UTF_8)
}
