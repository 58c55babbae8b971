package pl.edu.velvaro.mobilny.entities.users

import serialization.ApiName

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Struktura zawierająca adres pocztowy użytkownika.
 * @property type Kod rodzaju adresu.
 * @property typeName Rodzaj adresu w językach interfejsu.
 * @property address Zawiera adres w postaci pojedynczego napisu (jako adres zostaną zwrócone wszystkie jego elementy rozdzielone wartościami &#92;n&#92;r - tzn. line break.
 */
data class PostalAddress(
    var type: PostalAddressType? = null,
    @ApiName("type_name") var typeName: LangDict? = null,
    var address: String? = null
) : Serializable
