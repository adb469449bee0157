/*
 * Exposes the routing XML's attribute tables. Each IntArray is passed when obtaining a TypedArray
 * for one kind of route entry, and each Int constant is the index of one attribute in that
 * TypedArray. An index belongs only to the array whose name it starts with, so
 * NyRouteFragment_parent must be read from the NyRouteFragment array.
 */
package app.router2

import com.torlanix.R

/**
 * The route table's styleables, each equal to its R.styleable field.
 */
object RouteStyleable {
    @JvmField val NyRouteActivity: IntArray = R.styleable.NyRouteActivity
    const val NyRouteActivity_android_name = R.styleable.NyRouteActivity_android_name
    const val NyRouteActivity_android_id = R.styleable.NyRouteActivity_android_id
    const val NyRouteActivity_nyflags = R.styleable.NyRouteActivity_nyflags
    const val NyRouteActivity_enterAnim = R.styleable.NyRouteActivity_enterAnim
    const val NyRouteActivity_exitAnim = R.styleable.NyRouteActivity_exitAnim

    @JvmField val NyRouteFragment: IntArray = R.styleable.NyRouteFragment
    const val NyRouteFragment_android_name = R.styleable.NyRouteFragment_android_name
    const val NyRouteFragment_android_id = R.styleable.NyRouteFragment_android_id
    const val NyRouteFragment_enterAnim = R.styleable.NyRouteFragment_enterAnim
    const val NyRouteFragment_exitAnim = R.styleable.NyRouteFragment_exitAnim
    const val NyRouteFragment_parent = R.styleable.NyRouteFragment_parent

    @JvmField val NyRouteExternal: IntArray = R.styleable.NyRouteExternal
    const val NyRouteExternal_android_name = R.styleable.NyRouteExternal_android_name
    const val NyRouteExternal_android_id = R.styleable.NyRouteExternal_android_id

    @JvmField val NyRouteArgs: IntArray = R.styleable.NyRouteArgs
    const val NyRouteArgs_android_name = R.styleable.NyRouteArgs_android_name
    const val NyRouteArgs_android_defaultValue = R.styleable.NyRouteArgs_android_defaultValue
    const val NyRouteArgs_routeName = R.styleable.NyRouteArgs_routeName
    const val NyRouteArgs_nullable = R.styleable.NyRouteArgs_nullable

    @JvmField val NyInterceptor: IntArray = R.styleable.NyInterceptor
    const val NyInterceptor_android_name = R.styleable.NyInterceptor_android_name

    @JvmField val NyGreenPage: IntArray = R.styleable.NyGreenPage
    const val NyGreenPage_android_name = R.styleable.NyGreenPage_android_name

    /**
     * This table has no index constants; only its array is exposed.
     */
    @JvmField val NyDeterminer: IntArray = R.styleable.NyDeterminer
}
