/*
 * Builds a block-by-block layout for each sailing vessel class as a map from relative positions to
 * block states, plus a helm position. design() maps a Plan to its hull shape and draws into one
 * Draw accumulator in a fixed order: hull shell, stem and stern post, deck, rail, hatch and hold,
 * aft superstructure, helm and rudder, bow gear, guns, rigging, then fittings. The dinghy stops
 * after its open gunwale. Every shape is sized from width(), which gives the half-width at each
 * height and station. Later steps overwrite or remove cells that earlier steps placed, so the
 * drawing order decides the result. The bow lies toward negative z, the keel is at y = 0 and the
 * deck is at y = depth.
 */
package com.beldalio.cosyshipwright;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Procedural boats players sail. Every vessel uses the same hull builder: a
 * side-wall profile (narrow keel line widening up to the full beam at deck
 * level) with rounded taper in plan, finished with plank stairs curving the
 * bilge - so every class reads as one family from the dinghy up to the
 * galleon, just varying width, depth and superstructure. */
public final class ShipPlans {

    private ShipPlans() {
    }

    /**
     * Each constant gives an id, the length in stations along z, beam as the peak half-width fed
     * to width(), depth as the number of hull rows below the deck, draft as the waterline row, and
     * a default wood name.
     */
    public enum Plan {
        DINGHY("dinghy", 7, 1.6, 2, 1, "oak"),
        SLOOP("sloop", 15, 3.0, 3, 2, "oak"),
        BRIG("brig", 23, 4.0, 3, 2, "oak"),
        GALLEON("galleon", 33, 5.2, 4, 3, "oak"),
        TRAWLER("trawler", 17, 3.2, 3, 2, "spruce"),
        BRIGANTINE("brigantine", 21, 3.6, 3, 2, "dark_oak"),
        PIRATE_GALLEON("pirate_galleon", 33, 5.2, 4, 3, "dark_oak");

        public final String id, wood;
        final int length, depth, draft;
        final double beam;

        Plan(String id, int length, double beam, int depth, int draft, String wood) {
            this.id = id;
            this.length = length;
            this.beam = beam;
            this.depth = depth;
            this.draft = draft;
            this.wood = wood;
        }

        /**
         * Only the brigantine and the pirate galleon count; design() uses this for sail and jib
         * cloth, the figurehead and the extra deck crate.
         */
        public boolean pirate() {
            return this == BRIGANTINE || this == PIRATE_GALLEON;
        }

        /** Pirate class name -> the hull shape it is built on. */
        Plan hull() {
            // Only the pirate galleon is redirected; the brigantine has its own hull and its own
            // branches in design().
            return this == PIRATE_GALLEON ? GALLEON : this;
        }

        /** Waterline height above the keel. */
        public int draft() {
            // design() runs the rudder column from y = 1 up to this row, and nets() hangs the
            // trawler's nets around it.
            return draft;
        }
    }

    /**
     * The finished layout: positions are relative to the keel origin, and helm is the cell of the
     * ships_helm or, on the dinghy, the tiller.
     */
    public record Design(Map<BlockPos, BlockState> blocks, BlockPos helm) {
    }

    /** Collects block states by position while a design is drawn. */
    private static final class Draw {

        /**
         * Insertion-ordered: a put on an existing position replaces the state but keeps its slot,
         * while a remove followed by a put moves the entry to the end. The map is passed to Design
         * as is.
         */
        final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        final String wood;
        /**
         * Placeholder only; both the dinghy path and the full path assign it before returning.
         */
        BlockPos helm = BlockPos.ZERO;

        Draw(String wood) {
            this.wood = wood;
        }

        /**
         * Joins this Draw's wood and the part, so wood "oak" and part "railing" give
         * "oak_railing", and takes that block's default state.
         */
        BlockState woodPart(String part) {
            return CosyShipwright.get(wood + "_" + part).defaultBlockState();
        }

        /**
         * For blocks whose names do not depend on the wood.
         */
        static BlockState blockNamed(String name) {
            return CosyShipwright.get(name).defaultBlockState();
        }

        /**
         * A later call for the same cell replaces the earlier state, which is how superstructure
         * and guns overwrite deck and railing.
         */
        void put(int x, int y, int z, BlockState s) {
            blocks.put(new BlockPos(x, y, z), s);
        }

        boolean has(int x, int y, int z) {
            return blocks.containsKey(new BlockPos(x, y, z));
        }

        /**
         * A state without a horizontal facing is returned unchanged, so callers can pass a
         * direction for any block.
         */
        static BlockState face(BlockState s, Direction d) {
            return s.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? s.setValue(BlockStateProperties.HORIZONTAL_FACING, d) : s;
        }
    }

