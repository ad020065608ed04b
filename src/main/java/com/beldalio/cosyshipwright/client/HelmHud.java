/*
 * Shows the helm HUD while the player rides a ship. The client tick calls tick, which counts helm
 * mounts, runs the auto-popup countdown and redraws a dust-particle aim arc every third game tick.
 * The HUD pass calls extract, which rebuilds a top-right status card from the ship's blocks and
 * state each frame and adds a controls card while help is showing. All state is static: the help
 * flags, the mount count, and a per-side gun list cached against the ship's block set.
 */
package com.beldalio.cosyshipwright.client;

import com.beldalio.cosyshipwright.CannonBlock;
import com.beldalio.cosyshipwright.SailBlock;
import com.beldalio.cosyshipwright.ShipBlocks;
import com.beldalio.cosyshipwright.ShipEntity;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * The helm readout — a compact card top-right while you're at the wheel: sail trim, speed, heading,
 * wind, anchor, and any cannon side. Data comes straight from the riding {@link ShipEntity}.
 */
public final class HelmHud {
	private HelmHud() {}

	private static boolean helpOn;
	private static int helpTicks;   // the auto-popup counts down only while the game isn't paused
	private static int helmsTaken;  // how many times the player has taken the helm

	/**
	 * Clearing the countdown means a press during the auto-popup pins the card open, since helpOn
	 * becomes true; a second press then hides it.
	 */
	public static void toggleHelp() {
		helpOn = !helpOn;
		helpTicks = 0;
	}
	public static boolean helpShowing() { return helpOn || helpTicks > 0; }

	private static boolean wasAtHelm;
	private static ShipBlocks gunsFor;  // cache: rebuild the gun lists only when the ship changes

	/**
	 * Detects a fresh mount by comparing against wasAtHelm from the previous tick. Leaving the
	 * ship clears both the toggle and the countdown, so the card never carries over to the next
	 * mount.
	 */
	static void tick(Minecraft mc) {
		boolean atHelm = mc.player != null && mc.player.getVehicle() instanceof ShipEntity;
		// Fresh mount: auto-show the card for the first three helms taken.
		if (atHelm && !wasAtHelm) {
			helmsTaken++;
			if (helmsTaken <= 3) helpTicks = 240; // 12 seconds of game time
		}
		if (!atHelm) {
			helpOn = false;
			helpTicks = 0;
		}
		wasAtHelm = atHelm;
		// Counts down only while unpaused, so 240 ticks always means twelve seconds of play.
		if (helpTicks > 0 && !mc.isPaused()) helpTicks--;

		if (atHelm && mc.level != null && !mc.isPaused()) {
			// Redraw the aim arc every third game tick.
			if (mc.level.getGameTime() % 3 == 0) aimArc(mc, (ShipEntity) mc.player.getVehicle());
		}
	}

	// ---- gun positions per side, refreshed only when the ship changes ----

	private static final List<List<BlockPos>> GUNS =
		new ArrayList<>(List.of(new ArrayList<>(), new ArrayList<>()));

	/**
	 * Splits the ship's cannon blocks into two lists indexed by side. The rebuild is skipped while
	 * ship.blocks() returns the same object as last time.
	 */
	private static void guns(ShipEntity ship) {
		ShipBlocks b = ship.blocks();
		// This is an identity check, so a new ShipBlocks instance triggers a rebuild even when its
		// contents are equal.
		if (b == gunsFor) return;
		GUNS.get(0).clear();
		GUNS.get(1).clear();
		for (Long2ObjectMap.Entry<BlockState> e : b.entries()) {
			if (e.getValue().getBlock() instanceof CannonBlock) {
				int side = ship.sideOf(e.getValue());
				// A negative side leaves the cannon out of both lists.
				if (side >= 0) GUNS.get(side).add(BlockPos.of(e.getLongKey()));
			}
		}
		gunsFor = b;
	}

