// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open container screen's server side.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /**
     * Does nothing here; Minecraft's version sends the changed slots to the client watching the
     * menu.
     */
    public void broadcastChanges() {}
}
