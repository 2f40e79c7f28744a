// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * set and remove fall through to AbstractList and throw UnsupportedOperationException, unlike
 * Minecraft, where both work.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    protected final List<Tag> list = new ArrayList<>();
    protected byte type;
    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }
    @Override public void add(int index, Tag tag) {
        if (!list.isEmpty() && type != tag.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        if (list.isEmpty()) type = tag.getId();
        list.add(index, tag);
    }
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) return compound;
        return new CompoundTag();
    }
    @Override public String toString() { return list.toString(); }
}
