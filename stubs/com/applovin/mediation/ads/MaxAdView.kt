// Ad stand-in for the AppLovin MAX banner: a View that loads no ad and shows a plain placeholder.
package com.applovin.mediation.ads

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textAlign = Paint.Align.CENTER }

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setListener(listener: MaxAdViewAdListener?) {}
    /**
     * The listener is dropped and nothing loads, so no callback fires. The SDK loads a banner and
     * reports to its listener.
     */
    fun loadAd() {}
    fun startAutoRefresh() {}
    fun stopAutoRefresh() {}
    fun destroy() {}

    override fun onDraw(canvas: Canvas) {
        paint.textSize = height / 3f
        canvas.drawText("Ad", width / 2f, height / 2f + paint.textSize / 3, paint)
    }
}
