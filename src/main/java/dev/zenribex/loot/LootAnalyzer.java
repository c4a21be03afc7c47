/*
 * Computes every possible drop set of a dead entity, each with its probability, without rolling
 * any dice. It re-encodes the entity's loot table to JSON and walks its pools, entries, functions
 * and conditions symbolically. Each stage produces a list of outcomes, each an item list with a
 * probability. Independent stages are combined by cartesian product, and outcomes with identical
 * item sets are merged under a canonical string key, with size caps that abort the walk. Mob
 * equipment comes from a snapshot stored by capture, or one taken at analysis time, and is
 * multiplied in slot by slot. Any construct the walk cannot express throws
 * IllegalArgumentException, which analyze catches to fall back to the loot actually displayed.
 */
package dev.zenribex.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.OminousBottleAmplifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Reconstructs a bounded discrete distribution of an entity's loot drops. */
public final class LootAnalyzer {
    /**
     * Cap on the number of merged outcomes and counted states. product checks raw pair counts
     * against sixteen times this value before merging.
     */
    private static final int MAX_STATES = 65_536;
    /**
     * Snapshots stored by capture and consumed by analyze. Weak keys let the entry for a mob that
     * is never analyzed disappear once the mob itself is collected.
     */
    private static final Map<Mob, List<Equipment>> EQUIPMENT_SNAPSHOTS = new WeakHashMap<>();
    /**
     * One equipment slot as seen at snapshot time: a copy of the stack, the slot's drop chance and
     * whether the slot is marked preserved.
     */
    private record Equipment(EquipmentSlot slot, ItemStack item, float chance, boolean preserved) {}

    /**
     * One wheel segment: a canonical item list and the probability of dropping exactly that set.
     */
    public record Sector(List<ItemStack> items, double probability) {}
    /**
     * exact is true only when the displayed drops match a sector and no loot modifiers or
     * non-vanilla entity class are involved.
     */
    public record Analysis(List<Sector> sectors, boolean exact, String note) {}
    private record Outcome(List<ItemStack> items, double probability) {}
    /**
     * Carries the count separately from the stack, so a count of zero can stand for "nothing
     * dropped" while functions still operate on the item.
     */
    private record Counted(ItemStack item, int count, double probability) {}
    /**
     * A pool entry with its luck-adjusted weight, used to normalise choices within a pool.
     */
    private record Choice(JsonObject entry, double weight) {}

    private final LootContext context;
    private final ServerLevel level;
    /**
     * Loot table ids on the current recursion path. table adds on entry and removes in finally, so
     * the same table may still appear in sibling branches.
     */
    private final Set<Identifier> visiting = new HashSet<>();
    /**
     * Set by equipment when a damageable, non-preserved item can drop. It only selects the note
     * and does not change exactness.
     */
    private boolean randomEquipmentDurability;

    private LootAnalyzer(LootContext context) {
        this.context = context;
        this.level = context.getLevel();
    }

    /**
     * Lets the next analyze call for this mob use the equipment and drop chances as they were at
     * this moment, instead of reading them later.
     */
    public static void capture(Mob mob) {
        EQUIPMENT_SNAPSHOTS.put(mob, equipmentSnapshot(mob));
    }

    public static Analysis analyze(
        LivingEntity died,
        DamageSource source,
        ServerPlayer player,
        Collection<ItemStack> displayed
    ) {
        // Defaults to treating the player as the killer, which supplies luck and
        // LAST_DAMAGE_PLAYER.
        return analyze(died, source, player, displayed, true);
    }

