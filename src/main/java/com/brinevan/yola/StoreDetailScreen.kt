package com.brinevan.yola

import androidx.compose.runtime.Composable

@Composable
fun StoreDetailScreen(vm: AppViewModel, store: WireStore) {}
