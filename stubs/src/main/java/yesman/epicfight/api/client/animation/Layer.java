// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.Layer: one layer of a client animator (the base layer keeps the composite ones).
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.Map;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;

public class Layer {
    public enum Priority { LOW, MIDDLE, HIGH }
    protected StaticAnimation animation, nextAnimation;
    protected int elapsed;

    public StaticAnimation getAnimation() { return animation; }

    protected void play(StaticAnimation animation) {
        this.animation = animation;
        nextAnimation = null;
        elapsed = 0;
    }

    /** Stops what this layer plays. */
    public void disableLayer() { play(null); }

    public void tick() {
        // This switches to the queued animation at once, whereas Epic Fight's layers blend into it
        // through a link animation.
        if (nextAnimation != null) play(nextAnimation);
        else if (animation != null && !animation.loops() && ++elapsed >= animation.length) play(whenDone());
    }

    /** What plays when an animation ends: nothing on a composite layer. */
    protected StaticAnimation whenDone() { return null; }

    public static class BaseLayer extends Layer {
        protected final Map<Priority, Layer> compositeLayers = new EnumMap<>(Priority.class);

        public BaseLayer() {
            animation = Animations.BIPED_IDLE;
            for (Priority priority : Priority.values()) compositeLayers.put(priority, new Layer());
        }

        public Layer getLayer(Priority priority) { return compositeLayers.get(priority); }
        Layer layerFor(StaticAnimation animation) { return animation.priority == null ? this : compositeLayers.get(animation.priority); }

        @Override
        public void tick() {
            super.tick();
            compositeLayers.values().forEach(Layer::tick);
        }

        @Override
        protected StaticAnimation whenDone() { return Animations.BIPED_IDLE; }
    }
}
