package app.articles.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.max

class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Int = page.width
        val pageHeight: Int = page.height

        // Position is relative to the centred page: 0 is centred, -1 and 1 are one page off either
        // side.
        if (position < -1f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.alpha = 0f
        } else if (position <= 1f) { // [-1,1]
            val MIN_SCALE = 0.85f

            // Modify the default slide transition to shrink the page as well
            val scaleFactor: Float = max(MIN_SCALE, 1 - Math.abs(position))
            // For a 1000 px tall page at scale 0.85 this is 1000 × 0.15 / 2 = 75 px.
            val vertMargin: Float = pageHeight * (1 - scaleFactor) / 2
            val horzMargin: Float = pageWidth * (1 - scaleFactor) / 2

            when {
                position < 0 -> {
                    // Pulls the shrunken page back toward the centre, reduced by half the vertical
                    // margin.
                    page.translationX = horzMargin - vertMargin / 2
                }
                else -> {
                    page.translationX = -horzMargin + vertMargin / 2
                }
            }

            // Scale the page down (between MIN_SCALE and 1)
            page.scaleX = scaleFactor
            // Alpha goes from MIN_ALPHA at the smallest scale to 1 at full size: scale 0.85 gives
            // 0.5, scale 1 gives 1.
            page.scaleY = scaleFactor

            // Fade the page relative to its size.
            page.alpha = (MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.alpha = 0f
        }
    }

    companion object {
        private const val MIN_ALPHA = 0.5f
    }
}
