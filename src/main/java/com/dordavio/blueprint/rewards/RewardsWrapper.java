/*
 * Converts between accumulated points and levels, and lists the rewards each level grants.
 * POINTS_LIST holds the points each level costs, indexed by level. The static methods sum those
 * entries to go from level to points or from points to level. The instance methods mark a reward
 * unlocked once the wrapped customer's selected site has reached that level. Color rewards fall
 * every fifth level and cycle through four house parts; model upgrades fall on every tenth level
 * from 10 to 100.
 */
package com.dordavio.blueprint.rewards;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class RewardsWrapper {

    private DordavioCustomer mCustomer;
    /**
     * 100 entries; index 0 costs nothing, so level 0 is where a customer starts.
     */
    public final static Integer[] POINTS_LIST =
            {
                    0, 100, 100, 200, 200,
                    400, 200, 200, 300, 300,
                    300, 300, 400, 500, 500,
                    500, 500, 500, 500, 500,
                    500, 500, 500, 500, 500,
                    500, 500, 1000, 500, 500,
                    500, 500, 1000, 500, 500,
                    1000, 500, 500, 1000, 1000,
                    500, 500, 1000, 1000, 500,
                    500, 1000, 1000, 1000, 500,
                    500, 1000, 1000, 1000, 1000,
                    500, 500, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
                    1000, 1000, 1000, 1000, 1000,
            };

    /**
     * The count of four is a power of two, which the bit mask in colorUnlockForLevel relies on to
     * wrap indexes.
     */
    enum ColorCustomizations {
        Wall,
        Roof,
        Door,
        Trim
    }

    public RewardsWrapper(DordavioCustomer customer) {
        this.mCustomer = customer;
    }

    /**
     * Sum of every entry, recomputed on each call.
     */
    private static int getTotalPoints() {
        return StreamSupport.stream(Arrays.asList(POINTS_LIST)).mapToInt(value -> value).sum();
    }

    /**
     * Returns 100, the array length, not the last index, 99.
     */
    public static int getMaxLevel() {
        return POINTS_LIST.length;
    }

    /**
     * Clamps the level into 0..99, so a negative level costs 0 and any level above 99 costs the
     * last entry, 1000.
     */
    private static int getPointsForLevel(int level) {
        int index = Math.min(Math.max(level, 0), POINTS_LIST.length - 1);
        return POINTS_LIST[index];
    }

    /**
     * Inclusive of maxLevel, so level 2 needs 0 + 100 + 100 = 200 points. Each level past 99 adds
     * 1000 because of the clamp.
     */
    public static int totalPointsForLevel(int maxLevel) {
        int totalPoints = 0;

        for (int i = 0; i <= maxLevel; i++) {
            totalPoints += getPointsForLevel(i);
        }

        return totalPoints;
    }

    /**
     * Walks the running total and returns the index just before the first total that exceeds
     * points. For 150 points the totals are 0, 100, then 200, and 200 is the first over 150, so
     * the result is 1. Points at or above the full sum never exceed a total, so only the last step
     * sets level to 100. Negative points stop at index 0 and give -1.
     */
    public static int getLevelForPoints(int points) {
        List<Integer> list = Arrays.asList(POINTS_LIST);
        int counter = 0;
        int level = 0;

        for (int i = 0; i < list.size(); i++) {
            counter += list.get(i);
            if (counter > points) {
                level = (i - 1);
                break;
            } else if (counter >= getTotalPoints()) {
                level = POINTS_LIST.length;
            }
        }

        return level;
    }

    /**
     * iterator counts color rewards from level 5. Level 5 gives 0 (Wall, cycle 1), and level 25
     * gives 4, which masks to Wall again in cycle 2. From level 85 the iterator reaches 16, the
     * cycle becomes 5, and null is returned.
     */
    private Reward colorUnlockForLevel(int level) {
        Reward reward = new Reward();
        int iterator = (level - 5) / 5;

        ColorCustomizations customization = ColorCustomizations.values()[iterator & (ColorCustomizations.values().length - 1)];
        int cycle = (iterator / ColorCustomizations.values().length) + 1;
        if (cycle >= ColorCustomizations.values().length + 1) return null;
        String title = "New " + customization.name() + " Color";

        reward.setTitle(title);
        reward.setType(Reward.RewardType.COLOR);
        // Unlocked once the selected site's calculated level reaches the reward's level.
        reward.setUnlocked(mCustomer.getSelectedSite().getCalculatedLevel() >= level);
        reward.setLevel(level);

        return reward;

    }

    private Reward houseUnlockForLevel(int level) {
        Reward reward = new Reward();
        boolean hasHouse = false;

        // Holds only for levels 10, 20, up to 100.
        if ((level % 10 == 0) && level >= 10 && level <= 100) {
            hasHouse = true;
        }

        if (!hasHouse) return null;
        String title = "Model upgrade";

        reward.setType(Reward.RewardType.MODEL);
        reward.setTitle(title);
        reward.setUnlocked(mCustomer.getSelectedSite().getCalculatedLevel() >= level);
        reward.setLevel(level);

        return reward;
    }

    /**
     * Slot 0 is the color reward and slot 1 the model reward. Either may be null: level 7 gives
     * two nulls, and level 90 gives a null color but a model upgrade.
     */
    public Reward[] rewardsForLevel(int level) {
        Reward[] rewards = new Reward[2];

        if (level % 5 == 0) {
            rewards[0] = colorUnlockForLevel(level);
        }

        if (level % 10 == 0) {
            rewards[1] = houseUnlockForLevel(level);
        }

        return rewards;
    }

    /**
     * Every type other than COLOR, including null, gets the model icon.
     */
    public static int getRewardsTypeResource(Reward.RewardType type){
        return type == Reward.RewardType.COLOR ? R.drawable.icon_rewards_up_color : R.drawable.icon_rewards_up_model;
    }

    public static String descriptionForLevel(int level) {

        // Levels 0 and below share the lowest title, and level 100 and above fall through to the
        // last one.
        if (level <= 1)
            //1
            return "Energy Newbie";
        else if (level <= 9)
            //2-9
            return "Energy Novice";
        else if (level <= 19)
            //10 - 19
            return "Energy Apprentice";
        else if (level <= 29)
            //20 - 29
            return "Energy Enthusiast";
        else if (level <= 39)
            //30 - 39
            return "Energy Explorer";
        else if (level <= 49)
            //40 - 49
            return "Energy Detective";
        else if (level <= 59)
            //50 - 59
            return "Energy Pro";
        else if (level <= 69)
            //60 - 69
            return "Energy Expert";
        else if (level <= 79)
            //70 - 79
            return "Energy Guru";
        else if (level <= 89)
            //80 - 89
            return "Energy Master";
        else if (level <= 99)
            //90 - 99
            return "Energy Ninja";

        return "Energy LEGEND";
    }
}
