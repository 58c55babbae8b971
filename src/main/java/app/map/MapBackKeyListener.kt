/*
 * The back key is acted on only at ACTION_UP. An expanded bottom sheet collapses first; otherwise
 * the press goes to the activity's back dispatcher. The back key-down and every other key return
 * false, so they keep propagating, while a handled back release returns true.
 */
package app.map

import android.view.KeyEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapBackKeyListener(private val fragment: UniversityMapFragment) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when {
            event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ->
                if (fragment.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    fragment.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> return false
        }
        return true
    }
}
