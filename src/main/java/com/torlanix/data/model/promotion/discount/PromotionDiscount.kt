package com.torlanix.data.model.promotion.discount

import com.torlanix.data.model.brivanor.BrivaNorReturnCode

/** The shop's promotion discount list, as the member zone asks for it. */
class PromotionDiscount : BrivaNorReturnCode()
