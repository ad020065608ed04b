// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;
    public void setDirty() { dirty = true; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
