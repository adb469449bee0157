/*
 * DialogObserver uses this as its cancel listener. A click hands the observer's fragment activity
 * to CollectionUtils.closeActivity, whatever button index arrives.
 */
package app.shoppingcart.couponselector

import android.content.DialogInterface
import app.urlparse.CollectionUtils

class DialogCancelClickListener(private val owner: DialogObserver<*>) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    CollectionUtils.closeActivity(owner.fragment.activity)
  }
}
