package com.torlanix.data.model.promotion.detail;

import java.math.BigDecimal;
import java.util.List;

/** A promotion's page as the server answers it: its title and the sale pages it holds. */
public class PromotionDetail {
    /**
     * Any of these reference fields may be null when the answer leaves its key out.
     */
    public String ReturnCode;
    public String Message;
    public Data Data;

    public static class Data {
        public String Title;
        public List<SalePage> SalePageList;
    }

    /** One product of the promotion, with the SKU it is sold as. */
    public static class SalePage {
        public long SalePageId;
        public long SkuId;
        public String Title;
        public BigDecimal Price;
        public String SkuProperty;
    }
}
