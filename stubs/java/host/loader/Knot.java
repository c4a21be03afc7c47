// Stand-in for Fabric Loader: boots the real Mixin library, loads every game and mod class through
// Mixin's transformer, and calls the entrypoints that fabric.mod.json names.
package host.loader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Knot extends ClassLoader {
	private static final List<String> SHARED = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "host.loader.",
		"org.spongepowered.", "org.objectweb.asm.", "com.llamalad7.mixinextras.", "org.slf4j.", "org.junit.", "org.opentest4j.",
		"org.apiguardian.", "com.google.", "io.netty.", "it.unimi.", "org.joml.");
	private static Knot instance;
	private final IMixinTransformer transformer;

	static { registerAsParallelCapable(); }

	private Knot(IMixinTransformer transformer) {
		super(Knot.class.getClassLoader());
		this.transformer = transformer;
	}

	/** Boots Mixin once and calls the mod's entrypoints; later calls return the same loader. */
	public static synchronized Knot boot() {
		if (instance != null) return instance;
		// Reads only the first fabric.mod.json the parent loader finds, where Fabric Loader
		// gathers one from every mod.
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(resource("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		MixinBootstrap.init();
		mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
		MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
		instance = new Knot(MixinService.transformer());
		com.llamalad7.mixinextras.MixinExtrasBootstrap.init();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (String kind : List.of("main", "client"))
			entrypoints.getAsJsonArray(kind).forEach(entry -> instance.call(entry.getAsString(), kind.equals("main") ? "onInitialize" : "onInitializeClient"));
		return instance;
	}

	/** Runs a static or instance method of a class loaded through this loader. */
	public Object call(String className, String method) {
		try {
			Class<?> type = loadClass(className);
			var target = type.getMethod(method);
			return target.invoke(java.lang.reflect.Modifier.isStatic(target.getModifiers()) ? null : type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("Cannot run " + className + "." + method, error.getCause() != null ? error.getCause() : error);
		}
	}

	static InputStream resource(String name) {
		return Knot.class.getClassLoader().getResourceAsStream(name);
	}

	static byte[] bytes(String className) throws ClassNotFoundException {
		try (InputStream in = resource(className.replace('.', '/') + ".class")) {
			if (in == null) throw new ClassNotFoundException(className);
			return in.readAllBytes();
		} catch (IOException error) {
			throw new ClassNotFoundException(className, error);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (SHARED.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] code = transformer.transformClassBytes(name, name, bytes(name));
				loaded = defineClass(name, code, 0, code.length);
			}
			if (resolve) resolveClass(loaded);
			return loaded;
		}
	}

	public static void main(String[] args) {
		// Maven's quiet mode turns SLF4J's simple logger down to errors; the game logs at info.
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
		Thread.currentThread().setContextClassLoader(boot());
		instance.call("host.example.Console", "main");
	}
}
