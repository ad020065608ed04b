/*
 * Registers the mod's content with the game and wires its runtime hooks. The entity types are
 * created by static initializers when the class loads. Everything else is registered when the
 * loader calls onInitialize. That method runs in a fixed order: the entity data serializer and
 * game rule, then sounds, blocks, block entity types, plain items, the creative tab, the helm
 * packet receiver, and finally the tick listeners. Each block goes through block(), which also
 * makes its item via item(). Those two helpers fill TAB and BLOCKS, which the creative tab and
 * get() read later.
 */
package com.beldalio.cosyshipwright;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityDataRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.sounds.BlockSoundSet;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;

/** Mod entry point: registers the blocks, items, entities, sounds and networking. */
public class CosyShipwright implements ModInitializer {

    /**
     * A compile-time constant, so id() can use it from the static entity-type initializers further
     * down, which run before onInitialize.
     */
    public static final String MOD_ID = "cosyshipwright";
    /**
     * Holds every item that item() has registered, in registration order. Block items are added as
     * each block is made, so the creative tab lists blocks in the order onInitialize registers
     * them, followed by the plain items.
     */
    public static final List<Item> TAB = new ArrayList<>();
    /** Every registered block by name. */
    public static final Map<String, Block> BLOCKS = new LinkedHashMap<>();

    /** The wood palette, matched by index to the vanilla planks in {@link #onInitialize()}. */
    public static final String[] WOODS = {"oak", "spruce", "birch", "dark_oak", "mangrove", "cherry"};
    /**
     * Each entry is the suffix of one block that the wood loop registers for every wood. That
     * makes get(wood + "_" + part) resolve for each pair, for example "spruce_deck_slab". Six
     * woods times thirteen parts gives 78 blocks.
     */
    public static final String[] HULL_PARTS = {
        "hull_planks", "hull_slope", "hull_bilge", "keel", "bow_stem", "stern_post",
        "deck_planks", "deck_slab", "railing", "hatch", "grating", "ship_ladder",
        "gallery_window"};
    /** Carved figureheads for the prow. */
    public static final String[] FIGUREHEADS = {"lion", "dolphin", "eagle", "sea_serpent"};

    /**
     * Wraps ShipBlocks.STREAM_CODEC so a ShipBlocks value can be held in synced entity data. It
     * only works once onInitialize has registered it under "ship_blocks".
     */
    public static final EntityDataSerializer<ShipBlocks> SHIP_BLOCKS =
        EntityDataSerializer.forValueType(ShipBlocks.STREAM_CODEC);
    /**
     * A block tag key, "cosyshipwright:ship_parts". Which blocks belong to it is decided by tag
     * data, not by this class.
     */
    public static final TagKey<Block> SHIP_PARTS =
        TagKey.create(Registries.BLOCK,
            id("ship_parts"));

    /**
     * Stays null until onInitialize builds and registers it. The rule is a boolean that defaults
     * to true and sits in the MISC category.
     */
    public static GameRule<Boolean> SHIP_DAMAGE;

