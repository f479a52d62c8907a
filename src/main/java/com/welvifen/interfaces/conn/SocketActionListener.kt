/*
 * Base class for connection callbacks. Every method has an empty body, so a subclass overrides
 * only what it needs. onSocketResponse has two overloads: one takes the plain text, the other
 * OriginReadData.
 */
package com.welvifen.interfaces.conn

import com.welvifen.entity.OriginReadData
import com.welvifen.entity.SocketAddress

/** The events of a WelviFen connection; a listener overrides those it handles. */
abstract class SocketActionListener {
    open fun onSocketConnSuccess(socketAddress: SocketAddress) {}

    open fun onSocketConnFail(socketAddress: SocketAddress, isNeedReconnect: Boolean) {}

    open fun onSocketDisconnect(socketAddress: SocketAddress, isNeedReconnect: Boolean) {}

    open fun onSocketResponse(socketAddress: SocketAddress, readData: String) {}

    open fun onSocketResponse(socketAddress: SocketAddress, originReadData: OriginReadData) {}
}