	/** Predicted cannonball arc for the battery on the side the player is looking at, drawn as dust
	 *  particles from the middle gun, with a larger splash marker where it reaches the waterline. */
	private static void aimArc(Minecraft mc, ShipEntity ship) {
		guns(ship);
		int side = ship.lookSide(mc.player);
		List<BlockPos> list = GUNS.get(side);
		// No guns on the looked-at side means no arc is drawn.
		if (list.isEmpty()) return;
		// The middle gun of the battery.
		BlockPos g = list.get(list.size() / 2);
		// Looked up again because the cached position may no longer hold a block.
		BlockState st = ship.blocks().get(g.asLong());
		if (st == null) return;
		// Gold dots mean at least one loaded gun and no reload on that side; otherwise they are
		// grey.
		boolean ready = ship.gunsLoaded(side) > 0 && ship.reloadTicks(side) == 0;
		// The gun's facing is turned by the ship's rotation, and the arc starts one block out from
		// the barrel, 0.55 above the block base.
		Vec3 dir = ShipEntity.turn(Vec3.atLowerCornerOf(
			st.getValue(BlockStateProperties.HORIZONTAL_FACING).getUnitVec3i()), ship.rot());
		Vec3 pos = ship.toWorld(new Vec3(g.getX(), g.getY() + 0.55, g.getZ()))
			.add(dir);
		boolean small = st.getBlock() instanceof CannonBlock c && c.small;
		// Muzzle speed is 1.6 for small cannons and 2.2 otherwise, with a 0.06 lift, plus the
		// ship's own velocity of heading times speed.
		Vec3 v = dir.scale(small ? 1.6 : 2.2).add(0, 0.06, 0).add(ship.heading().scale(ship.speed()));
		double sea = ship.getY() + ship.waterline() - 0.1;
		DustParticleOptions dot =
			new DustParticleOptions(ready ? 0xFFD54A : 0x9A9A9A, 0.9f);
		for (int i = 0; i < 60; i++) { // ~3s of flight, cut short at the waterline
			pos = pos.add(v);
			// With only the 0.06 lift, vertical speed falls to 0.0294 after one update and turns
			// negative after the second, so the arc peaks almost at once.
			v = v.scale(0.99).add(0, -0.03, 0); // drag and gravity
			// The first step below the sea line draws one larger splash just above the water and
			// stops the arc.
			if (pos.y < sea) {
				mc.level.addParticle(new DustParticleOptions(ready ? 0xFF5A3A : 0x9A9A9A, 2.2f),
					pos.x, sea + 0.2, pos.z, 0, 0, 0);
				break;
			}
			// A dot goes on odd steps only, so at most 30 dots appear along a full 60-step arc.
			if (i % 2 == 1) mc.level.addParticle(dot, pos.x, pos.y, pos.z, 0, 0, 0);
		}
	}

