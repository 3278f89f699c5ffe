/*
 * Bundles a Java Type, a KClass and an optional KType as a value. equals compares all three
 * fields, and hashCode combines them, using 0 for a null kotlinType.
 */
package app.typeinfo

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * 리플렉션 타입 정보: Java [Type], [KClass], 그리고 알려진 경우 [KType].
 */
public class TypeInfo(
    private val reifiedType : Type,
    val kClass      : KClass<*>,
    val kotlinType  : KType?,
) {
    /**
     * Labels kClass as type, so the private reifiedType is only visible here.
     */
    override fun toString(): String =
        "TypeInfo(type=$kClass, reifiedType=$reifiedType, kotlinType=$kotlinType)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false
        if (kClass != other.kClass) return false
        if (reifiedType != other.reifiedType) return false
        if (kotlinType != other.kotlinType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = kClass.hashCode()
        result = 31 * result + reifiedType.hashCode()
        result = 31 * result + (kotlinType?.hashCode() ?: 0)
        return result
    }
}
