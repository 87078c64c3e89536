package com.tallavex.virtualmakeovertool.helper;

import im.delight.android.ddp.db.Document;

import java.util.Comparator;

/**
 * Orders documents by final_ranking, ascending. When a document lacks it, its rank is
 * synthesised from counters instead.
 */
public class InventoryRankComparator implements Comparator<Document> {
    // Ranks given to documents without final_ranking; the same for every comparison.
    public int nextUnrankedFirst = 0;
    /**
     * Unranked user_private documents get rank -30000, plan_addition -1, and other
     * unranked ones 0 (the counters' values). Synthetic ranks do not depend on how many
     * comparisons ran before.
     */
    public int nextPlanAdditionFirst = -1;
    public int nextUserPrivateFirst = -30000;

    public int nextUnrankedSecond = 0;
    public int nextPlanAdditionSecond = -1;
    public int nextUserPrivateSecond = -30000;

    @Override
    public int compare(Document e1, Document e2) {
        Integer firstRank = e1.contains("final_ranking") ? (Integer) e1.getField("final_ranking") : (-1);
        Integer secondRank = e2.contains("final_ranking") ? (Integer) e2.getField("final_ranking") : (-1);

        // If only one side lacks a ranking, the ranked side keeps its real value.
        if (!e1.contains("final_ranking") || !e2.contains("final_ranking")) { // at least one of them does not have a rank
            if (!e1.contains("final_ranking")) {
                // The plain counter value is overwritten below when a typed counter applies.
                firstRank = nextUnrankedFirst;
            }
            if (!e2.contains("final_ranking")) {
                secondRank = nextUnrankedSecond;
            }
            if (!e1.contains("final_ranking") && e1.contains("inventory_type") && e1.getField("inventory_type").toString().equalsIgnoreCase("user_private")) {
                firstRank = nextUserPrivateFirst;
            }
            if (!e2.contains("final_ranking") && e2.contains("inventory_type") && e2.getField("inventory_type").toString().equalsIgnoreCase("user_private")) {
                secondRank = nextUserPrivateSecond;
            }
            if (!e1.contains("final_ranking") && e1.contains("inventory_type") && e1.getField("inventory_type").toString().equalsIgnoreCase("plan_addition")) {
                firstRank = nextPlanAdditionFirst;
            }
            if (!e2.contains("final_ranking") && e2.contains("inventory_type") && e2.getField("inventory_type").toString().equalsIgnoreCase("plan_addition")) {
                secondRank = nextPlanAdditionSecond;
            }
        }
        return firstRank.compareTo(secondRank);
    }


}
