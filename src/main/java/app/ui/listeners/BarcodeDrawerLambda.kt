/*
 * Opens the barcode scanner as a new fragment only when camera permission is granted, then closes
 * the navigation drawer either way.
 */
package app.ui.listeners

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

suspend fun MainActivity.barcodeDrawer() {
    if (requestCameraPermission()) {
        FragmentNavigation.addFragmentWithDefaults(
            BarcodeScanFragment(),
            supportFragmentManager,
        )
    }
    drawer.closeDrawers()
}
