// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;
    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return Direction.from2DDataValue(d.get2DDataValue() + ordinal());
    }
}
