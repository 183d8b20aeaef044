/*
 * Builds a read-only summary of a customer's tips and projects from a list of CustomerProject
 * records. The constructor sorts the nested cards into tips and projects, indexes each record by
 * its card's id, and sums savings. It also files cards into completed, to-do and per-season lists.
 * Most queries read these precomputed structures, but season savings and completion counts are
 * recomputed on each call. transform turns an emitted project list into one ProjectCardInfo.
 */
package com.dordavio.blueprint.domain.projectcards;

import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

import rx.Observable;

/**
 * Contains information about a customer's tips and projects.
 */
public class ProjectCardInfo {

    /**
     * Keyed by the nested card's getProjectCardId, not the record's projectCardId field; when two
     * records share a card id, the later record wins.
     */
    private final Map<Integer, CustomerProject> mCustomerProjectMap = new HashMap<>();
    /**
     * Holds one mutable list per season, seeded in the constructor so that lookups for a seeded
     * season never return null.
     */
    private final Map<ProjectSeason, List<AbstractProjectCard>> mSeasonListMap = new HashMap<>();
    private final double mCustomerSavings;
    private final double mTotalSavings;
    private final double mPotentialSavings;
    private List<AbstractProjectCard> mCompletedList;
    private List<AbstractProjectCard> mTodoList;
    private List<ProjectCard> mAllTips;
    private List<ProjectCard> mAllProjectCards;

    public ProjectCardInfo(List<CustomerProject> customerProjects) {
        // Relies on ProjectSeason.lookup mapping indices 0 to n-1 onto the enum's seasons. A
        // season it never returns gets no list here.
        for (int i = 0; i < ProjectSeason.values().length; i++) {
            mSeasonListMap.put(ProjectSeason.lookup(i), new ArrayList<>());
        }
        List<ProjectCard> tipsFromProjectCardInfo = new ArrayList<>();
        List<ProjectCard> projectsFromProjectCardInfo = new ArrayList<>();
        List<AbstractProjectCard> completedList = new ArrayList<>();
        List<AbstractProjectCard> todoList = new ArrayList<>();
        List<AbstractProjectCard> allProjectsAndTips = new ArrayList<>();

        for (CustomerProject customerProject : customerProjects) {
            if (customerProject.getProjectCard() != null) {
                if (customerProject.getProjectCard().isTip()) {
                    tipsFromProjectCardInfo.add(customerProject.getProjectCard());
                } else {
                    projectsFromProjectCardInfo.add(customerProject.getProjectCard());
                }
            }
        }
        // Tips are added before projects, which fixes the order of the completed, to-do and season
        // lists.
        allProjectsAndTips.addAll(tipsFromProjectCardInfo);
        allProjectsAndTips.addAll(projectsFromProjectCardInfo);
        for (CustomerProject customerProject : customerProjects) {
            if (customerProject.getProjectCard() != null) {
                mCustomerProjectMap.put(customerProject.getProjectCard().getProjectCardId(), customerProject);
            }
        }
        double customerSavings = 0d;
        double totalSavings = 0d;
        double potentialSavings = 0d;
        if (!allProjectsAndTips.isEmpty()) {
            for (AbstractProjectCard abstractProjectCard : allProjectsAndTips) {
                CustomerProject customerProject;
                if (abstractProjectCard != null) {
                    double cost = TipsProjectsUtil.getSavingsFromCard(abstractProjectCard);
                    totalSavings += cost;
                    customerProject = mCustomerProjectMap.get(abstractProjectCard.getProjectCardId());
                    // Completed takes precedence over favorite. For example, card A worth 10
                    // (complete and favorite), B worth 5 (favorite) and C worth 3 (neither) give
                    // total 18, customer 10, potential 5, completed [A] and to-do [B].
                    if (customerProject != null && customerProject.isComplete()) {
                        customerSavings += cost;
                        completedList.add(abstractProjectCard);
                    } else if (customerProject != null && customerProject.isFavorite()) {
                        potentialSavings += cost;
                        todoList.add(abstractProjectCard);
                    }
                    // An any-season card goes in the AnySeason list and also in each season it
                    // names. Other cards go only in their named seasons, and a card with null
                    // seasons and no any-season flag goes in none.
                    if (abstractProjectCard.isAnySeason()) {
                        mSeasonListMap.get(ProjectSeason.AnySeason).add(abstractProjectCard);
                        if (abstractProjectCard.getSeasons() != null) {
                            for (ProjectSeason projectSeason : abstractProjectCard.getSeasons()) {
                                mSeasonListMap.get(projectSeason).add(abstractProjectCard);
                            }
                        }
                    } else if (abstractProjectCard.getSeasons() != null) {
                        for (ProjectSeason projectSeason : abstractProjectCard.getSeasons()) {
                            mSeasonListMap.get(projectSeason).add(abstractProjectCard);
                        }
                    }
                }
            }
        }
        mCustomerSavings = customerSavings;
        mTotalSavings = totalSavings;
        mPotentialSavings = potentialSavings;
        // These lists are wrapped so callers cannot change them; the season lists inside the map
        // stay mutable.
        mCompletedList = Collections.unmodifiableList(completedList);
        mTodoList = Collections.unmodifiableList(todoList);
        mAllTips = Collections.unmodifiableList(tipsFromProjectCardInfo);
        mAllProjectCards = Collections.unmodifiableList(projectsFromProjectCardInfo);
    }

