/*
 * Hands out the MapController constructor; each call builds a new controller.
 */
package map

object MapControllerFactory {

    val instance = ::MapController
}
