// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** The server's level: ticks its entities (riders after their vehicles) and fires the end-of-tick event. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server) { super(false); this.server = server; }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public List<ServerPlayer> players() { return allOf(ServerPlayer.class); }
    public List<ServerPlayer> getPlayers(java.util.function.Predicate<? super ServerPlayer> test) { return players().stream().filter(test).toList(); }

    /**
     * Adds particles locally, ignoring speed, and returns count, whereas Minecraft sends them to
     * nearby players and returns how many received them.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < Math.max(1, count); i++) addParticle(particle, x, y, z, dx, dy, dz);
        return count;
    }

    public void tick() {
        gameTime++;
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickEntity(e);
            tickPassengers(e);
        }
        // Fabric also fires a start event before entities tick, but only the end event fires here.
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }
    private void tickPassengers(Entity vehicle) {
        List<Entity> riders = new ArrayList<>(vehicle.getPassengers());
        for (Entity p : riders) {
            if (p.isRemoved() || p.getVehicle() != vehicle) continue;
            p.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            tickEntity(p);
            if (p.getVehicle() == vehicle) vehicle.positionRider(p);
            tickPassengers(p);
        }
    }
}
