/*
 * Runs a fresh player through an integrated game for each test, sending real packets through the
 * local client's connection and processing them with a tick. It also calls server methods and
 * posts NeoForge events directly, which covers paths that never pass through a packet. The tests
 * check that guarding, stuns and staggers refuse attacks, interactions, block changes, item use,
 * hotbar changes, movement and teleports, and that the same actions succeed once the lock ends.
 * The shield test switches allowVanillaShieldUse on and restores it in a finally block, so later
 * tests see the default.
 */
package net.pelnera.blockparry.handler;

import static net.pelnera.blockparry.handler.GuardPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.StunManager;
import org.junit.jupiter.api.*;

/** Action locks and vanilla shields on the integrated game: the local client holds C and sends the game's own packets. */
class ActionLockTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;
    /**
     * Reassigned before each test and read by the test bodies and their assertions.
     */
    private static ServerPlayer player;
    private static IGuardData data;

    @BeforeEach
    void join(TestInfo info) {
        // Naming the player after the test method gives every test its own player.
        player = joinAlone(info.getTestMethod().orElseThrow().getName());
        data = GuardCapability.get(player).orElseThrow();
        GAME.tick();
    }

    /**
     * Every packet in a call is queued first and then handled in a single tick.
     */
    private static void send(Packet<?>... packets) {
        for (Packet<?> packet : packets) GAME.client().getConnection().send(packet);
        GAME.tick();
    }

    @Test
    void whileGuardingNothingTheClientTriesHappensAndOnceLetGoAllOfItDoes() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new BlockItem(Blocks.STONE), 10));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new BowItem()));
        BlockPos wall = new BlockPos(0, 0, 3), placed = new BlockPos(1, 0, 0);
        level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        Zombie zombie = zombie(1.5, 3);
        Wolf wolf = spawn(new Wolf(EntityType.WOLF, level()), -1.5, 4);
        wolf.setOwnerUUID(player.getUUID());
        // One packet of each kind is bundled so the exact same batch can be replayed once the
        // guard ends. The use-on packet targets the block below `placed` on its top face, so a
        // placed stone lands at `placed`.
        Packet<?>[] everything = {ServerboundInteractPacket.createAttackPacket(zombie, false),
                ServerboundInteractPacket.createInteractionPacket(wolf, false, MAIN),
                new ServerboundUseItemOnPacket(MAIN, new BlockHitResult(Vec3.ZERO, Direction.UP, placed.relative(Direction.DOWN), false)),
                new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, wall, Direction.NORTH),
                new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.DROP_ITEM, placed, Direction.DOWN),
                new ServerboundUseItemPacket(OFF)};
        key(true, 6);
        send(everything);
        // Switching the hotbar slot is refused while guarding, so the selection stays at 0.
        send(new ServerboundSetCarriedItemPacket(1));
        assertEquals(0, player.getInventory().selected);
        player.attack(zombie); // the game's paths other mods reach without a packet
        player.interactOn(wolf, MAIN);
        player.drop(false);
        player.startUsingItem(OFF);
        // Each event is posted on the game bus and must come back cancelled; the class name in the
        // message tells which one failed.
        for (ICancellableEvent event : List.of(new PlayerInteractEvent.RightClickItem(player, OFF), new PlayerInteractEvent.RightClickBlock(player, MAIN),
                new PlayerInteractEvent.LeftClickBlock(player), new PlayerInteractEvent.EntityInteractSpecific(player, MAIN, wolf),
                new BlockEvent.BreakEvent(player), new BlockEvent.EntityPlaceEvent(player)))
            assertTrue(((ICancellableEvent) NeoForge.EVENT_BUS.post((Event) event)).isCanceled(), event.getClass().getSimpleName());
        // Nothing changed: the zombie has full health, the wolf is not sitting, no stone was
        // placed or broken, the stack still holds 10 and the bow is not drawn.
        assertEquals(20, zombie.getHealth());
        assertFalse(wolf.isOrderedToSit());
        assertTrue(level().getBlockState(placed).isAir());
        assertTrue(level().getBlockState(wall).is(Blocks.STONE));
        assertEquals(10, player.getMainHandItem().getCount());
        assertFalse(player.isUsingItem());

        key(false, 3);
        assertFalse(data.isBlocking());
        send(everything);
        assertTrue(zombie.getHealth() < 20);
        assertTrue(wolf.isOrderedToSit());
        assertTrue(level().getBlockState(placed).is(Blocks.STONE));
        assertTrue(level().getBlockState(wall).isAir());
        // 10 minus one placed stone and one dropped stone leaves 8, and the dropped one is the
        // single item entity in the world.
        assertEquals(8, player.getMainHandItem().getCount());
        assertEquals(1, level().getAllEntities().stream().filter(ItemEntity.class::isInstance).count());
        assertTrue(player.isUsingItem());
        send(new ServerboundSetCarriedItemPacket(1));
        assertEquals(1, player.getInventory().selected);
    }

    @Test
    void aStunnedPlayerIsHeldStillOnTheGroundAndCannotTeleportAway() {
        key(true, 6);
        zombie(1.5, 30).doHurtTarget(player); // breaks the guard: a 2 s stun
        assertTrue(StunManager.isStunned(player));
        // The client reports being 0.4 above the ground, so the server treats the stunned player
        // as airborne.
        send(new ServerboundMovePlayerPacket.Pos(player.getX(), 0.4, player.getZ(), false)); // knocked up: its client says it is in the air
        GAME.tick(2);
        assertNotEquals(0, player.getDeltaMovement().z, "in the air its knockback goes on");
        // A move down to the ground is accepted, but the sprint request in the same batch is not.
        send(new ServerboundMovePlayerPacket.Pos(0, 0, -0.2, true), new ServerboundPlayerCommandPacket(player, ServerboundPlayerCommandPacket.Action.START_SPRINTING));
        assertEquals(-0.2, player.getZ(), 1e-9, "and the client may still move it, down to the ground");
        assertFalse(player.isSprinting());
        GAME.tick();
        assertEquals(0, player.getDeltaMovement().z, "on the ground it is held still");
        // A client move, a server teleport and teleportTo are each refused, so the position stays
        // exactly where the last allowed move left it.
        send(new ServerboundMovePlayerPacket.Pos(0, 0, 1, true));
        player.connection.teleport(5, 0, 5, 0, 0);
        player.teleportTo(5, 0, 5);
        assertEquals(new Vec3(0, 0, -0.2).toString(), player.position().toString());
        // All three axes are relative by zero, so this teleport only turns the player and is let
        // through.
        player.connection.teleport(0, 0, 0, 90, 0, EnumSet.of(RelativeMovement.X, RelativeMovement.Y, RelativeMovement.Z));
        assertEquals(90, player.getYRot(), "a teleport that only turns it is let through");

        // 40 ticks covers the 2 second stun.
        GAME.tick(40);
        assertFalse(StunManager.isStunned(player));
        send(new ServerboundMovePlayerPacket.Pos(0, 0, 1, true), new ServerboundPlayerCommandPacket(player, ServerboundPlayerCommandPacket.Action.START_SPRINTING));
        assertEquals(1, player.getZ());
        assertTrue(player.isSprinting());
        player.connection.teleport(5, 0, 5, 0, 0);
        assertEquals(5, player.getX());
    }

    @Test
    void aStaggeredMobsArrowsAndAGuardingPlayersWolfDoNoHarm() {
        key(true, 3);
        Zombie zombie = zombie(1.5, 3);
        zombie.setTarget(player);
        GAME.tick(); // a Perfect Block staggers it
        zombie.setTarget(null);
        assertTrue(StunManager.isStunned(zombie));
        Wolf wolf = spawn(new Wolf(EntityType.WOLF, level()), -1.5, 4);
        wolf.setOwnerUUID(player.getUUID());
        Arrow arrow = new Arrow(EntityType.ARROW, level());
        arrow.setOwner(zombie);
        // addFreshEntity returns false, so the arrow owned by the staggered zombie never enters
        // the world.
        assertFalse(level().addFreshEntity(arrow), "a staggered mob shoots nothing");
        assertFalse(player.hurt(level().damageSources().arrow(arrow, zombie), 4), "its arrow already flying does no harm");
        assertFalse(zombie.randomTeleport(9, 0, 9, true));
        // The wolf's owner is the guarding player, so its bite is refused as well.
        assertFalse(wolf.doHurtTarget(zombie), "the guarding player's wolf bites for nothing");
        assertEquals(20, zombie.getHealth());

        // After the key is released and 40 ticks pass, the very same arrow, damage, bite and
        // teleport all succeed.
        key(false, 40);
        assertTrue(level().addFreshEntity(arrow));
        assertTrue(player.hurt(level().damageSources().arrow(arrow, zombie), 4));
        assertTrue(wolf.doHurtTarget(zombie));
        assertTrue(zombie.randomTeleport(9, 0, 9, true));
    }

    @Test
    void shieldsAreRefusedUntilAllowedThenBlockForGuardStaminaUntilItBreaks() {
        ItemStack shield = new ItemStack(new ShieldItem());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        Zombie zombie = zombie(1.5, 3);
        // Shields are off by default, so the raise request is ignored.
        send(new ServerboundUseItemPacket(OFF));
        assertFalse(player.isUsingItem(), "shields off: raising one is refused");
        key(true, 6);
        zombie.doHurtTarget(player);
        // Stamina starts at 20, and the 2.25 hit cost is scaled by 0.65, the same factor used with
        // staminaCost in the rule tests.
        assertEquals(20 - 2.25f * 0.65f, data.getCurrentBlockToughness(), 1e-4, "guarding with a shield costs less");
        assertEquals(3, shield.getDamageValue(), "and wears the shield");
        key(false, 25);
        GuardConfig.SERVER.allowVanillaShieldUse.set(true);
        try {
            key(true, 3);
            assertFalse(data.isBlocking(), "shields on: a shield in hand replaces the guard");
            key(false, 1);
            // Five ticks after raising, the shield is blocking when the next hit lands.
            send(new ServerboundUseItemPacket(OFF));
            GAME.tick(5);
            float health = player.getHealth(), stamina = data.getCurrentBlockToughness();
            zombie.doHurtTarget(player);
            assertEquals(health, player.getHealth(), "the raised shield blocks the hit");
            // The cost is 3 scaled by 1.25, matching vanillaStaminaCost's multiplier.
            assertEquals(stamina - 3 * 1.25f, data.getCurrentBlockToughness(), 1e-4, "for Guard stamina");
            GuardConfig.SERVER.allowVanillaShieldUse.set(false);
            // A single tick after the config turns shields off is enough for the raised shield to
            // be lowered.
            GAME.tick();
            assertFalse(player.isUsingItem(), "turning shields off lowers a raised one");
            GuardConfig.SERVER.allowVanillaShieldUse.set(true);
            GAME.tick(20);
            send(new ServerboundUseItemPacket(OFF));
            GAME.tick(5);
            assertTrue(player.isUsingItem());
            // A 30-damage hit costs more than the stamina left, which empties the bar and breaks
            // the guard.
            zombie.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(30);
            zombie.doHurtTarget(player);
            assertEquals(0, data.getCurrentBlockToughness());
            assertTrue(StunManager.isStunned(player), "the emptied stamina breaks the guard");
            GAME.tick();
            assertFalse(player.isUsingItem(), "and lowers the shield");
        } finally {
            GuardConfig.SERVER.allowVanillaShieldUse.set(false);
        }
    }
}
