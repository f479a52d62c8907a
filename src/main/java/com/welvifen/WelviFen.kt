/*
 * Process-wide singleton holding one nullable socket. upMessage writes the bytes and flushes, and
 * throws IOException when no socket is set. WelviFenHelper.disconnect closes the socket and clears
 * it.
 */
package com.welvifen

import java.io.IOException
import java.net.Socket

/**
 * The socket connection a WelviFen query goes over: a message is written to it as packed.
 * Nothing in this build opens one (nothing starts the query), so until then there is none.
 */
class WelviFen private constructor() {

    companion object {
        private val instance = WelviFen()

        fun getInstance(): WelviFen = instance
    }

    var socket: Socket? = null

    fun upMessage(bytes: ByteArray) {
        val out = (socket ?: throw IOException("not connected")).getOutputStream()
        out.write(bytes)
        out.flush()
    }
}
