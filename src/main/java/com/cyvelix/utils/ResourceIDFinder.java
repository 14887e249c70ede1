/*
 * Keeps the application context and package name in static fields, so every lookup goes through
 * Resources.getIdentifier against that one package. The dialogs and the list view call init
 * themselves whenever isObjNull reports that it has not run yet.
 */
package com.cyvelix.utils;

import android.content.Context;

/**
 * Finds the library's resources by name (layouts, ids, colours, dimens, drawables, anims,
 * strings) in the app's package. init must run once before any lookup; an unknown name gives 0.
 */
public class ResourceIDFinder {

    private static Context context;
    private static String packageName;

    public static boolean isObjNull() {
        return context == null;
    }

    public static void init(Context ctx) {
        // The static field holds the application context rather than ctx itself, which may be an
        // activity that the field would otherwise keep alive.
        context = ctx.getApplicationContext();
        packageName = context.getPackageName();
    }

    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResColorID(String name) {
        return find(name, "color");
    }

    public static int getResDimenID(String name) {
        return find(name, "dimen");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getResAnimID(String name) {
        return find(name, "anim");
    }

    public static int getResStringID(String name) {
        return find(name, "string");
    }
}
