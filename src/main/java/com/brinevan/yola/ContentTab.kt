/*
 * Five tabs selectable through the view model, such as ORDERS after checkout.
 */
package com.brinevan.yola

enum class ContentTab { HOME, CART, ORDERS, FAVORITES, ACCOUNT }
