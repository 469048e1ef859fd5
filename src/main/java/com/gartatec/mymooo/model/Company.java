/*
 * Holds the Companys list, each entry a string Id and Name; getCompanys returns null until the
 * list is filled in.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * Companies the user belongs to.
 */
public class Company {
    private List<Companys> Companys;

    public List<Companys> getCompanys() {
        return Companys;
    }

    public static class Companys {
        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
