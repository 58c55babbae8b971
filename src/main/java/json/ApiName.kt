package json

/** The same annotation as [api.ApiName]. */
typealias ApiName = api.ApiName
