package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity.SplashScreen;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests: the stub server (started once, api.server pointed at it), a trap for the
 * System.exit that the refused licence check ends in, and reflection to go on behind that check.
 */
public final class TestSupport {

    public static final class ExitTrapped extends SecurityException {
        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
        }
    }

    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
        System.setProperty("api.server", server.getBase());
        return server;
    }

    /** Traps System.exit for the length of a test. */
    public static ExternalResource exitTrap() {
        return new ExternalResource() {
            private SecurityManager old;

            @Override
            @SuppressWarnings("removal")
            protected void before() {
                old = System.getSecurityManager();
                System.setSecurityManager(new SecurityManager() {
                    @Override
                    public void checkExit(int status) {
                        throw new ExitTrapped(status);
                    }

                    @Override
                    public void checkPermission(Permission perm) {
                    }

                    @Override
                    public void checkPermission(Permission perm, Object context) {
                    }
                });
            }

            @Override
            @SuppressWarnings("removal")
            protected void after() {
                System.setSecurityManager(old);
            }
        };
    }

    /**
     * Creates the activity as Robolectric's host does; its onCreate stops at the refused check,
     * which restarts the app. The trapped exit is taken and the activity brought on to the screen,
     * holding what onCreate set before the check.
     */
    public static <T extends Activity> T create(Class<T> type, Intent intent) {
        return start(type, intent, null).get();
    }

    /**
     * As create, with the toolbar title that onCreate sets behind the check set before the start
     * (when one is given); the controller is returned for later configuration changes.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent, String title) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        try {
            controller.create();
        } catch (ExitTrapped e) {
            nextStarted();
        }
        if (title != null) {
            ((Toolbar) controller.get().findViewById(R.id.toolbar)).setTitle(title);
        }
        return controller.start().postCreate(null).resume().visible();
    }

    /**
     * Runs the startup chain of SplashScreen from its config request on, so the config, countries
     * and itags that the other screens read are stored as the app stores them.
     */
    public static void startUp() {
        server();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        call(splash, "fetchConfig");
        waitFor(splash::isFinishing);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Clicks the view and runs what the click posted to the main looper. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
