/*
 * Routes a player's use of a block inside a ship to the matching action. use finds the block state
 * in the ship's own block map under the local position's packed long. A held block item builds
 * first when the player sneaks or usable reports nothing to do. Otherwise helm, sail, cannon,
 * anchor, hammock and bell are tried in that order, then any container at that spot. The kinds in
 * usable and the branches in use are written separately, so a new usable block kind belongs in
 * both.
 */
package com.beldalio.cosyshipwright;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ShipInteractions {

	private ShipInteractions() {
	}

	/**
	 * A player used a block on the ship. Returns PASS if the block does nothing when used and nothing could be built
	 * on it.
	 */
	public static InteractionResult use(ServerLevel level, ShipEntity ship, BlockPos local, Direction face, Player player, InteractionHand hand) {
		BlockState st = ship.blocks().get(local.asLong());
		if (st == null) {
			return InteractionResult.PASS;
		}
		ItemStack held = player.getItemInHand(hand);
		// a block in hand builds when sneaking or when the target block does nothing on use
		if (held.getItem() instanceof BlockItem
				&& (player.isSecondaryUseActive() || !usable(st, ship, local))) {
			// ShipBuilding.place decides whether anything was built; a false result is reported as
			// PASS rather than a failure.
			return ShipBuilding.place(level, ship, local, face, player, hand)
					? InteractionResult.SUCCESS : InteractionResult.PASS;
		}
		if (st.getBlock() instanceof HelmBlock) {
			// Checked before the riding test, so a player already at this helm docks by sneaking;
			// one riding it without sneaking gets SUCCESS and no change.
			if (player.isSecondaryUseActive()) {
				// sneaking at the helm docks the ship
				Assembler.dock(level, ship, player);
			} else if (player.getVehicle() != ship) {
				// One helmsman at a time: anyone else is told the helm is taken, and at_the_helm
				// is sent only if startRiding succeeded.
				if (ship.helmsman() != null) {
					Out.tell(player, "helm_taken");
				} else if (player.startRiding(ship)) {
					Out.tell(player, "at_the_helm");
				}
			}
			return InteractionResult.SUCCESS;
		}
		if (st.getBlock() instanceof SailBlock) {
			ship.toggleSail(local);
			return InteractionResult.SUCCESS;
		}
		if (st.getBlock() instanceof CannonBlock) {
			// Cannon state lives in the block-entity tag the ship keeps under the same packed key;
			// without a tag the use passes.
			CompoundTag tag = ship.blockEntities().get(local.asLong());
			if (tag == null) {
				return InteractionResult.PASS;
			}
			CannonBlockEntity.Action action = CannonBlockEntity.use(tag, held, player);
			if (action == CannonBlockEntity.Action.FIRE) {
				ship.fireCannon(level, local, player);
			} else if (action == CannonBlockEntity.Action.LOADED_CHANGED) {
				// sync the loaded state into the ship's block state
				Long2ObjectOpenHashMap<BlockState> map = ship.blocks().copyMap();
				// LOADED is set from the tag's loaded state rather than toggled, and the edited
				// map is handed back through setBlocks.
				map.put(local.asLong(), st.setValue(CannonBlock.LOADED, CannonBlockEntity.isLoaded(tag)));
				ship.setBlocks(map);
				Vec3 c = ship.blockCentre(local);
				level.playSound(null, c.x, c.y, c.z, CosyShipwright.CAPSTAN_RATCHET,
						SoundSource.BLOCKS, 0.4F, 1.6F);
			}
			return InteractionResult.SUCCESS;
		}
		if (st.getBlock() instanceof AnchorBlock) {
			ship.toggleAnchor(level, player);
			// The ratchet plays only for the CAPSTAN block; other anchor blocks toggle without it
			// here.
			if (st.is(CosyShipwright.CAPSTAN)) {
				Vec3 c = ship.blockCentre(local);
				level.playSound(null, c.x, c.y, c.z, CosyShipwright.CAPSTAN_RATCHET,
						SoundSource.BLOCKS, 0.9F, 1.0F);
			}
			return InteractionResult.SUCCESS;
		}
		if (st.getBlock() instanceof HammockBlock) {
			// A player already riding anything is not moved, yet the use still returns SUCCESS.
			if (!player.isPassenger()) {
				SeatEntity.sitOnShip(level, ship, local, player);
			}
			return InteractionResult.SUCCESS;
		}
		if (st.getBlock() instanceof ShipBellBlock) {
			ship.ringBell(local);
			return InteractionResult.SUCCESS;
		}
		ShipContainer c = ship.container(local);
		if (c != null) {
			c.open(player);
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	/** Blocks that do something when used, rather than needing to be built on. */
	static boolean usable(BlockState st, ShipEntity ship, BlockPos local) {
		// Any position holding block-entity data counts as usable even without its own branch in
		// use, so a held block builds there only while sneaking.
		return st.getBlock() instanceof HelmBlock || st.getBlock() instanceof SailBlock
				|| st.getBlock() instanceof CannonBlock || st.getBlock() instanceof AnchorBlock
				|| st.getBlock() instanceof ShipBellBlock || st.getBlock() instanceof HammockBlock
				|| ship.blockEntities().containsKey(local.asLong());
	}
}
