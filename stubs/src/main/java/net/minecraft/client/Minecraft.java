// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.core.registries.BuiltInClientRegistries;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import org.jspecify.annotations.Nullable;

/** The game client with no window: it ticks, runs HUD passes into recording graphics, and renders entities into a recorder. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    private boolean paused;
    private final Map<Entity, EntityRenderer<?>> renderers = new HashMap<>();

    public static Minecraft getInstance() { return INSTANCE; }
    public boolean isPaused() { return paused; }

    /** Joins the integrated server's level as the given server player. */
    public void join(ServerLevel server, ServerPlayer as) {
        level = new ClientLevel(server);
        player = new LocalPlayer(level, as);
        level.addFreshEntity(player);
    }
    /** A client tick: take in what the server sent, tick the level's entities and then the player, pick, and end the tick. */
    public void tick() {
        if (level != null) {
            level.receive();
            level.tickEntities();
        }
        if (player != null) {
            player.clientTick();
            hitResult = player.pick(1f);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
    public GuiGraphicsExtractor extractHud(int width, int height) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(width, height);
        HudElementRegistry.extractAll(g);
        return g;
    }
    /** Draws every entity of the level with the renderer registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmitNodeCollector renderEntities(float partialTick) {
        SubmitNodeCollector out = new SubmitNodeCollector();
        for (Entity e : level.getAllEntities()) {
            var typeId = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
            EntityRendererProvider<?> provider = typeId == null ? null : BuiltInClientRegistries.ENTITY_RENDERER.getValue(typeId);
            if (provider == null) continue;
            EntityRenderer r = renderers.computeIfAbsent(e, x -> provider.create(new EntityRendererProvider.Context(font)));
            PoseStack pose = new PoseStack();
            pose.translate(e.getX(), e.getY(), e.getZ());
            r.render(e, partialTick, pose, out);
        }
        return out;
    }
}
