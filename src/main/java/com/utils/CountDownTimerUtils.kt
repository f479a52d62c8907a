/*
 * Countdown for a resend-code button that keeps the button disabled while it ticks.
 */
package com.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * describe：获取验证码按钮倒计时，计时中按钮不可点
 */
class CountDownTimerUtils(private val textView: TextView?, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView?.isEnabled = false
        // Rounds up: 59001 ms left shows 60s, and 1 ms shows 1s.
        textView?.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
    }

    override fun onFinish() {
        textView?.text = "重新获取"
        textView?.isEnabled = true
    }
}
