package com.example.am.model;

import java.util.List;

/**
 * A page of salesman rewards; sum is the received total in fen.
 */
public class AssistantReward {
    private List<RewardBean> list;
    private int sum;

    public List<RewardBean> getList() {
        return list;
    }

    public int getSum() {
        return sum;
    }

    /**
     * status: 0 claimable, 1 claimed, -1 and -2 void. Amounts are in fen.
     */
    public static class RewardBean {
        private String billId;
        private String activityName;
        private String endTime;
        private int status;
        private int bonusMax;
        private int bonus;

        public String getBillId() {
            return billId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStatus() {
            return status;
        }

        public int getBonusMax() {
            return bonusMax;
        }

        public int getBonus() {
            return bonus;
        }
    }
}
