/*
 * Walks the app's start flow in a Robolectric test and prints each screen instead of asserting on
 * it. The ShopTestBase helpers drive it: start launches an activity, follow launches the one it
 * asked for, and settle and idleUntil run the main looper while background loads finish. The home
 * screen is printed only once its carousels and drawer menu have content, so the output shows
 * loaded data rather than an empty layout.
 */
package com.vf.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.menu.MenuGroupData;
import com.vf.app.splash.SplashMAW;
import com.vf.app.views.SpinnerCarouselView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start example (README "Start"), run by name: mvn -B -q test -Dtest=RunApp. Starts the app
 * from its launcher activity against the stand-in shop server, follows each screen it opens and
 * prints what the screen shows: the first run through the gender and login choice to the home
 * screen, then a second run straight to home.
 */
public class RunApp extends ShopTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in shop server at " + server.getUri());
        System.out.println("\n== First run");
        Activity select = fromSplash();
        show(select);
        System.out.println("-> taps " + ((TextView) select.findViewById(R.id.button_men)).getText());
        select.findViewById(R.id.button_men).performClick();
        Activity choice = follow(select);
        // The choice screen's content arrives from background loads; settle lets those posts run
        // before its texts are read.
        settle();
        show(choice);
        System.out.println("-> taps 'Nu niet' (cancel)");
        choice.findViewById(R.id.button_cancel).performClick();
        showHome(follow(choice));

        System.out.println("\n== Second run (gender stored)");
        // The second splash launch finds the gender stored by the first run's men tap, so follow
        // lands on home without the selection screens.
        showHome(fromSplash());
    }

    /** Launches the splash, lets its delay pass and starts the screen it opens. */
    private Activity fromSplash() throws Exception {
        SplashMAW splash = start(SplashMAW.class, new Intent(Intent.ACTION_MAIN));
        System.out.println("[SplashMAW] shown for " + SplashMAW.TIME_SHOWING_SPLASH_SCREEN + " ms");
        // idleFor moves the paused main looper's clock on by the splash delay and runs whatever
        // the splash scheduled within it; without this, follow finds no started activity and
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(SplashMAW.TIME_SHOWING_SPLASH_SCREEN, TimeUnit.MILLISECONDS);
        Activity next = follow(splash);
        settle();
        return next;
    }

    private void showHome(Activity home) throws Exception {
        // Polls until a visible carousel with a pager exists. Each call passes a new list, so
        // matches from earlier polls do not pile up.
        idleUntil(() -> carousels(home.getWindow().getDecorView(), new ArrayList<>()).size() > 0);
        settle();
        show(home);
        for (SpinnerCarouselView carousel : carousels(home.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  carousel '" + carousel.getTag() + "': " + carousel.getViewPager().getAdapter().getCount() + " products");
        }
        ExpandableListView menu = (ExpandableListView) home.getFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.scroller);
        // Polls until the adapter exists and holds more than six groups; if that never happens,
        // idleUntil throws after ten seconds.
        idleUntil(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 6);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        System.out.println("  drawer menu:");
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            List<String> children = new ArrayList<>();
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                children.add(((MenuGroupData) adapter.getChild(i, j)).getLabel());
            }
            System.out.println("    " + adapter.getGroup(i) + (children.isEmpty() ? "" : " " + children));
        }
    }

    /** Prints the screen's visible texts and how many images it shows. */
    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts(activity)
                + ", images shown: " + images(activity.getWindow().getDecorView()));
    }

    private static int images(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree adds
        // nothing.
        if (!view.isShown()) {
            return 0;
        }
        // An ImageView counts only when its drawable is a BitmapDrawable; one with no drawable, or
        // with a colour or vector drawable, adds 0.
        int count = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static List<SpinnerCarouselView> carousels(View view, List<SpinnerCarouselView> found) {
        // A matching carousel is added without searching inside it. A carousel that has no pager
        // yet is treated as a plain group, and its children are searched.
        if (view instanceof SpinnerCarouselView && view.isShown() && ((SpinnerCarouselView) view).getViewPager() != null) {
            found.add((SpinnerCarouselView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                carousels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
