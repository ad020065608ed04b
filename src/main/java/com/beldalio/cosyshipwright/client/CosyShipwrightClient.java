/*
 * Registers the mod's client side: renderers for the ship, cannonball and seat entities, two extra
 * key bindings, and the helm HUD element. Once per client tick it carries boarded ships, turns key
 * presses into helm packets, then advances the HUD's timers. Sails and cannons reuse the player's
 * movement keys, each mapped to its own numbered action. Key state is kept in a static map shared
 * across ticks, so a held key sends only once.
 */
package com.beldalio.cosyshipwright.client;

import com.beldalio.cosyshipwright.CannonballEntity;
import com.beldalio.cosyshipwright.CosyShipwright;
import com.beldalio.cosyshipwright.HelmPayload;
import com.beldalio.cosyshipwright.SeatEntity;
import com.beldalio.cosyshipwright.ShipCarry;
import com.beldalio.cosyshipwright.ShipEntity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.core.registries.BuiltInClientRegistries;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.Registry;

public class CosyShipwrightClient implements ClientModInitializer {

	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(CosyShipwright.id("ship"));

	public static KeyMapping ANCHOR;     // drop / raise the anchor
	public static KeyMapping HELP;       // toggle the helm controls card

	@Override
	public void onInitializeClient() {
		EntityRendererProvider<ShipEntity> ship = ShipRenderer::new;
		EntityRendererProvider<CannonballEntity> ball = ThrownItemRenderer::new;
		EntityRendererProvider<SeatEntity> seat = NoopRenderer::new;
		Registry.register(BuiltInClientRegistries.ENTITY_RENDERER, CosyShipwright.id("ship"), ship);
		Registry.register(BuiltInClientRegistries.ENTITY_RENDERER, CosyShipwright.id("cannonball"), ball);
		Registry.register(BuiltInClientRegistries.ENTITY_RENDERER, CosyShipwright.id("seat"), seat);

		// Extra keys only — sails and cannons use the player's own movement keys.
		// `CATEGORY` keeps these in the Keybinds menu. Defaults are the R and H key codes.
		ANCHOR = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.cosyshipwright.anchor", 82, CATEGORY));
		HELP = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.cosyshipwright.help", 72, CATEGORY));

		// Draws the helm card through HelmHud.extract on every HUD pass; extract returns early
		// unless the player is riding a ship.
		HudElementRegistry.addLast(CosyShipwright.id("helm"), HelmHud::extract);

		// Runs at the end of each client tick: ship carrying first, then key handling, then the
		// HUD countdown and aim arc.
		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			// Carry boarded ships on the client tick while a level is loaded and the game runs.
			if (mc.level != null && !mc.isPaused()) {
				ShipCarry.carry(mc.level, true);
			}
			keys(mc);
			HelmHud.tick(mc);
		});
	}

	// Last seen held state per key, so a held key only sends once when it goes down.
	private static final Map<KeyMapping, Boolean> WAS_DOWN = new HashMap<>();

	/**
	 * Sends an action at most once per tick, on a click or on the up-to-down edge. For example, if
	 * a key is held for three ticks, the first tick has down true and was false, so it sends;
	 * later ticks have was true and no click, so they send nothing.
	 */
	private static void send(KeyMapping key, boolean atHelm, int action) {
		boolean down = key.isDown();
		boolean was = WAS_DOWN.getOrDefault(key, false);
		boolean clicked = false;
		while (key.consumeClick()) clicked = true;
		// Stored after the read, so the next tick compares against this tick's state.
		WAS_DOWN.put(key, down);
		// A click counts too, so a quick tap still sends; a held key sends only on the press edge.
		if (atHelm && (clicked || (down && !was))) ClientPlayNetworking.send(new HelmPayload(action));
	}

	private static void keys(Minecraft mc) {
		// Counts as being at the helm when riding any ShipEntity; the server receives the action
		// only in that case.
		boolean atHelm = mc.player != null && mc.player.getVehicle() instanceof ShipEntity;

		// Anchor toggle. Press-only.
		while (ANCHOR.consumeClick()) {
			if (atHelm) ClientPlayNetworking.send(new HelmPayload(HelmPayload.ANCHOR));
		}

		// Sails: up and down.
		send(mc.options.keyUp, atHelm, HelmPayload.MORE_SAIL);
		send(mc.options.keyDown, atHelm, HelmPayload.LESS_SAIL);
		// Fire.
		send(mc.options.keyJump, atHelm, HelmPayload.FIRE);
		// All sails.
		send(mc.options.keySprint, atHelm, HelmPayload.ALL_SAILS);

		// Toggle the helm card. Client-only, so no packet.
		while (HELP.consumeClick()) {
			if (atHelm) HelmHud.toggleHelp();
		}
	}
}
