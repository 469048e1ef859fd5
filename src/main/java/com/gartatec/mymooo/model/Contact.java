/*
 * Holds the contact list for the current account: a total, whether the current user is an
 * administrator, the current user's contact id, and a list of users, each with a permission set.
 * CurrentUserId matches a User's Id, but nothing here links them or checks that the id appears in
 * the list. All values are plain fields with getters and setters. The list and the nested objects
 * stay null until set.
 */
package com.gartatec.mymooo.model;

import java.util.List;

public class Contact {
    /**
     * Total
     * 联系总数
     */
    private int Total;
    /**
     * CurrentUserIsAdmin
     * 本人是否是管理员
     */
    private boolean CurrentUserIsAdmin;
    /**
     * CurrentUserId
     * 本人的联系人ID
     */
    private int CurrentUserId;
    /**
     * Users
     * 联系列表
     */
    private List<User> Users;

    /**
     * Total is stored as given and is not taken from the size of Users.
     */
    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Named isCurrentUserIsAdmin because the getter adds the is prefix to the boolean field name
     * CurrentUserIsAdmin.
     */
    public boolean isCurrentUserIsAdmin() {
        return CurrentUserIsAdmin;
    }

    public void setCurrentUserIsAdmin(boolean CurrentUserIsAdmin) {
        this.CurrentUserIsAdmin = CurrentUserIsAdmin;
    }

    public int getCurrentUserId() {
        return CurrentUserId;
    }

    public void setCurrentUserId(int CurrentUserId) {
        this.CurrentUserId = CurrentUserId;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are seen by this
     * object.
     */
    public List<User> getUsers() {
        return Users;
    }

    public void setUsers(List<User> Users) {
        this.Users = Users;
    }

    /**
     * One contact with an id, name, department and permission set. Permission is null until set,
     * so readers must check it before reading flags.
     */
    public static class User {
        /**
         * Id
         * 个人ID
         */
        private int Id;
        /**
         * Name
         * 个人名字
         */
        private String Name;
        /**
         * Department
         * 所属公司
         */
        private String Department;
        /**
         * Permission
         * 权限
         */
        private Permission Permission;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String Department) {
            this.Department = Department;
        }

        public Permission getPermission() {
            return Permission;
        }

        public void setPermission(Permission Permission) {
            this.Permission = Permission;
        }

        /**
         * Four independent flags. IsAdmin is not combined with the others, so each check must read
         * its own flag.
         */
        public static class Permission {
            /**
             * IsAdmin
             * 是否是管理员
             */
            private boolean IsAdmin;
            /**
             * CanQuote
             * 能否查看价格
             */
            private boolean CanQuote;
            /**
             * CanPurchase
             * 能否下单
             */
            private boolean CanPurchase;
            /**
             * CanPay
             * 能否付款
             */
            private boolean CanPay;

            /**
             * Named isIsAdmin because the getter adds is to the field name IsAdmin.
             */
            public boolean isIsAdmin() {
                return IsAdmin;
            }

            public void setIsAdmin(boolean IsAdmin) {
                this.IsAdmin = IsAdmin;
            }

            public boolean isCanQuote() {
                return CanQuote;
            }

            public void setCanQuote(boolean CanQuote) {
                this.CanQuote = CanQuote;
            }

            public boolean isCanPurchase() {
                return CanPurchase;
            }

            public void setCanPurchase(boolean CanPurchase) {
                this.CanPurchase = CanPurchase;
            }

            public boolean isCanPay() {
                return CanPay;
            }

            public void setCanPay(boolean CanPay) {
                this.CanPay = CanPay;
            }
        }
    }
}
