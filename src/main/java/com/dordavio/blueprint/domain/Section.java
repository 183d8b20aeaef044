/*
 * Maps each navigable screen of the app to a fixed integer code and to the Android string, color
 * and drawable resource ids used to draw its title and icon. Callers store or pass the integer,
 * turn it back into a constant with lookup, then read the resource getters to render it.
 */
package com.dordavio.blueprint.domain;

import com.dordavio.blueprint.R;

public enum Section {

    /**
     * Codes 1 to 20 form the main group and all use the active tab color. Code 13 is not assigned,
     * so lookup(13) returns null.
     */
    MY_PLAN(1, R.string.section_title_subscription,
            R.color.menu_tab_active, R.drawable.ic_my_plan),
    GLOBAL(2, R.string.app_name, R.color.menu_tab_active, R.mipmap.ic_launcher),
    CHALLENGES(3, R.string.section_title_challenges, R.color.menu_tab_active, R.drawable.ic_btmnav_challenges_inactive),
    TIPSANDPROJECTS(4, R.string.section_title_energy_tips_and_projects, R.color.menu_tab_active, R.drawable.ic_menu_tips),
    SETTINGS(5, R.string.section_title_settings, R.color.menu_tab_active, R.drawable.ic_menu_settings),
    HELP_CENTER(6, R.string.section_title_help_center, R.color.menu_tab_active, R.drawable.ic_chat_support),
    DEVICES(7, R.string.section_title_my_devices, R.color.menu_tab_active, R.drawable.ic_btmnav_devices_inactive),
    RULES(8, R.string.section_title_rules, R.color.menu_tab_active, R.drawable.ic_menu_smart_actions),
    BILL_PAY(9, R.string.section_title_bill_pay, R.color.menu_tab_active, R.drawable.ic_menu_billing),
    SHOP(10, R.string.section_title_shop, R.color.menu_tab_active, R.drawable.ic_menu_shop),
    OUTAGE_MAP(11, R.string.section_title_outage_map, R.color.menu_tab_active, R.drawable.ic_menu_outage_map),
    COACHING_FEED(12, R.string.section_title_coaching_feed, R.color.menu_tab_active, R.drawable.ic_btmnav_home_advisor_inactive),
    HOME_ZONE(14, R.string.section_title_home_zone, R.color.menu_tab_active, R.drawable.ic_menu_home_zone),
    HOME_PROFILE(15, R.string.section_title_home_profile, R.color.menu_tab_active, R.drawable.ic_general_line_home),
    USER_SURVEY(16, R.string.section_title_user_survey, R.color.menu_tab_active, R.drawable.ic_survey_icon),
    USAGE_USER_SURVEY(17, R.string.section_title_user_usage_survey, R.color.menu_tab_active, R.drawable.ic_survey_icon),
    UTILITY_FAQ(18, R.string.section_title_faq, R.color.menu_tab_active, R.drawable.ic_faq_24),
    REFERRALS(19, R.string.section_title_referrals, R.color.menu_tab_active, R.drawable.ic_menu_referrals),
    GREEN_POWER_ENROLLMENT(20, R.string.section_title_greenpower, R.color.menu_tab_active, R.drawable.ic_menu_greenpower),

    /**
     * Codes from 100 up use the accent color. EB_BIND and EB_PURCHASE, like every device-control
     * entry from 300, store -1 instead of a drawable id. Code that loads an icon must check for -1
     * before passing it to the resource system.
     */
    EB_BIND(100,
            R.string.preferences_energy_bridge_title,
            R.color.accent,
            -1),
    EB_SETTINGS(101,
            R.string.eb_settings_title,
            R.color.accent, R.drawable.ic_btmnav_devices_inactive),
    SUBSCRIPTION_LEARN_MORE(102,
            R.string.section_title_subscription_learn_more,
            R.color.accent, R.drawable.sub16),
    EB_PURCHASE(103,
            R.string.section_title_eb_purchase,
            R.color.accent,
            -1),
    /**
     * Uses the same title and icon as UTILITY_FAQ, so the two constants are told apart only by
     * their codes, 18 and 104.
     */
    WEBVIEW_CONTENT(104,
                R.string.section_title_faq, R.color.accent, R.drawable.ic_faq_24),

    THERMOSTAT(300, R.string.thermostat_control_title, R.color.accent, -1),
    LIGHTS_SWITCHES(301, R.string.light_control_title, R.color.accent, -1),
    ICON_SELECTOR(302, R.string.choose_icon, R.color.accent, -1),
    PLUGS(303, R.string.plug_control_title, R.color.accent, -1),
    GROUPS(304, R.string.groups_title, R.color.accent, -1),
    SENSORS(305, R.string.sensors_control_title, R.color.accent, -1),
    CLAMPS(306, R.string.clamps_control_title, R.color.accent, -1);


    /**
     * Set once in the constructor. Codes are unique across the constants, which lets lookup stop
     * at the first match.
     */
    private int internalValue;

    private int nameStringRes;

    private int colorResource;

    private int drawableResource;


    Section(int value, int nameRes, int colorRes, int drawableRes) {

        internalValue = value;
        nameStringRes = nameRes;
        colorResource = colorRes;
        drawableResource = drawableRes;
    }


    /**
     * Scans values() in declaration order and returns the constant whose code equals value, or
     * null when none does. For example, lookup(7) gives DEVICES and lookup(0) gives null, so
     * callers must handle null.
     */
    public static Section lookup(int value) {

        for (Section section : Section.values()) {

            if (section.getInternalValue() == value) {

                return section;
            }
        }

        return null;
    }


    public int getInternalValue() {

        return internalValue;
    }


    public int getNameResource() {

        return nameStringRes;
    }


    public int getColorResource() {
        return colorResource;
    }


    public int getDrawableResource() {
        return drawableResource;
    }


}
