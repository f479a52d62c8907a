package com.welvifen.entity

/** The server end of a WelviFen connection. */
class SocketAddress(val port: Int)
