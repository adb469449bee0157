package com.torlanix.data.model.php;

/**
 * An in-store coupon as the shop's coupon API gives it: its take period, the content shown (id,
 * title, image), the shop, and the coupon's own terms with the member's taking of it. Dates are
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
public class PhpCouponItem {
    public String start_date;
    public String end_date;
    public Content content;
    public Shop shop;
    public Coupon coupon;

    public static class Content {
        public long id;
        public String title;
        /** The coupon picture's address. */
        public String uuid;
    }

    public static class Shop {
        public String title;
    }

    /** How a coupon's use period reads: fixed dates, a duration from taking, or from a later day. */
    public enum UseRangeDisplayType {
        /**
         * The order matters because use_range_type is read as an index into these values: 0
         * FixedDate, 1 FromTaking, 2 AfterDays.
         */
        FixedDate, FromTaking, AfterDays
    }

    public static class Coupon {
        public String name;
        public String description;
        /** How many are left to take; null for no limit. */
        public Integer count_limit;
        public String use_start_date;
        public String use_end_date;
        /** Days the coupon can be used, for the duration display types. */
        public int use_duration;
        /** The ordinal of {@link UseRangeDisplayType}. */
        public int use_range_type;
        /** The day after taking from which the coupon can be used, counting the day of taking. */
        public int useAfterDayIncluded;
        public String store;
        public String remark;
        public boolean is_vip;
        public boolean is_family;
        /** The member's own coupon once taken, else null. */
        public Long user_coupon_id;
        /** Whether the member has used the coupon taken. */
        public boolean is_used;

        public UseRangeDisplayType getUseRangeDisplayType() {
            // use_range_type must be 0, 1 or 2. Any other value throws
            // ArrayIndexOutOfBoundsException here.
            return UseRangeDisplayType.values()[use_range_type];
        }
    }
}