	/**
	 * Rebuilt from scratch each frame, so every line reflects the ship's current state.
	 */
	static void extract(GuiGraphicsExtractor g) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || !(mc.player.getVehicle() instanceof ShipEntity ship)) return;
		Font font = mc.font;
		List<Component> lines = new ArrayList<>();

		// Sails — counted from the ship's sail blocks by reef level.
		int reef = 2;
		int sails = 0;
		int[] count = new int[3];
		for (Long2ObjectMap.Entry<BlockState> e : ship.blocks().entries()) {
			if (e.getValue().getBlock() instanceof SailBlock) {
				// Tallies sails by reef level; sails counts all of them, whatever their level.
				count[SailBlock.reef(e.getValue())]++; sails++;
			}
		}
		if (sails > 0) {
			// Show the most common reef level, so mixed sails still give one line.
			reef = count[0] >= Math.max(count[1], count[2]) ? 0 : (count[1] >= count[2] ? 1 : 2);
			lines.add(Component.translatable("hud.cosyshipwright.sails",
				Component.translatable("hud.cosyshipwright.sails_" + reef), bar(2 - reef, 2)));
		} else lines.add(Component.translatable("hud.cosyshipwright.oars_only"));

		// Speed in blocks/second plus an astern note when moving backwards.
		double bps = ship.speed() * 20.0;
		// Speed is per tick, so 0.25 shows as 5.0; the sign is dropped and a slowly drifting ship
		// within 0.05 is not marked astern.
		lines.add(Component.translatable("hud.cosyshipwright.speed",
			String.format("%.1f", Math.abs(bps)),
			bps < -0.05 ? Component.translatable("hud.cosyshipwright.astern") : Component.empty()));

		// Heading (the way the bow points, in degrees + compass point).
		Vec3 h = ship.heading();
		// atan2(x, -z) gives 0 for a heading toward -z and 90 toward +x; floorMod maps -90 to 270.
		int bearing = Math.floorMod(Math.round((float) Math.toDegrees(Math.atan2(h.x, -h.z))), 360);
		lines.add(Component.translatable("hud.cosyshipwright.heading", compass(bearing), bearing));

		// Wind: where it's blowing, and where that is relative to the bow (for setting sails).
		float rel = Mth.wrapDegrees(ship.windDir() - ShipEntity.yawOf(h));
		String arrow = arrow(rel);
		String where = Math.abs(rel) < 50 ? "behind" : Math.abs(rel) > 130 ? "ahead" : "side";
		// Strength below 0.4 gives force 0, below 0.75 gives force 1, and anything else gives
		// force 2.
		int force = ship.windStrength() < 0.4f ? 0 : ship.windStrength() < 0.75f ? 1 : 2;
		lines.add(Component.translatable("hud.cosyshipwright.wind",
			arrow, Component.translatable("hud.cosyshipwright.wind_" + where),
			Component.translatable("hud.cosyshipwright.force_" + force)));

		lines.add(Component.translatable(ship.anchored() ? "hud.cosyshipwright.anchor_down" : "hud.cosyshipwright.anchor_up"));

		// One line per side that has guns.
		for (int side : new int[]{ShipEntity.PORT, ShipEntity.STARBOARD}) {
			int total = ship.gunsTotal(side);
			if (total == 0) continue;
			int loaded = ship.gunsLoaded(side);
			int r = ship.reloadTicks(side);
			// The bar covers the last 100 ticks, so r = 50 shows four of eight cells and 2.5
			// seconds, and any r of 100 or more shows an empty bar.
			Component state = r > 0
				? Component.translatable("hud.cosyshipwright.reloading",
					bar(ShipEntity.RELOAD_TICKS - Math.min(r, ShipEntity.RELOAD_TICKS), ShipEntity.RELOAD_TICKS), String.format("%.1f", r / 20.0))
				: (loaded > 0 ? Component.translatable("hud.cosyshipwright.ready")
					: Component.translatable("hud.cosyshipwright.empty"));
			// Side 0 is labelled port and side 1 starboard.
			lines.add(Component.translatable(side == ShipEntity.PORT ? "hud.cosyshipwright.port" : "hud.cosyshipwright.starboard",
				loaded, total, state));
		}

		// Card layout: padded, anchored top-right.
		int w = 0;
		for (Component c : lines) w = Math.max(w, font.width(c));
		// The card is sized to its widest line, 10 pixels from the right edge, with 11 pixels per
		// line.
		int x = g.guiWidth() - w - 10;
		int y = 6;
		g.fill(x - 5, y - 4, x + w + 5, y + lines.size() * 11 + 1, 0x90101820);
		// A one-pixel accent strip along the top edge of the background.
		g.fill(x - 5, y - 4, x + w + 5, y - 3, 0xC0E8C070);
		for (Component c : lines) {
			g.text(font, c, x, y, 0xFFF4EBD8, true);
			y += 11;
		}

		// The controls card: auto-shown on the first helms, on demand via the Help binding.
		// Drawn at the left edge, vertically centred.
		if (helpShowing()) helpCard(g, mc, font);
	}

	/**
	 * Key names are read from the live bindings each frame, so rebinding a key updates the card at
	 * once.
	 */
	private static void helpCard(GuiGraphicsExtractor g, Minecraft mc, Font font) {
		Options o = mc.options;
		List<Component> lines = List.of(
			// Title line, drawn in its own colour.
			Component.translatable("help.cosyshipwright.title"),
			Component.translatable("help.cosyshipwright.more_sail", o.keyUp.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.less_sail", o.keyDown.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.steer", o.keyLeft.getTranslatedKeyMessage(), o.keyRight.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.anchor", CosyShipwrightClient.ANCHOR.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.fire", o.keyJump.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.all_sails", o.keySprint.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.leave", o.keyShift.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.dock", o.keyShift.getTranslatedKeyMessage()),
			Component.translatable("help.cosyshipwright.build"),
			// Tells the player how to bring the card back.
			Component.translatable("help.cosyshipwright.toggle", CosyShipwrightClient.HELP.getTranslatedKeyMessage())
		);
		int w = 0;
		for (Component c : lines) w = Math.max(w, font.width(c));
		int x = 10;
		// Moves up six pixels per line from the screen middle, which roughly centres a block that
		// is eleven pixels per line tall.
		int y = g.guiHeight() / 2 - lines.size() * 6;
		g.fill(x - 6, y - 6, x + w + 6, y + lines.size() * 11 + 3, 0xB0101820);
		g.fill(x - 6, y - 6, x + w + 6, y - 5, 0xFFE8C070);
		for (int i = 0; i < lines.size(); i++) {
			// Index 0 is the title, drawn in the brighter colour.
			g.text(font, lines.get(i), x, y, i == 0 ? 0xFFF0C860 : 0xFFF4EBD8, true);
			y += 11;
		}
	}

	/**
	 * Renders eight cells with the filled share rounded, so 1 of 2 gives four full cells; Math.max
	 * keeps a zero total from dividing by zero.
	 */
	private static String bar(int filled, int of) {
		int n = 8;
		int f = Math.round(filled / (float) Math.max(1, of) * n);
		return "█".repeat(f) + "░".repeat(n - f);
	}

	private static String compass(int bearing) {
		String[] d = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
		// Rounds to the nearest 45-degree sector; 350 rounds to 8, which wraps back to N.
		return d[Math.floorMod(Math.round(bearing / 45f), 8)];
	}

	private static String arrow(float rel) {
		String[] a = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};
		// Same sector rounding for the wind direction relative to the bow: 0 gives ↑, 90 gives →,
		// and -90 wraps to index 6, which gives ←.
		return a[Math.floorMod(Math.round(rel / 45f), 8)];
	}
}