    public static Analysis analyze(
        LivingEntity died,
        DamageSource source,
        ServerPlayer player,
        Collection<ItemStack> displayed,
        boolean playerContext
    ) {
        // remove consumes the snapshot so it is used at most once. The value is null for non-mobs
        // or when capture was never called.
        List<Equipment> snapshot = died instanceof Mob mob ? EQUIPMENT_SNAPSHOTS.remove(mob) : null;
        try {
            // Mirrors an entity-death loot context. When playerContext is false, the player is
            // neither read nor attached and luck is zero, so player may be null in that case.
            LootParams parameters = new LootParams.Builder((ServerLevel) died.level())
                .withParameter(LootContextParams.THIS_ENTITY, died)
                .withParameter(LootContextParams.ORIGIN, died.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity())
                .withOptionalParameter(
                    LootContextParams.LAST_DAMAGE_PLAYER,
                    playerContext ? player : null
                )
                .withLuck(playerContext ? player.getLuck() : 0.0F)
                .create(LootContextParamSets.ENTITY);
            // A fixed seed keeps any randomness the context exposes identical between calls.
            LootContext context = new LootContext.Builder(parameters)
                .withOptionalRandomSeed(5499551881041826885L)
                .create(Optional.empty());
            LootAnalyzer analyzer = new LootAnalyzer(context);
            // Babies and a disabled MOB_DROPS rule reduce everything to the single empty outcome,
            // and also skip the equipment and nether star steps below.
            boolean generateLoot = !died.isBaby()
                && ((ServerLevel) died.level()).getGameRules().get(GameRules.MOB_DROPS);
            // An entity without a loot table also yields the empty outcome with probability 1.
            List<Outcome> sectors = generateLoot
                ? died.getLootTable()
                    .map(key -> analyzer.table(key.identifier()))
                    .orElseGet(LootAnalyzer::empty)
                : empty();
            if (generateLoot && died instanceof Mob mobDeath) {
                if (snapshot == null)
                    snapshot = equipmentSnapshot(mobDeath);
                // Equipment drops are independent of the table, so every table outcome is paired
                // with every equipment outcome.
                sectors = product(sectors, analyzer.equipment(snapshot, playerContext, source));
                // A single outcome with probability 1 just appends one nether star to every
                // sector.
                if (died instanceof WitherBoss)
                    sectors = product(sectors, List.of(new Outcome(List.of(new ItemStack(Items.NETHER_STAR)), 1.0)));
            }
            List<Sector> result = sectors.stream()
                .map(sector -> new Sector(sector.items, sector.probability))
                .toList();
            // True when the displayed drops canonicalise to the key of some computed sector.
            boolean exactIdentity = matchingSector(result, displayed) >= 0;
            // Any active global loot modifier, or an entity class outside the net.minecraft
            // package, means the base table may not be what actually ran.
            boolean changed = hasGlobalModifiers((ServerLevel) died.level())
                || !died.getClass().getName().startsWith("net.minecraft.");
            // The note is chosen in priority order: the changed case first, then random equipment
            // durability, then an exact match, and otherwise the fallback string.
            String note = changed
                ? "Шансы базового лута; установленные моды могут изменить результат"
                : analyzer.randomEquipmentDurability
                    ? "Шанс состава и количества; прочность экипировки определяется отдельно"
                : exactIdentity
                    ? "Точные шансы полных наборов предметов с количеством"
                    : "Шансы базового лута; дополнительные дропы показаны в результате";
            return new Analysis(result, exactIdentity && !changed, note);
        } catch (RuntimeException exception) {
            // Logging only happens when this system property is set to true.
            if (Boolean.getBoolean("lootwheel.gametest"))
                LogUtils.getLogger().warn("LOOTWHEEL_UNSUPPORTED {}: {}", died.getType(), exception.toString());
            return new Analysis(
                List.of(new Sector(displayed.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList(), 1.0)),
                false,
                "Вероятности недоступны для этой таблицы; показан фактический лут"
            );
        }
    }

    /**
     * Reads each copy of the global loot modifier list across resource packs in stack order.
     * replace=true discards the ids collected so far. For example, pack A listing one modifier
     * followed by pack B with replace true and no entries leaves the set empty, so the result is
     * false. Any read or parse error counts as modified.
     */
    private static boolean hasGlobalModifiers(ServerLevel level) {
        Set<String> identities = new HashSet<>();
        try {
            for (Resource resource : level.getServer().getResourceManager().getResourceStack(
                Identifier.fromNamespaceAndPath("neoforge", "loot_modifiers/global_loot_modifiers.json")
            )) {
                try (BufferedReader reader = resource.openAsReader()) {
                    JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                    if (bool(file, "replace", false))
                        identities.clear();
                    for (JsonElement identity : array(file, "entries"))
                        identities.add(identity.getAsString());
                }
            }
            return !identities.isEmpty();
        } catch (IOException | RuntimeException exception) {
            return true;
        }
    }

