/*
 * Lists the share formats the selector dialog offers, each with a title, a secondary line and an
 * icon; the declaration order is the order of the rows.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshareselector

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import br.com.altavo.hipervendas.R

enum class ShareSelectorType(
    @StringRes val stringRes: Int,
    @StringRes val subStringRes: Int,
    @DrawableRes val drawableRes: Int,
) {
    PDF(R.string.pdf, R.string.empty, R.drawable.ic_picture_as_pdf_purple_24dp),
    IMAGE(R.string.image, R.string.empty, R.drawable.ic_filter_purple_24dp),
    TEXT(R.string.selector_type_text, R.string.selector_type_text_secondary, R.drawable.ic_library_books_purple_24dp)
}
