/*
 * Computes the signature that HttpHelper sends as "sign". With fields b=2 and a=1 and key K, the
 * hashed text is "a=1&b=2&key=K", and the result is 32 hex characters.
 */
package com.http

import java.security.MessageDigest

object MD5Helper {

    /**
     * Signs a request: the fields sorted by name as "name=value" joined by "&", then "&key=" and
     * the app key, as a lower-case MD5 hex string.
     */
    fun getSign(appKey: String?, params: Map<String, String?>): String {
        // Names sort in plain String order, so "Z" comes before "a".
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value ?: ""}" } + "&key=" + (appKey ?: "")
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
