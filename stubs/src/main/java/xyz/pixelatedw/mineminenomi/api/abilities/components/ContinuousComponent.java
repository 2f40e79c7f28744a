// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent: an ability kept up over time.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public class ContinuousComponent extends AbilityComponent {
    private boolean continuous;

    public void startContinuity() { continuous = true; }
    public void stopContinuity() { continuous = false; }
    public boolean isContinuous() { return continuous; }
}
