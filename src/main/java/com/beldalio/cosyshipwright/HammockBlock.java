/*
 * Turns the block into a bed for riding. On server-side use by a player not already riding, it
 * spawns a seat entity at the block's centre, slightly raised, and mounts the player on it. It
 * does this only when no seat already stands within the block.
 */
package com.beldalio.cosyshipwright;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A hammock: use it to lie in it, unless someone already is. */
public class HammockBlock extends FacingShapedBlock {
    public HammockBlock(BlockBehaviour.Properties props, VoxelShape shape) { super(props, shape); }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                         Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server && !player.isPassenger()) {
            // The box is exactly this block. Any seat inside it counts as taken, even one nobody
            // is riding.
            List<SeatEntity> seats = server.getEntitiesOfClass(SeatEntity.class, new AABB(pos));
            if (seats.isEmpty()) {
                SeatEntity s = new SeatEntity(CosyShipwright.SEAT, server);
                // Centred in the block and raised 0.3, so the rider lies at hammock height.
                s.setPos(pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5);
                server.addFreshEntity(s);
                player.startRiding(s);
            }
        }
        // Returned whether or not a seat was made, so the click always counts as handled.
        return InteractionResult.SUCCESS;
    }
}
