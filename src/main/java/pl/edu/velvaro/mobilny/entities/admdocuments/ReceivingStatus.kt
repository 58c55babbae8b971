package pl.edu.velvaro.mobilny.entities.admdocuments

import Z0.w_2

enum class ReceivingStatus {
    /**
     * The wire value for ERR is "Err", not the constant name; OK maps by name.
     */
    OK, @w_2("Err") ERR
}
