package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Struktura zawierająca nazwę funkcji i jej identyfikator.
 */
data class Position(
	var name: LangDict? = null,
	var id: String? = null
) : Serializable