    /** Half-width of the hull at height y and station z, or -1 beyond the
     * ends: the bow tapers sooner than the stern, and the section narrows
     * toward the keel. */
    static int width(Plan p, int y, int z) {
        // Stations are taken as a fraction t of the half-length. The half-width is beam scaled by
        // a lengthwise factor and a height factor, plus 0.35 before flooring. For the sloop
        // amidships (beam 3.0, depth 3), y = 2 gives 3.0 * 1 * 1.0 + 0.35 = 3.35, so 3. At y = 0
        // the section factor is about 0.633, giving about 2.25, so 2.
        double half = p.length / 2.0;
        double t = z / half;
        // The small tolerance keeps t = ±1 inside. Every plan length is odd, so design()'s integer
        // half-length keeps its loop stations inside. Only neighbour probes past the end station
        // return -1; for the sloop, 8 / 7.5 ≈ 1.067.
        if (Math.abs(t) > 1.0001) {
            return -1;
        }
        // Forward the factor falls with t squared and aft with t to the 3.2. For |t| < 1 the
        // squared term is larger, so the bow narrows sooner. At |t| = 1 both factors are 0 and the
        // width floors to 0, a single centre cell.
        double longi = t < 0 ? 1 - Math.pow(-t, 2.0) : 1 - Math.pow(t, 3.2);
        // Rises from 0.45 + 0.55 / depth on the keel row to 1.0 once y + 1 reaches depth, so row
        // depth - 1 has the full deck width.
        double section = 0.45 + 0.55 * Math.min(1.0, (y + 1.0) / p.depth);
        return (int) Math.floor(p.beam * longi * section + 0.35);
    }

