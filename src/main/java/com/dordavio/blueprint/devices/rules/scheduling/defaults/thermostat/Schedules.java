/*
 * Converts between thermostat comfort settings and schedule rules, and edits a week schedule held
 * as a list of per-day rule lists indexed from day 0. bakeRule is where a rule's shape is written:
 * one condition whose time component carries a single day and an at-time, and one consequence
 * whose devices component holds one ThermostatComponent with the cool and heat setpoints. Both
 * ruleToComfortSetting overloads read that same shape back, taking the setpoints from the first
 * consequence's first device component. assertIndex clamps day indexes before most list lookups,
 * and the insert and copy methods change the schedule lists in place.
 */
package com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat;

import android.util.SparseBooleanArray;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DevicesComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.ThermostatComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.time.TimeComponent;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Condition;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Conditions;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequence;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequences;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.util.Tuple2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Schedules {


    /**
     * Returns four new presets with ids 0 to 3 in time order. One builder is reused, but each
     * build sets id, name, both temperatures and time again, so no preset carries those values
     * over from the one before.
     */
    public static List<Item> getDefaultComfortSettings() {
        List<Item> list = new ArrayList<>();
        ComfortSettingItem.Builder builder = new ComfortSettingItem.Builder();
        list.add(builder.id(0)
                .name("Wake Up")
                .coolTemp(74)
                .heatTemp(68)
                .time("06:00")
                .build());
        list.add(builder.id(1)
                .name("Away")
                .coolTemp(82)
                .heatTemp(60)
                .time("08:00")
                .build());
        list.add(builder.id(2)
                .name("Home")
                .coolTemp(74)
                .heatTemp(68)
                .time("18:00")
                .build());
        list.add(builder.id(3)
                .name("Sleep")
                .coolTemp(78)
                .heatTemp(64)
                .time("22:00")
                .build());
        return list;
    }

    /**
     * Produces seven day lists, day 0 to 6, each holding one new rule per item in item order. For
     * example, three items give seven lists of three rules, and every rule object is distinct.
     * Every item must be a ComfortSettingItem, because the cast throws ClassCastException for any
     * other Item.
     */
    public static List<List<Rule>> buildScheduleFromComfortSettings(Device device, final List<Item> items) {
        List<List<Rule>> list = new ArrayList<>();

        StreamSupport.stream(Arrays.asList(0, 1, 2, 3, 4, 5, 6)).forEach(day ->
        {
            List<Rule> ruleList = new ArrayList<>();
            StreamSupport.stream(items)
                    .map(input -> (ComfortSettingItem) input)
                    .forEach(setting -> ruleList.add(createRuleFromComfortSetting(setting, day, device)));
            list.add(ruleList);
        });

        return list;
    }

    /**
     * build a list of rules to represent a day worth of ComfortSettings
     *
     * @param day day of week index
     * @param device thermostat device
     * @param items list of items to build ComfortSetting from
     * @return a list of rules, one for each setting
     */
    public static List<Rule> buildDayScheduleFromComfortSettings(int day, Device device, final List<Item> items) {
        List<Rule> ruleList = new ArrayList<>();
        // Same per-day step as buildScheduleFromComfortSettings, so the same cast rule applies; an
        // empty item list yields an empty rule list.
        StreamSupport.stream(items)
                .map(input -> (ComfortSettingItem) input)
                .forEach(setting -> ruleList.add(createRuleFromComfortSetting(setting, day, device)));
        return ruleList;
    }

    /**
     * Converts an NRE {@link Rule} to a {@link ComfortSettingItem} object
     *
     * @param rule rule to convert
     * @return {@link ComfortSettingItem} representing the given {@link Rule}, or null
     */
    public static ComfortSettingItem ruleToComfortSetting(Rule rule)
    {
        ComfortSettingItem.Builder builder = new ComfortSettingItem.Builder();
        // A one-element array lets the lambda below store the result, since a captured local must
        // be effectively final.
        ComfortSettingItem[] item=new ComfortSettingItem[1];

        // A null rule, null conditions wrapper or null condition list skips straight to returning
        // null.
        if (rule != null && rule.getConditions() != null && rule.getConditions().get() != null) {

            // Every condition with a time component rebuilds the item through the shared builder,
            // so when several qualify the last one wins. Conditions without a time component are
            // ignored, and if none qualify the result stays null.
            StreamSupport.stream(rule.getConditions().get()).forEach(condition ->
            {
                if (condition != null && condition.getTimeComponent() != null) {
                    final String AT = condition.getTimeComponent().getAt();

                    final List<Consequence> consequences = rule.getConsequences().get();
                    DevicesComponent devicesComponent = null;

                    if(consequences != null) {
                        devicesComponent = consequences.get(0).getDevicesComponent();
                    }

                    // Setpoints stay 0 when the rule has no thermostat component to read.
                    double coolSetpoint=0, heatSetpoint=0;

                    if(consequences != null && devicesComponent != null && devicesComponent.get(0) != null) {
                         ThermostatComponent setpoint = (ThermostatComponent) devicesComponent.get(0);

                        if(setpoint != null) {
                            coolSetpoint = setpoint.getCoolSetpoint();
                            heatSetpoint = setpoint.getHeatSetpoint();
                        }
                    }

                    // The id is always 0 here; the two-argument overload is the one that hands out
                    // running ids.
                    builder.id(0)
                            .name(rule.getName())
                            .coolTemp(coolSetpoint)
                            .heatTemp(heatSetpoint)
                            .time(AT)
                            .active(rule.isActive());

                    // The uuid is copied only when present, otherwise the builder keeps its own
                    // value.
                    if(rule.getUuid() != null)
                    {
                        builder.uuid(rule.getUuid());
                    }

                    item[0] = builder.build();
                }
            });

        }
        return item[0];
    }

    /**
     * Returns the item paired with id + 1 whenever the rule and its condition list are non-null,
     * even if no condition had a time and the item is null. A null rule or null condition list
     * returns null with id unchanged. Example: id 4 with a valid rule gives an item with id 5 and
     * returns 5.
     */
    public static Tuple2<ComfortSettingItem, Integer> ruleToComfortSetting(Rule rule, int id)
    {
        int returnId = id + 1;
        if(rule != null)
        {
            ComfortSettingItem.Builder builder = new ComfortSettingItem.Builder();
            ComfortSettingItem[] item = new ComfortSettingItem[1];

            if (rule.getConditions() != null && rule.getConditions().get() != null) {

                StreamSupport.stream(rule.getConditions().get()).forEach(condition ->
                {
                    if (condition != null && condition.getTimeComponent() != null) {
                        final String AT = condition.getTimeComponent().getAt();

                        final List<Consequence> consequences = rule.getConsequences().get();
                        DevicesComponent devicesComponent = null;

                        if (consequences != null) {
                            devicesComponent = consequences.get(0).getDevicesComponent();
                        }

                        double coolSetpoint = 0, heatSetpoint = 0;

                        if (consequences != null && devicesComponent != null && devicesComponent.get(0) != null) {
                            ThermostatComponent setpoint = (ThermostatComponent) devicesComponent.get(0);

                            if (setpoint != null) {
                                coolSetpoint = setpoint.getCoolSetpoint();
                                heatSetpoint = setpoint.getHeatSetpoint();
                            }
                        }

                        builder.id(returnId)
                                .name(rule.getName())
                                .coolTemp(coolSetpoint)
                                .heatTemp(heatSetpoint)
                                .time(AT)
                                .active(rule.isActive());

                        if (rule.getUuid() != null) {
                            builder.uuid(rule.getUuid());
                        }

                        item[0] = builder.build();
                    }
                });
                return new Tuple2<>(item[0], returnId);
            }
        }
        return new Tuple2<>(null, id);
    }

    /**
     * Passes the running id through the overload above, so ids start at 1: valid rules A and B
     * give items with ids 1 and 2. A null rule leaves the counter as is and adds nothing, while a
     * rule that yields no item still uses up an id.
     */
    public static List<Item> getComfortSettingsFromRuleList(List<Rule> rules)
    {
        List<Item> temp = new ArrayList<>();
        // An array holder lets the lambda update the counter between rules.
        int[] id = new int[] { 0 };
        StreamSupport.stream(rules).forEach(r ->
        {
            Tuple2 pair = ruleToComfortSetting(r,id[0]);
            if(pair.get_1() != null) {
                temp.add((ComfortSettingItem) pair.get_1());
            }
            id[0] = (Integer) pair.get_2();
        });
        return temp;
    }

    /**
     * Fix an index to be within the scope of a list
     * @param schedule a complex list of lists of {@link Rule}s
     * @param index desired index
     * @return a fixed index if original beyond normal range {@link List#size() .size()}
     */
    public static int assertIndex(List<List<Rule>> schedule, int index)
    {
        // Clamps into 0 to size-1: with seven days, 9 becomes 6 and -2 becomes 0. On an empty
        // schedule the upper check turns 0 into -1, so callers need at least one day list.
        if(index > schedule.size() - 1 ) {
            index = schedule.size() - 1;
        }
        else if(index < 0)
        {
            index = 0;
        }
        return index;
    }

    /**
     * Bakes a standalone rule for one day onto a new Rule, without touching any schedule.
     */
    public static Rule createRuleFromComfortSetting(ComfortSettingItem item, int dayIndex, Device device) {
        return bakeRule(item, dayIndex, device, new Rule());
    }

    /**
     * Converts a {@link ComfortSettingItem} into an NRE {@link Rule}
     * Inserts the generated Rule into the desired position in the complex list
     *
     * @param item {@link ComfortSettingItem} to convert
     * @param dayIndex day of week index desired
     * @param device Device to add set ThermostatComponent to
     * @param schedule List of List of {@link Rule}s to insert the generated Rule into
     */
    public static void createRuleFromComfortSetting(ComfortSettingItem item, int dayIndex, Device device, List<List<Rule>> schedule)
    {
        // The target list is found by the clamped index, but the rule is baked with the raw
        // dayIndex. An out-of-range day therefore lands in the nearest list while its time
        // component keeps the raw day.
        List<Rule> ruleList = schedule.get(assertIndex(schedule, dayIndex));

        Rule rule = bakeRule(item, dayIndex, device, new Rule());

        // A null or empty day slot is replaced by a new list holding only this rule; otherwise the
        // rule is appended to the existing list in place.
        if(ruleList == null || ruleList.isEmpty()) {

            List<Rule> rules = new ArrayList<>();
            rules.add(rule);
            schedule.set(assertIndex(schedule, dayIndex), rules);
        }
        else
        {
            ruleList.add(rule);
        }
    }

    /**
     * Fills the given rule in place and returns that same object; if rule or item is null it is
     * returned untouched. Existing conditions and consequences are replaced, not merged, and a
     * uuid already on the rule survives when the item has none. Example: Sleep at 22:00 with 78/64
     * on dayIndex 3 gives a priority 1 thermostat_schedule rule firing at 22:00 on day 3 that sets
     * cool 78 and heat 64.
     */
    public static Rule bakeRule(ComfortSettingItem item, int dayIndex, Device device, Rule rule) {
        if(rule != null && item != null)
        {
            rule.setName(item.getName());
            rule.setActive(item.getActive());
            rule.setPriority(1);
            rule.setType("thermostat_schedule");
            if(item.getUuid() != null) rule.setUuid(item.getUuid());

            Conditions conditions = new Conditions();
            Condition condition = new Condition();
            TimeComponent timeComponent = new TimeComponent();
            // Each baked rule targets exactly one day, so a week needs one rule per day and
            // setting.
            timeComponent.setDays(new int[] { dayIndex });
            timeComponent.setAt(item.getTime());
            condition.setTimeComponent(timeComponent);
            conditions.add(condition);

            rule.setConditions(conditions);

            Consequences consequences = new Consequences();
            Consequence consequence = new Consequence();
            DevicesComponent devicesComponent = new DevicesComponent();
            ThermostatComponent component = new ThermostatComponent();
            component.setDevice(device);
            component.setCoolSetpoint(item.getCoolTemp());
            component.setHeatSetpoint(item.getHeatTemp());
            devicesComponent.add(component);
            consequence.setDevicesComponent(devicesComponent);
            consequences.add(consequence);

            rule.setConsequences(consequences);
        }
        return rule;
    }

    /**
     * Replaces each selected day's rules with copies of the source day's rules, retimed to that
     * day. It skips the source day and any key whose value is false, changes the schedule in place
     * and also returns it. Example: source day 1 with daysToCopy {1: true, 3: true, 5: false}
     * clears and refills only day 3.
     */
    public static List<List<Rule>> copyRulesToOtherDays(SparseBooleanArray daysToCopy, int day, List<List<Rule>> schedule) {

        // A snapshot of the source list is taken before any target list is cleared, so every copy
        // reads from a fixed list.
        List<Rule> tempRules = new ArrayList<>(schedule.get(assertIndex(schedule, day)));

        for(int i=0; i < daysToCopy.size(); i++)
        {
            if(daysToCopy.keyAt(i) != day && daysToCopy.valueAt(i))
            {
                // clear day to copy to
                schedule.get(assertIndex(schedule, daysToCopy.keyAt(i))).clear();

                // Collect a new list of rules
                List<Rule> rules = new ArrayList<>();

                // create new rules from tempRules, update device references and set timing for the day
                int[] dayToSet = new int[] { daysToCopy.keyAt(i) };
                StreamSupport.stream(tempRules).forEach(r -> {
                    // The JSON round trip gives each target day its own rule objects, so later
                    // edits to one day leave the others alone; device references are then set
                    // again from the current site.
                    Rule rule = RuleOperations.ruleFromJson(r.toJson());
                    rule.setSiteDevices(DordavioApp.getSite().getDevices());
                    // A rule is added once for each condition that has a time component, and all
                    // those conditions get the same one-day array for the target.
                    StreamSupport.stream(rule.getConditions().get()).forEach(condition -> {
                        if (condition != null && condition.getTimeComponent() != null) {
                            condition.getTimeComponent().setDays(dayToSet);
                            rules.add(rule);
                        }
                    });
                });
                schedule.get(daysToCopy.keyAt(i)).addAll(rules);
            }
        }

        return schedule;
    }


}
