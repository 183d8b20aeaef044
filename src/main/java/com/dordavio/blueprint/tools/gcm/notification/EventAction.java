/*
 * Lists the buttons a notification can offer, each with a numeric id that is sent in intents, a
 * description and the button text. lookup maps an id back to a constant, and build reuses GENERIC
 * to carry any text.
 */
package com.dordavio.blueprint.tools.gcm.notification;

public enum EventAction {
    GENERIC(-1, "Stub", "Stub"),
    OPT_IN(0, "Opt-in", "OK, I'm in!"),
    OPT_OUT(1, "Opt-out", "Opt Out"),
    SETUP(2, "Setup", "Setup"),
    NOT_NOW(3, "Not Now", "Not Now"),
    DR_LEARN_MORE(4,"DR-Learn-More","Learn More"),
    DR_DO_THIS_LATER(5,"DR-Do-This-Later","I'll do this later"),
    OPTIMIZED_SCHEDULE_DONT_CHANGE(6, "DS-Dont-Change", "Don't Delay"),
    OPTIMIZED_SCHEDULE_APPLY_CHANGE(7, "DS-Apply-Change", "Apply Change");

    private final int id;
    private final String description;
    /**
     * Not final: setActionText changes the text on the shared constant for every later reader.
     */
    private String actionText;

    private EventAction(int id, String description, String actionText) {
        this.id = id;
        this.description = description;
        this.actionText = actionText;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public static EventAction lookup(int id) {
        for (EventAction action : EventAction.values()) {
            if (action.getId() == id) {
                return action;
            }
        }

        // An id with no constant, such as 8, gives null.
        return null;
    }

    /**
     * Returns GENERIC itself, not a copy, so after two calls both holders see the second text.
     */
    public static EventAction build(String text) {
        EventAction action = GENERIC;
        action.setActionText(text);
        return action;
    }
}