    /**
     * Uses the given wood for every wood part, which may differ from plan.wood.
     */
    public static Design design(Plan plan, String wood) {
        Draw d = new Draw(wood);
        Plan hull = plan.hull();
        boolean pirate = plan.pirate();
        // Pirate plans swap these two named cloths; most other sail colours are chosen per branch
        // below.
        String sail = pirate ? "skull" : "white";
        String jibCloth = pirate ? "black" : "white";
        // Integer half-length: 15 gives 7, so stations run -7..7.
        int half = hull.length / 2, depth = hull.depth;

        /* ---- hull shell: keel, rounded bilge stairs, ends ---- */
        for (int z = -half; z <= half; z++) {
            for (int y = 0; y < depth; y++) {
                int w = width(hull, y, z);
                for (int x = -w; x <= w; x++) {
                    // Keeps only cells with an open face, leaving the hull hollow: the side edge,
                    // the keel row, or a cell whose neighbour fore, aft or below is narrower than
                    // |x|. y == 0 is tested before the row-below probe, so width() is never asked
                    // for y = -1.
                    boolean shell = Math.abs(x) == w || y == 0
                            || width(hull, y, z - 1) < Math.abs(x)
                            || width(hull, y, z + 1) < Math.abs(x)
                            || width(hull, y - 1, z) < Math.abs(x);
                    if (!shell) {
                        continue;
                    }
                    BlockState part = d.woodPart("hull_planks");
                    // On a width-0 station the only cell is the centre, and the keel test comes
                    // first. The bilge stair faces inward, WEST on positive x and EAST on negative
                    // x, with its top half set.
                    if (y == 0 && x == 0) {                        // keel along the centreline
                        part = Draw.face(d.woodPart("keel"), Direction.NORTH);
                    } else if (y == 0 && Math.abs(x) == w && w > 0) {
                        // upside-down bilge stair at the outer bottom edge
                        part = d.woodPart("hull_bilge").setValue(StairBlock.FACING,
                                x > 0 ? Direction.WEST : Direction.EAST)
                                .setValue(StairBlock.HALF, Half.TOP);
                    }
                    d.put(x, y, z, part);
                }
            }
        }
        // bow stem and stern post rising to the deck line
        int[] sternX = new int[depth + 1];
        // Runs through y = depth as well, probing the top hull row there because width() has no
        // deck row of its own.
        for (int y = 0; y <= depth; y++) {
            int bow = -half;
            // Walks aft to the first station with a width. With these odd lengths that is -half,
            // so the stem stands one station ahead of the hull.
            while (bow < half && width(hull, Math.min(y, depth - 1), bow) < 0) {
                bow++;
            }
            d.put(0, y, bow - 1, Draw.face(d.woodPart("bow_stem"), Direction.NORTH));
            int stern = half;
            while (stern > -half && width(hull, Math.min(y, depth - 1), stern) < 0) {
                stern--;
            }
            // Records the post's station per height; the rudder later goes one station further
            // aft, at sternX[y] + 1.
            sternX[y] = stern + 1;
            // The keel row gets no stern post.
            if (y > 0) {
                d.put(0, y, stern + 1, Draw.face(d.woodPart("stern_post"), Direction.NORTH));
            }
        }
        /* ---- deck line: full planks (slabs on the dinghy) under the taper ---- */
        Set<BlockPos> deckCells = new HashSet<>();
        for (int z = -half; z <= half; z++) {
            int w = width(hull, depth - 1, z);
            for (int x = -w; x <= w; x++) {
                // Covers the full width of the top hull row at y = depth.
                d.put(x, depth, z, hull == Plan.DINGHY ? d.woodPart("deck_slab")
                        : d.woodPart("deck_planks"));
                // Kept only so the dinghy can lift the deck again.
                deckCells.add(new BlockPos(x, depth, z));
            }
        }
        /* ---- gunwale: sloped sides on the open dinghy, a rail around the rim
         * on everything else ---- */
        if (hull == Plan.DINGHY) {
            // a hollow open boat: lose the deck, slope the sides instead
            for (BlockPos bp : deckCells) {
                // Removes every deck cell, including the slabs just placed, leaving the hull open
                // from above.
                d.blocks.remove(bp);
            }
            for (int z = -half; z <= half; z++) {
                int w = width(hull, depth - 1, z);
                if (w < 0) {
                    continue;
                }
                // Slopes take the outer cells at deck height and face inward: EAST on the negative
                // side, WEST on the positive.
                d.put(-w, depth, z, d.woodPart("hull_slope").setValue(StairBlock.FACING, Direction.EAST));
                d.put(w, depth, z, d.woodPart("hull_slope").setValue(StairBlock.FACING, Direction.WEST));
            }
            // seats on the centreline
            d.put(0, 1, -1, d.woodPart("deck_slab"));
            d.put(0, 1, 1, d.woodPart("deck_slab"));
            // The dinghy's 1.6 beam gives floor(1.6 + 0.35) = 1, so the oarlocks sit at x = ±1,
            // one row above the slopes.
            int mid = width(hull, depth - 1, 0);
            d.put(-mid, depth + 1, 0, Draw.face(Draw.blockNamed("oarlock"), Direction.WEST));   // port oar
            d.put(mid, depth + 1, 0, Draw.face(Draw.blockNamed("oarlock"), Direction.EAST));    // starboard oar
            d.put(0, 1, half - 1, Draw.face(Draw.blockNamed("tiller"), Direction.NORTH));   // the tiller end
            d.helm = new BlockPos(0, 1, half - 1);
            // One station aft of the stern post at y = 1.
            d.put(0, 1, sternX[1] + 1, Draw.face(Draw.blockNamed("rudder"), Direction.NORTH));
            d.put(0, 1, 0, Draw.face(Draw.blockNamed("cargo_barrel"), Direction.NORTH));
            return new Design(d.blocks, d.helm);
        }
        for (int z = -half; z <= half; z++) {
            int w = width(hull, depth - 1, z);
            if (w < 0) {
                continue;
            }
            // True only on the first and last stations, whose whole row becomes rail so the rail
            // closes across the ends.
            boolean bowEnd = width(hull, depth - 1, z - 1) < 0;
            boolean sternEnd = width(hull, depth - 1, z + 1) < 0;
            for (int x = -w; x <= w; x++) {
                // Uses the shell's open-face rule in plan only: side edges and cells whose
                // neighbour station is narrower.
                boolean rim = Math.abs(x) == w || width(hull, depth - 1, z - 1) < Math.abs(x)
                        || width(hull, depth - 1, z + 1) < Math.abs(x)
                        || bowEnd || sternEnd;
                if (rim) {
                    d.put(x, depth + 1, z, d.woodPart("railing"));
                }
            }
        }

        /* ---- main hatch down to a below-deck ladder ---- */
        d.blocks.remove(new BlockPos(0, depth, 1));
        d.put(0, depth, 1, d.woodPart("hatch"));
        // Puts the ladder under the hatch on every hull row above the keel, with a plank wall
        // forward of it at z = 0.
        for (int y = 1; y < depth; y++) {
            d.put(0, y, 0, d.woodPart("hull_planks"));          // wall behind the ladder
            d.put(0, y, 1, Draw.face(d.woodPart("ship_ladder"), Direction.SOUTH));
        }
        // cargo stowed along the inside of each bilge
        for (int z = -2; z <= 0; z++) {
            // One cell in from the hull side on the first row above the keel; stations where that
            // leaves less than 1 get no cargo.
            int w = width(hull, 1, z) - 1;
            if (w >= 1) {
                // Port and starboard swap crate and barrel, and z = -1 swaps again, so the stores
                // alternate along each side.
                d.put(-w, 1, z, Draw.face(Draw.blockNamed(z == -1 ? "cargo_crate" : "cargo_barrel"),
                        Direction.EAST));
                d.put(w, 1, z, Draw.face(Draw.blockNamed(z == -1 ? "cargo_barrel" : "cargo_crate"),
                        Direction.WEST));
            }
        }
        /* ---- superstructure aft: quarterdeck on the brig, stern castle on the
         * galleon, a treasure cabin on the brigantine, a deckhouse on the
         * trawler ---- */
        int sternRow = half;
        // Last station aft with a deck width; the aft superstructure, helm and stern lanterns are
        // positioned from it.
        while (width(hull, depth - 1, sternRow) < 0) {
            sternRow--;
        }
        // Height of the deck the helm stands on. It stays at depth unless quarterdeck, stern
        // castle or cabin returns a raised top; the trawler's deckhouse leaves it unchanged.
        int castle = depth;
        if (hull == Plan.GALLEON) {
            castle = stern(d, hull, depth, sternRow);
        } else if (hull == Plan.BRIG) {
            castle = quarterdeck(d, hull, depth, sternRow);
        } else if (hull == Plan.BRIGANTINE) {
            castle = cabin(d, hull, depth, sternRow, 5, true);
        } else if (hull == Plan.TRAWLER) {
            // Spans stations sternRow - 6 to sternRow - 4, and the trawler's lateen is clipped to
            // stop before its front wall.
            deckhouse(d, hull, depth, sternRow - 6);
        }
        // The galleon's sternRow of 16 gives 12, which lies on the poop deck within the castle's
        // stations 8..16.
        int helmZ = sternRow - (hull == Plan.GALLEON ? 4
                : hull == Plan.BRIGANTINE ? 3 : 2);
        d.put(0, castle + 1, helmZ, Draw.face(Draw.blockNamed("ships_helm"), Direction.NORTH));
        d.helm = new BlockPos(0, castle + 1, helmZ);
        // Rudder column from y = 1 up to the draft, following the stern post's station at each
        // height; Math.max keeps at least one block.
        for (int y = 1; y <= Math.max(1, hull.draft); y++) {
            d.put(0, y, sternX[y] + 1, Draw.face(Draw.blockNamed("rudder"), Direction.NORTH));
        }
        /* ---- bow: anchors and capstan ---- */
        int bowRow = -half;
        // First station forward with a deck width; bow gear, bow lantern and figurehead are placed
        // from it.
        while (width(hull, depth - 1, bowRow) < 0) {
            bowRow++;
        }
        // small craft carry a single anchor; the rest a capstan beside the anchor
        boolean handAnchor = hull == Plan.SLOOP || hull == Plan.TRAWLER;
        // Sloop and trawler get only an anchor at x = 1; the rest put a capstan there and the
        // anchor at x = -1.
        d.put(1, depth + 1, bowRow + 2, Draw.face(Draw.blockNamed(handAnchor ? "anchor" : "capstan"),
                Direction.NORTH));
        if (!handAnchor) {
            d.put(-1, depth + 1, bowRow + 2, Draw.face(Draw.blockNamed("anchor"), Direction.NORTH));
        }
        // Bell and lantern flank the helm, one station aft of it at the same height.
        d.put(-1, castle + 1, helmZ + 1, Draw.face(Draw.blockNamed("ships_bell"), Direction.NORTH));
        // lanterns beside the helm and at the bow
        d.put(1, castle + 1, helmZ + 1, Draw.blockNamed("ship_lantern"));
        d.put(0, depth + 1, bowRow + 1, Draw.blockNamed("ship_lantern"));
        // figureheads on the larger classes only; pirates carry a sea serpent
        if (hull == Plan.GALLEON || hull == Plan.BRIG || hull == Plan.BRIGANTINE) {
            String fig = pirate ? "sea_serpent"
                    : hull == Plan.GALLEON ? "lion" : "dolphin";
            // At deck height the stem stands at bowRow - 1, so the figurehead sits just forward of
            // it.
            d.put(0, depth, bowRow - 2, Draw.face(Draw.blockNamed(fig + "_figurehead"),
                    Direction.NORTH));
        }
        /* ---- gun ports + weapons by class (small craft get swivels, not iron) ---- */
        if (hull == Plan.SLOOP) {
            for (int z : new int[]{-2, 3}) {
                gun(d, hull, depth, z, "swivel_gun");
            }
        } else if (hull == Plan.BRIG) {
            for (int z : new int[]{-5, -2, 1, 4}) {
                gun(d, hull, depth, z, "deck_cannon");
            }
        } else if (hull == Plan.GALLEON) {
            for (int z : new int[]{-10, -7, -4, -1, 2, 5, 8}) {
                gun(d, hull, depth, z, "deck_cannon");
            }
        } else if (hull == Plan.BRIGANTINE) {
            // four cannon a side
            for (int z : new int[]{-6, -3, 0, 3}) {
                gun(d, hull, depth, z, "deck_cannon");
            }
            // swivel guns on the cabin roof
            d.put(-2, castle + 1, sternRow - 4,
                    Draw.face(Draw.blockNamed("swivel_gun"), Direction.NORTH));
            d.put(2, castle + 1, sternRow - 4,
                    Draw.face(Draw.blockNamed("swivel_gun"), Direction.NORTH));
        }
        /* ---- rigging by class ---- */
        if (hull == Plan.SLOOP) {
            // Mast at station -2, reaching 11 rows above the deck.
            int m = -2, top = depth + 11;
            mast(d, m, depth, top, "white");
            for (int y = depth + 2; y <= top - 1; y++) {
                // The sail widens downward. At y = depth + 2 the span is min(6, 10) = 6, stations
                // -1..5; at y = top - 1 it is 2, stations -1..1.
                for (int z = m + 1; z <= m + 1 + Math.min(6, top - y + 1); z++) {
                    // Keeps the sail forward of the helm: the sloop's helmZ of 5 stops it at
                    // station 3.
                    if (z < helmZ - 1) {
                        d.put(0, y, z, Draw.face(Draw.blockNamed("white_lateen_sail"),
                                Direction.EAST));
                    }
                }
            }
            // Start 1 begins the jib one station ahead of the mast, since the sloop hangs no
            // square sail there.
            jib(d, m, depth, top, bowRow, "white", 1);
        } else if (hull == Plan.TRAWLER) {
            // single mast with a lateen and jib, trawl nets aft
            int m = -3, top = depth + 10;
            mast(d, m, depth, top, "light_blue");
            for (int y = depth + 3; y <= top - 1; y++) {
                // The upper bound is m + min(5, top - y), so this lateen tapers to one cell at y =
                // top - 1.
                for (int z = m + 1; z <= m + Math.min(5, top - y); z++) {
                    if (z < sternRow - 6) {
                        d.put(0, y, z, Draw.face(Draw.blockNamed("brown_lateen_sail"),
                                Direction.EAST));
                    }
                }
            }
            jib(d, m, depth, top, bowRow, "white", 1);
            nets(d, hull, depth, sternRow);
        } else if (hull == Plan.BRIGANTINE) {
            // square sails and the crow's nest on the foremast, a skull lateen
            // on the mainmast, and a jib
            mast(d, -6, depth, depth + 13, "pirate");
            mast(d, 0, depth, depth + 14, "pirate");
            // Square sails hang one station forward of the foremast; the upper, smaller one is
            // always black.
            square(d, -6, depth + 6, 3, 3, sail);
            square(d, -6, depth + 11, 2, 2, "black");
            for (int y = depth + 3; y <= depth + 12; y++) {
                for (int z = 1; z <= Math.min(5, depth + 13 - y); z++) {
                    // Stops the lateen before the cabin front wall at sternRow - 5.
                    if (z < sternRow - 5) {
                        d.put(0, y, z, Draw.face(Draw.blockNamed("skull_lateen_sail"),
                                Direction.EAST));
                    }
                }
            }
            // Start 2 skips mastZ - 1, where the square sails hang.
            jib(d, -6, depth, depth + 13, bowRow, jibCloth, 2);
            nest(d, -6, depth + 7);
            ladder(d, -6, depth, depth + 7);
        } else if (hull == Plan.BRIG) {
            mast(d, -5, depth, depth + 14, "red");
            mast(d, 3, depth, depth + 15, "red");
            square(d, -5, depth + 6, 4, 4, "white");
            square(d, -5, depth + 12, 3, 3, "white");
            square(d, 3, depth + 6, 4, 4, "white");
            square(d, 3, depth + 12, 3, 3, "white");
            jib(d, -5, depth, depth + 14, bowRow, "white", 2);
            nest(d, 3, depth + 7);
            ladder(d, 3, depth, depth + 7);
        } else if (hull == Plan.GALLEON) {
            mast(d, -9, depth, depth + 15, pirate ? "pirate" : "blue");
            mast(d, -1, depth, depth + 18, pirate ? "pirate" : "red");
            // The mizzen's deck argument is castle, but its column still runs up from y = 1
            // through the castle.
            mast(d, 7, castle, castle + 11, pirate ? "black" : "yellow");
            square(d, -9, depth + 7, 4, 4, pirate ? "black" : "white");
            square(d, -9, depth + 13, 3, 3, pirate ? "black" : "white");
            square(d, -1, depth + 8, 5, 5, sail);
            square(d, -1, depth + 15, 4, 4, pirate ? "black" : "white");
            nest(d, -1, depth + 9);
            ladder(d, -1, depth, depth + 9);
            // lateen on the mizzen over the stern castle
            for (int y = castle + 2; y <= castle + 9; y++) {
                // Starts at station 8, the galleon's castle front, and spans up to 4 stations,
                // shrinking to 1 at y = castle + 9.
                for (int z = 8; z <= 7 + Math.min(4, castle + 10 - y); z++) {
                    d.put(0, y, z, Draw.face(Draw.blockNamed(
                            pirate ? "skull_lateen_sail" : "white_lateen_sail"), Direction.EAST));
                }
            }
            jib(d, -9, depth, depth + 15, bowRow, jibCloth, 2);
        }

        // Runs last so its items land on the finished deck; it checks the deck with has() before
        // placing rope coils.
        fittings(d, hull, depth, bowRow, sternRow, castle, helmZ, pirate);
        return new Design(d.blocks, d.helm);
    }

