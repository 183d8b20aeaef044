/*
 * Models a customer's usage goal: which comparison it uses, which direction, a target value, a
 * custom percent and a target unit. Gson maps its fields to the JSON keys named in the
 * annotations. The comparison, action type and unit are stored as raw int codes. Their getters
 * turn these back into enums, falling back to a default when a code has no match.
 * `getNewDefaultUsageTarget` builds a fresh, unset goal with those same defaults. `equals` looks
 * only at the goal settings, not at who owns the goal.
 */
package com.dordavio.blueprint.domain.usage;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.usage.TargetUnit;
import com.dordavio.blueprint.commons.utils.DateUtil;

import java.io.Serializable;

import org.joda.time.DateTime;

public class UsageTarget implements Serializable {

    /**
     * Comparison codes are stored as plain ints in the compare field; only 1, 2 and 3 map to a
     * constant.
     */
    public enum Comparison {
        GOAL_COMPARE_COMMUNITY_AVERAGE(1),
        GOAL_COMPARE_USAGE_LAST_MONTH(2),
        GOAL_COMPARE_THIS_MONTH_LAST_YEAR(3);

        private int value;

        Comparison(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(). It returns null rather than throwing for an unknown code, so
         * callers must handle null, as getCompare does.
         */
        public static Comparison lookup(int value) {
            for(Comparison type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Whole percentages 1 to 25, plus CUSTOM, whose -1.0 is a marker value rather than a real
     * percent.
     */
    public enum PercentGoals {
        GOAL_PERCENT_1(1.0), GOAL_PERCENT_2(2.0), GOAL_PERCENT_3(3.0), GOAL_PERCENT_4(4.0), GOAL_PERCENT_5(5.0),
        GOAL_PERCENT_6(6.0), GOAL_PERCENT_7(7.0), GOAL_PERCENT_8(8.0), GOAL_PERCENT_9(9.0), GOAL_PERCENT_10(10.0),
        GOAL_PERCENT_11(11.0), GOAL_PERCENT_12(12.0), GOAL_PERCENT_13(13.0),GOAL_PERCENT_14(14.0), GOAL_PERCENT_15(15.0),
        GOAL_PERCENT_16(16.0), GOAL_PERCENT_17(17.0), GOAL_PERCENT_18(18.0), GOAL_PERCENT_19(19.0), GOAL_PERCENT_20(20.0),
        GOAL_PERCENT_21(21.0), GOAL_PERCENT_22(22.0), GOAL_PERCENT_23(23.0), GOAL_PERCENT_24(24.0), GOAL_PERCENT_25(25.0),
        GOAL_PERCENT_CUSTOM(-1.0);

        private double percent;

        PercentGoals(double percent) {
            this.percent = percent;
        }

        public double getPercentOfGoal() {
            return this.percent;
        }

        /**
         * Uses exact double equality, so 5.0 matches GOAL_PERCENT_5, -1.0 matches
         * GOAL_PERCENT_CUSTOM, and 5.5 matches nothing and returns null.
         */
        public static PercentGoals lookup(double percent) {
            for(PercentGoals type : values()) {
                if (type.getPercentOfGoal() == percent) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum ActionType {
        GOAL_DIRECTION_REMOVE(1),
        GOAL_DIRECTION_LOWER(2),
        GOAL_DIRECTION_MAINTAIN(3),
        GOAL_DIRECTION_CUSTOM(4);

        private int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same null-on-miss scan as Comparison.lookup; getActionType supplies the fallback.
         */
        public static ActionType lookup(int value) {
            for(ActionType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The compare, actionType and targetUnit fields below hold raw codes, so any int read from
     * JSON is kept as is until a getter resolves it.
     */
    @SerializedName("CustomerID")
    private int customerId;
    @SerializedName("CustomerSiteID")
    private int customerSiteId;
    @SerializedName("FuelTypeID")
    private FuelType fuelTypeId;
    @SerializedName("IsSet")
    private boolean isSet;
    @SerializedName("Compare")
    private int compare;
    @SerializedName("Created")
    private DateTime created;
    @SerializedName("ActionType")
    private int actionType;
    @SerializedName("TargetValue")
    private double targetValue;
    @SerializedName("CustomPercent")
    private double customPercent;
    /**
     * Boxed so it can be null; null is read as TargetUnit.Fuel, and otherwise it holds a
     * TargetUnit ordinal.
     */
    @SerializedName("TargetUnit")
    private Integer targetUnit;

    /**
     * A null argument leaves every field at its Java default, the same as the no-arg constructor.
     */
    public UsageTarget(UsageTarget target) {
        if (target != null) {
            this.customerId = target.customerId;
            this.customerSiteId = target.customerSiteId;
            this.fuelTypeId = target.fuelTypeId;
            this.isSet = target.isSet;
            this.compare = target.compare;
            this.created = target.created;
            this.actionType = target.actionType;
            this.targetValue = target.targetValue;
            this.customPercent = target.customPercent;
            this.targetUnit = target.targetUnit;
        }
    }

    /**
     * The result has isSet false, a community-average comparison, a "lower" direction, a 5% custom
     * percent and the Fuel unit.
     */
    public static UsageTarget getNewDefaultUsageTarget(int customerId, int customerSiteId, FuelType fuelType) {
        UsageTarget target = new UsageTarget();
        target.customerId = customerId;
        target.customerSiteId = customerSiteId;
        target.fuelTypeId = fuelType;
        target.isSet = false;
        target.compare = Comparison.GOAL_COMPARE_COMMUNITY_AVERAGE.getValue();
        target.created = DateUtil.getCurrentTime();
        target.actionType = ActionType.GOAL_DIRECTION_LOWER.getValue();
        // Targets 5% below the fuel type's average home value, rounded and then cut to an int. For
        // example, an average of 1234 gives 1172.3, which rounds to 1172.
        target.targetValue = (int) Math.round(fuelType.getAverageHomeValue() * (1 - .05));
        // Matches the 5% cut on the line above, and getPercentGoal resolves it to GOAL_PERCENT_5.
        target.customPercent = 5;
        // Stores the ordinal, so reordering the TargetUnit constants would change what saved
        // values mean.
        target.targetUnit = TargetUnit.Fuel.ordinal();

        return target;
    }

    /**
     * Leaves compare and actionType at 0, which match no constant, so their getters return the
     * defaults, and targetUnit stays null, which reads as Fuel.
     */
    public UsageTarget() {
    }

    /**
     * @return the customerId
     */
    public int getCustomerId() {
        return customerId;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * @return the customerSiteId
     */
    public int getCustomerSiteId() {
        return customerSiteId;
    }

    /**
     * @param customerSiteId the customerSiteId to set
     */
    public void setCustomerSiteId(int customerSiteId) {
        this.customerSiteId = customerSiteId;
    }

    /**
     * @return the fuelTypeId
     */
    public FuelType getFuelType() {
        return fuelTypeId;
    }

    /**
     * @param fuelTypeId the fuelTypeId to set
     */
    public void setFuelTypeId(FuelType fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }

    /**
     * @return the isSet
     */
    public boolean isSet() {
        return isSet;
    }

    /**
     * @param isSet the isSet to set
     */
    public void setSet(boolean isSet) {
        this.isSet = isSet;
    }

    /**
     * @return the targetValue
     */
    public double getTargetValue() {
        return targetValue;
    }

    /**
     * @param targetValue the targetValue to set
     */
    public void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }

    public TargetUnit getTargetUnit() {
        // Only the null case is handled here; any non-null code is passed to TargetUnit.lookup.
        return targetUnit == null ? TargetUnit.Fuel : TargetUnit.lookup(targetUnit);
    }

    public void setTargetUnit(TargetUnit targetUnit) {
        // Passing null throws a NullPointerException, because ordinal() is called on it.
        this.targetUnit = targetUnit.ordinal();
    }

    /**
     * @return the actionType
     */
    public ActionType getActionType() {
        // Unknown codes fall back to LOWER. For example, a fresh instance's 0 reads as
        // GOAL_DIRECTION_LOWER.
        ActionType type = ActionType.lookup(this.actionType);
        if (type != null) {
            return type;
        } else {
            return ActionType.GOAL_DIRECTION_LOWER;
        }
    }

    /**
     * @param actionType the actionType to set
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * @return the compare
     */
    public Comparison getCompare() {
        // Unknown codes, including the 0 of a new instance, read as
        // GOAL_COMPARE_COMMUNITY_AVERAGE.
        Comparison c = Comparison.lookup(compare);
        if (c != null) {
            return c;
        } else {
            return Comparison.GOAL_COMPARE_COMMUNITY_AVERAGE;
        }
    }

    /**
     * @param compare the compare to set
     */
    public void setCompare(int compare) {
        this.compare = compare;
    }

    /**
     * @return the percentGoal
     */
    public PercentGoals getPercentGoal() {
        // An unmatched value such as 7.5 falls back to GOAL_PERCENT_5, while customPercent itself
        // keeps 7.5.
        PercentGoals goal = PercentGoals.lookup(customPercent);
        if (goal != null) {
            return goal;
        } else {
            return PercentGoals.GOAL_PERCENT_5;
        }
    }

    /**
     * @return the customPercent
     */
    public double getCustomPercent() {
        return customPercent;
    }

    /**
     * @param customPercent the customPercent to set
     */
    public void setCustomPercent(double customPercent) {
        this.customPercent = customPercent;
    }

    /**
     * @return the created
     */
    public DateTime getCreated() {
        return created;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(DateTime created) {
        this.created = created;
    }

    /**
     * Override equals method.  Only compare a select few properties
     */
    @Override
    public boolean equals(Object obj) {
        // The getClass test means an instance of a subclass never equals a plain UsageTarget.
        if (obj == null || getClass() != obj.getClass()) return false;
        UsageTarget t = (UsageTarget) obj;
        // Compares six goal settings and ignores customerId, customerSiteId, fuelTypeId and
        // created. The enum getters are compared, not the raw codes, so actionType codes 0 and 2
        // are equal because both resolve to LOWER. The doubles are compared with exact ==.
        return Boolean.valueOf(t.isSet()).equals(Boolean.valueOf(this.isSet())) &&
                t.getActionType() == this.getActionType() &&
                t.getTargetValue() == this.getTargetValue() &&
                t.getCompare() == this.getCompare() &&
                t.getCustomPercent() == this.getCustomPercent() &&
                t.getTargetUnit() == this.getTargetUnit();
    }
}
