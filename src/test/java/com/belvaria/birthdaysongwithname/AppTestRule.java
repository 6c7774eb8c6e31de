package com.belvaria.birthdaysongwithname;

import androidx.core.content.FileProvider;

import com.congle7997.google_iap.BillingSubs;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import unnamed.CatalogDatabase;
import unnamed.DatabaseHelper;
import unnamed.FrameDatabase;

/**
 * Robolectric makes a new MyApplication for every test in one class loader, while Android makes
 * one per process: after each test, the process-wide singletons it set are let go.
 */
public class AppTestRule extends ExternalResource {
    /** MyApplication's settings (its static strings, numbers and flags) as the test found them. */
    private final Map<Field, Object> settings = new HashMap<>();

    @Override
    protected void before() throws Throwable {
        for (Field field : com.belvaria.birthdaysongwithname.other.MyApplication.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (field.getType().isPrimitive() || field.getType() == String.class)) {
                settings.put(field, field.get(null));
            }
        }
    }

    @Override
    protected void after() {
        // the remote settings a test's start applied are the process's, as on Android
        settings.forEach((field, value) -> {
            try {
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        BillingSubs.testOwnedSku = null;
        Glide.tearDown();
        // the app's databases keep their open connections in static fields
        FrameDatabase.database = null;
        CatalogDatabase.birthDayCardDatabase = null;
        DatabaseHelper.database = null;
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            // FileProvider keeps each authority's folders, which are this test's folders.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            // the bus keeps the screens registered on it
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
