/*
 * Pairs a menu entry's kind with the intent it launches, if it launches one.
 */
package com.vf.app.menu;

import android.content.Intent;

public class MenuItemAction {
    private Type type;
    private final Intent intent;

    public enum Type {ACTIVITY, FEEDBACK, LOGOUT, SERVICE, NONE, SWITCH_CLIENT, LOGGED_IN}

    public MenuItemAction(Type type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public MenuItemAction(Type type) {
        // Type-only actions carry a null intent.
        this(type, null);
    }

    public Type getType() {
        return this.type;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * Gives an empty string when there is no intent or the intent names no explicit component.
     */
    public String getIntentTargetActivityClassName() {
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }

        return "";
    }
}
