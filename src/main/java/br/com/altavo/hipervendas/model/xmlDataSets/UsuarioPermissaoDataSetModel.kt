/*
 * Deserializes a NewDataSet XML root into UsuarioPermissaoModel rows and ignores any elements it
 * does not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.UsuarioPermissaoModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class UsuarioPermissaoDataSetModel
{
    // Rows of usuario_permissao_acesso sit directly under the root, and the document fails to
    // deserialize if none are present.
    @field:ElementList(name = "usuario_permissao_acesso", inline = true)
    var usuariosPermissoes = ArrayList<UsuarioPermissaoModel>()
}
