package testnodes

/** A test's tree as the lecturer's node screens load it: [testtree.TestTreeModel] under their name. */
typealias NodeModel = testtree.TestTreeModel
