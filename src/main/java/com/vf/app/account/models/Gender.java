/*
 * Maps stored gender numbers to enum constants and to the category ids "men"/"women" and the names
 * "Men"/"Women", with UNKNOWN or an empty string for anything else.
 */
package com.vf.app.account.models;

public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private int gender;

    Gender(int gender) {
        this.gender = gender;
    }

    /**
     * Indexes by declaration position, which works because each constant's number equals its
     * position: fromInt(2) gives FEMALE, while -1 or 3 throws IndexOutOfBoundsException.
     */
    public static Gender fromInt(int ordinalVal) {
        if(ordinalVal < 0 || ordinalVal >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return values()[ordinalVal];
    }

    public int getGenderValue() {
        return this.gender;
    }

    public static String genderToCategoryId(int gender) {
        return MALE.gender == gender ? "men" : FEMALE.gender == gender ? "women" : "";
    }

    public static String genderToCategoryName(int gender) {
        return MALE.gender == gender ? "Men" : FEMALE.gender == gender ? "Women" : "";
    }

    /**
     * Compares case-sensitively against the category ids, so "men" gives MALE, but "Men" or null
     * give UNKNOWN.
     */
    public static Gender determineGenderByString(String gender) {
        String maleGender = Gender.genderToCategoryId(Gender.MALE.getGenderValue());
        String femaleGender = Gender.genderToCategoryId(Gender.FEMALE.getGenderValue());

        return maleGender.equals(gender) ? Gender.MALE : femaleGender.equals(gender) ? Gender.FEMALE : Gender.UNKNOWN;
    }
}
