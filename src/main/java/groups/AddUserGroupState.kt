package groups

/** The custom group form's state [state.UserGroupState] under the name this package's importers use. */
typealias AddUserGroupState = state.UserGroupState
