package br.com.altavo.hipervendas.enums;

/**
 * Lista de estados que uma activity pode entrar ao ser aberta.
 */
public enum ActivityState {
    /**
     * Estado de início para adicionar um novo item.
     */
    ADD,

    /**
     * Estado de início para editar um item existente.
     */
    EDIT,

    /**
     * Estado de início para mostrar um item sem a possibilidade de editar.
     */
    SHOW
}
