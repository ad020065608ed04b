/*
 * Runs trawl fishing for one ship per call to tick. tick skips ships that are still, unmanned or
 * sinking, then walks the net positions from the ship's stats. Nets passing inOpenWater each roll
 * a chance, and a success goes to catchFish. catchFish rolls the fishing loot table and stores the
 * catch in the net's own container through add. Splash effects appear only when something was
 * stored.
 */
package com.beldalio.cosyshipwright;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Trawl nets: while the ship is moving, manned and not sinking, up to two nets in open water each get a chance per
 * tick to catch fish into their own container.
 */
public final class Trawl {

	/**
	 * Only nets passing inOpenWater count toward this, so a third net fishes while one of the
	 * first two is out of water.
	 */
	public static final int MAX_NETS = 2;
	/**
	 * Catch probability per net per tick, about 4.5%, scaled by testBoost.
	 */
	public static final double CHANCE = 1.0 / 22;

	private Trawl() {
	}

	/** Test hook: multiply the catch chance. */
	public static double testBoost = 1.0;

	public static void tick(ServerLevel level, ShipEntity ship) {
		List<BlockPos> nets = ship.stats().nets;
		// Speed is compared by magnitude, so sailing backwards fishes too; below 0.04 the ship
		// counts as stopped.
		if (nets.isEmpty() || Math.abs(ship.speed()) < 0.04 || !ship.isManned() || ship.isSinking()) {
			return;
		}
		int used = 0;
		for (BlockPos net : nets) {
			if (used >= MAX_NETS) {
				break;
			}
			if (!inOpenWater(level, ship, net)) {
				continue;
			}
			used++;
			if (level.getRandom().nextDouble() < CHANCE * testBoost) {
				catchFish(level, ship, net);
			}
		}
	}

	/** Three blocks of water downward from the net's position, or from the block below it if that isn't water. */
	public static boolean inOpenWater(ServerLevel level, ShipEntity ship, BlockPos net) {
		// The net's local position becomes the world block containing its centre, which follows
		// the ship.
		BlockPos w = BlockPos.containing(ship.blockCentre(net));
		// A net in water checks w and the two below it; a net above the waterline checks the three
		// blocks under it.
		BlockPos start = level.getFluidState(w).is(FluidTags.WATER) ? w : w.below();
		for (int i = 0; i < 3; i++) {
			if (!level.getFluidState(start.below(i)).is(FluidTags.WATER)) {
				return false;
			}
		}
		return true;
	}

	static void catchFish(ServerLevel level, ShipEntity ship, BlockPos net) {
		ShipContainer c = ship.container(net);
		// No container at the net means no catch, though the roll already succeeded.
		if (c == null) {
			return;
		}
		Vec3 at = ship.blockCentre(net);
		// The FISHING context takes an origin and a tool; a fresh fishing rod rolls as an
		// unenchanted one.
		LootParams params = new LootParams.Builder(level)
				.withParameter(LootContextParams.ORIGIN, at)
				.withParameter(LootContextParams.TOOL, new ItemStack(Items.FISHING_ROD))
				.create(LootContextParamSets.FISHING);
		LootTable table = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING_FISH);
		boolean any = false;
		for (ItemStack fish : table.getRandomItems(params)) {
			ItemStack left = add(c, fish);
			// any is set when at least part of a stack went in, even if the rest did not fit.
			if (left.getCount() < fish.getCount()) {
				any = true;
			}
			if (!left.isEmpty()) {
				// Sent once per stack with leftovers, so one catch can send the message more than
				// once.
				Out.tell(ship.helmsman(), "net_full");
			}
		}
		if (any) {
			level.sendParticles(ParticleTypes.SPLASH, at.x, at.y + 0.3, at.z, 12, 0.4, 0.1, 0.4, 0.1);
			level.sendParticles(ParticleTypes.FISHING, at.x, at.y + 0.1, at.z, 6, 0.3, 0.05, 0.3, 0.05);
			level.playSound(null, at.x, at.y, at.z, SoundEvents.FISHING_BOBBER_SPLASH,
					SoundSource.NEUTRAL, 0.6F, 1.1F);
		}
	}

	/** Add to a ship's chest like putting the catch away: same stacks topped up first, then empty slots. */
	static ItemStack add(ShipContainer c, ItemStack stack) {
		// Works on a copy so the loot stack is untouched; the returned stack is what did not fit,
		// empty when all went in.
		ItemStack s = stack.copy();
		for (int i = 0; i < c.getContainerSize() && !s.isEmpty(); i++) {
			ItemStack in = c.getItem(i);
			if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, s) && in.getCount() < in.getMaxStackSize()) {
				// 5 cod onto a slot of 62 with max 64 moves 2, leaving 3 for a later matching slot
				// or an empty one.
				int move = Math.min(s.getCount(), in.getMaxStackSize() - in.getCount());
				ItemStack grown = in.copy();
				grown.grow(move);
				// A grown copy is written back so the container receives the change through
				// setItem.
				c.setItem(i, grown);
				s.shrink(move);
			}
		}
		for (int i = 0; i < c.getContainerSize() && !s.isEmpty(); i++) {
			if (c.getItem(i).isEmpty()) {
				// The whole remainder goes into the first empty slot, and the loop ends as s
				// becomes empty.
				c.setItem(i, s.copy());
				s = ItemStack.EMPTY;
			}
		}
		return s;
	}
}
