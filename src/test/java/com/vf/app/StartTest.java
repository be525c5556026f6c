package com.vf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vf.app.splash.SelectLoginRegister;
import com.vf.app.splash.SelectMenWomen;
import com.vf.app.splash.SplashMAW;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class StartTest extends ShopTestBase {

    @Test
    public void firstRunGoesThroughGenderAndLoginChoiceToHome() throws Exception {
        SplashMAW splash = start(SplashMAW.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Activity select = follow(splash);
        assertEquals(SelectMenWomen.class, select.getClass());
        select.findViewById(R.id.button_men).performClick();
        Activity choice = follow(select);
        assertEquals(SelectLoginRegister.class, choice.getClass());
        choice.findViewById(R.id.button_cancel).performClick();
        Activity home = follow(choice);
        assertEquals(StartActivity.class, home.getClass());
        settle();
        System.out.println(texts(home));
    }
}
