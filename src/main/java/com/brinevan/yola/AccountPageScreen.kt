package com.brinevan.yola

import androidx.compose.runtime.Composable

@Composable
fun AccountPageScreen(vm: AppViewModel, page: String) {}
