/*
 * Holds the member card's pieces, which the view model's load chain fills in as its calls return;
 * only the root starts filled.
 */
package app.brivanor.repo

import com.torlanix.data.model.brivanor.CrmShopMemberCard
import com.torlanix.data.model.brivanor.PresentStatus
import com.torlanix.data.model.brivanor.VipMemberData
import com.torlanix.data.model.brivanor.VipMemberDataRoot
import com.torlanix.data.model.brivanor.VipMemberDisplayLink

/** What the member card shows, as its loads arrive. */
class BrivaNorData {
    var vipMemberDataRoot: VipMemberDataRoot = VipMemberDataRoot()
    var vipMemberDisplayLink: VipMemberDisplayLink? = null
    var nonVipOpenCardStatus: PresentStatus? = null
    var openCardStatus: PresentStatus? = null
    var birthdayStatus: PresentStatus? = null
    var crmShopMemberCard: CrmShopMemberCard? = null

    /**
     * A root without data gives a fresh default VipMemberData, so callers never get null.
     */
    fun memberData(): VipMemberData = vipMemberDataRoot.data ?: VipMemberData()
}
