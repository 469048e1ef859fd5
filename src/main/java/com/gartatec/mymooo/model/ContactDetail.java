/*
 * Read-only contact record pairing a company code with a nested User and the list of Profession
 * choices, all filled by deserialization since nothing here assigns them.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * One contact of the company, with the professions to choose from.
 */
public class ContactDetail {
    private String CompanySystemCode;
    /**
     * The type User here resolves to the nested ContactDetail.User, not the top-level model.User
     * of the same package, because a member class shadows it.
     */
    private User User;
    private List<Profession> Professions;

    public String getCompanySystemCode() {
        return CompanySystemCode;
    }

    public User getUser() {
        return User;
    }

    public List<Profession> getProfessions() {
        return Professions;
    }

    public static class User {
        private String Mobile;
        private String Name;
        private String Sex;
        private String Email;
        private String Department;
        /**
         * This is the sibling ContactDetail.Profession, the same type as the items of Professions,
         * and both Ids are Strings compared with equals.
         */
        private Profession Profession;
        private Permission Permission;

        public String getMobile() {
            return Mobile;
        }

        public String getName() {
            return Name;
        }

        public String getSex() {
            return Sex;
        }

        public String getEmail() {
            return Email;
        }

        public String getDepartment() {
            return Department;
        }

        public Profession getProfession() {
            return Profession;
        }

        public Permission getPermission() {
            return Permission;
        }
    }

    public static class Profession {
        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }

    /**
     * Each of the three flags is a primitive boolean, so a flag missing from the reply reads the
     * same as an explicit false.
     */
    public static class Permission {
        private boolean CanQuote;
        private boolean CanPurchase;
        private boolean CanPay;

        public boolean isCanQuote() {
            return CanQuote;
        }

        public boolean isCanPurchase() {
            return CanPurchase;
        }

        public boolean isCanPay() {
            return CanPay;
        }
    }
}