    public CustomerProject getCustomerProject(int projectCardId) {
        return mCustomerProjectMap.get(projectCardId);
    }

    /**
     * Recomputed on every call by summing TipsProjectsUtil savings over each entry in the season's
     * list.
     */
    public double getSavingsBySeason(ProjectSeason season) {
        double savings = 0d;
        for (AbstractProjectCard projectCard : getSeasonList(season)) {
            savings += TipsProjectsUtil.getSavingsFromCard(projectCard);
        }
        return savings;
    }

    public List<AbstractProjectCard> getSeasonList(ProjectSeason season) {
        // Returns a read-only view, not a copy, so cards added to the season list later also
        // appear in it.
        return Collections.unmodifiableList(mSeasonListMap.get(season));
    }

    public int getSeasonTotal(ProjectSeason projectSeason) {
        return mSeasonListMap.get(projectSeason).size();
    }

    /**
     * Counts season entries whose record in the id map is complete; a card with no matching record
     * counts as not completed.
     */
    public int getCompletedBySeason(ProjectSeason projectSeason) {
        int completed = 0;
        CustomerProject customerProject;
        for (AbstractProjectCard abstractProjectCard : getSeasonList(projectSeason)) {
            customerProject = mCustomerProjectMap.get(abstractProjectCard.getProjectCardId());
            if (customerProject != null && customerProject.isComplete()) {
                completed++;
            }
        }
        return completed;
    }

    public List<ProjectCard> getAllProjectCards() {
        return mAllProjectCards;
    }

    /**
     * The constructor always assigns both lists non-null, so this is true for every constructed
     * instance.
     */
    public boolean allDataValid() {
        return null != mAllTips && null != mAllProjectCards;
    }

    public List<AbstractProjectCard> getCompletedList() {
        return mCompletedList;
    }

    public List<AbstractProjectCard> getTodoList() {
        return mTodoList;
    }

    public boolean getCompleted(int projectCardId) {
        CustomerProject customerProject = mCustomerProjectMap.get(projectCardId);
        return customerProject != null && customerProject.isComplete();
    }

    public int getTotalNumberOfTipsAndProjects() {
        int count = 0;
        if (this.getAllProjectCards() != null) {
            count += this.getAllProjectCards().size();
        }
        if (this.getTips() != null) {
            count += this.getTips().size();
        }
        return count;
    }

    public List<ProjectCard> getTips() {
        return mAllTips;
    }

    /**
     * Builds a new mutable list on each call, tips first and then projects; changing it does not
     * affect this object.
     */
    public List<AbstractProjectCard> getAllTipsAndProjects() {
        List<AbstractProjectCard> allCards = new ArrayList<>();
        if (getTips() != null) {
            allCards.addAll(getTips());
        }
        if (getAllProjectCards() != null) {
            allCards.addAll(getAllProjectCards());
        }
        return allCards;
    }

    /**
     * Scans the combined list and returns the first card with this id, tips before projects, or
     * null if none matches.
     */
    public AbstractProjectCard getProjectCard(int projectCardId) {
        for (AbstractProjectCard abstractProjectCard : getAllTipsAndProjects()) {
            if (abstractProjectCard.getProjectCardId() == projectCardId) {
                return abstractProjectCard;
            }
        }
        return null;
    }

    public double getTotalSavings() {
        return mTotalSavings;
    }

    public double getCustomerSavings() {
        return mCustomerSavings;
    }

    public double getPotentialSavings() {
        return mPotentialSavings;
    }

    //region Transformers

    public static Observable.Transformer<List<CustomerProject>, ProjectCardInfo> transform() {
        // The constructor runs inside flatMap, so an exception it throws, such as from a null
        // list, reaches subscribers as onError. doOnError prints the stack trace and lets the
        // error propagate.
        return jsonObservable -> jsonObservable.flatMap(customerProjects -> Observable.just(new ProjectCardInfo(customerProjects)))
                .doOnError(Throwable::printStackTrace);
    }

    //endregion

    //region Private

    private void addCardToAll(AbstractProjectCard card) {
        // Adds the card to each season list that does not already contain it (by equals), so
        // repeated calls add no duplicates. Views from getSeasonList see the change.
        StreamSupport.stream(mSeasonListMap.entrySet())
                .map(Map.Entry::getValue)
                .filter(list -> !list.contains(card))
                .forEach(list -> list.add(card));
    }

    //endregion
}
