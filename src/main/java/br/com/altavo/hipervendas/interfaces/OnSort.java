/*
 * Takes a Sort and returns the last one; same shape as OnProdutoSort, but a separate type.
 */
package br.com.altavo.hipervendas.interfaces;

import br.com.altavo.hipervendas.helpers.Sort;

public interface OnSort {
    void onSort(Sort sort);

    Sort getLastSort();
}
