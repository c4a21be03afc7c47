// Stand-in for Minecraft's ServerLevel: the server's one level, holding the entities added to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
	public final List<Entity> entities = new ArrayList<>();
	private final MinecraftServer server;
	private final GameRules gameRules = new GameRules();
	private long gameTime;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		// Always accepts, even an entity already in the list; Minecraft refuses an entity whose
		// UUID is already in the level.
		entities.add(entity);
		if (entity instanceof ItemEntity item) System.out.println("[world] on the ground: " + item);
		return true;
	}

	public MinecraftServer getServer() { return server; }
	public long getGameTime() { return gameTime; }
	public GameRules getGameRules() { return gameRules; }
	public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

	public void tick() {
		gameTime++;
	}
}
