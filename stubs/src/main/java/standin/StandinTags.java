// The stand-in's item and block tags (org.bukkit.Tag), worked out from the material names.
package standin;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;

public final class StandinTags {

    private static final Map<String, Predicate<String>> RULES = new LinkedHashMap<>();
    private static final Map<String, Tag<Material>> CACHE = new ConcurrentHashMap<>();

    static {
        // Tag members come from these name patterns, whereas a real server loads each tag's
        // contents from its data packs, so the sets can differ.
        rule("swords", n -> n.endsWith("_sword"));
        rule("axes", n -> n.endsWith("_axe") && !n.endsWith("_pickaxe"));
        rule("pickaxes", n -> n.endsWith("_pickaxe"));
        rule("shovels", n -> n.endsWith("_shovel"));
        rule("hoes", n -> n.endsWith("_hoe"));
        rule("head_armor", n -> n.endsWith("_helmet"));
        rule("chest_armor", n -> n.endsWith("_chestplate"));
        rule("leg_armor", n -> n.endsWith("_leggings"));
        rule("foot_armor", n -> n.endsWith("_boots"));
        rule("trimmable_armor", n -> n.matches(".*_(helmet|chestplate|leggings|boots)"));
        rule("arrows", n -> n.endsWith("arrow"));
        rule("compasses", n -> n.endsWith("compass"));
        rule("coals", n -> n.equals("coal") || n.equals("charcoal"));
        rule("logs", n -> n.endsWith("_log") || n.endsWith("_wood") || isNetherWood(n));
        rule("logs_that_burn", n -> n.endsWith("_log") || n.endsWith("_wood"));
        rule("planks", n -> n.endsWith("_planks"));
        rule("wooden_slabs", n -> n.endsWith("_slab") && isWooden(n));
        rule("slabs", n -> n.endsWith("_slab"));
        rule("wooden_stairs", n -> n.endsWith("_stairs") && isWooden(n));
        rule("stairs", n -> n.endsWith("_stairs"));
        rule("walls", n -> n.endsWith("_wall"));
        rule("wooden_fences", n -> n.endsWith("_fence") && isWooden(n));
        rule("fences", n -> n.endsWith("_fence"));
        rule("fence_gates", n -> n.endsWith("_fence_gate"));
        rule("wooden_doors", n -> n.endsWith("_door") && isWooden(n));
        rule("doors", n -> n.endsWith("_door"));
        rule("wooden_trapdoors", n -> n.endsWith("_trapdoor") && isWooden(n));
        rule("trapdoors", n -> n.endsWith("_trapdoor"));
        rule("wooden_buttons", n -> n.endsWith("_button") && isWooden(n));
        rule("buttons", n -> n.endsWith("_button"));
        rule("wooden_pressure_plates", n -> n.endsWith("_pressure_plate") && isWooden(n));
        rule("saplings", n -> n.endsWith("_sapling") || n.equals("mangrove_propagule"));
        rule("leaves", n -> n.endsWith("_leaves"));
        rule("wool", n -> n.endsWith("_wool"));
        rule("wool_carpets", n -> n.endsWith("_carpet") && !n.equals("moss_carpet"));
        rule("beds", n -> n.endsWith("_bed"));
        rule("banners", n -> n.endsWith("_banner"));
        rule("candles", n -> n.equals("candle") || n.endsWith("_candle"));
        rule("terracotta", n -> n.equals("terracotta") || n.endsWith("_terracotta") && !n.contains("glazed"));
        rule("shulker_boxes", n -> n.equals("shulker_box") || n.endsWith("_shulker_box"));
        rule("signs", n -> n.endsWith("_sign") && !n.endsWith("_hanging_sign"));
        rule("hanging_signs", n -> n.endsWith("_hanging_sign"));
        rule("boats", n -> n.endsWith("_boat") || n.endsWith("_raft"));
        rule("chest_boats", n -> n.endsWith("_chest_boat") || n.endsWith("_chest_raft"));
        rule("rails", n -> n.equals("rail") || n.endsWith("_rail"));
        rule("anvil", n -> n.endsWith("anvil"));
        rule("skulls", n -> n.endsWith("_skull") || n.endsWith("_head") && !n.equals("piston_head"));
    }

    private StandinTags() {
    }

    private static void rule(String name, Predicate<String> names) {
        RULES.put(name, names);
    }

    private static boolean isNetherWood(String name) {
        return (name.endsWith("_stem") || name.endsWith("_hyphae"))
                && (name.contains("crimson") || name.contains("warped"));
    }

    private static boolean isWooden(String name) {
        return name.matches("(oak|spruce|birch|jungle|acacia|dark_oak|mangrove|cherry|bamboo|crimson|warped)_.*");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Keyed> Tag<T> get(String registry, NamespacedKey key, Class<T> clazz) {
        // Only item and block tags in the minecraft namespace that have a rule exist here. For
        // fluid, entity type and game event tags, and for tags added by data packs, this gives
        // null, unlike a real server, which returns them.
        if (clazz != Material.class || key == null || !NamespacedKey.MINECRAFT.equals(key.getNamespace())
                || !RULES.containsKey(key.getKey()) || !isKnown(registry)) {
            return null;
        }
        Tag<Material> tag = CACHE.computeIfAbsent(registry + " " + key.getKey(),
                ignored -> build(registry, key));
        return tag.getValues().isEmpty() ? null : (Tag<T>) tag;
    }

    private static boolean isKnown(String registry) {
        return Tag.REGISTRY_ITEMS.equals(registry) || Tag.REGISTRY_BLOCKS.equals(registry);
    }

    private static Tag<Material> build(String registry, NamespacedKey key) {
        boolean items = Tag.REGISTRY_ITEMS.equals(registry);
        Predicate<String> names = RULES.get(key.getKey());
        Set<Material> values = EnumSet.noneOf(Material.class);
        for (Material material : Material.values()) {
            if (!material.isLegacy() && !material.isAir() && (items ? material.isItem() : material.isBlock())
                    && names.test(material.name().toLowerCase(Locale.ROOT))) {
                values.add(material);
            }
        }
        return new MaterialTag(key, Collections.unmodifiableSet(values));
    }

    private record MaterialTag(NamespacedKey key, Set<Material> values) implements Tag<Material> {

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public boolean isTagged(Material item) {
            return values.contains(item);
        }

        @Override
        public Set<Material> getValues() {
            return values;
        }

        @Override
        public String toString() {
            return "#" + key;
        }
    }
}
