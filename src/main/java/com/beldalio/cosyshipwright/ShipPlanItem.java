/*
 * Builds a ship design as ordinary world blocks on water. use traces the player's look to a water
 * block and hands it to place. place finds the surface and rotates the design to the bow, then
 * checks that every spot is free and inside the world, that the player may change each spot, that
 * the water is deep enough, and that the player can pay. Items are taken and blocks set only after
 * every check passes. placeAnchored runs place without a player and launches the result through
 * Assembler as an anchored ship.
 */
package com.beldalio.cosyshipwright;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * Ship plans: used on water, they build their design there in the plan's wood, facing the way the player looks.
 */
public class ShipPlanItem extends Item {

	/**
	 * The design this item builds; its wood, draft and id are read from it.
	 */
	public final ShipPlans.Plan plan;

	public ShipPlanItem(ShipPlans.Plan plan, Properties props) {
		super(props);
		this.plan = plan;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// The client does nothing and reports SUCCESS; all building happens on the server.
		if (!(level instanceof ServerLevel server)) {
			return InteractionResult.SUCCESS;
		}
		// look for water within 24 blocks of the player's eyes
		BlockHitResult hit = level.clip(new ClipContext(player.getEyePosition(),
				player.getEyePosition().add(player.getLookAngle().scale(24)),
				ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, player));
		if (hit.getType() != HitResult.Type.BLOCK || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
			Out.tell(player, "plans_need_water");
			return InteractionResult.FAIL;
		}
		// getDirection is the player's horizontal facing, so the bow points the way they look,
		// rounded to one of four sides.
		Result r = place(server, plan, plan.wood, hit.getBlockPos(), player.getDirection(), player);
		// the plans are used up, except in creative
		if (r == Result.OK && !player.getAbilities().instabuild) {
			player.getItemInHand(hand).shrink(1);
		}
		return r == Result.OK ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	/**
	 * The checks in place run BLOCKED, PROTECTED, NOT_DEEP, then MISSING; only OK builds anything.
	 */
	public enum Result { OK, BLOCKED, NOT_DEEP, MISSING, PROTECTED }

	/** The rotation that turns a design to the given bow direction. */
	static Rotation turnFor(Direction bow) {
		// NORTH, and any non-horizontal direction, leave the design unturned, so its north side
		// becomes the bow.
		return switch (bow) {
			case EAST -> Rotation.CLOCKWISE_90;
			case SOUTH -> Rotation.CLOCKWISE_180;
			case WEST -> Rotation.COUNTERCLOCKWISE_90;
			default -> Rotation.NONE;
		};
	}

	/**
	 * Build the design at the water's surface above the given point, sunk by the plan's draft. With a player given,
	 * protection is checked and, outside creative, the blocks are paid for from their inventory.
	 */
	public static Result place(ServerLevel level, ShipPlans.Plan plan, String wood, BlockPos water, Direction bow, Player by) {
		// With water at y 60 to 62 and air at 63, m stops at 62, surface is 63, and a draft of 2
		// puts origin at y 61.
		BlockPos.MutableBlockPos m = water.mutable();
		while (level.getFluidState(m.above()).is(FluidTags.WATER)) {
			m.move(Direction.UP);
		}
		int surface = m.getY() + 1;
		BlockPos origin = new BlockPos(water.getX(), surface - plan.draft(), water.getZ());
		ShipPlans.Design design = ShipPlans.design(plan, wood);
		Rotation rot = turnFor(bow);
		Map<BlockPos, BlockState> world = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, BlockState> e : design.blocks().entrySet()) {
			// Both offset and state are rotated so directional blocks keep their facing relative
			// to the hull; the LinkedHashMap keeps the design's order for placing.
			world.put(origin.offset(e.getKey().rotate(rot)), e.getValue().rotate(rot));
		}
		// every position must be free to build into and inside the world
		int blocked = 0;
		// Every position is counted rather than stopping at the first, so the message can say how
		// many are blocked.
		for (BlockPos p : world.keySet()) {
			if (!Assembler.canPlaceInto(level.getBlockState(p)) || !level.isInWorldBounds(p)) {
				blocked++;
			}
		}
		if (blocked > 0) {
			Out.tell(by, "plans_blocked", blocked);
			return Result.BLOCKED;
		}
		// refuse if the player may not change any of the positions
		for (BlockPos p : world.keySet()) {
			// With no player, as from placeAnchored, protection is not checked.
			if (by != null && !Guard.mayChange(level, p, by)) {
				Out.tell(by, "protected_plans");
				return Result.PROTECTED;
			}
		}
		// The block under the origin must be water, so draft + 1 blocks of water are needed below
		// the surface; with draft 2 that is three, the number the message gives.
		if (!level.getFluidState(origin.below()).is(FluidTags.WATER)) {
			Out.tell(by, "plans_not_deep", plan.draft() + 1);
			return Result.NOT_DEEP;
		}
		// outside creative the player pays one item for every block of the design
		if (by != null && !by.getAbilities().instabuild) {
			// Every need is checked before anything is taken, so a player short of any item loses
			// nothing.
			Map<Item, Integer> need = cost(design);
			List<String> missing = new ArrayList<>();
			for (Map.Entry<Item, Integer> e : need.entrySet()) {
				int have = by.getInventory().countItem(e.getKey());
				if (have < e.getValue()) {
					missing.add((e.getValue() - have) + " " + e.getKey().getName(new ItemStack(e.getKey())).getString());
				}
			}
			if (!missing.isEmpty()) {
				// The message gets the number of item kinds short and names at most the first
				// three, each as its shortfall followed by the item name.
				Out.tell(by, "plans_missing", missing.size(), String.join(", ", missing.subList(0, Math.min(3, missing.size()))));
				return Result.MISSING;
			}
			for (Map.Entry<Item, Integer> e : need.entrySet()) {
				int left = e.getValue();
				// Takes from slots in inventory order, stopping once left reaches zero.
				for (int i = 0; i < by.getInventory().getContainerSize() && left > 0; i++) {
					ItemStack s = by.getInventory().getItem(i);
					if (s.is(e.getKey())) {
						int take = Math.min(left, s.getCount());
						s.shrink(take);
						left -= take;
					}
				}
			}
		}
		for (Map.Entry<BlockPos, BlockState> e : world.entrySet()) {
			// Only UPDATE_CLIENTS is passed, so no neighbour notifications fire while the hull is
			// half built.
			level.setBlock(e.getKey(), e.getValue(), Block.UPDATE_CLIENTS);
		}
		// update shapes against the neighbours now that every block exists
		for (Map.Entry<BlockPos, BlockState> e : world.entrySet()) {
			BlockState now = level.getBlockState(e.getKey());
			BlockState fixed = Block.updateFromNeighbourShapes(now, level, e.getKey());
			// A neighbour-derived state is kept only for the same block, so an update that would
			// turn a part into another block is ignored.
			if (fixed != now && fixed.getBlock() == now.getBlock()) {
				level.setBlock(e.getKey(), fixed, Block.UPDATE_CLIENTS);
			}
		}
		Set<BlockPos> placed = new HashSet<>(world.keySet());
		Assembler.dry(level, placed, surface);
		// origin.above(draft) is the surface height over the origin, where the click plays.
		level.playSound(null, origin.above(plan.draft()), SoundEvents.WOODEN_BUTTON_CLICK_ON,
				SoundSource.BLOCKS, 1.0F, 0.8F);
		Out.tell(by, "plans_built", Component.translatable("item.cosyshipwright." + plan.id + "_plans"));
		return Result.OK;
	}

