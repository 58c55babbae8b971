/*
 * Lists the email access states, each paired by @ApiName with a snake_case value.
 */
package pl.edu.velvaro.mobilny.entities.users

import json.ApiName

enum class EmailAccess {
    @ApiName("no_email")
    NO_EMAIL,

    @ApiName("no_access")
    NO_ACCESS,

    @ApiName("require_captcha")
    REQUIRE_CAPTCHA,

    @ApiName("plaintext")
    PLAINTEXT,
}
