package com.torlanix.brivanor.v2.viewholder

import com.torlanix.data.model.brivanor.PresentStatus

/** The three present statuses the member card shows together. */
class PresentStatusWrapper {
    /**
     * These are never null: each is an empty status until one is set.
     */
    var nonVipOpenCardStatus: PresentStatus = PresentStatus()
    var openCardStatus: PresentStatus = PresentStatus()
    var birthdayStatus: PresentStatus = PresentStatus()
}
