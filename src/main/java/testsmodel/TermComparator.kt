package testsmodel

/** Terms newest first: [soldenia.TermOrderKeyComparator] under the name the tests list uses. */
typealias TermComparator = soldenia.TermOrderKeyComparator
