/*
 * One prize position of a lottery draw. LotteryDraw.fromJson fills one Reward from each "reward"
 * element.
 */
package app.model;

public class Reward
{
    public int position;
    public String product;
    public float cashBack;

}
