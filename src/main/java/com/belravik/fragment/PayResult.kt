package com.belravik.fragment

import com.pay.bean.CommonPayBean

/** The server's answer to an order: its id and the pay data of Alipay or WeChat (com.pay). */
typealias PayResult = CommonPayBean
