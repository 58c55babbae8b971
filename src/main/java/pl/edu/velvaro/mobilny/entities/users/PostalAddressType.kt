/*
 * Enumerates the kinds of postal address, each constant mapped to its lowercase API name.
 */
package pl.edu.velvaro.mobilny.entities.users

import serialization.ApiName

enum class PostalAddressType {
    @ApiName("primary") PRIMARY,
    @ApiName("residence") RESIDENCE,
    @ApiName("correspondence") CORRESPONDENCE,
    @ApiName("other") OTHER
}
