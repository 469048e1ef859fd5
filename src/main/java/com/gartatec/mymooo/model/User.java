/*
 * Profile, current company and profession list of the logged-in user, converted to and from JSON
 * by Gson; Gson maps keys to the exact field names, so the capitalized fields are the JSON keys
 * and renaming one breaks reading strings already stored.
 */
package com.gartatec.mymooo.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Logged-in user's profile. Stored in AppConfig as JSON with the same keys as the server reply.
 */
public class User {
    private Profile Profile;
    /**
     * The JSON key Company means a CompanyInfo object here but a plain String inside Profile.
     */
    private CompanyInfo Company;
    private List<Profession> Professions;

    /**
     * Builds a fresh Gson per call; fromJson returns null for a null string and throws
     * JsonSyntaxException on malformed text, so callers must handle both.
     */
    public static User parseObject(String json) {
        return new Gson().fromJson(json, User.class);
    }

    /**
     * Writes fields under their Java names; Gson leaves null fields out by default, so a later
     * parseObject gets them back as null.
     */
    public String toJSONString() {
        return new Gson().toJson(this);
    }

    public Profile getProfile() {
        return Profile;
    }

    public CompanyInfo getCompany() {
        return Company;
    }

    public List<Profession> getProfessions() {
        return Professions;
    }

    public static class Profile {
        private String Name;
        private String Mobile;
        private String Sex;
        private String Company;
        private String Email;
        private String Province;
        private String City;
        private String District;
        private int ProvinceId;
        private int CityId;
        private int DistrictId;
        private String Address;
        /**
         * A String like Profession.Id, so the two compare with equals, not ==.
         */
        private String ProfessionId;
        private String HeadImageUrl;

        public String getName() {
            return Name;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getSex() {
            return Sex;
        }

        public String getCompany() {
            return Company;
        }

        public String getEmail() {
            return Email;
        }

        public String getProvince() {
            return Province;
        }

        public String getCity() {
            return City;
        }

        public String getDistrict() {
            return District;
        }

        public int getProvinceId() {
            return ProvinceId;
        }

        public int getCityId() {
            return CityId;
        }

        public int getDistrictId() {
            return DistrictId;
        }

        public String getAddress() {
            return Address;
        }

        public String getProfessionId() {
            return ProfessionId;
        }

        public String getHeadImageUrl() {
            return HeadImageUrl;
        }
    }

    /**
     * Current company; the all-zero GUID means none.
     */
    public static class CompanyInfo {
        private String Id;

        public String getId() {
            return Id;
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
}
