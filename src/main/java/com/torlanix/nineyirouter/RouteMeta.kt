/*
 * Describes one route and drives its navigation: the constructor holds the parcelable definition,
 * while the mutable fields hold per-launch state. configure applies RouteInfo options and merges
 * their arguments into args. start checks the type, reports onRouteStart, calls resolveTarget to
 * load the class, pick a navigator and validate required arguments, and then hands the route to
 * NyRouterEngine. Any exception along that path reaches the callback as onRouteFailure. Parcelling
 * writes and reads the fields in one fixed order, so the two methods must change together.
 */
package com.torlanix.nineyirouter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IdRes
import app.core.router.NyRouterEngine
import app.router.nav.RouteType
import app.router.navigator.ActivityNavigator
import app.router.navigator.ExternalNavigator
import app.router.navigator.FragmentNavigator
import app.router.navigator.RouteNavigator
import app.router2.RouteInfo
import app.router2.RouteLifecycleListener
import app.router2.RoutingIds
import com.torlanix.nineyirouter.routeargs.RouteArgument

class RouteMeta(
    val type: RouteType,
    val name: String,
    @IdRes val id: Int,
    val args: Bundle,
    val destInterceptors: List<String>,
    val argsRequired: List<RouteArgument>,
    /**
     * 如果有設置帶入 [ParentRouteTransInfo] 的話，表達此 Route 是設置為帶入 Parent Route 的資料的 Route。
     * 若沒有則為 null。
     */
    val parentTransInfo: ParentRouteTransInfo?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RouteMeta> {
        override fun createFromParcel(parcel: Parcel): RouteMeta {
            // The type travels as its enum name, so valueOf restores it; a name that is not in
            // RouteType throws.
            val type =
                RouteType.valueOf(
                    parcel.readString()
                )
            val name = parcel.readString()
            val id = parcel.readInt()
            val args = parcel.readBundle()
            val destInterceptors = parcel.createStringArrayList()
            // Required arguments are length-prefixed: with two entries the writer stores 2
            // followed by both, and this builds a list of exactly 2 by reading that many in
            // sequence.
            val argsRequiredSize = parcel.readInt()
            val argsRequired = MutableList(argsRequiredSize) {
                RouteArgument.CREATOR.createFromParcel(parcel)
            }
            // A flag of 1 means a ParentRouteTransInfo follows; 0 means none was written and the
            // field stays null.
            val isParentRouteExists =
                parcel.readInt() != 0
            var parentRouteTransInfo: ParentRouteTransInfo? = null

            if (isParentRouteExists) {
                parentRouteTransInfo =
                    ParentRouteTransInfo.CREATOR.createFromParcel(
                        parcel
                    )
            }

            return RouteMeta(
                type,
                name,
                id,
                args,
                destInterceptors,
                argsRequired,
                parentRouteTransInfo
            )
        }

        override fun newArray(size: Int): Array<RouteMeta?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These fields are not part of the parcel, equals or hashCode. targetClass is set only by
     * resolveTarget and only for non-external types, so reading it on an EXTERNAL route throws.
     */
    lateinit var context: Context
    lateinit var targetClass: Class<*>
    var launchFlags: Int? = null
    var handler: RouteNavigator? = null
    /**
     * Holds the options filled by configure; resolveTarget reads its onNavigate and onResult hooks
     * when it builds the navigator.
     */
    val routeOptions = RouteInfo()
    var enterAnimRes: Int = -1
    var exitAnimRes: Int = -1

    fun start(
        context: Context,
        callback: RouteLifecycleListener?
    ) {
        // UNKNOWN routes are cancelled before onRouteStart, so the callback gets either a cancel
        // alone or a start, possibly followed by a failure.
        if (type == RouteType.UNKNOWN) {
            callback?.onRouteCancel(this)
            return
        }

        // Any failure, including a missing class or a required argument, is printed and reported
        // to the callback as a failure.
        try {
            callback?.onRouteStart(this)

            this.resolveTarget()

            NyRouterEngine.builder().navigate(context, this, callback)
        } catch (ex: Exception) {
            ex.printStackTrace()
            callback?.onRouteFailure(this)
        }
        return
    }

    fun resolveTarget() {
        // An external route's name is a URI, not a class.
        if (type != RouteType.EXTERNAL) this.targetClass = Class.forName(this.name)
        // Class.forName runs outside this try, so a missing class propagates to start; exceptions
        // while building a navigator are only printed and leave handler at its previous value.
        try {
            handler = when (this.type) {
                RouteType.ACTIVITY -> ActivityNavigator()
                RouteType.FRAGMENT -> {
                    val navigator = FragmentNavigator()
                    // The default container is set before the onNavigate hook runs, so the hook
                    // can override replaceId.
                    navigator.replaceId = RoutingIds.content_frame
                    routeOptions.onNavigate?.invoke(navigator)
                    navigator
                }
                RouteType.EXTERNAL -> {
                    val navigator = ExternalNavigator()
                    // External routes open name as a URI with ACTION_VIEW; the onResult hook may
                    // adjust the navigator afterwards.
                    navigator.withAction(Intent.ACTION_VIEW)
                    navigator.withData(Uri.parse(name))
                    routeOptions.onResult?.invoke(navigator)
                    navigator
                }
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after the handler is chosen. Each argument not marked nullable must map to a
        // non-null value in args: a required "id" missing from args throws "id is required", which
        // start turns into onRouteFailure.
        this.argsRequired.forEach {
            if (it.nullable.not() && this.args.get(it.argName) == null) {
                throw IllegalArgumentException("${it.argName} is required")
            }
        }
    }

    /**
     * Runs the block against routeOptions, then copies any routeArgs into args, overwriting equal
     * keys. It returns this so that start can be chained.
     */
    fun configure(lambda: RouteInfo.() -> Unit): RouteMeta {
        lambda(this.routeOptions)
        routeOptions.routeArgs?.let {
            this.args.putAll(it)
        }
        return this
    }

    /**
     * Compares only the constructor properties; context, targetClass, handler, launch flags,
     * animations and routeOptions are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is RouteMeta) {
            if (type == other.type &&
                name == other.name &&
                id == other.id &&
                args == other.args &&
                destInterceptors == other.destInterceptors &&
                argsRequired == other.argsRequired &&
                parentTransInfo == other.parentTransInfo
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals compares with a multiplier of 31, using 0 for a null
        // parent info.
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + id
        result = 31 * result + args.hashCode()
        result = 31 * result + destInterceptors.hashCode()
        result = 31 * result + argsRequired.hashCode()
        result = 31 * result + (parentTransInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RouteMeta(type=$type, name=$name, id=$id," +
            " args=$args, destInterceptors=$destInterceptors, argsRequired=$argsRequired," +
            " parentTransInfo=$parentTransInfo)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(name)
        dest.writeInt(id)
        dest.writeBundle(args)
        dest.writeStringList(destInterceptors)
        // The count goes first so that createFromParcel knows how many RouteArgument entries to
        // read.
        dest.writeInt(argsRequired.size)
        argsRequired.forEach {
            it.writeToParcel(dest, 0)
        }

        if (parentTransInfo != null) {
            // parent trans info exists.
            dest.writeInt(1)
            parentTransInfo.writeToParcel(dest, 0)
        } else {
            // parent trans info not exists.
            dest.writeInt(0)
        }
    }
}
