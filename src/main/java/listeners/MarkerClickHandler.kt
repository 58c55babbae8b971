package listeners

import app.marker.MarkerDelegateStub
import map.MapController

/** The Google map's marker-tap listener for [controller]. */
class MarkerClickHandler(override val controller: MapController) : MarkerDelegateStub()
