/*
 * Server-side cannon shot. fire() sets the load, gun size, source ship and owner, aims the shot
 * and plays the muzzle effects. On the server, each tick first traces this tick's flight segment
 * against ships, leaving out the firing hull, and strikes a ship only when no terrain is closer.
 * Otherwise vanilla projectile motion runs, water slows the shot and then removes it, and block
 * and entity hits end in a thud. Load, size and age are saved; the source ship is not.
 */
package com.beldalio.cosyshipwright;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A shot fired by a cannon. It knows which ship it came from, so it ignores
 * its own hull and only other ships draw fire. Impacts use smoke, splashes
 * and a wooden thud instead of block explosions. The load is either a
 * cannonball (1) or chain shot (2).
 */
public class CannonballEntity extends ThrowableItemProjectile {
    /**
     * Only the value 2 counts as chain shot, through isChain(). Any other positive value gives the
     * solid-ball item and solid-ball damage.
     */
    private int shot = 1; // 1 cannonball, 2 chain shot — what was assembled at the breech
    private boolean small; // lighter gun: slower shot, less damage
    private @Nullable UUID fromShip; // never hits its own hull
    /**
     * Server ticks flown so far. tick() discards the shot when this passes 200, and it is saved so
     * a reload does not reset the limit.
     */
    private int life;
    /**
     * Ticks spent in water. The first one plays the splash, each one halves the speed, and the
     * fourth removes the shot, so the speed reaches an eighth before the shot is gone.
     */
    private int wet;

    public CannonballEntity(EntityType<? extends CannonballEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Spawn one cannonball at the muzzle, flying along `dir`, carrying
     * `inherit` (the firing ship's own motion) on top. `shot` selects the
     * load: 2 = chain shot, anything else = solid ball. Plays the boom and
     * whistle here, server-side, so every shot sounds the same. Returns null
     * only if `shot` < 1.
     */
    public static @Nullable CannonballEntity fire(ServerLevel level, Vec3 muzzle, Vec3 dir, boolean small,
            int shot, @Nullable Entity by, @Nullable ShipEntity from, Vec3 inherit) {
        // A non-positive load returns before any entity, sound or particle is created.
        if (shot <= 0) return null;
        CannonballEntity ball = new CannonballEntity(CosyShipwright.CANNONBALL_ENTITY, level);
        ball.shot = shot;
        ball.small = small;
        // Only the UUID is kept. tick() looks it up again every tick, so if that ship is gone, no
        // hull is excluded.
        ball.fromShip = from == null ? null : from.getUUID();
        ball.setOwner(by);
        // The stack is what a ThrowableItemProjectile shows: the chain-shot item for 2, the
        // cannonball item otherwise.
        ball.setItem(new ItemStack(shot == 2 ? CosyShipwright.CHAIN_SHOT : CosyShipwright.CANNONBALL));
        ball.setPos(muzzle);
        // Small guns fire slower shots.
        double speed = small ? 1.6 : 2.2;
        // A slight upward kick plus the ship's own motion, so shots don't trail behind a moving ship.
        Vec3 v = dir.normalize().scale(speed).add(0, 0.06, 0).add(inherit);
        ball.setDeltaMovement(v);
        level.addFreshEntity(ball);
        // A null player means everyone nearby hears it, the shooter included. Large guns sound
        // louder and deeper, with pitch 0.9 to 1.05 against 1.3 to 1.45 for small guns.
        level.playSound(null, muzzle.x, muzzle.y, muzzle.z, CosyShipwright.CANNON_BOOM, SoundSource.BLOCKS,
                small ? 1.2f : 2.0f, (small ? 1.3f : 0.9f) + level.getRandom().nextFloat() * 0.15f);
        level.playSound(null, muzzle.x, muzzle.y, muzzle.z, CosyShipwright.CANNONBALL_WHISTLE, SoundSource.BLOCKS,
                0.6f, 1.0f);
        // A large gun gives 14 smoke puffs and a small gun 6; the flame burst is the same for
        // both.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, muzzle.x, muzzle.y, muzzle.z, small ? 6 : 14,
                0.25, 0.25, 0.25, 0.03);
        level.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z, 4, 0.1, 0.1, 0.1, 0.02);
        return ball;
    }

    public boolean isChain() { return shot == 2; }

