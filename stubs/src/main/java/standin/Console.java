// The stand-in server's console: starts the server with the plug-in and turns typed lines into what a server does.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseArmorEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.SmithItemEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingRecipe;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.loot.LootContext;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class Console {

    private static final String API = "pl.zallerix.itemblocker.api.ItemBlockerApi";
    private static final String ACTION = "pl.zallerix.itemblocker.rule.Action";
    private static final String BLOCKED_EVENT = "pl.zallerix.itemblocker.api.event.ItemBlockedEvent";

    private static final String USAGE = "usage: java -jar stubs/target/standin-server.jar"
            + " [--with WorldGuard,PlaceholderAPI] [--spigot] [--discord PORT]"
            + " <plugin.jar|classes-dir>... <server-folder>";

    private static final List<String> HELP = List.of(
            "/<command> | as <player> /<command> | tab <player|console> /<partial command>",
            "join <player> [world] | quit <player> | op <player> | deop <player> | perm <player> <node> true|false|unset",
            "chat <player> <text> | give <player> <item> | set <player> <index|head|chest|legs|feet|offhand> <item|air>",
            "hold <player> <0-8> | inv <player> | tp <player> <world> <x y z> | move <player> <x y z>",
            "pickup <player> <item> | drop <player> | use <player> [block|x y z] | eat <player>",
            "place <player> <x y z> | break <player> <x y z> | setblock <world> <x y z> <material> [item;item;...]",
            "attack <player> <entity type> | shoot <player> | craft <player> <item> | smith <player> <item>",
            "open <player> <x y z> | view <player> | close <player>",
            "click <player> <raw slot> [left|right|shift_left|shift_right|number_key N|swap_offhand] | drag <player> <raw slot...>",
            "hopper <x y z> <x y z> | hopperpickup <x y z> <item> | dispense <x y z> <item> | dispensearmor <x y z> <player> <item>",
            "crafter <x y z> <item> | brew <x y z> <item;item;...> | trade <player> <item> | loot <world> <x y z> <item;item;...>",
            "kill <entity type> <world> <x y z> <item;item;...> | entitydrop <entity type> <item>",
            "enchant <player> <key:level,...> | anvil <player> <item> | effect <player> <effect> <level> | effects <player>",
            "region <world> <id> <x1 y1 z1> <x2 y2 z2>",
            "api check <player> <action> | api block <item> <action,...> [player] [reason] | api remove <n> | api veto on|off",
            "tick [n] | stop",
            "items: material[xN] [name=\"...\"] [lore=\"line|line\"] [model=N] [ench=key:level,...] [stored=key:level,...]"
                    + " [effect=key:level,...] [base=potion_type] [data=namespace:key=value] [contents=item,item,...]");

    private static final int EFFECT_TICKS = 600;

    private static volatile boolean stopped;
    private static DiscordReceiver discord;

    private static final Map<Integer, Object> temporaryRules = new LinkedHashMap<>();
    private static int nextRule = 1;
    private static volatile boolean veto;
    private static boolean vetoRegistered;
    private static StandinServer apiServer;

    private Console() {
    }

    /**
     * --discord accepts only digits. Every argument that is not an option is a path, and the last
     * one is the server folder, so at least two are needed. If stdin ends without a stop line,
     * stop still runs before System.exit.
     */
    public static void main(String[] args) throws IOException {
        Set<String> with = new LinkedHashSet<>();
        boolean spigot = false;
        Integer discordPort = null;
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--with" -> {
                    if (++i >= args.length) {
                        fail("--with needs a list of plug-ins");
                    }
                    for (String name : args[i].split(",")) {
                        if (!name.isBlank()) {
                            with.add(name.trim());
                        }
                    }
                }
                case "--spigot" -> spigot = true;
                case "--discord" -> {
                    if (++i >= args.length || !args[i].matches("\\d+")) {
                        fail("--discord needs a port");
                    }
                    discordPort = Integer.parseInt(args[i]);
                }
                case "-h", "--help" -> {
                    System.out.println(USAGE);
                    HELP.forEach(System.out::println);
                    return;
                }
                default -> {
                    if (args[i].startsWith("--")) {
                        fail("unknown option " + args[i]);
                    }
                    paths.add(args[i]);
                }
            }
        }
        if (paths.size() < 2) {
            fail("give the plug-in jar (or classes folder) and the server folder");
        }
        Path folder = Path.of(paths.remove(paths.size() - 1));
        List<Path> plugin = paths.stream().map(Path::of).toList();

        StandinServer server = StandinServer.start(folder, with, spigot);
        if (discordPort != null) {
            discord = DiscordReceiver.start(discordPort);
            Out.line("[discord] listening on http://127.0.0.1:" + discord.port() + "/");
        }
        server.loadPlugin(plugin);
        server.enablePlugins();
        server.tick();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stopped && (line = in.readLine()) != null) {
            execute(line);
        }
        if (!stopped) {
            execute("stop");
        }
        System.out.flush();
        System.exit(0);
    }

    private static void fail(String message) {
        System.err.println(message);
        System.err.println(USAGE);
        System.exit(2);
    }

    /**
     * Comment lines (#) and blank lines are skipped with no tick. A verb's exception is printed
     * rather than thrown, and the line still ends with a tick, so a failed line also advances
     * time.
     */
    public static void execute(String line) {
        // Trailing spaces are kept for tab completion ("tab console /ib " completes the next word).
        String raw = line.replace("\r", "").replace("\n", "").stripLeading();
        String text = raw.stripTrailing();
        if (text.isEmpty() || text.startsWith("#") || stopped) {
            return;
        }
        boolean ticks = true;
        try {
            Args args = new Args(raw);
            String verb = args.next().toLowerCase(Locale.ROOT);
            if (verb.equals("tick") || verb.equals("stop")) {
                ticks = false;
            }
            run(verb, args, text);
        } catch (IllegalArgumentException | IllegalStateException problem) {
            Out.line("error: " + problem.getMessage());
        } catch (RuntimeException problem) {
            Out.line("error: " + problem);
        }
        if (ticks && !stopped) {
            StandinServer.get().tick();
        }
    }

    /**
     * A first word starting with / sends the whole trimmed line, minus the slash, as a console
     * command; the rest of Args is ignored.
     */
    private static void run(String verb, Args args, String text) {
        if (verb.startsWith("/")) {
            command(Bukkit.getConsoleSender(), text.substring(1));
            return;
        }
        switch (verb) {
            case "help" -> HELP.forEach(Out::line);
            case "as" -> as(args);
            case "tab" -> tab(args);
            case "join" -> join(args);
            case "quit" -> quit(args);
            case "op" -> op(args, true);
            case "deop" -> op(args, false);
            case "perm" -> perm(args);
            case "chat" -> chat(args);
            case "give" -> give(args);
            case "set" -> set(args);
            case "hold" -> hold(args);
            case "inv" -> inv(args);
            case "tp" -> tp(args);
            case "move" -> move(args);
            case "pickup" -> pickup(args);
            case "drop" -> drop(args);
            case "use" -> use(args);
            case "eat" -> eat(args);
            case "place" -> place(args);
            case "break" -> breakBlock(args);
            case "setblock" -> setblock(args);
            case "attack" -> attack(args);
            case "shoot" -> shoot(args);
            case "craft" -> craft(args);
            case "smith" -> smith(args);
            case "open" -> open(args);
            case "view" -> view(args);
            case "close" -> close(args);
            case "click" -> click(args);
            case "drag" -> drag(args);
            case "hopper" -> hopper(args);
            case "hopperpickup" -> hopperPickup(args);
            case "dispense" -> dispense(args);
            case "dispensearmor" -> dispenseArmor(args);
            case "crafter" -> crafter(args);
            case "brew" -> brew(args);
            case "trade" -> trade(args);
            case "loot" -> loot(args);
            case "kill" -> kill(args);
            case "entitydrop" -> entityDrop(args);
            case "enchant" -> enchant(args);
            case "anvil" -> anvil(args);
            case "effect" -> effect(args);
            case "effects" -> effects(args);
            case "region" -> region(args);
            case "api" -> api(args);
            case "tick" -> tick(args);
            case "stop" -> stop();
            default -> throw new IllegalArgumentException("unknown line: " + text + " (type help)");
        }
    }

    // ---- commands, tab completion, players, permissions, chat ----

    private static void command(CommandSender sender, String commandLine) {
        if (!Bukkit.dispatchCommand(sender, commandLine)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    private static void as(Args args) {
        Player player = player(args.next());
        String message = args.rest();
        if (!message.startsWith("/")) {
            message = "/" + message;
        }
        PlayerCommandPreprocessEvent event = call(new PlayerCommandPreprocessEvent(player, message));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        command(event.getPlayer(), event.getMessage().substring(1));
    }

    /**
     * split with limit -1 keeps an empty last word, so "tab console /ib " passes [""] as args and
     * the plug-in completes a new word; a sender without permission gets no completions.
     */
    private static void tab(Args args) {
        String who = args.next();
        CommandSender sender = who.equalsIgnoreCase("console") ? Bukkit.getConsoleSender() : player(who);
        String partial = args.restRaw();
        if (partial.startsWith("/")) {
            partial = partial.substring(1);
        }
        String[] words = partial.split(" ", -1);
        String label = words[0];
        Command command = Bukkit.getPluginCommand(label);
        if (command == null) {
            Out.line("unknown command /" + label);
            return;
        }
        List<String> completions = command.testPermissionSilent(sender)
                ? command.tabComplete(sender, label, Arrays.copyOfRange(words, 1, words.length))
                : List.of();
        Out.line("completions: " + (completions == null || completions.isEmpty() ? "none" : String.join(", ", completions)));
    }

    private static void join(Args args) {
        String name = args.next();
        World world = args.hasNext() ? world(args.next()) : defaultWorld();
        if (StandinServer.get().player(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        Player player = StandinServer.get().addPlayer(name, world);
        PlayerJoinEvent event = call(new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game"));
        Out.line(event.getJoinMessage() == null ? name + " joined" : Out.strip(event.getJoinMessage()));
    }

    private static void quit(Args args) {
        Player player = player(args.next());
        if (hasOpenContainer(player)) {
            player.closeInventory();
        }
        PlayerQuitEvent event = call(new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game"));
        StandinServer.get().removePlayer(player);
        Out.line(event.getQuitMessage() == null ? player.getName() + " left" : Out.strip(event.getQuitMessage()));
    }

    private static void op(Args args, boolean op) {
        Player player = player(args.next());
        player.setOp(op);
        Out.line(op ? "Made " + player.getName() + " a server operator"
                : "Made " + player.getName() + " no longer a server operator");
    }

    private static void perm(Args args) {
        StandinPlayer player = player(args.next());
        String node = args.next();
        String value = args.next().toLowerCase(Locale.ROOT);
        Boolean setting = switch (value) {
            case "true" -> Boolean.TRUE;
            case "false" -> Boolean.FALSE;
            case "unset" -> null;
            default -> throw new IllegalArgumentException("perm value must be true, false or unset");
        };
        player.setPermission(node, setting);
        Out.line(player.getName() + " " + node + " = " + value);
    }

    /**
     * The event is flagged asynchronous and fired from its own thread, because Bukkit's plugin
     * manager refuses asynchronous events on the main thread. The console then joins that thread,
     * so the chat outcome is known before the next line. A listener's RuntimeException is rethrown
     * here.
     */
    private static void chat(Args args) {
        Player player = player(args.next());
        String message = args.restRaw();
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message,
                new HashSet<Player>(Bukkit.getOnlinePlayers()));
        RuntimeException[] failure = new RuntimeException[1];
        Thread thread = new Thread(() -> {
            try {
                Bukkit.getPluginManager().callEvent(event);
            } catch (RuntimeException problem) {
                failure[0] = problem;
            }
        }, "Async Chat Thread - #0");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        // The format takes the display name and then the message: the default <%1$s> %2$s with
        // alice and hi prints <alice> hi.
        Out.line(Out.strip(String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage())));
    }

    // ---- the inventory ----

    private static void give(Args args) {
        Player player = player(args.next());
        ItemStack item = ItemSpec.parse(args.rest());
        Map<Integer, ItemStack> left = player.getInventory().addItem(item.clone());
        String text = "gave " + ItemSpec.describe(item) + " to " + player.getName();
        if (!left.isEmpty()) {
            text += ", did not fit: " + ItemSpec.list(left.values());
        }
        Out.line(text);
    }

    private static void set(Args args) {
        Player player = player(args.next());
        String slot = args.next().toLowerCase(Locale.ROOT);
        ItemStack item = ItemSpec.parse(args.rest());
        if (ItemSpec.isEmpty(item)) {
            item = null;
        }
        StandinPlayerInventory inventory = (StandinPlayerInventory) player.getInventory();
        switch (slot) {
            case "head", "helmet" -> inventory.change(StandinPlayerInventory.HELMET, item);
            case "chest", "chestplate" -> inventory.change(StandinPlayerInventory.CHESTPLATE, item);
            case "legs", "leggings" -> inventory.change(StandinPlayerInventory.LEGGINGS, item);
            case "feet", "boots" -> inventory.change(StandinPlayerInventory.BOOTS, item);
            case "offhand", "off_hand" -> inventory.setItemInOffHand(item);
            default -> {
                int index = integer(slot);
                if (index < 0 || index > 40) {
                    throw new IllegalArgumentException("inventory index must be 0-40");
                }
                inventory.change(index, item);
            }
        }
        Out.line(player.getName() + " " + slot + ": " + ItemSpec.describe(item));
    }

    private static void hold(Args args) {
        Player player = player(args.next());
        int slot = args.nextInt();
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("hotbar slot must be 0-8");
        }
        PlayerInventory inventory = player.getInventory();
        PlayerItemHeldEvent event = call(new PlayerItemHeldEvent(player, inventory.getHeldItemSlot(), slot));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        inventory.setHeldItemSlot(slot);
        Out.line(player.getName() + " holds slot " + slot + ": " + ItemSpec.describe(inventory.getItem(slot)));
    }

    private static void inv(Args args) {
        Player player = player(args.next());
        PlayerInventory inventory = player.getInventory();
        int count = 0;
        for (int index = 0; index <= 40; index++) {
            ItemStack item = inventory.getItem(index);
            if (!ItemSpec.isEmpty(item)) {
                Out.line(index + slotName(index) + ": " + ItemSpec.describe(item));
                count++;
            }
        }
        ItemStack cursor = player.getItemOnCursor();
        if (!ItemSpec.isEmpty(cursor)) {
            Out.line("cursor: " + ItemSpec.describe(cursor));
        }
        Out.line(player.getName() + " holds slot " + inventory.getHeldItemSlot() + ", "
                + (count == 0 ? "inventory empty" : count + " stack" + (count == 1 ? "" : "s")));
    }

    private static String slotName(int index) {
        return switch (index) {
            case 36 -> " (feet)";
            case 37 -> " (legs)";
            case 38 -> " (chest)";
            case 39 -> " (head)";
            case 40 -> " (offhand)";
            default -> "";
        };
    }

    // ---- moving ----

    private static void tp(Args args) {
        Player player = player(args.next());
        World world = world(args.next());
        Location to = new Location(world, args.nextDouble(), args.nextDouble(), args.nextDouble());
        Location from = player.getLocation();
        PlayerTeleportEvent event = call(new PlayerTeleportEvent(player, from, to,
                PlayerTeleportEvent.TeleportCause.COMMAND));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        player.teleport(event.getTo());
        if (!from.getWorld().getName().equals(event.getTo().getWorld().getName())) {
            call(new PlayerChangedWorldEvent(player, from.getWorld()));
        }
        Out.line(player.getName() + " is at " + place(player.getLocation()));
    }

    private static void move(Args args) {
        Player player = player(args.next());
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), args.nextDouble(), args.nextDouble(), args.nextDouble());
        PlayerMoveEvent event = call(new PlayerMoveEvent(player, from, to));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        player.teleport(event.getTo());
        Out.line(player.getName() + " is at " + place(player.getLocation()));
    }

    // ---- items in the world ----

    private static void pickup(Args args) {
        Player player = player(args.next());
        ItemStack stack = ItemSpec.parse(args.rest());
        Item item = player.getWorld().dropItem(player.getLocation(), stack.clone());
        int room = room(player.getInventory(), stack);
        int remaining = Math.max(0, stack.getAmount() - room);
        EntityPickupItemEvent event = call(new EntityPickupItemEvent(player, item, remaining));
        if (event.isCancelled()) {
            Out.line("cancelled, on the ground: " + ground(item));
            return;
        }
        ItemStack current = item.getItemStack();
        int take = Math.min(current.getAmount(), room(player.getInventory(), current));
        ItemStack taken = withAmount(current, take);
        if (take > 0) {
            player.getInventory().addItem(taken.clone());
        }
        if (take >= current.getAmount()) {
            item.remove();
        } else {
            item.setItemStack(withAmount(current, current.getAmount() - take));
        }
        String text = take > 0 ? "picked up " + ItemSpec.describe(taken) : "picked up nothing";
        Out.line(take < current.getAmount() ? text + ", on the ground: " + ground(item) : text);
    }

    private static String ground(Item item) {
        return item.isValid() && !ItemSpec.isEmpty(item.getItemStack()) ? ItemSpec.describe(item.getItemStack()) : "nothing";
    }

    private static void drop(Args args) {
        Player player = player(args.next());
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (ItemSpec.isEmpty(held)) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        inventory.setItemInMainHand(null);
        Item item = player.getWorld().dropItem(player.getLocation(), held.clone());
        PlayerDropItemEvent event = call(new PlayerDropItemEvent(player, item));
        if (event.isCancelled()) {
            item.remove();
            inventory.setItemInMainHand(held);
            Out.line("cancelled");
            return;
        }
        Out.line("dropped " + ItemSpec.describe(item.getItemStack()));
    }

    /**
     * A material word replaces the block under the player's feet before the click, while numbers
     * read x y z. Only a DENY from useItemInHand counts as cancelled. A non-block armour item in
     * the hand goes into its armour slot if that slot is empty.
     */
    private static void use(Args args) {
        Player player = player(args.next());
        Block block = null;
        if (args.hasNext()) {
            if (args.peekIsNumber()) {
                block = player.getWorld().getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
            } else {
                Material type = ItemSpec.material(args.next());
                Location feet = player.getLocation();
                block = player.getWorld().getBlockAt(feet.getBlockX(), feet.getBlockY() - 1, feet.getBlockZ());
                block.setType(type);
            }
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        ItemStack item = ItemSpec.isEmpty(held) ? null : held;
        PlayerInteractEvent event = call(new PlayerInteractEvent(player,
                block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, item, block,
                block == null ? null : BlockFace.UP, EquipmentSlot.HAND));
        if (event.useItemInHand() == Event.Result.DENY) {
            Out.line("cancelled");
            return;
        }
        if (item == null) {
            Out.line(player.getName() + " used an empty hand" + (block == null ? "" : " on " + name(block.getType())));
            return;
        }
        EquipmentSlot slot = armourSlot(item.getType());
        if (slot != null && !item.getType().isBlock() && ItemSpec.isEmpty(inventory.getItem(slot))) {
            inventory.setItem(slot, item.clone());
            inventory.setItemInMainHand(null);
            Out.line(player.getName() + " put on " + ItemSpec.describe(item));
            return;
        }
        Out.line(player.getName() + " used " + ItemSpec.describe(item) + (block == null ? "" : " on " + name(block.getType())));
    }

    private static void eat(Args args) {
        Player player = player(args.next());
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (ItemSpec.isEmpty(held)) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        PlayerItemConsumeEvent event = call(new PlayerItemConsumeEvent(player, held.clone(), EquipmentSlot.HAND));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        inventory.setItemInMainHand(held.getAmount() > 1 ? withAmount(held, held.getAmount() - 1) : null);
        Out.line(player.getName() + " consumed " + ItemSpec.format(withAmount(event.getItem(), 1)));
    }

    // ---- blocks ----

    private static void place(Args args) {
        Player player = player(args.next());
        Block block = player.getWorld().getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (ItemSpec.isEmpty(held) || !held.getType().isBlock()) {
            throw new IllegalArgumentException(player.getName() + " holds no block");
        }
        BlockState replaced = block.getState();
        Material before = block.getType();
        Block against = block.getRelative(BlockFace.DOWN);
        block.setType(held.getType());
        BlockPlaceEvent event = call(new BlockPlaceEvent(block, replaced, against, held, player, true, EquipmentSlot.HAND));
        if (event.isCancelled() || !event.canBuild()) {
            block.setType(before);
            Out.line("cancelled");
            return;
        }
        inventory.setItemInMainHand(held.getAmount() > 1 ? withAmount(held, held.getAmount() - 1) : null);
        Out.line("placed " + name(block.getType()));
    }

    private static void breakBlock(Args args) {
        Player player = player(args.next());
        Block block = player.getWorld().getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
        Material type = block.getType();
        if (type.isAir()) {
            throw new IllegalArgumentException("there is no block at " + block.getX() + " " + block.getY() + " " + block.getZ());
        }
        BlockBreakEvent event = call(new BlockBreakEvent(block, player));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        block.setType(Material.AIR);
        Out.line("broke " + name(type));
    }

    private static void setblock(Args args) {
        World world = world(args.next());
        Block block = world.getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
        Material type = ItemSpec.material(args.next());
        if (!type.isBlock()) {
            throw new IllegalArgumentException(name(type) + " is not a block");
        }
        block.setType(type);
        List<ItemStack> contents = args.hasNext() ? ItemSpec.parseList(args.rest()) : List.of();
        if (!contents.isEmpty()) {
            Inventory inventory = inventoryAt(block);
            inventory.addItem(contents.stream().map(ItemStack::clone).toArray(ItemStack[]::new));
        }
        Out.line("set " + world.getName() + " " + block.getX() + " " + block.getY() + " " + block.getZ() + " to "
                + name(type) + (contents.isEmpty() ? "" : " with " + ItemSpec.list(contents)));
    }

    // ---- combat ----

    private static void attack(Args args) {
        Player player = player(args.next());
        Entity target = spawn(entityType(args.next()), player.getLocation());
        try {
            EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(player, target,
                    EntityDamageEvent.DamageCause.ENTITY_ATTACK, null, 1.0));
            Out.line(event.isCancelled() ? "cancelled" : player.getName() + " hit " + name(target.getType()));
        } finally {
            target.remove();
        }
    }

    private static void shoot(Args args) {
        Player player = player(args.next());
        ItemStack bow = player.getInventory().getItemInMainHand();
        Entity arrow = spawn(EntityType.ARROW, player.getLocation());
        try {
            EntityShootBowEvent event = call(new EntityShootBowEvent(player, ItemSpec.isEmpty(bow) ? null : bow,
                    new ItemStack(Material.ARROW), arrow, EquipmentSlot.HAND, 1.0f, true));
            Out.line(event.isCancelled() ? "cancelled" : player.getName() + " shot an arrow");
        } finally {
            arrow.remove();
        }
    }

    // ---- crafting ----

    private static void craft(Args args) {
        Player player = player(args.next());
        ItemStack result = ItemSpec.parse(args.rest());
        InventoryView view = player.getOpenInventory();
        boolean opened = false;
        InventoryType type = view.getTopInventory().getType();
        if (type != InventoryType.CRAFTING && type != InventoryType.WORKBENCH) {
            view = opened(player.openInventory(Bukkit.createInventory(player, InventoryType.WORKBENCH)));
            opened = true;
        }
        view.setItem(0, result.clone());
        Recipe recipe = new Recipe() {
            @Override
            public ItemStack getResult() {
                return result.clone();
            }
        };
        CraftItemEvent event = call(new CraftItemEvent(recipe, view, InventoryType.SlotType.RESULT, 0,
                ClickType.LEFT, InventoryAction.PICKUP_ALL));
        view.setItem(0, null);
        if (!event.isCancelled()) {
            player.getInventory().addItem(result.clone());
        }
        if (opened) {
            player.closeInventory();
        }
        Out.line(event.isCancelled() ? "cancelled" : player.getName() + " crafted " + ItemSpec.describe(result));
    }

    private static void smith(Args args) {
        Player player = player(args.next());
        ItemStack result = ItemSpec.parse(args.rest());
        InventoryView view = opened(player.openInventory(Bukkit.createInventory(player, InventoryType.SMITHING)));
        view.setItem(3, result.clone());
        SmithItemEvent event = call(new SmithItemEvent(view, InventoryType.SlotType.RESULT, 3,
                ClickType.LEFT, InventoryAction.PICKUP_ALL));
        view.setItem(3, null);
        if (!event.isCancelled()) {
            player.getInventory().addItem(result.clone());
        }
        player.closeInventory();
        Out.line(event.isCancelled() ? "cancelled" : player.getName() + " smithed " + ItemSpec.describe(result));
    }

    // ---- inventory views ----

    private static void open(Args args) {
        Player player = player(args.next());
        Block block = player.getWorld().getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
        InventoryView view = player.openInventory(inventoryAt(block));
        if (view == null) {
            Out.line("cancelled");
        }
    }

    private static void view(Args args) {
        Player player = player(args.next());
        InventoryView view = player.getOpenInventory();
        boolean own = !hasOpenContainer(player);
        int slots = own ? view.countSlots() : view.getTopInventory().getSize();
        Out.line((own ? player.getName() + "'s own inventory" : "\"" + Out.strip(view.getTitle()) + "\"")
                + " (" + view.getTopInventory().getType().name().toLowerCase(Locale.ROOT) + ")");
        for (int raw = 0; raw < slots; raw++) {
            ItemStack item = view.getItem(raw);
            if (!ItemSpec.isEmpty(item) && !ItemSpec.isFiller(item)) {
                Out.line(raw + ": " + ItemSpec.format(item));
            }
        }
        ItemStack cursor = view.getCursor();
        if (!ItemSpec.isEmpty(cursor)) {
            Out.line("cursor: " + ItemSpec.format(cursor));
        }
    }

    private static void close(Args args) {
        Player player = player(args.next());
        if (!hasOpenContainer(player)) {
            Out.line(player.getName() + " has nothing open");
            return;
        }
        player.closeInventory();
    }

    private static void click(Args args) {
        Player player = player(args.next());
        int raw = args.nextInt();
        String how = args.hasNext() ? args.next().toLowerCase(Locale.ROOT) : "left";
        InventoryView view = player.getOpenInventory();
        if (raw != InventoryView.OUTSIDE && (raw < 0 || raw >= view.countSlots())) {
            throw new IllegalArgumentException("raw slot must be 0-" + (view.countSlots() - 1) + " or -999");
        }
        ClickType click;
        int key = -1;
        switch (how) {
            case "left" -> click = ClickType.LEFT;
            case "right" -> click = ClickType.RIGHT;
            case "shift_left" -> click = ClickType.SHIFT_LEFT;
            case "shift_right" -> click = ClickType.SHIFT_RIGHT;
            case "number_key" -> {
                click = ClickType.NUMBER_KEY;
                key = args.nextInt();
                if (key < 0 || key > 8) {
                    throw new IllegalArgumentException("number key must be 0-8");
                }
            }
            case "swap_offhand" -> {
                click = ClickType.SWAP_OFFHAND;
                key = 40;
            }
            default -> throw new IllegalArgumentException("click must be left, right, shift_left, shift_right, number_key N or swap_offhand");
        }
        InventoryType.SlotType slotType = raw == InventoryView.OUTSIDE ? InventoryType.SlotType.OUTSIDE : view.getSlotType(raw);
        ItemStack current = raw == InventoryView.OUTSIDE ? null : view.getItem(raw);
        ItemStack cursor = view.getCursor();
        InventoryAction action = action(view, click, slotType, current, cursor, key);
        InventoryClickEvent event = key >= 0
                ? new InventoryClickEvent(view, slotType, raw, click, action, key)
                : new InventoryClickEvent(view, slotType, raw, click, action);
        call(event);
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        perform(player, view, raw, action, key);
        Out.line(action.name().toLowerCase(Locale.ROOT)
                + (raw == InventoryView.OUTSIDE ? "" : ": slot " + raw + " " + ItemSpec.format(view.getItem(raw)))
                + ", cursor " + ItemSpec.format(view.getCursor()));
    }

    /**
     * Chooses the action in a simplified way. A left click with a cursor of 40 similar items on a
     * stack of 50 with max 64 gives PLACE_SOME, because room 14 is less than 40; a right click
     * there gives PLACE_ONE. Shift clicks and number keys ignore the cursor.
     */
    private static InventoryAction action(InventoryView view, ClickType click, InventoryType.SlotType slotType,
            ItemStack current, ItemStack cursor, int key) {
        boolean hasCurrent = !ItemSpec.isEmpty(current);
        boolean hasCursor = !ItemSpec.isEmpty(cursor);
        if (slotType == InventoryType.SlotType.OUTSIDE) {
            if (!hasCursor) {
                return InventoryAction.NOTHING;
            }
            return click == ClickType.RIGHT ? InventoryAction.DROP_ONE_CURSOR : InventoryAction.DROP_ALL_CURSOR;
        }
        switch (click) {
            case SHIFT_LEFT, SHIFT_RIGHT:
                return hasCurrent ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
            case NUMBER_KEY, SWAP_OFFHAND: {
                ItemStack other = view.getBottomInventory().getItem(key);
                return hasCurrent || !ItemSpec.isEmpty(other) ? InventoryAction.HOTBAR_SWAP : InventoryAction.NOTHING;
            }
            default:
                break;
        }
        boolean left = click == ClickType.LEFT;
        if (slotType == InventoryType.SlotType.RESULT) {
            if (!hasCurrent) {
                return InventoryAction.NOTHING;
            }
            if (!hasCursor) {
                return InventoryAction.PICKUP_ALL;
            }
            return current.isSimilar(cursor) && cursor.getAmount() + current.getAmount() <= cursor.getMaxStackSize()
                    ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
        }
        if (!hasCurrent && !hasCursor) {
            return InventoryAction.NOTHING;
        }
        if (!hasCursor) {
            return left ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
        }
        if (!hasCurrent) {
            return left ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
        }
        if (!current.isSimilar(cursor)) {
            return InventoryAction.SWAP_WITH_CURSOR;
        }
        int room = current.getMaxStackSize() - current.getAmount();
        if (room <= 0) {
            return InventoryAction.NOTHING;
        }
        if (!left) {
            return InventoryAction.PLACE_ONE;
        }
        return cursor.getAmount() <= room ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
    }

    /**
     * Applies the action without checking it again, so it relies on action() having matched the
     * state. PICKUP_HALF on 5 items puts 3 on the cursor and leaves 2; PLACE_SOME fills the slot
     * to max and leaves the cursor at 40 - 14 = 26.
     */
    private static void perform(Player player, InventoryView view, int raw, InventoryAction action, int key) {
        ItemStack current = raw == InventoryView.OUTSIDE ? null : view.getItem(raw);
        ItemStack cursor = view.getCursor();
        switch (action) {
            case PICKUP_ALL -> {
                if (ItemSpec.isEmpty(cursor)) {
                    view.setCursor(current);
                } else {
                    view.setCursor(withAmount(cursor, cursor.getAmount() + current.getAmount()));
                }
                view.setItem(raw, null);
            }
            case PICKUP_HALF -> {
                int half = (current.getAmount() + 1) / 2;
                view.setCursor(withAmount(current, half));
                view.setItem(raw, current.getAmount() - half > 0 ? withAmount(current, current.getAmount() - half) : null);
            }
            case PLACE_ALL -> {
                int total = ItemSpec.isEmpty(current) ? cursor.getAmount() : current.getAmount() + cursor.getAmount();
                view.setItem(raw, withAmount(cursor, total));
                view.setCursor(null);
            }
            case PLACE_SOME -> {
                int room = current.getMaxStackSize() - current.getAmount();
                view.setItem(raw, withAmount(current, current.getMaxStackSize()));
                view.setCursor(withAmount(cursor, cursor.getAmount() - room));
            }
            case PLACE_ONE -> {
                view.setItem(raw, withAmount(cursor, ItemSpec.isEmpty(current) ? 1 : current.getAmount() + 1));
                view.setCursor(cursor.getAmount() > 1 ? withAmount(cursor, cursor.getAmount() - 1) : null);
            }
            case SWAP_WITH_CURSOR -> {
                view.setItem(raw, cursor);
                view.setCursor(current);
            }
            case HOTBAR_SWAP -> {
                Inventory own = view.getBottomInventory();
                ItemStack other = own.getItem(key);
                own.setItem(key, current);
                view.setItem(raw, other);
            }
            case MOVE_TO_OTHER_INVENTORY -> view.setItem(raw, shiftMove(player, view, raw, current));
            case DROP_ALL_CURSOR -> {
                player.getWorld().dropItem(player.getLocation(), cursor);
                view.setCursor(null);
            }
            case DROP_ONE_CURSOR -> {
                player.getWorld().dropItem(player.getLocation(), withAmount(cursor, 1));
                view.setCursor(cursor.getAmount() > 1 ? withAmount(cursor, cursor.getAmount() - 1) : null);
            }
            default -> {
            }
        }
    }

    /**
     * In the player's own view, armour from a slot below 36 goes on if its armour slot is empty;
     * otherwise hotbar slots 0-8 move to storage 9-35, and storage moves back to the hotbar. With
     * a container open, items cross between the container and slots 0-35.
     */
    private static ItemStack shiftMove(Player player, InventoryView view, int raw, ItemStack stack) {
        PlayerInventory own = player.getInventory();
        Inventory clicked = view.getInventory(raw);
        if (!hasOpenContainer(player)) {
            // The own inventory view: armour goes on, the rest moves between hotbar and storage.
            int index = view.convertSlot(raw);
            EquipmentSlot armour = armourSlot(stack.getType());
            if (clicked == own && index < 36 && armour != null && ItemSpec.isEmpty(own.getItem(armour))) {
                own.setItem(armour, stack);
                return null;
            }
            if (clicked == own && index < 9) {
                return fill(own, 9, 36, stack);
            }
            if (clicked == own && index < 36) {
                return fill(own, 0, 9, stack);
            }
            return fill(own, 0, 36, stack);
        }
        if (clicked == view.getTopInventory()) {
            return fill(own, 0, 36, stack);
        }
        Inventory top = view.getTopInventory();
        return fill(top, 0, top.getSize(), stack);
    }

    /**
     * Works in two passes: it first tops up similar stacks, then uses empty slots, capped by the
     * smaller of the item and inventory maximums. For example, 70 stone with one stack of 60 puts
     * 4 there, then 64 and 2 into empty slots.
     */
    private static ItemStack fill(Inventory inventory, int from, int to, ItemStack stack) {
        int left = stack.getAmount();
        int max = Math.min(stack.getMaxStackSize(), inventory.getMaxStackSize());
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int index = from; index < to && left > 0; index++) {
                ItemStack slot = inventory.getItem(index);
                boolean empty = ItemSpec.isEmpty(slot);
                if (pass == 0 && !empty && slot.isSimilar(stack) && slot.getAmount() < max) {
                    int moved = Math.min(left, max - slot.getAmount());
                    inventory.setItem(index, withAmount(slot, slot.getAmount() + moved));
                    left -= moved;
                } else if (pass == 1 && empty) {
                    int moved = Math.min(left, max);
                    inventory.setItem(index, withAmount(stack, moved));
                    left -= moved;
                }
            }
        }
        return left > 0 ? withAmount(stack, left) : null;
    }

    /**
     * Each slot takes amount / slots, at least 1, in the given order, skipping dissimilar or full
     * slots, and the remainder stays on the cursor. So 10 items over 3 slots give 3 each and leave
     * 1, while 2 items over 3 slots give 1, 1 and nothing.
     */
    private static void drag(Args args) {
        Player player = player(args.next());
        InventoryView view = player.getOpenInventory();
        ItemStack cursor = view.getCursor();
        if (ItemSpec.isEmpty(cursor)) {
            throw new IllegalArgumentException(player.getName() + " has nothing on the cursor");
        }
        List<Integer> raws = new ArrayList<>();
        while (args.hasNext()) {
            int raw = args.nextInt();
            if (raw < 0 || raw >= view.countSlots()) {
                throw new IllegalArgumentException("raw slot must be 0-" + (view.countSlots() - 1));
            }
            if (!raws.contains(raw)) {
                raws.add(raw);
            }
        }
        if (raws.isEmpty()) {
            throw new IllegalArgumentException("drag needs raw slots");
        }
        // Spread the cursor evenly over the slots, as a left-button drag does.
        int each = Math.max(1, cursor.getAmount() / raws.size());
        int left = cursor.getAmount();
        Map<Integer, ItemStack> slots = new LinkedHashMap<>();
        for (int raw : raws) {
            if (left <= 0) {
                break;
            }
            ItemStack there = view.getItem(raw);
            if (!ItemSpec.isEmpty(there) && !there.isSimilar(cursor)) {
                continue;
            }
            int has = ItemSpec.isEmpty(there) ? 0 : there.getAmount();
            int put = Math.min(Math.min(each, left), cursor.getMaxStackSize() - has);
            if (put <= 0) {
                continue;
            }
            slots.put(raw, withAmount(cursor, has + put));
            left -= put;
        }
        if (slots.isEmpty()) {
            throw new IllegalArgumentException("none of those slots can take " + ItemSpec.format(cursor));
        }
        ItemStack newCursor = left > 0 ? withAmount(cursor, left) : null;
        InventoryDragEvent event = call(new InventoryDragEvent(view, newCursor, cursor.clone(), false, slots));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        for (Map.Entry<Integer, ItemStack> entry : slots.entrySet()) {
            view.setItem(entry.getKey(), entry.getValue());
        }
        view.setCursor(event.getCursor());
        StringJoiner text = new StringJoiner(", ");
        slots.forEach((raw, item) -> text.add(raw + " " + ItemSpec.format(item)));
        Out.line("dragged: " + text + "; cursor " + ItemSpec.format(view.getCursor()));
    }

    // ---- blocks acting on their own ----

    private static void hopper(Args args) {
        Block from = block(args);
        Block to = block(args);
        Inventory source = inventoryAt(from);
        Inventory destination = inventoryAt(to);
        int index = -1;
        for (int i = 0; i < source.getSize(); i++) {
            if (!ItemSpec.isEmpty(source.getItem(i))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("the source container is empty");
        }
        ItemStack stack = source.getItem(index);
        // A hopper pushes what it holds and pulls from a container above it.
        boolean sourceInitiates = source.getType() == InventoryType.HOPPER || destination.getType() != InventoryType.HOPPER;
        InventoryMoveItemEvent event = call(new InventoryMoveItemEvent(source, withAmount(stack, 1), destination,
                sourceInitiates));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        ItemStack moved = event.getItem();
        Map<Integer, ItemStack> left = destination.addItem(moved.clone());
        if (!left.isEmpty()) {
            Out.line("the destination is full");
            return;
        }
        source.setItem(index, stack.getAmount() > 1 ? withAmount(stack, stack.getAmount() - 1) : null);
        Out.line("moved " + ItemSpec.describe(moved));
    }

    private static void hopperPickup(Args args) {
        Block block = block(args);
        Inventory inventory = inventoryAt(block);
        ItemStack stack = ItemSpec.parse(args.rest());
        Item item = block.getWorld().dropItem(block.getLocation(), stack);
        InventoryPickupItemEvent event = call(new InventoryPickupItemEvent(inventory, item));
        if (event.isCancelled()) {
            Out.line("cancelled, on the ground: " + ground(item));
            return;
        }
        Map<Integer, ItemStack> left = inventory.addItem(item.getItemStack().clone());
        if (left.isEmpty()) {
            item.remove();
            Out.line("hopper took " + ItemSpec.describe(stack));
        } else {
            item.setItemStack(left.values().iterator().next());
            Out.line("hopper took part, on the ground: " + ground(item));
        }
    }

    /**
     * Only the event fires, with zero velocity; nothing leaves the dispenser. blockOf places a
     * dispenser first if the spot is air.
     */
    private static void dispense(Args args) {
        Block block = blockOf(args, Material.DISPENSER);
        ItemStack item = ItemSpec.parse(args.rest());
        BlockDispenseEvent event = call(new BlockDispenseEvent(block, item, new Vector(0, 0, 0)));
        Out.line(event.isCancelled() ? "cancelled" : "dispensed " + ItemSpec.describe(event.getItem()));
    }

    private static void dispenseArmor(Args args) {
        Block block = blockOf(args, Material.DISPENSER);
        Player player = player(args.next());
        ItemStack item = ItemSpec.parse(args.rest());
        BlockDispenseArmorEvent event = call(new BlockDispenseArmorEvent(block, item, player));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        EquipmentSlot slot = armourSlot(event.getItem().getType());
        PlayerInventory inventory = player.getInventory();
        if (slot == null || !ItemSpec.isEmpty(inventory.getItem(slot))) {
            Out.line("dispensed " + ItemSpec.describe(event.getItem()) + ", not worn");
            return;
        }
        inventory.setItem(slot, event.getItem().clone());
        Out.line(player.getName() + " now wears " + ItemSpec.describe(event.getItem()));
    }

    private static void crafter(Args args) {
        Block block = blockOf(args, Material.CRAFTER);
        ItemStack result = ItemSpec.parse(args.rest());
        CraftingRecipe recipe = new CraftingRecipe(NamespacedKey.minecraft("standin_recipe"), result.clone()) {
        };
        CrafterCraftEvent event = call(new CrafterCraftEvent(block, recipe, result.clone()));
        Out.line(event.isCancelled() ? "cancelled" : "crafter made " + ItemSpec.describe(event.getResult()));
    }

    /**
     * Fuel level is fixed at 20. The event's results overwrite brewer slots 0-2 in order, and with
     * fewer results the remaining slots keep their items.
     */
    private static void brew(Args args) {
        Block block = blockOf(args, Material.BREWING_STAND);
        List<ItemStack> results = new ArrayList<>(ItemSpec.parseList(args.rest()));
        Inventory inventory = inventoryAt(block);
        if (!(inventory instanceof BrewerInventory brewer)) {
            throw new IllegalArgumentException("no brewing stand at " + block.getX() + " " + block.getY() + " " + block.getZ());
        }
        BrewEvent event = call(new BrewEvent(block, brewer, results, 20));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        for (int i = 0; i < 3; i++) {
            brewer.setItem(i, i < event.getResults().size() ? event.getResults().get(i) : brewer.getItem(i));
        }
        Out.line("brewed: " + ItemSpec.list(event.getResults()));
    }

    /**
     * The trade is a merchant view with an emerald in slot 0 and the result in slot 2, fired as a
     * plain InventoryClickEvent; no emerald is taken.
     */
    private static void trade(Args args) {
        Player player = player(args.next());
        ItemStack result = ItemSpec.parse(args.rest());
        InventoryView view = opened(player.openInventory(Bukkit.createInventory(null, InventoryType.MERCHANT)));
        view.setItem(0, new ItemStack(Material.EMERALD));
        view.setItem(2, result.clone());
        InventoryClickEvent event = call(new InventoryClickEvent(view, InventoryType.SlotType.RESULT, 2,
                ClickType.LEFT, InventoryAction.PICKUP_ALL));
        view.setItem(0, null);
        view.setItem(2, null);
        if (!event.isCancelled()) {
            player.getInventory().addItem(result.clone());
        }
        player.closeInventory();
        Out.line(event.isCancelled() ? "cancelled" : player.getName() + " traded for " + ItemSpec.describe(result));
    }

    /**
     * The event gets no loot table or looted entity, and its context holds only the location. A
     * container at that block receives the loot left after listeners; otherwise the loot is only
     * printed.
     */
    private static void loot(Args args) {
        World world = world(args.next());
        Location location = new Location(world, args.nextInt(), args.nextInt(), args.nextInt());
        List<ItemStack> loot = new ArrayList<>(ItemSpec.parseList(args.rest()));
        Block block = world.getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        InventoryHolder holder = block.getState() instanceof InventoryHolder container ? container : null;
        LootContext context = new LootContext.Builder(location).build();
        LootGenerateEvent event = call(new LootGenerateEvent(world, null, holder, null, context, loot, false));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        if (holder != null) {
            holder.getInventory().addItem(event.getLoot().stream().filter(item -> !ItemSpec.isEmpty(item))
                    .map(ItemStack::clone).toArray(ItemStack[]::new));
        }
        Out.line("loot left: " + ItemSpec.list(event.getLoot()));
    }

    /**
     * The entity is spawned and removed before EntityDeathEvent, which gets a null second
     * argument; only the drops list left after listeners is reported.
     */
    private static void kill(Args args) {
        EntityType type = entityType(args.next());
        World world = world(args.next());
        Location location = new Location(world, args.nextDouble(), args.nextDouble(), args.nextDouble());
        List<ItemStack> drops = new ArrayList<>(ItemSpec.parseList(args.rest()));
        Entity entity = spawn(type, location);
        if (!(entity instanceof LivingEntity living)) {
            entity.remove();
            throw new IllegalArgumentException(name(type) + " is not a living entity");
        }
        living.remove();
        EntityDeathEvent event = call(new EntityDeathEvent(living, null, drops));
        Out.line("drops left: " + ItemSpec.list(event.getDrops()));
    }

    private static void entityDrop(Args args) {
        EntityType type = entityType(args.next());
        ItemStack stack = ItemSpec.parse(args.rest());
        Location location = new Location(defaultWorld(), 0, 64, 0);
        Entity entity = spawn(type, location);
        entity.remove();
        Item item = location.getWorld().dropItem(location, stack);
        EntityDropItemEvent event = call(new EntityDropItemEvent(entity, item));
        if (event.isCancelled()) {
            item.remove();
            Out.line("cancelled");
            return;
        }
        Out.line(name(type) + " dropped " + ItemSpec.describe(item.getItemStack()));
    }

    // ---- enchanting, anvils, effects ----

    private static void enchant(Args args) {
        Player player = player(args.next());
        Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
        for (String entry : args.next().split(",")) {
            int colon = entry.lastIndexOf(':');
            boolean levelled = colon > 0 && entry.substring(colon + 1).matches("\\d+");
            enchants.put(ItemSpec.enchantment(levelled ? entry.substring(0, colon) : entry),
                    levelled ? Integer.parseInt(entry.substring(colon + 1)) : 1);
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (ItemSpec.isEmpty(held)) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        Map.Entry<Enchantment, Integer> hint = enchants.entrySet().iterator().next();
        Location at = player.getLocation();
        Block table = player.getWorld().getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        EnchantItemEvent event = call(new EnchantItemEvent(player, player.getOpenInventory(), table, held, 30,
                enchants, hint.getKey(), hint.getValue(), 2));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        ItemStack item = event.getItem();
        if (item.getType() == Material.BOOK) {
            item = new ItemStack(Material.ENCHANTED_BOOK, item.getAmount());
            EnchantmentStorageMeta book = (EnchantmentStorageMeta) item.getItemMeta();
            event.getEnchantsToAdd().forEach((enchantment, level) -> book.addStoredEnchant(enchantment, level, true));
            item.setItemMeta(book);
        } else {
            for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
                item.addUnsafeEnchantment(entry.getKey(), entry.getValue());
            }
        }
        inventory.setItemInMainHand(item);
        Out.line("enchanted: " + ItemSpec.describe(item));
    }

    private static void anvil(Args args) {
        Player player = player(args.next());
        ItemStack result = ItemSpec.parse(args.rest());
        InventoryView view = opened(player.openInventory(Bukkit.createInventory(player, InventoryType.ANVIL)));
        if (!(view instanceof AnvilView anvil)) {
            player.closeInventory();
            throw new IllegalStateException("the anvil view is no AnvilView");
        }
        PrepareAnvilEvent event = call(new PrepareAnvilEvent(anvil, result.clone()));
        ItemStack left = event.getResult();
        player.closeInventory();
        Out.line("result: " + (ItemSpec.isEmpty(left) ? "nothing" : ItemSpec.describe(left)));
    }

    /**
     * Each effect lasts EFFECT_TICKS. The level is 1-based, so "effect alice speed 2" gives
     * amplifier 1. An existing effect of the same type is reported as CHANGED and removed before
     * the new one is added.
     */
    private static void effect(Args args) {
        Player player = player(args.next());
        PotionEffectType type = ItemSpec.effect(args.next());
        int level = args.hasNext() ? args.nextInt() : 1;
        if (level < 1) {
            throw new IllegalArgumentException("level must be 1 or more");
        }
        PotionEffect old = player.getPotionEffect(type);
        PotionEffect effect = new PotionEffect(type, EFFECT_TICKS, level - 1);
        EntityPotionEffectEvent event = call(new EntityPotionEffectEvent(player, old, effect,
                EntityPotionEffectEvent.Cause.COMMAND,
                old == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED, true));
        if (event.isCancelled()) {
            Out.line("cancelled");
            return;
        }
        if (old != null) {
            player.removePotionEffect(type);
        }
        player.addPotionEffect(event.getNewEffect());
        Out.line(player.getName() + " has " + ItemSpec.effectName(type) + " " + level);
    }

    private static void effects(Args args) {
        Player player = player(args.next());
        StringJoiner text = new StringJoiner(", ");
        for (PotionEffect effect : player.getActivePotionEffects()) {
            text.add(ItemSpec.effectName(effect.getType()) + " " + (effect.getAmplifier() + 1));
        }
        Out.line("effects: " + (text.length() == 0 ? "none" : text.toString()));
    }

    // ---- WorldGuard ----

    private static void region(Args args) {
        World world = world(args.next());
        String id = args.next();
        BlockVector3 first = BlockVector3.at(args.nextInt(), args.nextInt(), args.nextInt());
        BlockVector3 second = BlockVector3.at(args.nextInt(), args.nextInt(), args.nextInt());
        RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer()
                .get(BukkitAdapter.adapt(world));
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(id, first, second);
        regions.addRegion(region);
        Out.line("region " + region.getId() + " in " + world.getName() + " from " + region.getMinimumPoint()
                + " to " + region.getMaximumPoint());
    }

    // ---- another plug-in using ItemBlockerApi ----

    private static void api(Args args) {
        if (apiServer != StandinServer.get()) {
            // A new server (the tests start one each) starts with no rules and no veto listener.
            apiServer = StandinServer.get();
            temporaryRules.clear();
            nextRule = 1;
            veto = false;
            vetoRegistered = false;
        }
        String what = args.next().toLowerCase(Locale.ROOT);
        try {
            switch (what) {
                case "check" -> apiCheck(args);
                case "block" -> apiBlock(args);
                case "remove" -> apiRemove(args);
                case "veto" -> apiVeto(args);
                default -> throw new IllegalArgumentException("api check|block|remove|veto");
            }
        } catch (InvocationTargetException thrown) {
            Throwable cause = thrown.getCause();
            Out.line("error: the API threw " + cause);
        } catch (ReflectiveOperationException problem) {
            throw new IllegalStateException("cannot reach ItemBlockerApi: " + problem);
        }
    }

    private static void apiCheck(Args args) throws ReflectiveOperationException {
        Player player = player(args.next());
        Class<?> actionType = pluginClass(ACTION);
        Object action = actionValue(actionType, args.next());
        Object api = apiInstance();
        Method check = pluginClass(API).getMethod("check", Player.class, ItemStack.class, actionType);
        ItemStack held = player.getInventory().getItemInMainHand();
        Optional<?> restriction = (Optional<?>) check.invoke(api, player, held, action);
        Out.line(restriction.map(found -> "blocked: " + found).orElse("allowed"));
    }

    /**
     * "obtain" expands to the plugin's Action.OBTAIN collection. The next word counts as a player
     * only if that player is online; otherwise it starts the reason. The actions are passed as an
     * EnumSet of the plugin's Action type.
     */
    private static void apiBlock(Args args) throws ReflectiveOperationException {
        Material material = ItemSpec.parse(args.next()).getType();
        Class<?> actionType = pluginClass(ACTION);
        Set<Object> actions = new LinkedHashSet<>();
        for (String key : args.next().split(",")) {
            if (key.equalsIgnoreCase("obtain")) {
                actions.addAll((Collection<?>) actionType.getField("OBTAIN").get(null));
            } else if (!key.isBlank()) {
                actions.add(actionValue(actionType, key));
            }
        }
        Player player = null;
        if (args.hasNext() && StandinServer.get().player(args.peek()) != null) {
            player = StandinServer.get().player(args.next());
        }
        String reason = args.hasNext() ? args.restRaw() : null;
        Set<Object> block = enumSet(actionType, actions);
        Object api = apiInstance();
        Class<?> apiType = pluginClass(API);
        Object rule = player == null
                ? apiType.getMethod("blockTemporarily", Material.class, Set.class, String.class)
                        .invoke(api, material, block, reason)
                : apiType.getMethod("blockTemporarily", Player.class, Material.class, Set.class, String.class)
                        .invoke(api, player, material, block, reason);
        int number = nextRule++;
        temporaryRules.put(number, rule);
        Out.line("temporary rule " + number + " blocks " + name(material) + " for "
                + (player == null ? "everyone" : player.getName()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Set<Object> enumSet(Class<?> type, Set<Object> values) {
        EnumSet set = EnumSet.noneOf((Class) type);
        set.addAll(values);
        return set;
    }

    private static void apiRemove(Args args) throws ReflectiveOperationException {
        int number = args.nextInt();
        Object rule = temporaryRules.get(number);
        if (rule == null) {
            throw new IllegalArgumentException("no temporary rule " + number);
        }
        Class<?> ruleType = pluginClass("pl.zallerix.itemblocker.api.TemporaryRule");
        ruleType.getMethod("remove").invoke(rule);
        boolean active = (Boolean) ruleType.getMethod("isActive").invoke(rule);
        Out.line("temporary rule " + number + " removed" + (active ? " (still active)" : ""));
    }

    /**
     * The listener is registered at most once per server and checks the veto flag on each event,
     * so "veto off" leaves it registered but without effect.
     */
    private static void apiVeto(Args args) throws ReflectiveOperationException {
        String setting = args.next().toLowerCase(Locale.ROOT);
        if (!setting.equals("on") && !setting.equals("off")) {
            throw new IllegalArgumentException("api veto on|off");
        }
        veto = setting.equals("on");
        if (veto && !vetoRegistered) {
            @SuppressWarnings("unchecked")
            Class<? extends Event> type = (Class<? extends Event>) pluginClass(BLOCKED_EVENT);
            Listener listener = new Listener() {
            };
            Bukkit.getPluginManager().registerEvent(type, listener, EventPriority.NORMAL, (ignored, event) -> {
                if (veto && type.isInstance(event)) {
                    ((Cancellable) event).setCancelled(true);
                }
            }, itemBlocker());
            vetoRegistered = true;
        }
        Out.line("veto " + setting);
    }

    private static Plugin itemBlocker() {
        Plugin named = Bukkit.getPluginManager().getPlugin("ItemBlocker");
        if (named != null) {
            return named;
        }
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            try {
                Class.forName(API, false, plugin.getClass().getClassLoader());
                return plugin;
            } catch (ClassNotFoundException notThis) {
                // another plug-in
            }
        }
        throw new IllegalStateException("ItemBlocker is not loaded");
    }

    private static Class<?> pluginClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, itemBlocker().getClass().getClassLoader());
    }

    private static Object apiInstance() throws ClassNotFoundException {
        Object api = Bukkit.getServicesManager().load(pluginClass(API));
        if (api == null) {
            throw new IllegalStateException("no ItemBlockerApi is registered (is ItemBlocker enabled?)");
        }
        return api;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object actionValue(Class<?> type, String key) {
        try {
            return Enum.valueOf((Class) type, key.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw new IllegalArgumentException("unknown action: " + key);
        }
    }

    // ---- time ----

    private static void tick(Args args) {
        int ticks = args.hasNext() ? args.nextInt() : 1;
        for (int i = 0; i < ticks; i++) {
            StandinServer.get().tick();
        }
    }

    private static void stop() {
        stopped = true;
        StandinServer.get().stop();
        if (discord != null) {
            discord.stop();
            discord = null;
        }
        Out.line("stopped");
    }

    // ---- helpers ----

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static StandinPlayer player(String name) {
        StandinPlayer player = StandinServer.get().player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static World world(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private static World defaultWorld() {
        return Bukkit.getWorlds().get(0);
    }

    private static Block block(Args args) {
        World world = args.peekIsNumber() ? defaultWorld() : world(args.next());
        return world.getBlockAt(args.nextInt(), args.nextInt(), args.nextInt());
    }

    private static Block blockOf(Args args, Material type) {
        Block block = block(args);
        if (block.getType().isAir()) {
            block.setType(type);
        }
        return block;
    }

    private static Inventory inventoryAt(Block block) {
        if (block.getState() instanceof InventoryHolder holder) {
            return holder.getInventory();
        }
        throw new IllegalArgumentException("no container at " + block.getX() + " " + block.getY() + " " + block.getZ()
                + " (" + name(block.getType()) + ")");
    }

    private static boolean hasOpenContainer(Player player) {
        InventoryType type = player.getOpenInventory().getTopInventory().getType();
        return type != InventoryType.CRAFTING && type != InventoryType.CREATIVE;
    }

    private static InventoryView opened(InventoryView view) {
        if (view == null) {
            throw new IllegalStateException("the inventory did not open");
        }
        return view;
    }

    private static Entity spawn(EntityType type, Location location) {
        return StandinEntity.spawn(type, location);
    }

    private static EntityType entityType(String name) {
        try {
            return EntityType.valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
        } catch (IllegalArgumentException unknown) {
            throw new IllegalArgumentException("unknown entity type: " + name);
        }
    }

    private static EquipmentSlot armourSlot(Material type) {
        EquipmentSlot slot = type.getEquipmentSlot();
        return switch (slot) {
            case HEAD, CHEST, LEGS, FEET -> slot;
            default -> null;
        };
    }

    /**
     * Counts free space in slots 0-35 only: the maximum for each empty slot plus the gap in each
     * similar stack. One empty slot and a stack of 60 with max 64 give 68.
     */
    private static int room(PlayerInventory inventory, ItemStack stack) {
        int room = 0;
        int max = stack.getMaxStackSize();
        for (int index = 0; index < 36; index++) {
            ItemStack slot = inventory.getItem(index);
            if (ItemSpec.isEmpty(slot)) {
                room += max;
            } else if (slot.isSimilar(stack)) {
                room += Math.max(0, max - slot.getAmount());
            }
        }
        return room;
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    private static String name(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    private static String place(Location location) {
        return location.getWorld().getName() + " " + number(location.getX()) + " " + number(location.getY()) + " "
                + number(location.getZ());
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException notNumber) {
            throw new IllegalArgumentException("expected a number, got: " + text);
        }
    }

    /**
     * Splits the line on whitespace into spans over the unchanged text, so rest and restRaw return
     * it as typed, spaces included, from the current word on. Quotes do not group words.
     */
    private static final class Args {

        private final String text;
        private final List<int[]> spans = new ArrayList<>();
        private int index;

        Args(String text) {
            this.text = text;
            int i = 0;
            while (i < text.length()) {
                while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                if (i >= text.length()) {
                    break;
                }
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                spans.add(new int[] {start, i});
            }
        }

        boolean hasNext() {
            return index < spans.size();
        }

        String peek() {
            if (!hasNext()) {
                throw new IllegalArgumentException("the line is too short (type help)");
            }
            int[] span = spans.get(index);
            return text.substring(span[0], span[1]);
        }

        boolean peekIsNumber() {
            return hasNext() && peek().matches("-?\\d+(\\.\\d+)?");
        }

        String next() {
            String word = peek();
            index++;
            return word;
        }

        int nextInt() {
            return integer(next());
        }

        double nextDouble() {
            String word = next();
            try {
                return Double.parseDouble(word);
            } catch (NumberFormatException notNumber) {
                throw new IllegalArgumentException("expected a number, got: " + word);
            }
        }

        String rest() {
            String rest = restRaw().trim();
            if (rest.isEmpty()) {
                throw new IllegalArgumentException("the line is too short (type help)");
            }
            return rest;
        }

        String restRaw() {
            if (!hasNext()) {
                index = spans.size();
                return "";
            }
            String rest = text.substring(spans.get(index)[0]);
            index = spans.size();
            return rest;
        }
    }
}