    /**
     * Every static field not marked final in this class is null until this method has run.
     */
    @Override
    public void onInitialize() {
        // Registered first so the SHIP_BLOCKS serializer is known before any entity could use it.
        FabricEntityDataRegistry.register(id("ship_blocks"), SHIP_BLOCKS);
        // The built rule is stored in SHIP_DAMAGE so other code can read it by reference instead
        // of by id.
        SHIP_DAMAGE = GameRuleBuilder.forBoolean(true)
            .category(GameRuleCategory.MISC)
            .buildAndRegister(id("ship_damage"));
        // every sound the ship makes
        SAIL_FLAP = sound("block.sail.flap");
        // Each sound id has the mod namespace, for example "cosyshipwright:block.sail.furl". The
        // id has to match the sound definitions in the mod's assets.
        SAIL_FURL = sound("block.sail.furl");
        ROPE_CREAK = sound("entity.ship.rope_creak");
        HULL_CREAK = sound("entity.ship.hull_creak");
        WAVE_SPLASH = sound("entity.ship.wave_splash");
        CANNON_BOOM = sound("block.cannon.boom");
        CANNONBALL_WHISTLE = sound("entity.cannonball.whistle");
        CANNONBALL_SPLASH = sound("entity.cannonball.splash");
        WOOD_BREAK = sound("entity.ship.wood_break");
        SHIPS_BELL = sound("block.ships_bell.ring");
        ANCHOR_CHAIN = sound("block.anchor.chain");
        CAPSTAN_RATCHET = sound("block.capstan.ratchet");

        // Kept in the same order as WOODS. Adding a wood to WOODS without a matching plank here
        // throws ArrayIndexOutOfBoundsException inside the loop.
        Block[] planks = {
            Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS,
            Blocks.DARK_OAK_PLANKS, Blocks.MANGROVE_PLANKS, Blocks.CHERRY_PLANKS};
        for (int i = 0; i < WOODS.length; i++) {
            String w = WOODS[i];
            // Each wood's parts take their map colour from the matching vanilla plank. For
            // example, index 5 pairs "cherry" with CHERRY_PLANKS.
            MapColor c = planks[i].defaultMapColor();
            // cherry parts use the cherry wood sound set, all others plain wood
            var snd = w.equals("cherry") ? BlockSoundSets.CHERRY_WOOD : BlockSoundSets.WOOD;
            // Registered first and kept in a local, because the slope and bilge factories below
            // need its default state as their base.
            Block hull = block(w + "_hull_planks", Block::new, wood(c, snd));
            // Both the slope and the bilge are HullSlopeBlocks built on the hull planks. They
            // differ only in their registered names.
            block(w + "_hull_slope", p -> new HullSlopeBlock(hull.defaultBlockState(), p), wood(c, snd));
            block(w + "_hull_bilge", p -> new HullSlopeBlock(hull.defaultBlockState(), p), wood(c, snd));
            // Block.box works in pixels from 0 to 16. This keel is 10 pixels wide (x 3 to 13) and
            // full height and depth. noOcclusion stops it hiding the faces of its neighbours.
            block(w + "_keel", p -> new FacingShapedBlock(p,
                Block.box(3, 0, 0, 13, 16, 16)), wood(c, snd).noOcclusion());
            // The bow stem joins a narrow front half (x 4 to 12, z 0 to 8) to a wider back half (x
            // 2 to 14, z 8 to 16).
            block(w + "_bow_stem", p -> new FacingShapedBlock(p,
                Shapes.or(Block.box(4, 0, 0, 12, 16, 8), Block.box(2, 0, 8, 14, 16, 16))),
                wood(c, snd).noOcclusion());
            block(w + "_stern_post", p -> new FacingShapedBlock(p,
                Shapes.or(Block.box(0, 0, 0, 16, 16, 6), Block.box(5, 0, 6, 11, 16, 16))),
                wood(c, snd).noOcclusion());
            block(w + "_deck_planks", Block::new, wood(c, snd));
            // The deck slab is a vanilla SlabBlock, so it gets vanilla half-slab and double-slab
            // placement.
            block(w + "_deck_slab", SlabBlock::new, wood(c, snd));
            block(w + "_railing", RailingBlock::new, wood(c, snd).noOcclusion());
            // The hatch and the grating use the same HatchBlock class and the default wood set
            // type. They differ only by name.
            block(w + "_hatch", p -> new HatchBlock(net.minecraft.world.level.block.state
                .properties.BlockSetType.DEFAULT_WOOD, p), wood(c, snd).noOcclusion());
            block(w + "_grating", p -> new HatchBlock(net.minecraft.world.level.block.state
                .properties.BlockSetType.DEFAULT_WOOD, p), wood(c, snd).noOcclusion());
            // strength(0.6f) comes after wood() and replaces its hardness of 2. The same holds for
            // the gallery window's 1.0.
            block(w + "_ship_ladder", ShipLadderBlock::new,
                wood(c, BlockSoundSets.LADDER).strength(0.6f).noOcclusion());
            block(w + "_gallery_window", Block::new,
                wood(c, BlockSoundSets.GLASS).strength(1.0f).noOcclusion());
        }

        // The mast and the yard share MastBlock and differ only by the number passed in.
        MAST = block("mast", p -> new MastBlock(p, 4.0), wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        YARD = block("yard", p -> new MastBlock(p, 2.5), wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        // The crow's nest is a 3-pixel floor with four 7-pixel-high walls around it. The east and
        // west walls fill only z 2 to 14, so they do not overlap the north and south walls.
        CROWS_NEST = block("crows_nest", p -> new ShapedBlock(p, Shapes.or(Block.box(0, 0, 0, 16, 3, 16),
            Block.box(0, 3, 0, 16, 10, 2), Block.box(0, 3, 14, 16, 10, 16),
            Block.box(0, 3, 2, 2, 10, 14), Block.box(14, 3, 2, 16, 10, 14))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        // Rigging is a 2-pixel-thin pane centred at z 7 to 9. noCollision lets entities pass
        // through it. The final false is passed to FacingShapedBlock.
        RIGGING = block("rigging", p -> new FacingShapedBlock(p,
            Block.box(0, 0, 7, 16, 16, 9), false),
            props(MapColor.WOOL, 0.4f, BlockSoundSets.WOOL).noOcclusion().noCollision());
        // PushReaction.POPPED makes a piston break the rope coil instead of moving it.
        ROPE_COIL = block("rope_coil", p -> new ShapedBlock(p, Block.box(2, 0, 2, 14, 5, 14)),
            props(MapColor.WOOL, 0.4f, BlockSoundSets.WOOL).noOcclusion().pushReaction(PushReaction.POPPED));
        // The helm and the tiller share HelmBlock and differ only in shape.
        SHIPS_HELM = block("ships_helm", p -> new HelmBlock(p, Shapes.or(
            Block.box(6, 0, 6, 10, 10, 10), Block.box(1, 4, 9, 15, 16, 11))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        TILLER = block("tiller", p -> new HelmBlock(p, Shapes.or(
            Block.box(6, 0, 6, 10, 6, 10), Block.box(7, 5, 0, 9, 8, 10))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        RUDDER = block("rudder", p -> new RudderBlock(p, Block.box(6, 0, 0, 10, 16, 14)),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        // requiresCorrectToolForDrops means the anchor drops nothing unless it is mined with the
        // right tool. The deck cannon and swivel gun have the same setting.
        ANCHOR = block("anchor", p -> new AnchorBlock(p, Block.box(2, 0, 6, 14, 16, 10)),
            props(MapColor.METAL, 3f, BlockSoundSets.CHAIN).noOcclusion().requiresCorrectToolForDrops());
        // The anchor and the capstan share AnchorBlock. The capstan's shape is a drum with two
        // crossing bars at y 9 to 11.
        CAPSTAN = block("capstan", p -> new AnchorBlock(p, Shapes.or(
            Block.box(3, 0, 3, 13, 12, 13), Block.box(0, 9, 7, 16, 11, 9),
            Block.box(7, 9, 0, 9, 11, 16))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        OARLOCK = block("oarlock", p -> new OarlockBlock(p, Shapes.or(
            Block.box(5, 0, 5, 11, 6, 11), Block.box(7, 4, 0, 9, 6, 16))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        SHIPS_BELL_BLOCK = block("ships_bell", p -> new ShipBellBlock(p,
            Shapes.or(Block.box(4, 2, 4, 12, 11, 12), Block.box(7, 11, 7, 9, 16, 9))),
            props(MapColor.GOLD, 2f, BlockSoundSets.METAL).noOcclusion());
        // The constant light function makes every state of the lantern emit the maximum level of
        // 15.
        SHIP_LANTERN = block("ship_lantern", p -> new ShapedBlock(p,
            Block.box(4, 0, 4, 12, 12, 12)),
            props(MapColor.METAL, 1.5f, BlockSoundSets.LANTERN)
                .noOcclusion().lightLevel(x -> 15));
        HAMMOCK = block("hammock", p -> new HammockBlock(p, Block.box(0, 3, 3, 16, 7, 13)),
            props(MapColor.WOOL, 0.6f, BlockSoundSets.WOOL).noOcclusion());
        // The barrel, crate, trawl net and treasure chest are all linked to CARGO_BE further down.
        // Any new block that uses CargoBlock must be added to that set as well.
        CARGO_BARREL = block("cargo_barrel", p -> new CargoBlock(p, Block.box(1, 0, 1, 15, 16, 15)),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        CARGO_CRATE = block("cargo_crate", p -> new CargoBlock(p, Shapes.block()),
            wood(MapColor.WOOD, BlockSoundSets.WOOD));
        // The last argument tells the deck cannon (false) apart from the swivel gun (true). Both
        // are linked to CANNON_BE.
        DECK_CANNON = block("deck_cannon", p -> new CannonBlock(p, Shapes.or(
            Block.box(1, 0, 2, 15, 6, 14), Block.box(4, 5, 0, 12, 12, 16)), false),
            props(MapColor.COLOR_BLACK, 4f, BlockSoundSets.IRON).noOcclusion().requiresCorrectToolForDrops());
        SWIVEL_GUN = block("swivel_gun", p -> new CannonBlock(p, Shapes.or(
            Block.box(6, 0, 6, 10, 8, 10), Block.box(6, 7, 1, 10, 11, 15)), true),
            props(MapColor.COLOR_BLACK, 3f, BlockSoundSets.IRON).noOcclusion().requiresCorrectToolForDrops());

        TRAWL_NET = block("trawl_net", p -> new TrawlNetBlock(p, Block.box(1, 0, 6, 15, 16, 10)),
            props(MapColor.WOOL, 0.6f, BlockSoundSets.WOOL).noOcclusion());

        TREASURE_CHEST = block("treasure_chest", p -> new CargoBlock(p, Block.box(1, 0, 2, 15, 13, 14)),
            wood(MapColor.GOLD, BlockSoundSets.WOOD).noOcclusion());

        // furniture and figureheads
        CAPTAINS_TABLE = block("captains_table", p -> new FacingShapedBlock(p,
            Shapes.or(Block.box(0, 13, 0, 16, 16, 16), Block.box(6, 0, 6, 10, 13, 10))),
            wood(MapColor.WOOD, BlockSoundSets.WOOD).noOcclusion());
        // Makes one figurehead per entry in FIGUREHEADS, for example "dolphin_figurehead". All of
        // them share one shape and the yellow map colour.
        for (String f : FIGUREHEADS) {
            block(f + "_figurehead", p -> new FacingShapedBlock(p, Block.box(3, 0, 0, 13, 16, 14)),
                wood(MapColor.COLOR_YELLOW, BlockSoundSets.WOOD).noOcclusion());
        }

        // sails, flags and pennants: one block per dye colour
        for (DyeColor d : DyeColor.values()) {
            // For each vanilla dye colour, makes one sail per SailBlock.Kind plus one flag and one
            // pennant. DyeColor.RED with Kind.SQUARE gives "red_square_sail". The lambdas capture
            // d and k, which are fresh variables on each pass of the loop.
            String n = d.getName();
            for (SailBlock.Kind k : SailBlock.Kind.values()) {
                block(n + "_" + k.name().toLowerCase() + "_sail", p -> new SailBlock(p, k),
                    props(wool(d), 0.5f, BlockSoundSets.WOOL).noOcclusion().noCollision().ignitedByLava());
            }
            // A flag fills the full height (y 0 to 16). A pennant starts at y 6, and true is
            // passed for it.
            block(n + "_flag", p -> new FlagBlock(p,
                Block.box(7, 0, 0, 9, 16, 16), false),
                props(wool(d), 0.4f, BlockSoundSets.WOOL).noOcclusion().noCollision());
            block(n + "_pennant", p -> new FlagBlock(p,
                Block.box(7, 6, 0, 9, 16, 16), true),
                props(wool(d), 0.4f, BlockSoundSets.WOOL).noOcclusion().noCollision());
        }
        // black skull sails and pirate flags
        block("skull_square_sail", p -> new SailBlock(p, SailBlock.Kind.SQUARE, true),
            props(MapColor.COLOR_BLACK, 0.5f, BlockSoundSets.WOOL).noOcclusion().noCollision().ignitedByLava());
        // These use SailBlock's three-argument constructor with true. Their names have no dye
        // prefix, so they cannot clash with the names from the loop.
        block("skull_lateen_sail", p -> new SailBlock(p, SailBlock.Kind.LATEEN, true),
            props(MapColor.COLOR_BLACK, 0.5f, BlockSoundSets.WOOL).noOcclusion().noCollision().ignitedByLava());
        block("pirate_flag", p -> new FlagBlock(p,
            Block.box(7, 0, 0, 9, 16, 16), false),
            props(MapColor.COLOR_BLACK, 0.4f, BlockSoundSets.WOOL).noOcclusion().noCollision());
        block("pirate_pennant", p -> new FlagBlock(p,
            Block.box(7, 6, 0, 9, 16, 16), true),
            props(MapColor.COLOR_BLACK, 0.4f, BlockSoundSets.WOOL).noOcclusion().noCollision());

        // Must come after the blocks are registered, because the set reads the static block fields
        // that were assigned above. Done earlier, the set would contain nulls.
        CANNON_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("cannon"),
            new BlockEntityType<>(CannonBlockEntity::new, Set.of(DECK_CANNON, SWIVEL_GUN)));
        CARGO_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("cargo"),
            new BlockEntityType<>(CargoBlockEntity::new,
                Set.of(CARGO_BARREL, CARGO_CRATE, TRAWL_NET, TREASURE_CHEST)));

        SHIP_CAULK = item("ship_caulk", Item::new);
        // stacksTo(16) is applied to the properties before the Item is built, so these stacks hold
        // at most 16. The plan items below are limited to 1.
        CANNONBALL = item("cannonball", p -> new Item(p.stacksTo(16)));
        CHAIN_SHOT = item("chain_shot", p -> new Item(p.stacksTo(16)));
        GUNPOWDER_CHARGE = item("gunpowder_charge", p -> new Item(p.stacksTo(16)));
        DINGHY_PLANS = item("dinghy_plans", p -> new ShipPlanItem(ShipPlans.Plan.DINGHY, p.stacksTo(1)));
        SLOOP_PLANS = item("sloop_plans", p -> new ShipPlanItem(ShipPlans.Plan.SLOOP, p.stacksTo(1)));
        BRIG_PLANS = item("brig_plans", p -> new ShipPlanItem(ShipPlans.Plan.BRIG, p.stacksTo(1)));
        GALLEON_PLANS = item("galleon_plans", p -> new ShipPlanItem(ShipPlans.Plan.GALLEON, p.stacksTo(1)));
        TRAWLER_PLANS = item("trawler_plans", p -> new ShipPlanItem(ShipPlans.Plan.TRAWLER, p.stacksTo(1)));
        BRIGANTINE_PLANS = item("brigantine_plans", p -> new ShipPlanItem(ShipPlans.Plan.BRIGANTINE, p.stacksTo(1)));
        PIRATE_GALLEON_PLANS = item("pirate_galleon_plans", p -> new ShipPlanItem(ShipPlans.Plan.PIRATE_GALLEON, p.stacksTo(1)));

        // displayItems reads TAB each time the tab's contents are built, so the tab holds every
        // item registered through item().
        ResourceKey<CreativeModeTab> tab = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id("shipwright"));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, tab, FabricCreativeModeTab.builder()
            .title(Component.translatable("itemGroup.cosyshipwright.shipwright"))
            .icon(() -> new ItemStack(SHIPS_HELM))
            .displayItems((params, output) -> TAB.forEach(i -> output.accept(new ItemStack(i))))
            .build());

        // The payload type is registered before the receiver, because Fabric will not accept a
        // receiver for an unregistered type. Each helm packet is passed, together with the sending
        // player, to HelmPayload.handle.
        PayloadTypeRegistry.serverboundPlay().register(HelmPayload.TYPE, HelmPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(HelmPayload.TYPE, (msg, ctx) -> HelmPayload.handle(ctx.player(), msg));

        // Runs at the end of every level's tick, once for each dimension, passing false as the
        // second argument.
        ServerTickEvents.END_LEVEL_TICK.register(level -> ShipCarry.carry(level, false));
        // the shared wind, advanced once per server tick
        ServerTickEvents.END_SERVER_TICK.register(server ->
            WindData.get(server).tick(server.overworld().getRandom()));

    }

    /**
     * Takes the map colour from the vanilla wool block of the same dye, looked up by its id. For
     * example, RED resolves to "minecraft:red_wool".
     */
    private static MapColor wool(DyeColor d) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(d.getName() + "_wool")).defaultMapColor();
    }

    /** Looks up a registered block by name, throwing if there is none. */
    public static Block get(String name) {
        Block b = BLOCKS.get(name);
        if (b == null) throw new IllegalArgumentException("No Cosy Shipwright block " + name);
        return b;
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    private static SoundEvent sound(String name) {
        // The same id names both the registry entry and the sound event. createVariableRangeEvent
        // means the event has no fixed audible range.
        Identifier id = id(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id,
            SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * strength(hardness) sets both hardness and blast resistance to the same value.
     */
    private static BlockBehaviour.Properties props(MapColor colour, float hardness, ResourceKey<BlockSoundSet> sound) {
        return BlockBehaviour.Properties.of().mapColor(colour).strength(hardness).sound(sound);
    }

    /**
     * The shared base for wooden parts: hardness and resistance of 2, and flammable by lava.
     * Callers may change these afterwards, as the ladder and window do.
     */
    private static BlockBehaviour.Properties wood(MapColor colour, ResourceKey<BlockSoundSet> sound) {
        return props(colour, 2f, sound).ignitedByLava();
    }

    /**
     * The properties get their id before the factory runs, because the item is built from those
     * properties. Every item made here is also appended to TAB.
     */
    private static Item item(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        Item item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
        TAB.add(item);
        return item;
    }

    /**
     * The key is set on the properties before the factory builds the block. It then registers a
     * BlockItem under the same name, which also puts it in TAB. Next it records the block-to-item
     * link in Item.BY_BLOCK and stores the block in BLOCKS. Returns the registered block so
     * callers can keep it in a field.
     */
    private static Block block(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        Block block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
        Item item = item(name, p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
        ((BlockItem) item).registerBlocks(Item.BY_BLOCK, item);
        BLOCKS.put(name, block);
        return block;
    }

    /**
     * Must be declared before SHIP. Static initializers run in textual order, and SHIP passes this
     * key to both register and build.
     */
    public static final ResourceKey<EntityType<?>> SHIP_KEY =
        ResourceKey.create(Registries.ENTITY_TYPE, id("ship"));
    /**
     * Registered when the class loads, not in onInitialize. A 1 by 1 block hitbox; noSummon blocks
     * the summon command. Tracked by clients within 16 chunks and updated every tick.
     */
    public static final EntityType<ShipEntity> SHIP =
        Registry.register(BuiltInRegistries.ENTITY_TYPE, SHIP_KEY,
            EntityType.Builder.of(ShipEntity::new, MobCategory.MISC)
                .sized(1f, 1f).noSummon().clientTrackingRange(16).updateInterval(1).build(SHIP_KEY));

    public static final ResourceKey<EntityType<?>> CANNONBALL_KEY =
        ResourceKey.create(Registries.ENTITY_TYPE,
            id("cannonball"));
    /**
     * A smaller hitbox (0.35) than the ship, tracked within 8 chunks and updated every 2 ticks.
     */
    public static final EntityType<CannonballEntity> CANNONBALL_ENTITY =
        Registry.register(BuiltInRegistries.ENTITY_TYPE, CANNONBALL_KEY,
            EntityType.Builder.of(CannonballEntity::new,
                    MobCategory.MISC)
                .sized(0.35f, 0.35f).noSummon().clientTrackingRange(8).updateInterval(2)
                .build(CANNONBALL_KEY));

    /**
     * Assigned in onInitialize through sound(), and null before it runs.
     */
    public static SoundEvent SAIL_FLAP, SAIL_FURL, ROPE_CREAK, HULL_CREAK, WAVE_SPLASH,
        CANNON_BOOM, CANNONBALL_WHISTLE, CANNONBALL_SPLASH, WOOD_BREAK, SHIPS_BELL,
        ANCHOR_CHAIN, CAPSTAN_RATCHET;
    /**
     * Assigned in onInitialize, which also fills BLOCKS. Blocks made in the loops are not kept in
     * fields and are found only through get().
     */
    public static Block MAST, YARD, CROWS_NEST, RIGGING, ROPE_COIL, SHIPS_HELM,
        TILLER, RUDDER, ANCHOR, CAPSTAN, OARLOCK, SHIPS_BELL_BLOCK, SHIP_LANTERN, HAMMOCK, CARGO_BARREL,
        CARGO_CRATE, DECK_CANNON,
        SWIVEL_GUN, TRAWL_NET, TREASURE_CHEST, CAPTAINS_TABLE;
    public static Item SHIP_CAULK, CANNONBALL, CHAIN_SHOT,
        GUNPOWDER_CHARGE,
        DINGHY_PLANS, SLOOP_PLANS, BRIG_PLANS, GALLEON_PLANS, TRAWLER_PLANS, BRIGANTINE_PLANS, PIRATE_GALLEON_PLANS;
    public static BlockEntityType<CannonBlockEntity> CANNON_BE;
    public static BlockEntityType<CargoBlockEntity> CARGO_BE;

    public static final ResourceKey<EntityType<?>> SEAT_KEY =
        ResourceKey.create(Registries.ENTITY_TYPE, id("seat"));
    /**
     * A 0.25 hitbox, also registered at class load and not summonable, tracked within 10 chunks.
     */
    public static final EntityType<SeatEntity> SEAT =
        Registry.register(BuiltInRegistries.ENTITY_TYPE, SEAT_KEY,
            EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f).noSummon().clientTrackingRange(10)
                .build(SEAT_KEY));
}
