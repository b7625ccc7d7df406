/*
 * Tests that load the anti-cheat plug-in into a StandInServer and drive it with commands, client
 * brand messages, block, combat and move events and server ticks, then read the results from
 * player messages, kicks, bans and the console. Every test gets a fresh server and an Admin
 * player, so cooldowns, violation counts and bans start empty each time. The helpers at the end
 * build events at fixed coordinates and send them through the plug-in manager, so the distances
 * and timings in each test can be worked out from the numbers given.
 */
package com.ali.anticheat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.EnumSet;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/** Loads the plug-in through plugin.yml into the stand-in server, as a server does. */
class AntiCheatPluginTest {

    /**
     * Every alert that reaches Admin starts with this prefix, so the tests compare whole lines as
     * TAG plus the check's own text.
     */
    private static final String TAG = "§8[§eMango§6AntiCheat§8] §c";

    /**
     * The PrintStream below flushes on every write, so reading this buffer shows all console
     * output up to that moment.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private StandInServer server;
    private StandInPlayer admin;

    @BeforeEach
    void load() throws Exception {
        server = new StandInServer(new PrintStream(console, true, UTF_8));
        server.load();
        admin = join("Admin");
        // This permission is what lets Admin receive flag alerts; the tick-rate test shows that
        // warning uses a different permission and never reaches Admin.
        admin.permissions.add("mango.admin");
    }

    @Test
    void enablingPrintsTheBannerAndMangoAnswersByPermissionAndArgument() {
        StandInPlayer player = join("Steve");
        server.getPluginCommand("mango").execute(player, "mango", new String[] {"reload"});
        // The lines sent from the console show up in the captured output. The reload refused for
        // Steve in the line above adds nothing to it, and both the bare command and the status
        // argument print the same version line.
        server.dispatchCommand("mango reload");
        server.dispatchCommand("mango");
        server.dispatchCommand("mango status");

        assertEquals(List.of("§cYou do not have permission to execute this command."), player.messages);
        assertEquals(List.of("§6========================================",
                "§e   [MangoAntiCheat] §fAll Combat, Movement & X-Ray Modules Active.",
                "§6========================================",
                "§a[MangoAntiCheat] Security configurations reloaded successfully!",
                "§e[MangoAntiCheat] §7Running full protection engine v2.0.",
                "§e[MangoAntiCheat] §7Running full protection engine v2.0."), console.toString(UTF_8).lines().toList());
    }

    @Test
    void blacklistedClientBrandIsKickedUnlessOp() {
        StandInPlayer cheater = join("Cheater");
        StandInPlayer clean = join("Clean");
        StandInPlayer op = join("Op");
        op.op = true;
        for (StandInPlayer player : List.of(cheater, clean, op)) {
            String brand = player == clean ? "vanilla" : "meteor-client";
            // The payload is one char holding the length followed by the brand text, so "vanilla"
            // is encoded as 7 then seven letters, 8 bytes in all. A single length byte is enough
            // here because both brands are shorter than 128 bytes.
            server.getMessenger().dispatchIncomingMessage(player, "minecraft:brand", ((char) brand.length() + brand).getBytes(UTF_8));
        }

        assertEquals("§c[MangoAntiCheat] Unauthorized client modification detected: §emeteor-client", cheater.kickMessage);
        assertEquals(List.of(TAG + "Cheater was flagged for client brand: §emeteor-client"), admin.messages);
        // Only the cheater has gone from the online list; the op sent the same brand but was
        // neither kicked nor reported.
        assertEquals(List.of(admin, clean, op), List.copyOf(server.getOnlinePlayers()));
    }

    @Test
    void breakingOrPlacingWithin50MsOfTheLastAllowedOneIsCancelled() throws Exception {
        StandInPlayer player = join("Miner");
        server.world.setType(1, 10, 0, Material.STONE);
        server.world.setType(2, 10, 0, Material.OAK_LOG);
        Block stone = server.world.getBlockAt(1, 10, 0);

        // The first break is allowed and starts the 50 ms window; breaking the same stone again at
        // once is cancelled and alerts Admin.
        assertFalse(call(new BlockBreakEvent(stone, player)).isCancelled());
        assertTrue(call(new BlockBreakEvent(stone, player)).isCancelled());
        assertEquals(List.of(TAG + "Miner §7failed FastBreak check."), admin.messages);
        // Breaking the oak log straight afterwards is expected to pass, although it falls inside
        // the same window.
        assertFalse(call(new BlockBreakEvent(server.world.getBlockAt(2, 10, 0), player)).isCancelled());
        player.op = true;
        assertFalse(call(new BlockBreakEvent(stone, player)).isCancelled());
        player.op = false;
        // After 50 ms the window has passed and a normal break is allowed again.
        Thread.sleep(50);
        assertFalse(call(new BlockBreakEvent(stone, player)).isCancelled());

        // Placing has its own timer: the first place is allowed right after a break, and only a
        // second place within 50 ms is cancelled.
        assertFalse(call(new BlockPlaceEvent(player)).isCancelled());
        assertTrue(call(new BlockPlaceEvent(player)).isCancelled());
        Thread.sleep(50);
        assertFalse(call(new BlockPlaceEvent(player)).isCancelled());
    }

    @Test
    void farAndWallHitsAreFlaggedAndTheFifthViolationKicks() {
        StandInPlayer attacker = join("Attacker");
        StandInPlayer target = join("Target");
        target.location = at(7, 10, 0);
        // Attacker stands at x 0 and the target at x 7, a 7-block reach, so the hit is cancelled
        // and produces both a reach alert and violation 1.
        assertTrue(call(new EntityDamageByEntityEvent(attacker, target)).isCancelled());
        assertEquals(List.of(TAG + "Attacker §7flagged for invalid attack distance (Reach).",
                TAG + "Attacker §7failed §eAttack Reach / Killaura §7check! (VL: 1)"), admin.messages);

        target.location = at(3, 10, 0);
        assertFalse(call(new EntityDamageByEntityEvent(attacker, target)).isCancelled());

        // At 6.2 blocks with nothing in between the hit passes, so the reach limit lies between
        // 6.2 and 7.
        target.location = at(6.2, 10, 0);
        assertFalse(call(new EntityDamageByEntityEvent(attacker, target)).isCancelled());
        // Stone at (3, 11, 0) lies between the two players, so every later hit counts as a wall
        // attack. The count goes on from the reach violation, 2 to 5, and the kick comes only on
        // the fifth.
        server.world.setType(3, 11, 0, Material.STONE);
        for (int violation = 2; violation <= 5; violation++) {
            assertTrue(call(new EntityDamageByEntityEvent(attacker, target)).isCancelled());
            assertEquals(TAG + "Attacker §7failed §eEntity ESP / Wall Attack §7check! (VL: " + violation + ")", admin.messages.get(admin.messages.size() - 1));
            assertEquals(violation == 5, attacker.kickMessage != null);
        }
        assertEquals("§c[MangoAntiCheat] Unfair modifications or hacks detected.", attacker.kickMessage);
    }

    @Test
    void levelMovesOverTheWalkingLimitAreCancelledUnlessSprinting() {
        StandInPlayer player = join("Runner");
        assertTrue(move(player, 0.4, 0).isCancelled());
        assertEquals(List.of(TAG + "Runner §7failed §eSpeed Modification §7check! (VL: 1)"), admin.messages);
        // The same 0.4 step passes while dropping 0.5, because the move is no longer level.
        assertFalse(move(player, 0.4, -0.5).isCancelled());
        player.sprinting = true;
        assertFalse(move(player, 0.4, 0).isCancelled());
    }

    @Test
    void hoveringOrClimbingFasterThanAJumpOverAirIsCancelledAndSentBack() {
        StandInPlayer player = join("Flyer");
        player.onGround = false;
        PlayerMoveEvent hover = move(player, 0.1, 0);
        assertTrue(hover.isCancelled());
        // A cancelled flight move puts the player back at the event's from location.
        assertSame(hover.getFrom(), player.location);
        assertEquals(List.of(TAG + "Flyer §7failed §eFlight / Air-Hover (Meteor Exploit) §7check! (VL: 1)"), admin.messages);
        // Sinking by only 0.005 is still treated as hovering; a 0.42 climb passes but 0.5 is too
        // fast.
        assertTrue(move(player, 0.1, -0.005).isCancelled());
        assertFalse(move(player, 0, 0.42).isCancelled());
        assertTrue(move(player, 0, 0.5).isCancelled());

        player.flying = true;
        assertFalse(move(player, 0.1, 0).isCancelled());
        player.flying = false;
        // Stone just below the feet, or a ladder at the player's own block, lets the same moves
        // through.
        server.world.setType(0, 9, 0, Material.STONE);
        assertFalse(move(player, 0.1, 0).isCancelled());
        server.world.setType(0, 10, 0, Material.LADDER);
        assertFalse(move(player, 0.1, -0.005).isCancelled());
    }

    @Test
    void outOfReachBreaksClimbTheKickAndBanLadder() {
        BanList bans = server.getBanList(BanList.Type.NAME);
        Block far = server.world.getBlockAt(7, 10, 0);
        // (-1, 16, -1) is about 6.16 blocks from (0, 10, 0), so this break is inside reach and is
        // not counted.
        assertFalse(call(new BlockBreakEvent(server.world.getBlockAt(-1, 16, -1), join("Builder"))).isCancelled());
        StandInPlayer player = join("Ghost");
        assertTrue(call(new BlockBreakEvent(far, player)).isCancelled());
        assertEquals("§c[MangoAntiCheat] Suspicious inspection / Exploit patterns detected.", player.kickMessage);
        assertFalse(bans.isBanned("Ghost"));

        // The offence count outlasts the rejoin: the first reach offence only kicks, the second
        // bans for seven days.
        player = join("Ghost");
        call(new BlockBreakEvent(far, player));
        assertEquals("§c[MangoAntiCheat] You have been temporarily banned for modification use.", player.kickMessage);
        long expiresIn = bans.getBanEntry("Ghost").expiration().getTime() - System.currentTimeMillis();
        // Seven days is 604,800,000 ms; a minute of tolerance allows for the time the test takes
        // to run.
        assertEquals(7 * 24 * 60 * 60 * 1000.0, expiresIn, 60_000);
        // A name with an active ban gets null back from join.
        assertNull(join("Ghost"));

        // The old Ghost object is used again because joining was refused; a third offence gives a
        // ban with no expiry.
        call(new BlockBreakEvent(far, player));
        assertEquals("§4[MangoAntiCheat] Permanently banned until unbanned by administration.", player.kickMessage);
        assertNull(bans.getBanEntry("Ghost").expiration());
    }

    @Test
    void rareOresOverAQuarterOfMoreThan20BreaksAreFlaggedAndOthersShowADecoy() throws Exception {
        server.world.setType(1, 10, 0, Material.STONE);
        server.world.setType(2, 10, 0, Material.DIAMOND_ORE);
        server.world.setType(3, 10, 0, Material.NETHER_QUARTZ_ORE);
        Block quartz = server.world.getBlockAt(3, 10, 0);
        Block stone = server.world.getBlockAt(1, 10, 0);
        Block ore = server.world.getBlockAt(2, 10, 0);
        StandInPlayer lucky = join("Lucky");
        StandInPlayer digger = join("Digger");
        StandInPlayer quarrier = join("Quarrier");
        // Over 20 breaks Lucky mines 4 diamond ores (20 %), Digger 5 (25 %) and Quarrier 5 quartz.
        // The next break is the 21st for each of them.
        for (int i = 0; i < 20; i++) {
            call(new BlockBreakEvent(i < 16 ? stone : ore, lucky));
            call(new BlockBreakEvent(i < 15 ? stone : ore, digger));
            call(new BlockBreakEvent(i < 15 ? stone : quartz, quarrier));
        }
        // Waiting 50 ms lets the break cooldown run out, so only the ore check can cancel the
        // breaks that follow.
        Thread.sleep(50);

        assertFalse(call(new BlockBreakEvent(ore, lucky)).isCancelled());
        // Lucky is not flagged but is shown one of these common blocks where the ore is, keyed by
        // its coordinates, while the world keeps the real diamond ore.
        assertTrue(EnumSet.of(Material.STONE, Material.GRANITE, Material.DIORITE, Material.ANDESITE, Material.TUFF, Material.DIRT,
                Material.COBBLESTONE).contains(lucky.shownBlocks.get(List.of(2.0, 10.0, 0.0)).getMaterial()));
        assertEquals(Material.DIAMOND_ORE, ore.getType());

        assertTrue(call(new BlockBreakEvent(ore, digger)).isCancelled());
        assertTrue(admin.messages.contains(TAG + "Digger §7flagged for §eOre ESP / Meteor Client Seed Exploitation§7!"));
        assertFalse(admin.messages.toString().contains("Lucky §7flagged"));
        // Quartz does not count as a rare ore, so Quarrier is not flagged.
        assertFalse(call(new BlockBreakEvent(quartz, quarrier)).isCancelled());
    }

    @Test
    void monitorWarnsOnceTheMeasuredTickRateDropsUnder18() throws Exception {
        StandInPlayer watcher = join("Watcher");
        watcher.permissions.add("anticheat.admin");
        // 21 ticks spaced 50 ms apart are about 20 per second, which gives no warning.
        ticks(21, 50);
        assertFalse(console.toString(UTF_8).contains("WARNING"));

        // At 100 ms spacing the rate falls to about 10 per second. The watcher gets exactly one
        // warning over these 20 ticks, and the console shows the same figure.
        ticks(20, 100);
        assertEquals(1, watcher.messages.size());
        String tps = watcher.messages.get(0).replace("§c[Warning] Server lag detected! Current TPS: ", "");
        assertTrue(Double.parseDouble(tps) < 18);
        assertTrue(console.toString(UTF_8).contains("§c[AntiCheat WARNING] Server TPS dropped to: " + tps));
        assertEquals(List.of(), admin.messages);
    }

    private StandInPlayer join(String name) {
        // Everyone joins at (0, 10, 0), the origin for every distance in the tests.
        return server.join(name, at(0, 10, 0));
    }

    private Location at(double x, double y, double z) {
        return new Location(server.world, x, y, z);
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private PlayerMoveEvent move(StandInPlayer player, double dx, double dy) {
        // The target is built from the current location each time, so a setback changes where the
        // next move starts. Only x and y change.
        return call(new PlayerMoveEvent(player, player.getLocation(), player.getLocation().add(dx, dy, 0)));
    }

    private void ticks(int count, long millis) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            server.tick();
            // The sleep follows each tick, so the spacing in millis sets the rate the plug-in
            // sees.
            Thread.sleep(millis);
        }
    }
}
