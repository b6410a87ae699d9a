/*
 * Lets ORMLite store HasIntId enums in an INTEGER column holding each constant's id rather than
 * its name. makeConfigObject builds one id-to-constant map per field, and javaToSqlArg writes the
 * id. On reads, resultToSqlArg fetches the int and sqlArgToJava resolves it through that map; for
 * example, EFETUADA is stored as 9.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.interfaces.HasIntId
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.BaseEnumType
import com.j256.ormlite.support.DatabaseResults
import java.sql.SQLException

/**
 * Sobrecarga da BaseEnumType que usa o ID do item do ENUM ao invez do NAME.
 */
class EnumHasIntIdType : BaseEnumType {
  protected constructor(sqlType: SqlType, classes: Array<Class<*>>) : super(sqlType, classes)

  override fun parseDefaultString(fieldType: FieldType, defaultStr: String): Any? {
    return defaultStr.toInt()
  }

  @Throws(SQLException::class)
  override fun resultToSqlArg(fieldType: FieldType, results: DatabaseResults, columnPos: Int): Any? {
    return results.getInt(columnPos)
  }

  @Throws(SQLException::class)
  override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any, columnPos: Int): Any? {
    if (fieldType == null) {
      return sqlArg
    }

    val intVal = sqlArg as Int
    var enumVal = (fieldType.dataTypeConfigObj as Map<Int, Enum<*>>)[intVal]
    // With no match and no fallback the result is null; past this check, the looked-up constant or
    // unknownEnumVal is non-null.
    if (enumVal == null && fieldType.unknownEnumVal == null) {
      return null
    }
    enumVal = BaseEnumType.enumVal(fieldType, intVal, enumVal, fieldType.unknownEnumVal)

    return enumVal
  }

  override fun javaToSqlArg(fieldType: FieldType, obj: Any): Any? {
    return (obj as HasIntId).id
  }

  @Throws(SQLException::class)
  override fun makeConfigObject(fieldType: FieldType): Any? {
    val enumMap = HashMap<Int, Enum<*>>()
    for (enumVal in fieldType.type.enumConstants as Array<Enum<*>>) {
      // Constants that share an id overwrite each other, so the last one declared wins.
      enumMap[(enumVal as HasIntId).id] = enumVal
    }
    return enumMap
  }

  override fun isEscapedValue(): Boolean {
    return false
  }

  override fun getPrimaryClass(): Class<*> {
    return java.lang.Integer.TYPE
  }

  companion object {
    @JvmStatic
    val singleton = EnumHasIntIdType()
  }

  private constructor() : super(SqlType.INTEGER)
}
