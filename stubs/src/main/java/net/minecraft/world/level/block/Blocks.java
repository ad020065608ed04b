// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/** The few vanilla blocks that the mod and its example touch. */
public final class Blocks {
    private Blocks() {}
    public static final Block AIR = register("air", AirBlock::new, Properties.of().noCollision());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5f));
    public static final Block WATER = register("water", WaterBlock::new, Properties.of().mapColor(MapColor.WATER).noCollision());
    public static final Block OAK_PLANKS = planks("oak"), SPRUCE_PLANKS = planks("spruce"), BIRCH_PLANKS = planks("birch"),
        DARK_OAK_PLANKS = planks("dark_oak"), MANGROVE_PLANKS = planks("mangrove"), CHERRY_PLANKS = planks("cherry");
    public static final Block SEAGRASS = register("seagrass", WaterBlock::new, Properties.of().noCollision());
    public static final Block TALL_SEAGRASS = register("tall_seagrass", WaterBlock::new, Properties.of().noCollision());
    public static final Block KELP = register("kelp", WaterBlock::new, Properties.of().noCollision());
    public static final Block KELP_PLANT = register("kelp_plant", WaterBlock::new, Properties.of().noCollision());
    public static final Block BUBBLE_COLUMN = register("bubble_column", WaterBlock::new, Properties.of().noCollision());

    static {
        for (DyeColor d : DyeColor.values()) register(d.getName() + "_wool", Block::new, Properties.of().mapColor(d.getMapColor()).strength(0.8f));
    }

    public static void bootstrap() {}

    private static Block planks(String wood) { return register(wood + "_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2f)); }
    private static Block register(String name, Function<Properties, Block> factory, Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
    }

    /** Nothing: no outline and no collision. */
    static final class AirBlock extends Block {
        AirBlock(Properties p) { super(p); }
        @Override protected net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.block.state.BlockState s,
                net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) {
            return net.minecraft.world.phys.shapes.Shapes.empty();
        }
    }

    /** Water and the plants that stand in it: no outline, and a water source as fluid. */
    static final class WaterBlock extends Block {
        WaterBlock(Properties p) { super(p); }
        @Override protected net.minecraft.world.phys.shapes.VoxelShape getShape(net.minecraft.world.level.block.state.BlockState s,
                net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) {
            return net.minecraft.world.phys.shapes.Shapes.empty();
        }
        /**
         * Every water block here is a source regardless of its state, unlike the host's water,
         * whose level property can give flowing water.
         */
        @Override protected net.minecraft.world.level.material.FluidState getFluidState(net.minecraft.world.level.block.state.BlockState s) {
            return net.minecraft.world.level.material.FluidState.WATER_SOURCE;
        }
    }
}
