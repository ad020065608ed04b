// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world;

public sealed interface InteractionResult {
    InteractionResult SUCCESS = new Outcome("success", true), CONSUME = new Outcome("consume", true), SUCCESS_SERVER = new Outcome("success_server", true),
        FAIL = new Outcome("fail", false), PASS = new Outcome("pass", false), TRY_WITH_EMPTY_HAND = new Outcome("try_with_empty_hand", false);
    boolean consumesAction();
    record Outcome(String name, boolean consumesAction) implements InteractionResult {}
}
