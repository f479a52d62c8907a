/*
 * Row model whose viewType string tags the row kind, defaulting to info for account information.
 */
package com.lanrovik.bean

data class MyAccountNumberListBean(
    var viewType: String = "info" // info 账号信息
    )
