/*
 * Runs the mod without a game client or server. main loads the mod and its server config, builds
 * one HostConsole, then sends each non-blank line of standard input that does not start with '#'
 * to run, split on whitespace. run picks a command by its first word, and every command works on
 * the one ServerLevel and the players map held by the instance. For that reason, "player" must
 * name a player before "use" or "move" can refer to it. find, status, reload and render all walk
 * the list from entities(), which leaves out any entity for which m_213877_ is true. A
 * RuntimeException from one command is printed, and the loop goes on to the next line.
 */
package com.hp.mechafauna.example;

import com.hp.mechafauna.Mechafauna;
import com.hp.mechafauna.entity.AnimatedHostileMob;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The example host: it does the part that Forge and a Minecraft server would do. It loads the mod
 * through the stand-in's mod loading, makes a stand-in server level and reads console commands, one a
 * line, from standard input.
 */
public final class HostConsole {
    /**
     * The only level in the console; player, summon and reload add their entities to it through
     * m_7967_.
     */
    private final ServerLevel level = new ServerLevel();
    /**
     * Keyed by the name given to "player"; "use" and "move" look players up here, and an unknown
     * name yields null.
     */
    private final Map<String, ServerPlayer> players = new HashMap<>();
    /**
     * Built once in the constructor; render looks each entity's type up here and skips any type
     * without an entry.
     */
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;

