package serialization

/** The same annotation as [api.ApiName]. */
typealias ApiName = api.ApiName
