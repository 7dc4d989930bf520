package com.brinevan.yola

import androidx.compose.runtime.Composable

@Composable
fun HomeScreen(vm: AppViewModel) {}

@Composable
fun PromoCarousel() {}
