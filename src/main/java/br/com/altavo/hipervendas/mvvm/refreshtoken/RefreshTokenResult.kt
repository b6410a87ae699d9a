/*
 * Tells the refresh screen's caller how the flow ended.
 */
package br.com.altavo.hipervendas.mvvm.refreshtoken

enum class RefreshTokenResult {
    TOKEN_UPDATED,
    USER_CHANGE,
    NONE
}
