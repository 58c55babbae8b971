package testlist

/** Terms newest first, under the name the lecturer's test list uses. */
typealias TermComparator = soldenia.TermOrderKeyComparator

/** Tests by course id: the first link of the chain [TestOrderComparator] ends. */
typealias TestKeySelector = soldenia.CourseTestIdComparator

/** Tests by course id, then course name. */
typealias ComparatorAdapter = soldenia.CourseNameComparator

/** Tests by course id, course name, then root name. */
typealias TestOrderComparator = soldenia.RootNameComparator
