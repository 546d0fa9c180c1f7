/*
 * Shows a toast with the app's own layout: an image chosen by ToastContentType beside the given
 * text, for the given duration.
 */
package com.ralnenor.screen_off

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ralnenor.off.R

object ToastHelper {

    fun showToast(text: String, type: ToastContentType, context: Context, duration: Int) {
        // Null parent, because the view goes into the toast and not into a layout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
        val image = if (type == ToastContentType.InfoType) R.drawable.toast_info else R.mipmap.ic_launcher
        view.findViewById<ImageView>(R.id.imageToast).setImageResource(image)
        view.findViewById<TextView>(R.id.textToast).text = text

        val toast = Toast(context)
        toast.duration = duration
        toast.view = view
        toast.show()
    }
}
