package com.torlanix.data.model.promotion.discount;

import java.util.List;

/** One page of the shop's discount promotions, as the server answers it. */
public class PromotionDiscount {
    public String ReturnCode;
    public String Message;
    public Data Data;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getMessage() {
        return Message;
    }

    public Data getData() {
        return Data;
    }

    /** The page: how many promotions the shop has in all, and this page's. */
    public static class Data {
        /**
         * PromotionCount covers all the shop's promotions, so it can exceed PromotionList's size.
         * Use it, not the list size, for the total.
         */
        public int PromotionCount;
        public List<Promotion> PromotionList;

        public int getPromotionCount() {
            return PromotionCount;
        }

        public List<Promotion> getPromotionList() {
            return PromotionList;
        }
    }

    /** One promotion of the list. */
    public static class Promotion {
        public int Id;
        public String Title;
        public String PeriodText;
    }
}
