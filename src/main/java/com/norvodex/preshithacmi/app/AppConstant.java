/*
 * Groups fixed strings and integers by theme in inner classes, referenced as
 * AppConstant.Group.NAME without any instance.
 */
package com.norvodex.preshithacmi.app;

public class AppConstant {

    public class CatType {
        /**
         * Values are compared as exact, case-sensitive text, so they must match what the other
         * side sends.
         */
        public static final String DIST = "dist";
        public static final String CONSTI = "consti";
        public static final String UNIT = "unit";
    }

    public class SamithiType {
        /**
         * Stored strings differ from the constant names; comparisons go by value, e.g. YOUTH_WING
         * is "YouthFunctionariesDCU".
         */
        public static final String MAHILA_WING = "MahilaFunctionariesDCU";
        public static final String YOUTH_WING = "YouthFunctionariesDCU";
        public static final String ASSOCIATION = "AssociationFunctionaries";
        public static final String STATE_EXECUTIVE = "DioceseFunctionariesDCU";
    }

    /**
     * Keys under which a value is stored and later read back; both sides must use the same
     * constant, since a literal with different spelling would not match.
     */
    public class BundleKey {
        public static final String DATA = "data";
        public static final String CAT_TYPE = "cat_type";
        public static final String DATE = "date";
        public static final String MODE = "mode";
        public static final String LANGUAGE = "language";
        public static final String TYPE = "type";
        public static final String POSITION = "position";
        public static final String ASSOCIATION = "association";
        public static final String NON_MEMBER = "non_member";
        public static final String FAMILY_ID = "family_id";
        public static final String SAMITHI_TYPE = "samithi_type";
        public static final String TRADE_NAME = "trade_name";
        public static final String IS_EDIT = "is_edit";
        public static final String FAMILY_GROUP = "family_group";
        public static final String PARISH_ID = "parish_id";
        public static final String PAGE_TITLE = "page_title";
    }

    public class RiderTimeTye {
        /**
         * Integer selectors: FROM is 1 and TO is 2.
         */
        public static final int FROM = 1;
        public static final int TO = 2;
    }

    public class CollectionAcCat {
        /**
         * Capitalized values; an equals check against "chit" would not match CHIT.
         */
        public static final String CHIT = "Chit";
        public static final String DEPOSIT = "Deposit";
        public static final String LOAN = "Loan";
    }

    public class HolyMassContentMode {
        /**
         * Two distinct mode strings; a comparison picks MATTER or DAILY_READING by exact text.
         */
        public static final String MATTER = "matter";
        public static final String DAILY_READING = "daily_reading";
    }
}
