package pl.edu.velvaro.mobilny.entities.cards

/**
 * Reply to a mobile card order or revocation.
 */
data class OrderRequestStatus(
    var success: Boolean = false,
)
