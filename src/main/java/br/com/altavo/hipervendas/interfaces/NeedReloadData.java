/*
 * One-method callback taking a boxed Boolean, so a caller may pass null.
 */
package br.com.altavo.hipervendas.interfaces;

public interface NeedReloadData {
    void setNeedReload(Boolean needReload);
}
