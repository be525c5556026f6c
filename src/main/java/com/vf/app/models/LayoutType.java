/*
 * Lists the kinds of layout the app can show. Each constant carries a fixed integer code, and
 * toString maps that code back to the constant's name.
 */
package com.vf.app.models;

public enum LayoutType {
	BANNER(0),
	CATEGORY(1), 
	NEWARRIVALS(2), 
	BRANDS(3),
	PRODUCTS(4),
	PRODUCTDETAILS(5),
	PRODUCTSET(6),
	LOOKSCAROUSSEL(7),
	SHOP(8),
	EVENT(9),
	EMPLOYEE(10),
	STAFF(11),
	SWATCH(12),;
	
	/**
	 * This field is separate from Enum.ordinal(), but each code given above matches the constant's
	 * declaration position.
	 */
	private final int ordinal;
	
	LayoutType(int ord) {
		ordinal = ord;
	}

	@Override
	public String toString() {
		// Starts empty, so a code without a case would print as an empty string. Every declared
		// constant has a case, so each prints its own name; for example SHOP carries 8, which
		// selects "SHOP".
		String str = "";

        switch (ordinal) {
            case 0:
                str = "BANNER";
                break;
            case 1:
                str = "CATEGORY";
                break;
            case 2:
                str = "NEWARRIVALS";
                break;
            case 3:
                str = "BRANDS";
                break;
            case 4:
                str = "PRODUCTS";
                break;
            case 5:
                str = "PRODUCTDETAILS";
                break;
            case 6:
                str = "PRODUCTSET";
                break;
            case 7:
                str = "LOOKSCAROUSSEL";
                break;
            case 8:
                str = "SHOP";
                break;
            case 9:
                str = "EVENT";
                break;
            case 10:
                str = "EMPLOYEE";
                break;
            case 11:
                str = "STAFF";
                break;
            case 12:
                str = "SWATCH";
                break;
        }
		
		return str;
	}
}
