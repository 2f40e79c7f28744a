// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.abilities.components.ChargeComponent: an ability charged up before it fires.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public class ChargeComponent extends AbilityComponent {
    private boolean charging;

    public void startCharging() { charging = true; }
    public void stopCharging() { charging = false; }
    public boolean isCharging() { return charging; }
}