	/** Place the plans without a player and launch the result as an anchored ship; null if either fails. */
	public static @Nullable ShipEntity placeAnchored(ServerLevel level, ShipPlans.Plan plan, BlockPos water, Direction bow) {
		// Repeats place's climb from the same water point to get the origin, before place builds so
		// both climbs see the same water, then rotates the design's helm offset the same way to
		// find the helm's world position for Assembler.launch.
		BlockPos.MutableBlockPos m = water.mutable();
		while (level.getFluidState(m.above()).is(FluidTags.WATER)) {
			m.move(Direction.UP);
		}
		BlockPos origin = new BlockPos(water.getX(), m.getY() + 1 - plan.draft(), water.getZ());
		BlockPos helm = origin.offset(ShipPlans.design(plan, plan.wood).helm().rotate(turnFor(bow)));
		// The plan's own wood is used and no player is given, so nothing is checked for protection
		// or paid for.
		if (place(level, plan, plan.wood, water, bow, null) != Result.OK) {
			return null;
		}
		Assembler.Launch l = Assembler.launch(level, helm, null);
		// Any other launch result, or OK without a ship, gives null; the placed blocks stay
		// standing.
		if (l.result() == Assembler.Result.OK && l.ship() != null) {
			l.ship().setAnchored(true);
			return l.ship();
		}
		return null;
	}

	/** The items a design costs: one for every block that has an item. */
	public static Map<Item, Integer> cost(ShipPlans.Design design) {
		Map<Item, Integer> need = new LinkedHashMap<>();
		for (BlockState s : design.blocks().values()) {
			ItemStack it = ShipEntity.itemOf(s);
			// Blocks whose item is empty cost nothing; 40 planks and 6 fences give two entries, 40
			// and 6.
			if (!it.isEmpty()) {
				need.merge(it.getItem(), 1, Integer::sum);
			}
		}
		return need;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
		// A shared gray line, then a dark aqua line keyed by the plan's id.
		lines.accept(Component.translatable("tooltip.cosyshipwright.plans")
				.withStyle(ChatFormatting.GRAY));
		lines.accept(Component.translatable("tooltip.cosyshipwright." + plan.id + "_plans")
				.withStyle(ChatFormatting.DARK_AQUA));
	}
}
