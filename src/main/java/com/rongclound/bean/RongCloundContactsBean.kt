/*
 * Holds one contact from the contacts answer; both fields stay null until parsing sets them.
 */
package com.rongclound.bean

/** An IM contact (api/im/contacts). */
class RongCloundContactsBean {
    var user_id: String? = null
    var nickname: String? = null
}
