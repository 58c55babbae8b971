package app.marker

import android.os.Parcel
import listeners.MarkerClickHandler
import map.MapController

/**
 * Transaction code 1 carries a marker delegate binder; the matching registered marker id is passed
 * to the controller's click handler.
 */
abstract class MarkerDelegateStub(descriptor: String) : C2.e_2(descriptor) {
    final override fun q(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code == 1) {
            val binder = data.readStrongBinder()
            val markerDelegate: C2.d_2? = if (binder == null) {
                null
            } else {
                // A delegate living in this process is used directly; otherwise the binder is
                // wrapped in a proxy for the same interface.
                val local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate")
                if (local is C2.d_2) local
                else C2.b_2(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate")
            }
            C2.f_2.a(data)
            val listener = this as G2.i_2
            val marker = I2.d_2(markerDelegate)
            val controller: MapController = (listener.a as MarkerClickHandler).controller
            // Find the id under which the clicked marker was registered
            val markerId = controller.markers.filterValues { it == marker }.keys.firstOrNull()
            // A marker not registered with the controller is ignored, but the reply is still
            // written so the call completes.
            if (markerId != null) {
                controller.onMarkerClick(markerId)
            }
            reply.writeNoException()
            reply.writeInt(0)
            return true
        }
        // Any other transaction code is reported as unhandled.
        return false
    }
}
