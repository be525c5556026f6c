package com.vf.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.basket.BasketManager;
import com.vf.app.categories.CategoryManager;
import com.vf.app.connector.config.Domain;
import com.vf.app.wishlist.WishListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

/**
 * Runs the app on Robolectric against a fresh stand-in shop server per test. The app keeps its
 * services and managers in statics, which outlive a test in Robolectric's sandbox, so they are
 * cleared before each test as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        Domain.setTestDomain(Uri.parse(server.getUri()));
        clearStatics(ServiceFactory.class, "instance");
        clearStatics(BasketManager.class);
        clearStatics(WishListManager.class);
        clearStatics(CategoryManager.class);
    }

    /** Lets loads still running finish before the server stops, so none delivers into the next test. */
    @After
    public void stopServer() throws Exception {
        finishLoads();
        server.stop();
    }

    /** Runs the main looper until no load is running or waiting, including loads that results start. */
    public static void finishLoads() throws Exception {
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            idleUntil(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } while (loads.getActiveCount() > 0 || !loads.getQueue().isEmpty());
    }

    /** The stand-in server's data file, to change before restartServer. */
    public static JsonObject shopData() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/shop-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Restarts the server on the given data and points the app at it. */
    protected void restartServer(JsonObject data) throws Exception {
        File file = File.createTempFile("shop-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("shopserver.data", file.getPath());
        try {
            server = ShopServer.start();
        } finally {
            System.clearProperty("shopserver.data");
        }
        Domain.setTestDomain(Uri.parse(server.getUri()));
    }

    private static void clearStatics(Class<?> type, String... keep) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && !List.of(keep).contains(field.getName()) && !field.getType().isArray()) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) value).clear();
                } else {
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper, letting loaders finish on their threads, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets background loads settle: idles until nothing new has been posted for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
