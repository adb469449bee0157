/*
 * Holds one route argument's declared type, name, default and nullability. It writes a string
 * value into a Bundle as the declared type and can be written to and read from a Parcel.
 */
package com.torlanix.nineyirouter.routeargs

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.router.args.ArgumentTypeChecker

/**
 * One argument a route declares in the route table: its type, its name ([route]) and its default.
 */
data class RouteArgument(
    val type: String,
    val packageName: String,
    val nullable: Boolean,
    val defaultValue: String?,
    val hasDefaultValue: Boolean,
    val route: String,
) : Parcelable {

    val argName: String get() = route

    /**
     * Writes [value], converted to the declared type, under [argName]; a null value writes the
     * default.
     */
    fun bindArgument(bundle: Bundle, value: String?) {
        // When both the value and the default are null, a null string is written whatever the
        // type.
        val text = value ?: defaultValue
        if (text == null) {
            bundle.putString(argName, null)
            return
        }
        // Integer.decode accepts hex and octal forms, so "0x10" stores 16. A long drops one
        // trailing L, so "42L" stores 42. A boolean accepts only "true" or "false". A text that
        // does not parse throws.
        when (type) {
            "string" -> bundle.putString(argName, text)
            "integer", "reference" -> bundle.putInt(argName, Integer.decode(text))
            "long" -> bundle.putLong(argName, text.removeSuffix("L").toLong())
            "float" -> bundle.putFloat(argName, text.toFloat())
            "boolean" -> bundle.putBoolean(argName, text.toBooleanStrict())
            else -> {
                val clazz = ArgumentTypeChecker.typeClass(type, packageName)
                require(clazz.isEnum) { "$argName of type $type cannot be read from \"$text\"" }
                // Matched against the enum constants' names; a text that names none makes first
                // throw NoSuchElementException.
                bundle.putSerializable(argName, clazz.enumConstants.first { (it as Enum<*>).name == text } as Enum<*>)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel; booleans go as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(packageName)
        dest.writeInt(if (nullable) 1 else 0)
        dest.writeString(defaultValue)
        dest.writeInt(if (hasDefaultValue) 1 else 0)
        dest.writeString(route)
    }

    companion object CREATOR : Parcelable.Creator<RouteArgument> {
        override fun createFromParcel(parcel: Parcel): RouteArgument = RouteArgument(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<RouteArgument?> = arrayOfNulls(size)
    }
}
