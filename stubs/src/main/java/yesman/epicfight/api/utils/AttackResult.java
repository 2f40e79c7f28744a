// Stand-in for Epic Fight's yesman.epicfight.api.utils.AttackResult: whether a hit landed, and its damage.
package yesman.epicfight.api.utils;

public class AttackResult {
    public enum ResultType { SUCCESS, BLOCKED }
    public final ResultType resultType;
    public final float damage;

    public AttackResult(ResultType resultType, float damage) { this.resultType = resultType; this.damage = damage; }

    public static AttackResult success(float damage) { return new AttackResult(ResultType.SUCCESS, damage); }
}
