/*
 * Maps a Gender to a localised label and to new-arrival and sale category ids; only FEMALE selects
 * the women values, any other value the men ones, and a null gender throws.
 */
package com.vf.app.gender;

import android.content.Context;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;

public class GenderHelper {

    private static String WOMEN_NEW_ARRIVALS_CAT = "Women-1";
    private static String MEN_NEW_ARRIVALS_CAT = "Men-1";
    private static String WOMEN_SALE_CAT = "sale-women";
    private static String MEN_SALE_CAT = "sale-men";

    public static String getGenderLabel(Context context, String name, Gender gender){
        String genderLabel;
        String format = "%s %s";

        if(gender.equals(Gender.FEMALE)){
            genderLabel = ServiceFactory.getLocalisationService().getTextResource(context,R.string.button_women, "");
        } else {
            genderLabel = ServiceFactory.getLocalisationService().getTextResource(context,R.string.button_men, "");
        }

       // Joins name and label with one space, e.g. name "Shop" yields "Shop " followed by the
       // localised women or men text.
       return  String.format(format, name, genderLabel);
    }

    public static String getNewArrivalsCat(Gender gender) {
        return gender.equals(Gender.FEMALE) ? WOMEN_NEW_ARRIVALS_CAT : MEN_NEW_ARRIVALS_CAT;
    }

    public static String getSaleCat(Gender gender) {
        return gender.equals(Gender.FEMALE) ? WOMEN_SALE_CAT : MEN_SALE_CAT;
    }
}
