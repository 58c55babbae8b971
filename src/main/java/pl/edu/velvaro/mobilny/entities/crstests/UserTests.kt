package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.Term

/**
 * A participant's tests: term id to (node id to test root), and those terms by id.
 */
data class UserTests(
    var tests: Map<String, Map<String, TestNode>>? = null,
    var terms: Map<String, Term>? = null,
) : Serializable
