/*
 * Holds a role response. DataBean pairs a current role code and name with a new one, plus an
 * upgrade flag, an int pay amount and a pay flag.
 */
package com.welrabex.feimily.bean.mine;

public class UpdateRoleBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int marketRoleCd;
        public String marketRoleName;
        public int newRoleCd;
        public String newRoleName;
        /**
         * upgrade and needPay are separate booleans, and both start false on a new instance.
         */
        public boolean upgrade;
        public int payMoney;
        public boolean needPay;
    }
}
