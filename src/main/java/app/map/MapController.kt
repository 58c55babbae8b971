/*
 * A contract between a map host and its map implementation. It feeds programme names and marker
 * positions keyed by id, reports marker taps, messages and dismissal through callbacks, and saves
 * and restores state as a Bundle.
 */
package app.map

import android.os.Bundle
import androidx.fragment.app.Fragment

interface MapController {
    fun showProgrammes(list: List<String>)
    fun setMarkers(map: Map<String, LatLng2>)
    fun saveState(): Bundle
    fun restoreState(bundle: Bundle)
    fun setOnDismiss(function: () -> Unit)
    fun setOnMessage(block: ((String) -> Unit)?)
    /** [block] gets the id of a tapped marker. */
    fun setOnMarkerClick(block: (String) -> Unit)
    val uiState: Fragment
    fun clear2()
}