    private HostConsole() {
        this.renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context());
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.log.com.hp.mechafauna", "debug");
        Path config = null;
        // The loop stops one short of the end so args[i + 1] always exists: a trailing "--config"
        // with no value is ignored, and if the flag is given more than once the last one wins.
        // Without it, config stays null and is passed to loadConfigs as null.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--config")) {
                config = Path.of(args[i + 1]);
            }
        }
        // Loading with Dist.CLIENT makes the Mechafauna constructor take its client branch as
        // well. The host is only built after both loads, so its constructor reads the renderer map
        // after the mod is in place.
        ModLoader.loadMod(Mechafauna.class, Dist.CLIENT);
        ModLoader.loadConfigs(ModConfig.Type.SERVER, config);
        HostConsole host = new HostConsole();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // readLine returns null at the end of input, which ends the loop and main.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            // Blank lines and '#' lines are skipped before the echo, so they never appear in the
            // output.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The line was stripped first, so words[0] is never empty; for example, "fill 0 0
                // 0 2 0 1" becomes seven words.
                host.run(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private void run(String[] words) {
        switch (words[0]) {
            case "player" -> {
                // Takes a name in words[1] and coordinates in words[2..4]. Reusing a name replaces
                // the map entry, but the earlier player entity remains in the level.
                ServerPlayer player = new ServerPlayer(this.level, words[1]);
                player.m_7678_(num(words, 2), num(words, 3), num(words, 4), 0.0F, 0.0F);
                this.players.put(words[1], player);
                this.level.m_7967_(player);
                System.out.println("player " + words[1] + " joined as entity " + player.m_19879_());
            }
            case "summon" -> {
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(words[1]));
                // Both a null type and a null result from m_20615_ end in the same message, and
                // nothing is added to the level in that case.
                Entity entity = type == null ? null : type.m_20615_(this.level);
                if (entity == null) {
                    System.out.println("unknown entity type " + words[1]);
                    return;
                }
                entity.m_7678_(num(words, 2), num(words, 3), num(words, 4), 0.0F, 0.0F);
                this.level.m_7967_(entity);
                System.out.println("summoned " + words[1] + " as entity " + entity.m_19879_());
            }
            // Integer coordinates come from a cast, which truncates toward zero, so -0.5 and 0.5
            // both become 0.
            case "setblock" -> this.level.m_46597_(new BlockPos((int) num(words, 1), (int) num(words, 2),
                    (int) num(words, 3)), Blocks.f_50069_.m_49966_());
            case "fill" -> {
                // The two corners may be given in either order; min and max make every loop
                // inclusive at both ends. For example, "fill 0 0 0 2 0 1" covers x 0..2, y 0 and z
                // 0..1, which is 3 x 1 x 2 = 6 blocks.
                for (int x = (int) Math.min(num(words, 1), num(words, 4)); x <= Math.max(num(words, 1), num(words, 4)); x++) {
                    for (int y = (int) Math.min(num(words, 2), num(words, 5)); y <= Math.max(num(words, 2), num(words, 5)); y++) {
                        for (int z = (int) Math.min(num(words, 3), num(words, 6)); z <= Math.max(num(words, 3), num(words, 6)); z++) {
                            this.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                        }
                    }
                }
            }
            case "damage" -> {
                Entity target = this.find(words[1]);
                // The amount comes from words[2], and the boolean returned by m_6469_ is printed
                // as "applied".
                boolean hurt = target.m_6469_(this.level.m_269111_().m_269264_(), (float) num(words, 2));
                System.out.println("damage " + target.m_19879_() + " applied=" + hurt);
            }
            // words[1] is the player and words[2] the target; an unknown player name passes null
            // on to m_6096_.
            case "use" -> System.out.println("use " + words[2] + " -> "
                    + this.find(words[2]).m_6096_(this.players.get(words[1]), InteractionHand.MAIN_HAND));
            case "move" -> {
                ServerPlayer player = this.players.get(words[1]);
                player.f_20902_ = (float) num(words, 2);
                player.f_20900_ = (float) num(words, 3);
                player.m_146922_((float) num(words, 4));
                player.m_146926_((float) num(words, 5));
                // This runs after m_146922_ has been called, so f_20885_ takes the value m_146908_
                // returns for the new words[4] input.
                player.f_20885_ = player.m_146908_();
            }
            case "tick" -> {
                // The count is re-parsed and truncated on every pass. "tick 2.9" runs 2 ticks, and
                // zero or a negative count runs none.
                for (int i = 0; i < (int) num(words, 1); i++) {
                    this.level.tick();
                }
            }
            case "status" -> this.status();
            case "reload" -> this.reload();
            case "render" -> this.render();
            default -> System.out.println("unknown command " + words[0]);
        }
    }

    /**
     * Throws NumberFormatException for text that is not a number and
     * ArrayIndexOutOfBoundsException for a missing word; main catches both.
     */
    private static double num(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }

    /**
     * Returns a new list, so reload can add copies to the level while it walks this list, and
     * those copies are not visited in the same pass.
     */
    private List<Entity> entities() {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : this.level.m_8583_()) {
            if (!entity.m_213877_()) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /** An entity id, or the first entity of a type id. */
    private Entity find(String target) {
        // Only plain digits count as an id; "-5" fails this check and is searched for as a type id
        // instead. Digit strings too long for an int make parseInt throw.
        if (target.chars().allMatch(Character::isDigit)) {
            return this.level.m_6815_(Integer.parseInt(target));
        }
        for (Entity entity : this.entities()) {
            // The full printed type key must match, and the first entity in entities() order wins.
            if (EntityType.m_20613_(entity.m_6095_()).toString().equals(target)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity " + target);
    }

    private void status() {
        for (Entity entity : this.entities()) {
            // One line per entity: id, type key and three coordinates to two decimals. The three
            // checks below are separate ifs because one entity can match all of them.
            StringBuilder line = new StringBuilder(String.format("%d %s at (%.2f, %.2f, %.2f)", entity.m_19879_(),
                    EntityType.m_20613_(entity.m_6095_()), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
            if (entity instanceof LivingEntity living) {
                line.append(String.format(" health %.1f/%.1f", living.m_21223_(), living.m_21233_()));
            }
            if (entity instanceof AnimatedHostileMob mob) {
                line.append(" action ").append(mob.getActiveAction());
            }
            if (entity instanceof Mob mob) {
                // Prints -1 when the mob has no target.
                line.append(" target ").append(mob.m_5448_() == null ? -1 : mob.m_5448_().m_19879_());
            }
            System.out.println(line);
        }
        // After the entities, lists every bar returned by ServerBossEvent.all(), with its value to
        // three decimals and its player count.
        for (ServerBossEvent bar : ServerBossEvent.all()) {
            System.out.printf("boss bar \"%s\" %.3f players %d%n", bar.m_18861_().getString(), bar.m_142717_(),
                    bar.getPlayers().size());
        }
    }

    private void reload() {
        for (Entity entity : this.entities()) {
            // Players are never reloaded, and neither is any entity for which m_142391_ is false.
            if (entity instanceof ServerPlayer || !entity.m_142391_()) {
                continue;
            }
            // The tag is written before m_146870_ is called on the original, so it holds the live
            // entity's data; the copy loads that tag and then joins the level under a new id, and
            // both ids are printed.
            CompoundTag tag = entity.m_20240_(new CompoundTag());
            Entity copy = entity.m_6095_().m_20615_(this.level);
            entity.m_146870_();
            copy.m_20258_(tag);
            this.level.m_7967_(copy);
            System.out.println("reloaded " + entity.m_19879_() + " as " + copy.m_19879_());
        }
    }

    /**
     * Raw types let a renderer stored under a wildcard type accept a plain Entity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render() {
        for (Entity entity : this.entities()) {
            EntityRenderer renderer = this.renderers.get(entity.m_6095_());
            if (renderer == null) {
                continue;
            }
            // A fresh buffer source for each entity, so the printed vertex counts belong to that
            // entity alone. The partial tick is fixed at 1.0 and the packed light at 0xF000F0.
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            renderer.m_7392_(entity, entity.m_146908_(), 1.0F, new PoseStack(), buffers, 0xF000F0);
            System.out.println("render " + entity.m_19879_() + " " + EntityType.m_20613_(entity.m_6095_()) + " "
                    + renderer.getClass().getSimpleName() + " " + buffers.vertexCounts());
        }
    }
}
