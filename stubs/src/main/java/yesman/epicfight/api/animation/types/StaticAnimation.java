// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.StaticAnimation: a named animation, its length and the client layer it plays on.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.client.animation.Layer;

public class StaticAnimation {
    private static final List<StaticAnimation> BY_ID = new ArrayList<>();
    public final int id;
    public final String name;
    /** Length in ticks; 0 loops until replaced. */
    public final int length;
    /** The client's composite layer it plays on, or null for the base layer. */
    public final Layer.Priority priority;

    public StaticAnimation(String name, int length, Layer.Priority priority) {
        this.name = name;
        this.length = length;
        this.priority = priority;
        this.id = BY_ID.size();
        BY_ID.add(this);
    }

    public boolean loops() { return length == 0; }
    public static StaticAnimation byId(int id) { return BY_ID.get(id); }
    @Override public String toString() { return name; }
}