    /** A gun on each rail at station z. */
    private static void gun(Draw d, Plan hull, int depth, int z, String gun) {
        // Guns sit at rail height on the outermost deck cells, replacing the railing there, and
        // face outward.
        int w = width(hull, depth - 1, z);
        d.put(-w, depth + 1, z, Draw.face(Draw.blockNamed(gun), Direction.WEST));
        d.put(w, depth + 1, z, Draw.face(Draw.blockNamed(gun), Direction.EAST));
    }

    /** A mast column with its flag on top. */
    private static void mast(Draw d, int z, int deck, int top, String flag) {
        // The column runs from the first row above the keel up to top, replacing whatever was
        // drawn on the centreline at station z, deck and castle cells included.
        for (int y = 1; y <= top; y++) {
            if (y != deck) {
                d.put(0, y, z, Draw.blockNamed("mast"));
            }
        }
        d.put(0, deck, z, Draw.blockNamed("mast"));
        d.put(0, top + 1, z, Draw.face(Draw.blockNamed(flag + "_flag"), Direction.SOUTH));
    }

    /** A square sail 2*half+1 wide and `drop` tall, hung below a yard at `y`. */
    private static void square(Draw d, int z, int y, int half, int drop, String colour) {
        // The yard reaches one cell past the sail on each side and skips the centre where the mast
        // stands; half = 3 gives x = -4..4 without 0, eight cells.
        for (int x = -half - 1; x <= half + 1; x++) {
            if (x != 0) {
                d.put(x, y, z, Draw.blockNamed("yard").setValue(BlockStateProperties.AXIS, Direction.Axis.X));
            }
        }
        // The sail fills rows y - drop to y - 1, centre included, one station forward of the mast;
        // half = 3 and drop = 3 give a 7 by 3 sheet.
        for (int yy = y - drop; yy < y; yy++) {
            for (int x = -half; x <= half; x++) {
                d.put(x, yy, z - 1, Draw.face(Draw.blockNamed(colour + "_square_sail"), Direction.NORTH));
            }
        }
    }

