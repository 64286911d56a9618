/*
 * Looks up resource ids by name in the context's own package, so layouts, views, drawables, styles
 * and strings can be found without a generated R class. It also inflates layouts by id. Every
 * typed getter goes through one private lookup that differs only in the type string, and a name
 * that does not exist yields 0.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名字查找资源
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * Same result as getLayoutIdentifier.
     */
    public static int getLayoutId(Context context, String name) {
        return getLayoutIdentifier(context, name);
    }

    public static int getDrawableIdentifer(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static View inflateLayout(Context context, int layoutId) {
        // With a null parent, the root's layout parameters from the XML are not applied until the
        // view is added to a container.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View findViewByName(View root, String name) {
        return root.findViewById(getIdIdentifier(root.getContext(), name));
    }
}
