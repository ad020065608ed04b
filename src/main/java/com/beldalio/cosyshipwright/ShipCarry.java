/*
 * Moves entities standing on each tracked ship by the step the ship recorded in carryFrom/carryTo
 * and carryRotFrom/carryRotTo. Each rider's offset from the old position is turned by the yaw
 * change and added to the new position, and its yaw, head and body yaw turn with it. Afterwards
 * the from values are set to the to values, so each recorded step is applied by one call only.
 */
package com.beldalio.cosyshipwright;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Carries entities standing on a ship along with the ship's movement and
 * rotation.
 */
public final class ShipCarry {

    private ShipCarry() {
    }

    /**
     * Move free riders by the ship's step. On the client only the locally
     * authoritative player is moved; on the server every non-player.
     */
    public static void carry(Level level, boolean client) {
        // The query box spans practically the whole level, so every tracked ship is visited.
        for (var ship : ShipCollision.shipsNear(level,
                new AABB(-3e7, -2048, -3e7, 3e7, 4096, 3e7))) {
            Vec3 from = ship.carryFrom;
            Vec3 to = ship.carryTo;
            float r0 = ship.carryRotFrom;
            float r1 = ship.carryRotTo;
            float d = r1 - r0;
            // Skipped when neither position nor yaw has changed measurably.
            if (from.distanceToSqr(to) < 1e-10 && Math.abs(d) < 1e-5) {
                continue;
            }
            var area = ship.getBoundingBox().inflate(1.5, 2.5, 1.5);
            // only entities that move on their own feet
            List<Entity> riders = level.getEntities(ship, area, e -> !(e instanceof ShipEntity)
                    && !e.isPassenger() && e.isAlive() && !e.noPhysics
                    && (client ? (e instanceof Player pl
                            && pl.isLocalInstanceAuthoritative()) : !(e instanceof Player)));
            for (Entity e : riders) {
                // Support is judged against the ship's old position and yaw, where the rider still
                // stands.
                if (!ship.supports(e, from, r0)) {
                    continue;
                }
                var rel = e.position().subtract(from);
                // E.g. with no turn, a ship moving from (0,64,0) to (1,64,0) takes a rider at
                // (2,65,0), offset (2,1,0), to (3,65,0).
                var np = to.add(ShipEntity.turn(rel, d));
                e.setPos(np.x, np.y, np.z);
                e.setYRot(e.getYRot() - d);
                e.setYHeadRot(e.getYHeadRot() - d);
                if (e instanceof LivingEntity le) {
                    le.setYBodyRot(le.yBodyRot - d);
                }
            }
            // the step is consumed whether or not anyone was carried
            ship.carryFrom = to;
            ship.carryRotFrom = r1;
        }
    }
}
