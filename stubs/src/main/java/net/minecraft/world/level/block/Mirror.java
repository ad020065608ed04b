// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;
    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }
    public Rotation getRotation(Direction d) { return mirror(d) == d ? Rotation.NONE : Rotation.CLOCKWISE_180; }
}