    /** A triangular jib from a mast forward to the bow, lower toward the bow. */
    private static void jib(Draw d, int mastZ, int deck, int top, int bowZ, String colour,
            int start) {
        // run is positive because the bow lies at more negative z. The loop covers stations mastZ
        // - start down to bowZ + 1, never the bow row, and draws nothing when run ≤ start.
        int run = mastZ - bowZ;
        for (int i = start; i < run; i++) {
            int z = mastZ - i;
            // Height falls linearly toward the bow, with integer division. For the sloop, mastZ -2
            // and bowZ -7 give run 5, and top - deck - 2 = 9. i = 1..4 then give heights 7, 5, 3
            // and 1 at stations -3..-6.
            int height = (top - deck - 2) * (run - i) / run;
            for (int y = deck + 2; y < deck + 2 + height; y++) {
                d.put(0, y, z, Draw.face(Draw.blockNamed(colour + "_jib_sail"), Direction.EAST));
            }
        }
    }

    /** The brig's raised quarterdeck aft, railed, with a slab step at its front. */
    private static int quarterdeck(Draw d, Plan hull, int depth, int sternRow) {
        // Raises the last five stations by one row. Planks at depth + 1 replace the main rail
        // there, a new rail goes one row higher, and the returned height becomes castle.
        int top = depth + 1;
        for (int z = sternRow - 4; z <= sternRow; z++) {
            int w = width(hull, depth - 1, z);
            for (int x = -w; x <= w; x++) {
                d.put(x, top, z, d.woodPart("deck_planks"));
                // No rail across the front row, so it stays open to the main deck.
                boolean rail = Math.abs(x) == w || z == sternRow
                        || width(hull, depth - 1, z + 1) < Math.abs(x);
                if (rail) {
                    d.put(x, top + 1, z, d.woodPart("railing"));
                } else {
                    // Clears anything already at that height inside the rail.
                    d.blocks.remove(new BlockPos(x, top + 1, z));
                }
            }
            // The front row's inner cells become top slabs as the step up; its end cells keep
            // planks under the side rail.
            if (z == sternRow - 4) {
                for (int x = -w + 1; x <= w - 1; x++) {
                    d.put(x, top, z, d.woodPart("deck_slab").setValue(SlabBlock.TYPE, SlabType.TOP));
                }
            }
        }
        return top;
    }

