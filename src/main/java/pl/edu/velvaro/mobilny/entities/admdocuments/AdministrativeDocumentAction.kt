/*
 * Actions the API can list under a document's actions key.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

enum class AdministrativeDocumentAction {
    RECEIVE_DOCUMENT,
    GET_DOCUMENT,
    GET_UPO,
    GET_UPD,
}
