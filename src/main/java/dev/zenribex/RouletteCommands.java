/*
 * Registers the gamemaster-only /zenribex test <mob> command. It spawns the named entity type
 * beside the player with its AI off, then kills it with Float.MAX_VALUE damage from a player
 * attack. The mob argument is parsed as an identifier, so "zombie" resolves in the default
 * minecraft namespace. An unknown id returns 0 without a message, while an entity that is not a
 * Mob is discarded and a failure message is sent.
 */
package dev.zenribex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

public final class RouletteCommands {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("zenribex")
			.requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
			.then(Commands.literal("test").then(Commands.argument("mob", StringArgumentType.word())
				.suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[]{"zombie", "cow", "skeleton", "creeper", "blaze", "enderman", "bat", "sheep"}, builder))
				.executes(context -> {
					ServerPlayer player = context.getSource().getPlayerOrException();
					var id = Identifier.tryParse(StringArgumentType.getString(context, "mob"));
					if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return 0;
					Entity created = BuiltInRegistries.ENTITY_TYPE.getValue(id).create(player.level(), EntitySpawnReason.COMMAND);
					if (!(created instanceof Mob mob)) {
						if (created != null) created.discard();
						context.getSource().sendFailure(Component.literal("Укажите моба, например zombie или cow"));
						return 0;
					}
					// Two blocks along X puts the mob next to the player rather than inside them.
					mob.setPos(player.getX() + 2, player.getY(), player.getZ());
					mob.setNoAi(true);
					player.level().addFreshEntity(mob);
					// A playerAttack source makes the player the damage source's entity, so
					// RouletteEvents.drops credits this kill to the player.
					mob.hurtServer(player.level(), player.damageSources().playerAttack(player), Float.MAX_VALUE);
					return 1;
				}))));
	}
}
