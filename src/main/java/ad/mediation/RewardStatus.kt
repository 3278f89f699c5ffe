/*
 * Reward outcomes with integer codes: 0 fail, 1 finish, 2 reward.
 */
package ad.mediation

enum class RewardStatus(val code: Int) {
    FAIL(0),
    FINISH(1),
    REWARD(2);
}
