package com.brinevan.yola

import androidx.compose.runtime.Composable

@Composable
fun OrdersScreen(vm: AppViewModel) {}

@Composable
fun OrderDetailScreen(vm: AppViewModel, orderId: String) {}
