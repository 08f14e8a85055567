// Stand-in for Google Mobile Ads (not the vendor's code): a reward given to the user.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    @Override
    public String toString() {
        return "RewardItem{" + amount + " " + type + "}";
    }
}
