// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.IAnimation: an animation a player's layer plays (no member is called).
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {}
