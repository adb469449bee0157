package com.torlanix.data.model.brivanor

import com.google.gson.annotations.SerializedName

/** The member-card answers' common part, in the shop's ReturnCode form. */
open class BrivaNorReturnCode {
    /**
     * Gson maps the answer's capitalized keys onto these fields.
     */
    @SerializedName("ReturnCode")
    var returnCode: String? = null

    @SerializedName("Message")
    var message: String? = null
}

/** The member's data: [vipMember] is null for a shopper who has no member card. */
class VipMemberDataRoot : BrivaNorReturnCode() {
    @SerializedName("Data")
    var data: VipMemberData? = null
}

/**
 * Without SerializedName, Gson reads the field under its own name, "vipMember".
 */
class VipMemberData {
    var vipMember: VipMember? = null
}

class VipMember {
    var name: String? = null
    var memberCode: String? = null

    /** The card number the present statuses are asked for. */
    var memberShopPointCodeNo: String? = null
    var statusTypeDef: String? = null
    var tierName: String? = null
    /**
     * Stays 0 when the answer leaves it out.
     */
    var points: Int = 0
}

/** The shop's custom links on the member card. */
class VipMemberDisplayLink : BrivaNorReturnCode() {
    /**
     * Here "Data" is the list itself, not an object holding it.
     */
    @SerializedName("Data")
    var links: List<DisplayLink>? = null
}

class DisplayLink {
    var title: String? = null
    var url: String? = null
}

/** Whether a member present (open card, non-VIP open card, birthday) is given, and what it is. */
class PresentStatus : BrivaNorReturnCode() {
    /**
     * The member card leaves out a present whose status is null.
     */
    var status: String? = null
    var presentName: String? = null
}

/** The member's card in the CRM: its level name and image. */
class CrmShopMemberCard : BrivaNorReturnCode() {
    var cardName: String? = null
    var cardImageUrl: String? = null
}

/**
 * Only the return code and message are read from these answers.
 */
class CrmMemberTierData : BrivaNorReturnCode()

class FullCostGift : BrivaNorReturnCode()

class MemberTierCalculateDescription : BrivaNorReturnCode()

class BrivanorSettingListReturnCode : BrivaNorReturnCode()

class PhantomMember : BrivaNorReturnCode()

class ShippingStatus : BrivaNorReturnCode()

class TotalBalancePointReturnCode : BrivaNorReturnCode()

class VIPMemberDisplaySettings : BrivaNorReturnCode()
