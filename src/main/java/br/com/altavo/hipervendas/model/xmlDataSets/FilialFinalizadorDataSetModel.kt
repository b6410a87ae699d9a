package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.FilialFinalizadorModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class FilialFinalizadorDataSetModel
{
    @ElementList(name = "filial_finalizador", inline = true)
    var filialFinalizadores = ArrayList<FilialFinalizadorModel>()
}
