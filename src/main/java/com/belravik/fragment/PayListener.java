/*
 * Callback through which the pay helpers report how one payment ended: success with the order id,
 * or failure with a message.
 */
package com.belravik.fragment;

/**
 * The outcome of a payment made by {@link AlipayUtil} or {@link WXpayUtil}: onSuccess with the
 * paid order's id, onFailed with the pay service's message.
 */
public interface PayListener {
    void onSuccess(String orderDetailId);

    void onFailed(String msg);
}
