/*
 * Shows fragment routes by instantiating the target class reflectively, giving it a copy of the
 * route args, and running one transaction on the activity's support fragment manager according to
 * transactionType. Nothing happens, and onArrive is not called, unless the context is a
 * FragmentActivity.
 */
package app.router.navigator

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torlanix.nineyirouter.RouteMeta

class FragmentNavigator : RouteNavigator {

	var tag: String? = null
	/**
	 * This is the container view id for replace; it defaults to 0, so callers set it before any
	 * replacing mode.
	 */
	var replaceId: Int = 0
	var transactionType: FragmentTransactionType = FragmentTransactionType.Default

	internal val defaults = Bundle()

	override fun navigate(route: RouteMeta, context: Context, onArrive: ((RouteMeta) -> Unit)?) {

		val fragment = route.targetClass.newInstance() as Fragment

		val args = Bundle()
		args.putAll(route.args)
		fragment.arguments = args

		if (context is FragmentActivity) {

			with(context.supportFragmentManager) {

				val transaction = beginTransaction()

				when (transactionType) {
					FragmentTransactionType.AddStack -> {
						fragment.let {
							transaction.addToBackStack(null)
							transaction.replace(
								replaceId,
								it,
								tag
							)
						}
					}
					FragmentTransactionType.PopStack -> {
						// This mode only pops; the created fragment is unused and the transaction
						// commits empty.
						popBackStackImmediate(
							null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE
						)
					}
					FragmentTransactionType.PopStackAndReplace -> {
						popBackStackImmediate(
							null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE
						)
						fragment.let {
							transaction.replace(
								replaceId,
								it,
								tag
							)
						}
					}
					FragmentTransactionType.Default -> {
						fragment.let {
							transaction.replace(
								replaceId,
								it,
								tag
							)
						}
					}
				}

				// The commit is scheduled rather than run at once, so onArrive fires before the
				// fragment is attached.
				transaction.commitAllowingStateLoss()

				// Cluster arrive.
				onArrive?.invoke(route)
			}
		}
	}

	enum class FragmentTransactionType {
		AddStack, PopStack, PopStackAndReplace, Default
	}
}
