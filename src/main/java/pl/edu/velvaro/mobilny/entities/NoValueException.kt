/*
 * Thrown as an IllegalStateException when a named field was absent from the API data.
 */
package pl.edu.velvaro.mobilny.entities

class NoValueException(name: String) : IllegalStateException("Field $name was not received from API")
