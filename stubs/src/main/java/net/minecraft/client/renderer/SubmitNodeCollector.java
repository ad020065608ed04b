// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Takes what renderers submit; the stand-in records each block or item with where its origin and corner land. */
public class SubmitNodeCollector {
    public record BlockDraw(BlockState state, Vec3 origin, Vec3 farCorner) {}
    private final List<BlockDraw> blocks = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    public void submitBlock(PoseStack pose, BlockState state) { blocks.add(new BlockDraw(state, pose.transform(Vec3.ZERO), pose.transform(new Vec3(1, 1, 1)))); }
    public void submitItem(PoseStack pose, ItemStack stack) { items.add(stack); }
    public List<BlockDraw> blocks() { return blocks; }
}
