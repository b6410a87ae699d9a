/*
 * Immutable pair of a column name and a direction, where asc true means ascending; OnSort and
 * OnProdutoSort pass it around.
 */
package br.com.altavo.hipervendas.helpers;

public class Sort {
    private final String column;
    private final boolean asc;

    public Sort(String column, boolean asc) {
        this.column = column;
        this.asc = asc;
    }

    public String getColumn() {
        return column;
    }

    public boolean isAsc() {
        return asc;
    }
}
