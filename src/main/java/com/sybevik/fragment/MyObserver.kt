/*
 * Turns each HttpResult delivered by a LiveData into four callbacks. onChanged wraps the result in
 * a Call, then calls onStart, then exactly one of onSuccess or onFail, then onFinish, always in
 * that order. On success, answer builds the subclass's type argument from the result by
 * reflection. FQsHomeBean is one such type and reads a QsHomeBean out of the data; FStatus carries
 * a failure's code and message.
 */
package com.sybevik.fragment

import androidx.lifecycle.Observer
import com.base.fragment.BaseFragment
import com.http.HttpResult
import com.sybevik.bean.QsHomeBean
import com.utils.ToastHelper
import java.lang.reflect.ParameterizedType

/** The request an observed answer belongs to: the answer as it came (null when none came). */
class Call(val result: HttpResult<*>?)

/** Why a request failed: the server's errcode and errmsg. */
class FStatus(val errcode: Int, val errmsg: String?)

/** The recharge home answer: its data, an empty home when the server sent none. */
class FQsHomeBean(result: HttpResult<*>) {
    /**
     * Data of any other type, or null, gives a fresh QsHomeBean instead of a failed cast.
     */
    val data: QsHomeBean = result.data as? QsHomeBean ?: QsHomeBean()
}

/**
 * Observes one request's answers in four steps: onStart, then onSuccess with the answer as [T]
 * (errcode 200; T is built by its constructor taking the HttpResult) or onFail with its status,
 * then onFinish.
 */
abstract class MyObserver<T>(private val fragment: BaseFragment) : Observer<HttpResult<*>> {
    abstract fun onStart(call: Call)
    abstract fun onSuccess(t: T?)
    abstract fun onFail(status: FStatus?)
    abstract fun onFinish(call: Call)

    override fun onChanged(result: HttpResult<*>?) {
        val call = Call(result)
        onStart(call)
        if (result != null && result.errcode == HttpResult.CODE_SUCCESS) {
            onSuccess(answer(result))
        } else {
            // A null result is reported as a failure with CODE_NETWORK_ERROR and a null message.
            onFail(FStatus(result?.errcode ?: HttpResult.CODE_NETWORK_ERROR, result?.errmsg))
        }
        onFinish(call)
    }

    @Suppress("UNCHECKED_CAST")
    private fun answer(result: HttpResult<*>): T {
        // T is read from the direct superclass, so the subclass must fix T itself, e.g. object :
        // MyObserver<FQsHomeBean>. A subclass that leaves T open, or extends another subclass,
        // fails this cast. T also needs a public constructor taking one HttpResult.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        return type.getConstructor(HttpResult::class.java).newInstance(result)
    }

    fun hToast(msg: String?) = ToastHelper.shortToast(fragment.mBaseActivity(), msg)
}
