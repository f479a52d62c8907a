/*
 * Function object that receives the chosen start and end slot dates. It reads the shop, room class
 * and day from the owner's activity when invoked, so choices changed after the adapter was built
 * are used.
 */
package com.zalrolio.activity

/**
 * The time choice's confirm: opens the order confirmation for the room period at [position] with
 * the shop, room class, day and the chosen start and end.
 */
internal class KtvMerchantDetailsActivityInitCommodityAdapterClosure1x1(
    private val owner: KtvMerchantDetailsActivityInitCommodityAdapterClosure,
    private val position: Int
) : (String, String) -> Unit {
    override fun invoke(startDate: String, endDate: String) {
        val activity = owner.activity
        KtvConfirmOrderActivity.startActivity(
            activity, shopId = activity.getShopId, categoryId = activity.getCategoryId, categoryTitle = activity.getCategoryTitle,
            week = activity.getWeek, time = activity.getTime, date = activity.getDate, position = position,
            startTime = startDate, endTime = endDate
        )
    }
}
