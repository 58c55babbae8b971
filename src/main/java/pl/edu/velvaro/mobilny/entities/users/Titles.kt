package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

/**
 * Struktura zawierająca tytuły użytkownika.
 */
data class Titles(
	var before: String? = null,
	var after: String? = null
) : Serializable
