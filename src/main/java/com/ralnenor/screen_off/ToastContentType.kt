/*
 * Chooses which image ToastHelper.showToast puts beside a toast's text.
 */
package com.ralnenor.screen_off

/**
 * InfoType shows the info image; ToastStyle is the plain toast with the app's icon.
 */
enum class ToastContentType {
    InfoType,
    ToastStyle
}
