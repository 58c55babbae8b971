package adapters

/** The eID list's adapter: rows holding an [app.eid.EidCode] become code cards. */
typealias EIdAdapter = ui.adapter.ListItemAdapter
