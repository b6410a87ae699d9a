/*
 * Holds only string constants, grouped into event names, values and parameter keys, with no logic.
 * Because each is const, its string is inlined at every call site, so those call sites must be
 * recompiled after a change.
 */
package br.com.altavo.hipervendas.helpers

class FirebaseHelper {
  /**
   * LOGIN_SELECT_DOMAIN is "select_domain" with no login_ prefix, so match on the string rather
   * than on the constant name.
   */
  object HiperEvent {
    const val LOGIN = "login"
    const val LOGIN_REFRESH = "login_refresh"
    const val LOGIN_SELECT_DOMAIN = "select_domain"
    const val LOGOUT = "logout"
    const val SYNC = "sync"
    const val CLIENTE = "cliente"
    const val CLIENTE_SEND = "cliente_send"
    const val PEDIDO = "pedido"
    const val PEDIDO_SEND = "pedido_send"
  }

  /**
   * Nothing in code ties a value to an event; the prefix in each name is the only grouping.
   */
  object Value {
    const val OK = "ok"
    const val ERROR = "error"
    const val SYNC_ERROR_DOWNLOAD = "error_download"
    const val SYNC_ERROR_UNZIP = "error_unzip"
    const val SYNC_ERROR_JSON = "error_json"
    const val SYNC_ERROR_IO = "error_io"
    const val SYNC_ERROR_SQL = "error_sql"
    const val SYNC_ERROR_WRITE = "error_write"
    const val SYNC_ERROR_REQUEST = "error_request"
    const val LOGIN_REFRESH_OPEN = "open"
    const val LOGIN_REFRESH_LOGIN_SUCCESS = "login_success"
    const val LOGIN_REFRESH_LOGIN_ERROR = "login_error_pass_user"
    const val LOGIN_REFRESH_LOGIN_ERROR_CONNECTION = "login_error_connection"
    const val CLIENTE_ACTION_CALL = "call"
    const val CLIENTE_ACTION_EMAIL = "email"
    const val CLIENTE_ACTION_ADD = "add"
    const val CLIENTE_ACTION_EDIT = "edit"
    const val CLIENTE_ACTION_MAP = "map"
    const val PEDIDO_ACTION_SHARE = "share"
    const val PEDIDO_ACTION_SHARE_IMAGE = "share_image"
    const val PEDIDO_ACTION_SHARE_PDF = "share_image_pdf"
    const val PEDIDO_ACTION_ADD_ORCAMENTO = "add_orcamento"
    const val PEDIDO_ACTION_ADD_PEDIDO = "add_pedido"
  }

  /**
   * Keys repeat: "result" backs LOGIN, LOGIN_SELECT_DOMAIN_RESULT, CLIENTE_SEND_RESULT and
   * PEDIDO_SEND_RESULT, and "action" backs the three action keys, so editing one constant leaves
   * the others unchanged.
   */
  object Param {
    const val LOGIN = "result"
    const val LOGIN_REFRESH_ACTION = "action"
    const val LOGIN_SELECT_DOMAIN_RESULT = "result"
    const val SYNC_ERROR_MESSAGE = "message"
    const val SYNC_ERROR_DETAIL_MESSAGE = "detail_message"
    const val SYNC_ERROR_HTTP_STATUS = "http_status"
    const val SYNC_STATUS = "status"
    const val SYNC_TIME = "time"
    const val CLIENTE_ACTION = "action"
    const val CLIENTE_SEND_RESULT = "result"
    const val PEDIDO_ACTION = "action"
    const val PEDIDO_SEND_RESULT = "result"
  }
}
