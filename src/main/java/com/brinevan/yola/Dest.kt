/*
 * Sealed hierarchy of destinations, so a when over Dest can cover every variant without an else
 * branch.
 */
package com.brinevan.yola

sealed class Dest {
    data class StoreDetail(val storeId: String) : Dest()
    data object Checkout : Dest()
    data object RestaurantList : Dest()
    data object BoxDelivery : Dest()
    data object ServicesList : Dest()
    /**
     * CategoryList and FoodType both hold a category string, yet they remain distinct types that
     * never compare equal.
     */
    data class CategoryList(val category: String) : Dest()
    data class FoodType(val category: String) : Dest()
    data class AccountPage(val page: String) : Dest()
    data class OrderDetail(val orderId: String) : Dest()
}