    /** The galleon's stern castle: a windowed cabin under a railed poop deck
     * with a pair of swivel guns, lanterns inside. */
    private static int stern(Draw d, Plan hull, int depth, int sternRow) {
        // A two-row walled cabin over the aft nine stations, roofed at depth + 3 with a rail,
        // whose roof height is returned as castle.
        int top = depth + 3;
        int frontZ = sternRow - 8;
        for (int z = frontZ; z <= sternRow; z++) {
            int w = width(hull, depth - 1, z);
            for (int y = depth + 1; y < top; y++) {
                for (int x = -w; x <= w; x++) {
                    // Walls go on the side edges, the stern row and the front row; interior cells
                    // are removed, clearing any main rail that ran there.
                    boolean shell = Math.abs(x) == w || z == sternRow || z == frontZ;
                    if (shell) {
                        // Windows appear only in the upper wall row: across the stern wall except
                        // its corners and centre, and on the side walls at odd offsets from the
                        // front.
                        boolean win = y == depth + 2 && (z == sternRow
                                ? Math.abs(x) < w && x != 0
                                : Math.abs(x) == w && (z - frontZ) % 2 == 1);
                        d.put(x, y, z, win ? d.woodPart("gallery_window") : d.woodPart("hull_planks"));
                    } else {
                        d.blocks.remove(new BlockPos(x, y, z));
                    }
                }
            }
            for (int x = -w; x <= w; x++) {
                d.put(x, top, z, d.woodPart("deck_planks"));
                boolean rail = Math.abs(x) == w || z == sternRow || z == frontZ;
                if (rail) {
                    d.put(x, top + 1, z, d.woodPart("railing"));
                }
            }
        }
        // doorway into the cabin
        d.blocks.remove(new BlockPos(0, depth + 1, frontZ));
        d.blocks.remove(new BlockPos(0, depth + 2, frontZ));
        // the berth: a hammock, the captain's table and chest
        d.put(2, depth + 1, sternRow - 2, Draw.face(Draw.blockNamed("hammock"), Direction.EAST));
        d.put(0, depth + 1, sternRow - 3,
                Draw.face(Draw.blockNamed("captains_table"), Direction.SOUTH));
        // The chest is chosen by the Draw's wood, not the plan, so any galleon drawn in dark_oak
        // gets the treasure chest.
        d.put(0, depth + 1, sternRow - 1, Draw.face(Draw.blockNamed(
                d.wood.equals("dark_oak") ? "treasure_chest" : "cargo_crate"), Direction.NORTH));
        d.put(-2, depth + 1, sternRow - 2, Draw.face(Draw.blockNamed("cargo_crate"), Direction.EAST));
        // The swivel guns replace two cells of the roof's front rail.
        d.put(-2, top + 1, frontZ, Draw.face(Draw.blockNamed("swivel_gun"), Direction.NORTH));
        d.put(2, top + 1, frontZ, Draw.face(Draw.blockNamed("swivel_gun"), Direction.NORTH));
        // Lanterns go at stations frontZ + 1, + 4 and + 7, in the upper wall row.
        for (int z = frontZ + 1; z < sternRow; z += 3) {
            d.put(0, depth + 2, z, Draw.blockNamed("ship_lantern"));
        }
        return top;
    }

