/*
 * Holds one level reward as plain data: a title, whether it is a colour or a model, the level it
 * belongs to, and whether it is unlocked.
 */
package com.dordavio.blueprint.rewards;

/**
 * Something a customer unlocks by reaching a level: a new colour or a new house model.
 */
public class Reward {

    public enum RewardType {
        COLOR,
        MODEL
    }

    private String title;
    private RewardType type;
    private boolean unlocked;
    /**
     * unlocked and level are set separately; nothing here ties one to the other or checks the
     * level's range.
     */
    private int level;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RewardType getType() {
        return type;
    }

    public void setType(RewardType type) {
        this.type = type;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