    @Override protected Item getDefaultItem() { return CosyShipwright.CANNONBALL; }
    /**
     * Vanilla takes this off the vertical speed each tick, giving the shot its arc.
     */
    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        // Hit-ship check first, along the exact flight line for this tick.
        // Our own hull is skipped so we can't hit the firing ship.
        if (level() instanceof ServerLevel level) {
            // Discarded on the 201st server tick, so a shot flies at most 200 ticks.
            if (++life > 200) { discard(); return; }
            Vec3 from = position();
            Vec3 to = from.add(getDeltaMovement());
            // If the firing ship is no longer loaded, own is null and every ship can be hit.
            ShipEntity own = fromShip != null && level.getEntity(fromShip) instanceof ShipEntity s ? s : null;
            ShipCollision.Hit hit = ShipCollision.raycast(level, from, to, own);
            if (hit != null) {
                // Only strike the ship if no terrain lies closer along the path.
                BlockHitResult terrain = level.clip(new ClipContext(from, to,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, this));
                // Compares squared distances. Example: terrain 1.5 away and a ship 2.0 away gives
                // 2.25 against 4.0, so the terrain is closer, the ship is spared and the vanilla
                // tick below handles the block hit.
                if (terrain.getType() == HitResult.Type.MISS
                        || terrain.getLocation().distanceToSqr(from) > hit.distance() * hit.distance()) {
                    strikeShip(level, hit);
                    // strikeShip has already discarded the shot. Returning here also skips
                    // super.tick, so the shot neither moves nor collides again this tick.
                    return;
                }
            }
        }
        super.tick();
        if (!isRemoved() && level() instanceof ServerLevel level && isInWater()) {
            if (wet++ == 0) {
                level.playSound(null, getX(), getY(), getZ(), CosyShipwright.CANNONBALL_SPLASH,
                        SoundSource.BLOCKS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.SPLASH, getX(), getY() + 0.5, getZ(), 30, 0.4, 0.2, 0.4, 0.2);
            }
            // Applied on every wet tick, on top of vanilla water drag.
            setDeltaMovement(getDeltaMovement().scale(0.5));
            if (wet > 3) discard();
        }
    }

    /** The round lands on another hull: blast smoke, and a hull hit if the
     *  ship-damage game rule allows it; otherwise just a creak. */
    private void strikeShip(ServerLevel level, ShipCollision.Hit hit) {
        // Both branches end in discard(), so a ship hit always uses up the shot, whether or not it
        // does damage.
        Vec3 at = hit.location();
        level.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 6, 0.3, 0.3, 0.3, 0.02);
        if (level.getGameRules().get(CosyShipwright.SHIP_DAMAGE)) {
            // When takeHit returns 0, the creak is played as the only sound of the impact.
            if (hit.ship().takeHit(level, at, isChain(), small, getOwner(), true) == 0) {
                level.playSound(null, at.x, at.y, at.z, CosyShipwright.HULL_CREAK, SoundSource.BLOCKS, 1.0f, 1.4f);
            }
        } else {
            level.playSound(null, at.x, at.y, at.z, CosyShipwright.HULL_CREAK, SoundSource.BLOCKS, 1.0f, 1.4f);
        }
        discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult entityHit) {
        super.onHitEntity(entityHit);
        if (level() instanceof ServerLevel level) {
            // Ships take damage only through the raycast in tick(), so entity hits on them do
            // nothing here. Guard.mayHarm lets an ownerless shot hurt anything and a non-player
            // owner hurt nothing.
            if (entityHit.getEntity() instanceof ShipEntity
                    || !Guard.mayHarm(level, entityHit.getEntity().blockPosition(), getOwner())) return;
            // Chain shot tears rigging (light hit); solid shot punches.
            float dmg = isChain() ? 5f : (small ? 4f : 8f);
            entityHit.getEntity().hurtServer(level, damageSources().thrown(this, getOwner()), dmg);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Vanilla routes both block and entity hits through onHit, so entity hits also get the
        // thud and remove the shot. The isRemoved check avoids repeating effects for a shot that
        // is already gone.
        if (level() instanceof ServerLevel level && !isRemoved()) {
            // Landed solid: a wooden thud instead of a block explosion.
            level.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 8, 0.2, 0.2, 0.2, 0.02);
            level.playSound(null, getX(), getY(), getZ(), CosyShipwright.WOOD_BREAK,
                    SoundSource.BLOCKS, 0.5f, 0.6f);
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        // Keys read back in readAdditionalSaveData.
        tag.putInt("Shot", shot);
        tag.putBoolean("Small", small);
        tag.putInt("Life", life);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        // The defaults match the field initialisers, so data without these keys loads as a fresh
        // large cannonball.
        shot = tag.getIntOr("Shot", 1);
        small = tag.getBooleanOr("Small", false);
        life = tag.getIntOr("Life", 0);
    }
}