    /**
     * Stacks are copied and the list is made immutable, so later changes to the mob do not alter
     * the snapshot.
     */
    private static List<Equipment> equipmentSnapshot(Mob source) {
        List<Equipment> snapshot = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.VALUES)
            snapshot.add(new Equipment(
                slot,
                source.getItemBySlot(slot).copy(),
                source.getDropChances().byEquipment(slot),
                source.getDropChances().isPreserved(slot)
            ));
        return List.copyOf(snapshot);
    }

    /**
     * Validates rather than computes. It throws unless every equipment_drops effect on the
     * killer's enchantments is a plain add, multiply or set, possibly nested in all_of, and any
     * requirement evaluates to exactly 0 or 1. Only then is the chance returned by
     * processEquipmentDropChance treated as a fixed number.
     */
    private void deterministicEquipmentEffects(LivingEntity killer) {
        for (EquipmentSlot slot : EquipmentSlot.values())
            for (Object2IntMap.Entry<Holder<Enchantment>> enchantment : killer.getItemBySlot(slot).getEnchantments().entrySet()) {
                Enchantment data = enchantment.getKey().value();
                // Enchantments on an item worn in a slot the enchantment does not apply to are
                // ignored.
                if (!data.matchingSlot(slot))
                    continue;
                // Encoding to JSON exposes the effect and requirement types for inspection.
                JsonObject encoded = Enchantment.DIRECT_CODEC.encodeStart(
                    level.getServer().reloadableRegistries().lookup().createSerializationContext(JsonOps.INSTANCE),
                    data
                ).getOrThrow().getAsJsonObject();
                JsonObject effects = encoded.getAsJsonObject("effects");
                if (effects == null)
                    continue;
                for (JsonElement element : array(effects, "minecraft:equipment_drops")) {
                    JsonObject effect = element.getAsJsonObject();
                    if (effect.has("requirements")) {
                        // First restricts the requirement to known condition kinds, then evaluates
                        // it against the context. A fractional result would make the drop chance
                        // itself random.
                        rejectRandomEquipmentRequirements(effect.getAsJsonObject("requirements"));
                        double satisfied = condition(effect.getAsJsonObject("requirements"));
                        if (satisfied != 0.0 && satisfied != 1.0)
                            throw unsupported("Random equipment enchantment requirement");
                    }
                    deterministicValueEffect(effect.getAsJsonObject("effect"));
                }
            }
    }

    private void deterministicValueEffect(JsonObject effect) {
        // Nested all_of effects are checked recursively, and every leaf must be add, multiply or
        // set.
        switch (type(effect, "type")) {
            case "add", "multiply", "set" -> {}
            case "all_of" -> {
                for (JsonElement nested : array(effect, "effects"))
                    deterministicValueEffect(nested.getAsJsonObject());
            }
            default -> throw unsupported("Random or custom equipment enchantment effect");
        }
    }

    /**
     * Accepts either a "condition" or a "type" discriminator. Ids without a namespace get
     * minecraft: prepended, so killed_by_player and minecraft:killed_by_player take the same
     * branch.
     */
    private static void rejectRandomEquipmentRequirements(JsonObject source) {
        String discriminator = source.has("condition") ? "condition" : "type";
        if (!source.has(discriminator) || !source.get(discriminator).isJsonPrimitive())
            throw unsupported("Unknown equipment enchantment requirement");
        String identifier = source.get(discriminator).getAsString();
        switch (identifier.indexOf(':') < 0 ? "minecraft:" + identifier : identifier) {
            case "minecraft:entity_properties", "minecraft:killed_by_player" -> {}
            // inverted and the compound kinds recurse into their terms, so one unknown leaf
            // anywhere rejects the whole requirement.
            case "minecraft:inverted" -> rejectRandomEquipmentRequirements(source.getAsJsonObject("term"));
            case "minecraft:alternative", "minecraft:any_of", "minecraft:all_of" -> {
                for (JsonElement nested : array(source, "terms"))
                    rejectRandomEquipmentRequirements(nested.getAsJsonObject());
            }
            default -> throw unsupported("Equipment requirement is not proven RNG-free: " + identifier);
        }
    }

    /** Each equipment slot drops independently; enchantment effects on the drop chance must be deterministic. */
    private List<Outcome> equipment(List<Equipment> candidates, boolean playerContext, DamageSource source) {
        // Runs before any chance is computed, so a random enchantment effect aborts the analysis
        // instead of yielding a misleading probability.
        if (source.getEntity() instanceof LivingEntity killer)
            deterministicEquipmentEffects(killer);
        List<Outcome> current = empty();
        for (Equipment candidate : candidates) {
            ItemStack item = candidate.item;
            // Skipped slots are those with a zero chance, an empty stack, an item carrying
            // prevent_equipment_drop, or no player context when the slot is not preserved.
            if (
                candidate.chance == 0.0F
                    || item.isEmpty()
                    || EnchantmentHelper.has(item, EnchantmentEffectComponents.PREVENT_EQUIPMENT_DROP)
                    || !playerContext && !candidate.preserved
            )
                continue;
            float baseChance = candidate.chance;
            // Killer enchantments may raise the base chance. Without a living attacker, the stored
            // chance is used as is.
            float chance = source.getEntity() instanceof LivingEntity killer
                ? EnchantmentHelper.processEquipmentDropChance(level, killer, source, baseChance)
                : baseChance;
            // Clamped, so a processed chance above 1 counts as a certain drop.
            double presence = chance(chance);
            if (presence == 0.0)
                continue;
            if (item.isDamageableItem() && !candidate.preserved)
                randomEquipmentDurability = true;
            // Two-way split per slot. For example, a chance of 0.085 gives the item with 0.085 and
            // nothing with 0.915, and the product with earlier slots multiplies these in.
            List<Outcome> entry = new ArrayList<>();
            entry.add(new Outcome(List.of(item), presence));
            if (presence < 1.0)
                entry.add(new Outcome(List.of(), 1.0 - presence));
            current = product(current, entry);
        }
        return current;
    }

    /**
     * Parses with the server's registry-aware context. getOrThrow throws on invalid data, which
     * ends in analyze's fallback.
     */
    private <T> T decode(Codec<T> codec, JsonElement value) {
        return codec.parse(
            level.getServer().reloadableRegistries().lookup().createSerializationContext(JsonOps.INSTANCE),
            value
        ).getOrThrow();
    }

    /**
     * Looks up the named enchantment, throwing if it is not registered. It returns the attacker's
     * level of it, or 0 when there is no living attacker.
     */
    private int enchantmentLevel(JsonObject function) {
        Holder.Reference<Enchantment> enchantment = level.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(ResourceKey.create(
                Registries.ENCHANTMENT,
                Identifier.parse(function.get("enchantment").getAsString())
            ));
        return context.getOptional(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity killer
            ? EnchantmentHelper.getEnchantmentLevel(enchantment, killer)
            : 0;
    }

    public static int matchingSector(List<Sector> sectors, Collection<ItemStack> displayed) {
        // The displayed collection is canonicalised here, and computed sector items are already
        // canonical from merge. The first matching index is returned, or -1 when none matches.
        String key = key(canonical(displayed));
        for (int index = 0; index < sectors.size(); index++)
            if (key(sectors.get(index).items).equals(key))
                return index;
        return -1;
    }

    private List<Outcome> table(Identifier identifier) {
        // A false result from add means this table is already being expanded higher up the stack.
        if (!visiting.add(identifier))
            throw unsupported("Recursive loot table");
        try {
            LootTable table = level.getServer().reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, identifier)
            );
            // The parsed table is encoded back to JSON so pools and entries can be read as plain
            // data.
            JsonObject data = LootTable.DIRECT_CODEC.encodeStart(
                level.getServer().reloadableRegistries().lookup().createSerializationContext(JsonOps.INSTANCE),
                table
            ).getOrThrow().getAsJsonObject();
            List<Outcome> current = empty();
            // Pools roll independently, so their outcome lists are multiplied together.
            for (JsonElement pool : array(data, "pools")) current = product(current, pool(pool.getAsJsonObject()));
            // Table-level functions apply to every stack after all pools are combined.
            return transforms(current, array(data, "functions"));
        } finally {
            visiting.remove(identifier);
        }
    }

    private List<Outcome> pool(JsonObject data) {
        // The product of the pool's condition probabilities. The pool runs with this probability
        // and otherwise adds nothing.
        double poolCondition = conditions(array(data, "conditions"));
        if (poolCondition == 0)
            return empty();
        List<Choice> eligible = new ArrayList<>();
        for (JsonElement raw : array(data, "entries")) {
            JsonObject entry = raw.getAsJsonObject();
            double entryCondition = conditions(array(entry, "conditions"));
            // Entry conditions may only be certainly true or certainly false, because a random
            // eligibility would change the weight total per roll.
            if (entryCondition != 0 && entryCondition != 1)
                throw unsupported("Random entry eligibility");
            if (entryCondition == 0)
                continue;
            // Weight is floor(weight + quality * luck), kept at zero or above. For example, weight
            // 10, quality 2 and luck 1.5 give 13, and zero-weight entries are dropped.
            double weight = Math.max(0, Math.floor(number(entry, "weight", 1.0) + number(entry, "quality", 0.0) * context.getLuck()));
            if (weight == 0)
                continue;
            // An expanded tag turns into one item entry per tag member, each copied from the tag
            // entry with the same weight.
            if (type(entry, "type").equals("tag") && bool(entry, "expand", false)) {
                Optional<HolderSet.Named<Item>> tag = BuiltInRegistries.ITEM.get(
                    TagKey.create(
                        Registries.ITEM,
                        Identifier.parse(entry.get(entry.has("value") ? "value" : entry.has("items") ? "items" : "name")
                            .getAsString()
                            .replaceFirst("^#", ""))
                    )
                );
                if (tag.isPresent())
                    for (Holder<Item> item : tag.get()) {
                        JsonObject itemEntry = entry.deepCopy();
                        itemEntry.addProperty("type", "minecraft:item");
                        itemEntry.addProperty("name", BuiltInRegistries.ITEM.getKey(item.value()).toString());
                        eligible.add(new Choice(itemEntry, weight));
                    }
            } else {
                eligible.add(new Choice(entry, weight));
            }
        }
        // Each choice's outcomes are scaled by its share of the total. Weights 3 and 1 give shares
        // 0.75 and 0.25. With no eligible weight, every roll produces nothing.
        double totalWeight = eligible.stream().mapToDouble(Choice::weight).sum();
        List<Outcome> entries = new ArrayList<>();
        if (totalWeight == 0)
            entries = empty();
        else
            for (Choice choice : eligible)
                for (Outcome outcome : entry(choice.entry))
                    entries.add(new Outcome(outcome.items, outcome.probability * choice.weight / totalWeight));
        entries = merge(entries);

        List<Outcome> all = new ArrayList<>();
        // rolls becomes a count-to-probability map. bonus_rolls must be constant and is scaled by
        // luck and floored. For example, rolls uniform 1 to 2 with no bonus gives {1: 0.5, 2:
        // 0.5}.
        Map<Integer, Double> rollCounts = ints(data.get("rolls"));
        JsonElement bonusElement = data.get("bonus_rolls");
        int bonus = bonusElement == null ? 0 : (int) Math.floor(constant(bonusElement) * context.getLuck());
        for (var rolls : rollCounts.entrySet()) {
            // Each roll is an independent draw, so a count of n multiplies the entry distribution
            // by itself n times. The starting value, empty, is the identity for product.
            int count = Math.max(0, rolls.getKey() + bonus);
            if (count > 64)
                throw unsupported("Too many rolls");
            List<Outcome> sequences = empty();
            for (int index = 0; index < count; index++)
                sequences = product(sequences, entries);
            for (Outcome sequence : sequences)
                all.add(new Outcome(sequence.items, sequence.probability * rolls.getValue() * poolCondition));
        }
        // The failed-condition case adds an empty outcome, so the pool's probabilities still sum
        // to one.
        if (poolCondition < 1)
            all.add(new Outcome(List.of(), 1 - poolCondition));
        return transforms(merge(all), array(data, "functions"));
    }

    private List<Outcome> entry(JsonObject data) {
        return switch (type(data, "type")) {
            // Starts from one item with count 1 and applies the entry's own functions. A resulting
            // count of 0 becomes an empty item list rather than a zero-size stack.
            case "item" -> {
                // The id is read from "value", "items" or "name", in that order, with a leading #
                // removed.
                Identifier id = Identifier.parse(data.get(data.has("value") ? "value" : data.has("items") ? "items" : "name")
                    .getAsString()
                    .replaceFirst("^#", ""));
                if (!BuiltInRegistries.ITEM.containsKey(id))
                    throw unsupported("Missing item");
                List<Counted> counted = List.of(new Counted(new ItemStack(BuiltInRegistries.ITEM.getValue(id)), 1, 1.0));
                for (JsonElement function : array(data, "functions"))
                    counted = function(counted, function.getAsJsonObject());
                List<Outcome> result = new ArrayList<>();
                for (Counted option : counted)
                    result.add(new Outcome(option.count > 0 ? List.of(countedStack(option.item, option.count)) : List.of(), option.probability));
                yield merge(result);
            }
            // A non-expanded tag drops every member together, so the members' outcomes are
            // multiplied. An unknown tag yields the empty outcome.
            case "tag" -> {
                List<Outcome> result = empty();
                Optional<HolderSet.Named<Item>> tag = BuiltInRegistries.ITEM.get(
                    TagKey.create(
                        Registries.ITEM,
                        Identifier.parse(data.get(data.has("value") ? "value" : data.has("items") ? "items" : "name")
                            .getAsString()
                            .replaceFirst("^#", ""))
                    )
                );
                if (tag.isPresent())
                    for (Holder<Item> item : tag.get()) {
                        JsonObject itemEntry = data.deepCopy();
                        itemEntry.addProperty("type", "minecraft:item");
                        itemEntry.addProperty("name", BuiltInRegistries.ITEM.getKey(item.value()).toString());
                        result = product(result, entry(itemEntry));
                    }
                yield result;
            }
            // Nested tables recurse through table, which guards against cycles. The entry's
            // functions are applied to the whole nested result afterwards.
            case "loot_table" -> transforms(
                table(Identifier.parse(data.get(data.has("value") ? "value" : data.has("items") ? "items" : "name")
                    .getAsString()
                    .replaceFirst("^#", ""))),
                array(data, "functions")
            );
            case "empty" -> empty();
            // Only the first child whose conditions are certainly true is used. With none, nothing
            // drops. A fractional condition on any child checked before a match throws.
            case "alternatives" -> {
                for (JsonElement child : array(data, "children")) {
                    double value = conditions(array(child.getAsJsonObject(), "conditions"));
                    if (value != 0 && value != 1)
                        throw unsupported("Random alternative eligibility");
                    if (value == 1)
                        yield entry(child.getAsJsonObject());
                }
                yield empty();
            }
            default -> throw unsupported("Entry type");
        };
    }

    /**
     * Applies functions in order. Within one function, each stack of each outcome is transformed
     * independently, and the stacks' option lists are multiplied together and then scaled by the
     * outcome's probability. The result is merged before the next function runs.
     */
    private List<Outcome> transforms(List<Outcome> current, JsonArray functions) {
        for (JsonElement function : functions) {
            List<Outcome> next = new ArrayList<>();
            for (Outcome outcome : current) {
                List<Outcome> stacks = empty();
                for (ItemStack item : outcome.items) {
                    List<Counted> transformed = function(List.of(new Counted(item, item.getCount(), 1.0)), function.getAsJsonObject());
                    List<Outcome> single = new ArrayList<>();
                    for (Counted option : transformed)
                        single.add(new Outcome(option.count > 0 ? List.of(countedStack(option.item, option.count)) : List.of(), option.probability));
                    stacks = product(stacks, single);
                }
                for (Outcome transformed : stacks)
                    next.add(new Outcome(transformed.items, transformed.probability * outcome.probability));
            }
            current = merge(next);
        }
        return current;
    }

    /**
     * With a condition probability p below 1, each input splits into an unchanged copy weighted 1
     * - p and transformed results weighted p. When p is 0, the input is returned before the
     * function type is looked at.
     */
    private List<Counted> function(List<Counted> current, JsonObject data) {
        double condition = conditions(array(data, "conditions"));
        if (condition == 0)
            return current;
        String type = type(data, "function");
        List<Counted> result = new ArrayList<>();
        for (Counted input : current) {
            if (condition < 1)
                result.add(new Counted(input.item, input.count, input.probability * (1 - condition)));
            switch (type) {
                // The function is decoded without its conditions, since they are already counted
                // in p, and applied to a copy. The stack is reset to size 1 because Counted keeps
                // the real count. furnace_smelt is skipped for a zero count.
                case "set_potion", "furnace_smelt" -> {
                    JsonObject copy = data.deepCopy();
                    copy.remove("conditions");
                    ItemStack stack = input.item.copy();
                    if (!type.equals("furnace_smelt") || input.count > 0)
                        stack = decode(LootItemFunctions.DIRECT_CODEC, copy).apply(stack, context);
                    stack.setCount(1);
                    result.add(new Counted(stack, input.count, input.probability * condition));
                }
                // With add true, the provider value is added to the current count. The result is
                // clamped to the range from 0 to the item's max stack size. For example, uniform 1
                // to 3 gives counts 1, 2 and 3, each with probability 1/3.
                case "set_count" -> {
                    for (var count : ints(data.get("count")).entrySet()) {
                        int base = bool(data, "add", false) ? input.count : 0;
                        int updated = Math.max(0, Math.min(input.item.getMaxStackSize(), count.getKey() + base));
                        result.add(new Counted(input.item, updated, input.probability * condition * count.getValue()));
                    }
                }
                // The bonus distribution scales with the attacker's enchantment level, and a
                // positive limit caps the final count. With level 0, roundedFloat returns a bonus
                // of 0 with certainty.
                case "enchanted_count_increase" -> {
                    int level = enchantmentLevel(data);
                    if (!(context.getOptional(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity))
                        level = 0;
                    for (var count : roundedFloat(data.get("count"), level).entrySet()) {
                        int updated = input.count + count.getKey();
                        int limit = (int) number(data, "limit", 0);
                        if (limit > 0)
                            updated = Math.min(updated, limit);
                        result.add(new Counted(input.item, updated, input.probability * condition * count.getValue()));
                    }
                }
                case "set_ominous_bottle_amplifier" -> {
                    // Each amplifier value is clamped to the range 0 to 4 and yields its own stack
                    // variant.
                    for (var amplifier : ints(data.get("amplifier")).entrySet()) {
                        ItemStack stack = input.item.copy();
                        stack.set(
                            DataComponents.OMINOUS_BOTTLE_AMPLIFIER,
                            new OminousBottleAmplifier(Math.max(0, Math.min(4, amplifier.getKey())))
                        );
                        result.add(new Counted(stack, input.count, input.probability * condition * amplifier.getValue()));
                    }
                }
                default -> throw unsupported("Function " + type);
            }
        }
        // Guards against count distributions multiplying across chained functions.
        if (result.size() > MAX_STATES)
            throw unsupported("Count state limit");
        return result;
    }

    /**
     * Multiplies the probabilities, treating conditions as independent. An empty array gives 1.
     */
    private double conditions(JsonArray conditions) {
        double value = 1;
        for (JsonElement condition : conditions)
            value *= condition(condition.getAsJsonObject());
        return value;
    }

    /**
     * Returns a probability. The random kinds give their clamped chance, and the listed kinds are
     * decoded and tested against the context, giving exactly 0 or 1. any_of is 1 minus the product
     * of the failures, so 0.5 and 0.2 give 1 - 0.5 * 0.8 = 0.6.
     */
    private double condition(JsonObject data) {
        return switch (type(data, "condition")) {
            case "random_chance" -> chance(number(data, "chance", 0.0));
            case "random_chance_with_enchanted_bonus" -> {
                int level = enchantmentLevel(data);
                // An attacker level above 0 evaluates the level-based enchanted_chance. Level 0
                // uses unenchanted_chance.
                yield chance(level > 0
                    ? decode(LevelBasedValue.CODEC, data.get("enchanted_chance")).calculate(level)
                    : number(data, "unenchanted_chance", 0.0));
            }
            case "killed_by_player", "damage_source_properties", "entity_properties", "weather_check", "location_check", "time_check", "match_tool" ->
                decode(LootItemCondition.DIRECT_CODEC, data).test(context) ? 1.0 : 0.0;
            case "inverted" -> 1 - condition(data.getAsJsonObject("term"));
            case "any_of", "alternative" -> {
                double noneMatches = 1;
                for (JsonElement term : array(data, "terms"))
                    noneMatches *= 1 - condition(term.getAsJsonObject());
                yield 1 - noneMatches;
            }
            case "all_of" -> conditions(array(data, "terms"));
            default -> throw unsupported("Condition " + type(data, "condition"));
        };
    }

    /**
     * A missing value means exactly 1. Constants are floored. uniform needs constant bounds and
     * spreads evenly over the integers in between: min 2 and max 4 give 1/3 each for 2, 3 and 4.
     * max below min gives just min, and a span above 256 throws.
     */
    private static Map<Integer, Double> ints(JsonElement value) {
        if (value == null)
            return Map.of(1, 1.0);
        if (value.isJsonPrimitive())
            return Map.of((int) Math.floor(value.getAsDouble()), 1.0);
        JsonObject provider = value.getAsJsonObject();
        if (type(provider, "type").equals("constant"))
            return Map.of((int) Math.floor(provider.get("value").getAsDouble()), 1.0);
        if (!type(provider, "type").equals("uniform"))
            throw unsupported("Number provider");
        int minimum = (int) Math.floor(constant(provider.get("min")));
        int maximum = (int) Math.floor(constant(provider.get("max")));
        if (maximum < minimum)
            return Map.of(minimum, 1.0);
        if ((long) maximum - minimum > 256)
            throw unsupported("Number range");
        Map<Integer, Double> result = new LinkedHashMap<>();
        for (int count = minimum; count <= maximum; count++)
            result.put(count, 1.0 / (maximum - minimum + 1));
        return result;
    }

    /**
     * Scales the provider by amount, and a constant is rounded. For uniform, the scaled interval
     * is split into bins of width one around each integer, with each integer's probability equal
     * to its share of the interval's length. Bounds 0 and 1 with amount 2 give the interval 0 to
     * 2, so 0 gets 0.25, 1 gets 0.5 and 2 gets 0.25.
     */
    static Map<Integer, Double> roundedFloat(JsonElement value, int amount) {
        if (amount == 0)
            return Map.of(0, 1.0);
        if (value.isJsonPrimitive())
            return Map.of(Math.round(amount * value.getAsFloat()), 1.0);
        JsonObject provider = value.getAsJsonObject();
        if (type(provider, "type").equals("constant"))
            return Map.of(Math.round(amount * provider.get("value").getAsFloat()), 1.0);
        if (!type(provider, "type").equals("uniform"))
            throw unsupported("Looting number provider");
        double a = constant(provider.get("min")) * amount;
        double b = constant(provider.get("max")) * amount;
        double minimum = Math.min(a, b);
        double maximum = Math.max(a, b);
        // A zero-width interval would divide by zero below, so it is rounded to a single certain
        // value.
        if (minimum == maximum)
            return Map.of((int) Math.floor(minimum + .5), 1.0);
        if (maximum - minimum > 256)
            throw unsupported("Looting range");
        Map<Integer, Double> result = new LinkedHashMap<>();
        for (int count = (int) Math.floor(minimum + .5); count <= (int) Math.floor(maximum + .5); count++) {
            double upper = Math.min(maximum, count + .5);
            double lower = Math.max(minimum, count - .5);
            double probability = Math.max(0, upper - lower) / (maximum - minimum);
            if (probability > 0)
                result.put(count, probability);
        }
        return result;
    }

    /**
     * Accepts a number or a constant provider. Any other provider throws.
     */
    private static double constant(JsonElement element) {
        if (element.isJsonPrimitive())
            return element.getAsDouble();
        JsonObject object = element.getAsJsonObject();
        if (type(object, "type").equals("constant"))
            return object.get("value").getAsDouble();
        throw unsupported("Nonconstant bound");
    }

    /**
     * The certain empty outcome. It is the neutral element for product and the result of every
     * "nothing drops" case.
     */
    private static List<Outcome> empty() {
        return List.of(new Outcome(List.of(), 1));
    }

    private static List<Outcome> product(List<Outcome> left, List<Outcome> right) {
        // Checks the raw pair count, which must not exceed sixteen times MAX_STATES, before
        // allocating. Merging afterwards usually shrinks the list.
        if ((long) left.size() * right.size() > (long) MAX_STATES * 16)
            throw unsupported("Product limit");
        List<Outcome> result = new ArrayList<>();
        for (Outcome a : left)
            for (Outcome b : right) {
                // Pairs concatenate their item lists and multiply their probabilities, as
                // independent events do.
                List<ItemStack> items = new ArrayList<>(a.items);
                items.addAll(b.items);
                result.add(new Outcome(items, a.probability * b.probability));
            }
        return merge(result);
    }

    /**
     * Outcomes with non-positive probability are dropped. The rest are canonicalised and summed
     * under the same key, and LinkedHashMap keeps the order in which keys were first seen.
     */
    private static List<Outcome> merge(List<Outcome> outcomes) {
        Map<String, Outcome> merged = new LinkedHashMap<>();
        for (Outcome option : outcomes) {
            if (option.probability <= 0)
                continue;
            List<ItemStack> canonical = canonical(option.items);
            String key = key(canonical);
            Outcome previous = merged.get(key);
            merged.put(key, new Outcome(canonical, option.probability + (previous == null ? 0 : previous.probability)));
        }
        if (merged.size() > MAX_STATES)
            throw unsupported("Outcome limit");
        return List.copyOf(merged.values());
    }

    /**
     * Sums counts per item identity, sorted by the TreeMap. addExact throws on overflow, which
     * reaches analyze's fallback. Totals are then split into stacks of min(64, max stack size):
     * 100 arrows become 64 and 36. More than 512 stacks throws.
     */
    private static List<ItemStack> canonical(Collection<ItemStack> source) {
        Map<String, ItemStack> grouped = new TreeMap<>();
        for (ItemStack stack : source) {
            if (stack.isEmpty())
                continue;
            String identity = itemIdentity(stack);
            ItemStack previous = grouped.get(identity);
            grouped.put(identity, countedStack(stack, Math.addExact(stack.getCount(), previous == null ? 0 : previous.getCount())));
        }
        List<ItemStack> bundled = new ArrayList<>();
        for (ItemStack stack : grouped.values()) {
            int remaining = stack.getCount();
            while (remaining > 0) {
                int amount = Math.min(remaining, Math.min(64, stack.getMaxStackSize()));
                bundled.add(countedStack(stack, amount));
                remaining -= amount;
                if (bundled.size() > 512)
                    throw unsupported("Bundle size limit");
            }
        }
        return List.copyOf(bundled);
    }

    private static ItemStack countedStack(ItemStack source, int amount) {
        ItemStack copy = source.copy();
        copy.setCount(amount);
        return copy;
    }

    /**
     * Built from the item id and the component patch of a count-1 copy. Damage is removed for
     * damageable items, so stacks that differ only in durability count as the same item.
     */
    private static String itemIdentity(ItemStack source) {
        ItemStack copy = source.copyWithCount(1);
        if (copy.isDamageableItem())
            copy.remove(DataComponents.DAMAGE);
        return BuiltInRegistries.ITEM.getKey(copy.getItem()) + "|" + copy.getComponentsPatch();
    }

    /**
     * Sorted identity*count strings joined with ";". The empty starting value makes every
     * non-empty key begin with ";". Sorting makes the key independent of stack order.
     */
    private static String key(List<ItemStack> items) {
        return items.stream()
            .map(stack -> itemIdentity(stack) + "*" + stack.getCount())
            .sorted()
            .reduce("", (left, right) -> left + ";" + right);
    }

    private static double chance(double value) {
        return Math.max(0, Math.min(1, value));
    }

    /**
     * Falls back to an alias when the property is missing, "condition" for conditions and
     * "modifier" for functions. A single object is wrapped in an array, and absence gives an empty
     * array.
     */
    private static JsonArray array(JsonObject source, String property) {
        if (source.has(property))
            return source.getAsJsonArray(property);
        JsonElement element = source.get(property.equals("conditions") ? "condition" : property.equals("functions") ? "modifier" : property);
        if (element == null)
            return new JsonArray();
        if (element.isJsonArray())
            return element.getAsJsonArray();
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /**
     * Uses the named property if it is a primitive, otherwise "type", otherwise "". The minecraft:
     * prefix is stripped, so switches compare bare names, and "" reaches their default branch.
     */
    private static String type(JsonObject source, String property) {
        String value = source.has(property) && source.get(property).isJsonPrimitive()
            ? source.get(property).getAsString()
            : source.has("type")
                ? source.get("type").getAsString()
                : "";
        return value.startsWith("minecraft:") ? value.substring(10) : value;
    }

    /**
     * Falls back only when the property is absent. A present value that is not numeric throws from
     * getAsDouble.
     */
    private static double number(JsonObject source, String property, double fallback) {
        return source.has(property) ? source.get(property).getAsDouble() : fallback;
    }

    private static boolean bool(JsonObject source, String property, boolean fallback) {
        return source.has(property) ? source.get(property).getAsBoolean() : fallback;
    }

    /**
     * Only builds the exception, and callers throw it. All such failures are caught in analyze.
     */
    private static IllegalArgumentException unsupported(String reason) {
        return new IllegalArgumentException(reason);
    }
}