    /** A 3x3 crow's nest slung at `y`, open aft so the rigging can reach it. */
    private static void nest(Draw d, int z, int y) {
        // A ring around the mast station at height y. The condition leaves out the centre, where
        // the mast is, and the cell just aft, which ladder()'s rigging climbs into.
        for (int x = -1; x <= 1; x++) {
            for (int dz = -1; dz <= 1; dz++) {
                if ((x != 0 || dz != 0) && (x != 0 || dz != 1)) {
                    d.put(x, y, z + dz, Draw.blockNamed("crows_nest"));
                }
            }
        }
    }

    /** Rigging from the deck up to the nest, just aft of the mast. */
    private static void ladder(Draw d, int z, int deck, int top) {
        for (int y = deck + 1; y <= top; y++) {
            // Anything already placed at z + 1 is kept, so the rigging skips those cells.
            if (!d.has(0, y, z + 1)) {
                d.put(0, y, z + 1, Draw.face(Draw.blockNamed("rigging"), Direction.NORTH));
            }
        }
    }

    /** The brigantine's cabin aft: one windowed storey - the treasure room -
     * under a railed roof reached by a ladder. */
    private static int cabin(Draw d, Plan hull, int depth, int sternRow, int len,
            boolean treasure) {
        // Like stern(), but the caller sets the length, windows span the whole stern wall interior
        // including the centre, and a ladder reaches the roof; the roof height is returned as
        // castle.
        int top = depth + 3;
        int frontZ = sternRow - len;
        for (int z = frontZ; z <= sternRow; z++) {
            int w = width(hull, depth - 1, z);
            for (int y = depth + 1; y < top; y++) {
                for (int x = -w; x <= w; x++) {
                    boolean shell = Math.abs(x) == w || z == sternRow || z == frontZ;
                    if (shell) {
                        boolean win = y == depth + 2 && (z == sternRow
                                ? Math.abs(x) < w
                                : Math.abs(x) == w && (z - frontZ) % 2 == 1);
                        d.put(x, y, z, win ? d.woodPart("gallery_window") : d.woodPart("hull_planks"));
                    } else {
                        d.blocks.remove(new BlockPos(x, y, z));
                    }
                }
            }
            for (int x = -w; x <= w; x++) {
                d.put(x, top, z, d.woodPart("deck_planks"));
                if (Math.abs(x) == w || z == sternRow || z == frontZ) {
                    d.put(x, top + 1, z, d.woodPart("railing"));
                }
            }
        }
        // doorway, and a ladder up the front wall to a gap in the roof railing
        d.blocks.remove(new BlockPos(0, depth + 1, frontZ));
        d.blocks.remove(new BlockPos(0, depth + 2, frontZ));
        d.blocks.remove(new BlockPos(0, top + 1, frontZ));
        // The ladder climbs the outside of the front wall at x = 1, one station forward of it,
        // from the cabin floor row up to the roof.
        for (int y = depth + 1; y <= top; y++) {
            d.put(1, y, frontZ - 1,
                    Draw.face(d.woodPart("ship_ladder"), Direction.NORTH));
        }
        // Together with the centre cell cleared above, this leaves a two-cell gap in the front
        // rail.
        d.blocks.remove(new BlockPos(1, top + 1, frontZ));
        // the state cabin: the captain's table, the chest (a treasure chest for
        // a treasure room), a hammock and a lantern
        d.put(0, depth + 1, sternRow - 2,
                Draw.face(Draw.blockNamed("captains_table"), Direction.SOUTH));
        d.put(0, depth + 1, sternRow - 1,
                Draw.face(Draw.blockNamed(treasure ? "treasure_chest" : "cargo_crate"),
                        Direction.NORTH));
        d.put(1, depth + 1, frontZ + 1,
                Draw.face(Draw.blockNamed("hammock"), Direction.EAST));
        d.put(-1, depth + 2, sternRow - 2, Draw.blockNamed("ship_lantern"));
        return top;
    }

