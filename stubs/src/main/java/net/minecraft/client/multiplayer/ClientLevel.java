// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** The client's level: the integrated server's blocks, and its own copies of the server's entities, fed as the game's packets feed them. */
public class ClientLevel extends Level {
    private final ServerLevel server;
    /** Each server entity's copy here, with the pose last passed on to it. */
    private final Map<Entity, Copy> copies = new LinkedHashMap<>();

    private record Pose(Vec3 pos, float yRot, float xRot) {
        static Pose of(Entity e) { return new Pose(e.position(), e.getYRot(), e.getXRot()); }
    }
    private static final class Copy {
        final Entity entity;
        Pose sent;
        Copy(Entity entity, Pose sent) { this.entity = entity; this.sent = sent; }
    }

    public ClientLevel(ServerLevel server) { super(server, true); this.server = server; }
    @Override public MinecraftServer getServer() { return null; }
    @Override public long getGameTime() { return server.getGameTime(); }

    /** This level's copy of a server entity, or null while it has none. */
    public @Nullable Entity copyOf(@Nullable Entity serverEntity) {
        Copy c = serverEntity == null ? null : copies.get(serverEntity);
        return c == null ? null : c.entity;
    }

    /** What the server sent since the last tick: new entities made from their type, synced values, poses, removals. */
    public void receive() {
        for (Entity s : server.getAllEntities()) {
            if (copies.containsKey(s)) continue;
            Entity e = s.getType().create(this, EntitySpawnReason.LOAD);
            if (e == null) continue;
            e.setId(s.getId());
            e.setUUID(s.getUUID());
            Pose pose = Pose.of(s);
            e.snapTo(pose.pos(), pose.yRot(), pose.xRot());
            e.getEntityData().unpack(s.getEntityData().pack(true));
            addFreshEntity(e);
            copies.put(s, new Copy(e, pose));
        }
        for (var it = copies.entrySet().iterator(); it.hasNext(); ) {
            var entry = it.next();
            Entity s = entry.getKey();
            Copy c = entry.getValue();
            if (s.isRemoved()) {
                c.entity.remove(Entity.RemovalReason.DISCARDED);
                c.entity.onClientRemoval();
                it.remove();
                continue;
            }
            c.entity.getEntityData().unpack(s.getEntityData().pack(false));
            Pose now = Pose.of(s);
            if (now.equals(c.sent)) continue;
            c.sent = now;
            InterpolationHandler h = c.entity.getInterpolation();
            if (h != null) h.interpolateTo(now.pos(), now.yRot(), now.xRot());
            else c.entity.snapTo(now.pos(), now.yRot(), now.xRot());
        }
    }

    /** Ticks the copies, each after one step toward its last received pose; the local player ticks itself. */
    public void tickEntities() {
        for (Entity e : getAllEntities()) if (!(e instanceof LocalPlayer)) tickEntity(e);
    }
}
