/*
 * Plain holder for one list item from the server; both strings start empty.
 */
package com.briletra.bean

/** One row of a privilege, membership or recharge list: its name and what it gives. */
class PrivilegeListBean {
    var title: String? = ""
    var content: String? = ""
}