    /** A trawler's wheelhouse: boxy and windowed, with a lantern on the roof. */
    private static void deckhouse(Draw d, Plan hull, int depth, int z0) {
        // A 3 by 3 box at stations z0..z0 + 2 across x = -1..1, with two wall rows and a slab roof
        // over all nine cells.
        for (int z = z0; z <= z0 + 2; z++) {
            for (int x = -1; x <= 1; x++) {
                for (int y = depth + 1; y <= depth + 2; y++) {
                    boolean shell = Math.abs(x) == 1 || z == z0 || z == z0 + 2;
                    if (shell) {
                        // Upper-row windows sit in the middle of each side wall and at the centre
                        // of the front and back walls.
                        boolean win = y == depth + 2 && (x == 0 || z == z0 + 1);
                        d.put(x, y, z, win ? d.woodPart("gallery_window") : d.woodPart("hull_planks"));
                    }
                }
                d.put(x, depth + 3, z, d.woodPart("deck_slab"));
            }
        }
        // Two-high doorway at the centre of the aft wall.
        d.blocks.remove(new BlockPos(0, depth + 1, z0 + 2));
        d.blocks.remove(new BlockPos(0, depth + 2, z0 + 2));
        // The lantern replaces the centre roof slab.
        d.put(0, depth + 3, z0 + 1, Draw.blockNamed("ship_lantern"));
    }

    /** Trawl nets over each side aft, rigging up to a yard at the rail, and
     * barrels in the hold. */
    private static void nets(Draw d, Plan hull, int depth, int sternRow) {
        // Everything hangs at station sternRow - 2, the trawler's helm station, placed on each
        // side in turn.
        int z = sternRow - 2;
        for (int side : new int[]{-1, 1}) {
            // Half-width one row below the waterline; the rigging loop only places where the hull
            // is at least this wide.
            int w = width(hull, hull.draft - 1, z);
            int deckW = width(hull, depth - 1, z);
            // nets hanging against the hull at the waterline
            for (int y = hull.draft - 1; y <= hull.draft; y++) {
                int column = width(hull, y, z);
                // Each net sits one cell outside that row's hull side and faces outward.
                d.put(side * (column + 1), y, z, Draw.face(Draw.blockNamed("trawl_net"),
                        side > 0 ? Direction.EAST : Direction.WEST));
            }
            // rigging up the hull side to the rail
            for (int y = hull.draft + 1; y < depth + 1; y++) {
                int cw = width(hull, Math.min(y, depth - 1), z);
                // For the trawler, with draft 2 and depth 3, this runs only at y = 3 and uses the
                // top hull row's width.
                if (cw >= w) {
                    d.put(side * (cw + 1), y, z, Draw.face(Draw.blockNamed("rigging"),
                            side > 0 ? Direction.EAST : Direction.WEST));
                }
            }
            // A single yard one cell outside the deck edge at rail height.
            d.put(side * (deckW + 1), depth + 1, z, Draw.blockNamed("yard").setValue(
                    BlockStateProperties.AXIS, Direction.Axis.X));
        }
        for (int x = -1; x <= 1; x++) {
            // Three barrels across the centreline in the hold, three stations forward of the nets.
            d.put(x, 1, z - 3, Draw.face(Draw.blockNamed("cargo_barrel"), Direction.NORTH));
        }
    }

    /** The finishing touches: stern lanterns, rope coils, barrels and crates on
     * deck. */
    private static void fittings(Draw d, Plan hull, int depth, int bowRow, int sternRow,
            int castle, int helmZ, boolean pirate) {
        // stern lanterns, on the raised castle where there is one
        int sternW = width(hull, depth - 1, sternRow);
        // A castle above depth means a raised aft deck, so lanterns go at both corners and the
        // centre of the stern row, above its rail. Sloop and trawler keep one centre lantern above
        // the main rail.
        if (castle > depth) {
            for (int x : new int[]{-sternW, sternW}) {
                d.put(x, castle + 2, sternRow, Draw.blockNamed("ship_lantern"));
            }
            d.put(0, castle + 2, sternRow, Draw.blockNamed("ship_lantern"));
        } else {
            d.put(0, depth + 2, sternRow, Draw.blockNamed("ship_lantern"));
        }
        // stores by class: barrels amidships
        int midW = width(hull, depth - 1, 0);
        // two rope coils on the foredeck
        int postW = width(hull, depth - 1, bowRow + 4) - 1;
        // Coils go one cell in from each side at bowRow + 4, only if that inset is at least 1 and
        // the positive-x deck cell is present.
        if (postW >= 1 && d.has(postW, depth, bowRow + 4)) {
            d.put(postW, depth + 1, bowRow + 4, Draw.blockNamed("rope_coil"));
            d.put(-postW, depth + 1, bowRow + 4, Draw.blockNamed("rope_coil"));
        }

        // Larger hulls with a midship half-width of at least 3 get barrels one cell in from each
        // side, at stations 1 and -1.
        if (hull != Plan.SLOOP && hull != Plan.TRAWLER && midW >= 3) {
            d.put(midW - 1, depth + 1, 1, Draw.face(Draw.blockNamed("cargo_barrel"), Direction.WEST));
            d.put(-(midW - 1), depth + 1, -1, Draw.face(Draw.blockNamed("cargo_barrel"), Direction.EAST));
        }
        // Pirate plans add a crate on the negative side at station 1, across from the
        // positive-side barrel.
        if (pirate) {
            d.put(-(midW - 1), depth + 1, 1, Draw.face(Draw.blockNamed("cargo_crate"), Direction.EAST));
        }
    }

    public static DyeColor[] colours() {
        // Every dye colour in declaration order; values() returns a new array on each call.
        return DyeColor.values();
    }

    /**
     * The same name lookup Draw uses, but it returns the block itself rather than its default
     * state.
     */
    static Block block(String name) {
        return CosyShipwright.get(name);
    }
}
