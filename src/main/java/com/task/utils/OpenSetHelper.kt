/*
 * destroyReward has no effect, whatever was shown or loaded before the call.
 */
package com.task.utils

/**
 * The kc openset reward video of the task page. The kc openset stand-in loads no reward video, so
 * there is none to free.
 */
object OpenSetHelper {
    fun destroyReward() {
    }
}
