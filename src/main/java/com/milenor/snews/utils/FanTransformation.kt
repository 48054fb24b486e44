package com.milenor.snews.utils

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Fans the pages out while they scroll: each page turns about its bottom centre by an angle that
 * grows with its distance from the current page.
 */
class FanTransformation : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = page.width / 2f
        page.pivotY = page.height.toFloat()
        // The position is clamped, so pages further off stay at ±20°; for example, 0.5 gives 10°.
        page.rotation = position.coerceIn(-1f, 1f) * 20f
    }
}
