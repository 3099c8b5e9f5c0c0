package pl.zallerix.itemblocker.command;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Messages;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.scan.Finding;
import pl.zallerix.itemblocker.scan.ScanMode;

/** Scans loaded containers or online inventories. */
final class ScanCommand implements Subcommand {

    private static final String PLAYERS = "players";
    private static final String CONTAINERS = "containers";
    private static final String REMOVE = "remove";
    private static final String CONFISCATE = "confiscate";
    private static final String USAGE = "scan <players|containers> [remove|confiscate] [actions:] [radius:] [world:]";

    private static final int DEFAULT_RADIUS = 4;
    private static final int MAX_RADIUS = 16;
    private static final int MAX_LINES = 15;

    @Override
    public String name() {
        return "scan";
    }

    @Override
    public boolean isAvailableTo(final CommandSender sender) {
        return sender.hasPermission("itemblocker.scan");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_SCAN);
    }

    @Override
    public void execute(final CommandContext context) {
        context.requirePermission("itemblocker.scan");
        final String target = Optional.ofNullable(context.arg(0)).orElseThrow(() -> context.usage(USAGE)).toLowerCase(Locale.ROOT);
        final List<String> rest = new ArrayList<>(context.argsFrom(1));

        ScanMode mode = ScanMode.REPORT;
        if (!rest.isEmpty() && rest.get(0).equalsIgnoreCase(REMOVE)) {
            mode = ScanMode.REMOVE;
            rest.remove(0);
        } else if (!rest.isEmpty() && rest.get(0).equalsIgnoreCase(CONFISCATE)) {
            mode = ScanMode.CONFISCATE;
            rest.remove(0);
        }
        final Options options = Options.parse(rest, Set.of("actions", "radius", "world"));
        final Set<Action> actions = options.get("actions").map(Arguments::actions).orElseGet(() -> EnumSet.of(Action.PICKUP));
        final ScanMode chosen = mode;

        switch (target) {
            case PLAYERS -> {
                context.send(Message.SCAN_STARTED, Placeholder.of("target", target));
                context.plugin().scanner().scanPlayers(List.copyOf(context.plugin().getServer().getOnlinePlayers()), actions, chosen,
                        findings -> report(context, target, chosen, findings),
                        error -> context.send(Message.ERROR_SAVE_FAILED, Placeholder.of("error", error.getMessage())));
            }
            case CONTAINERS -> {
                final List<Chunk> chunks = chunks(context, options);
                context.send(Message.SCAN_STARTED, Placeholder.of("target", target));
                context.plugin().scanner().scanChunks(chunks, actions, chosen,
                        findings -> report(context, target, chosen, findings),
                        error -> context.send(Message.ERROR_SAVE_FAILED, Placeholder.of("error", error.getMessage())));
            }
            default -> throw context.usage(USAGE);
        }
    }

    private static List<Chunk> chunks(final CommandContext context, final Options options) {
        try {
            final Optional<String> worldName = options.get("world");
            if (worldName.isPresent()) {
                final World world = Optional.ofNullable(context.plugin().getServer().getWorld(worldName.get()))
                        .orElseThrow(() -> new CommandException(Message.ERROR_UNKNOWN_WORLD, Placeholder.of("input", worldName.get())));
                return List.of(world.getLoadedChunks());
            }
            final Player player = context.requirePlayer();
            final int radius = options.get("radius").map(Arguments::limit).map(value -> Math.min(MAX_RADIUS, value)).orElse(DEFAULT_RADIUS);
            final Chunk center = player.getLocation().getChunk();
            final List<Chunk> chunks = new ArrayList<>();
            for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
                for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
                    if (player.getWorld().isChunkLoaded(x, z)) {
                        chunks.add(player.getWorld().getChunkAt(x, z));
                    }
                }
            }
            return chunks;
        } catch (UnsupportedOperationException | IllegalStateException exception) {
            throw new CommandException(Message.SCAN_UNSUPPORTED);
        }
    }

    private static void report(final CommandContext context, final String target, final ScanMode mode, final List<Finding> findings) {
        final Placeholder targetPlaceholder = Placeholder.of("target", target);
        if (findings.isEmpty()) {
            context.send(Message.SCAN_NONE, targetPlaceholder);
            return;
        }
        final Messages messages = context.messages();
        final Map<String, Integer> amounts = new LinkedHashMap<>();
        final Map<String, Placeholder[]> lines = new LinkedHashMap<>();
        for (final Finding finding : findings) {
            final Placeholder item = Placeholder.item("item", finding.item());
            final String key = finding.holder() + "\u0000" + item.value() + "\u0000" + finding.preset();
            amounts.merge(key, finding.item().getAmount(), Integer::sum);
            lines.putIfAbsent(key, new Placeholder[]{Placeholder.of("holder", finding.holder()), item, Placeholder.of("preset", finding.preset())});
        }
        context.send(Message.SCAN_HEADER, targetPlaceholder, Placeholder.of("count", findings.size()));
        lines.entrySet().stream().limit(MAX_LINES).forEach(line -> {
            final List<Placeholder> placeholders = new ArrayList<>(List.of(line.getValue()));
            placeholders.add(Placeholder.of("amount", amounts.get(line.getKey())));
            messages.send(context.sender(), Message.SCAN_ENTRY, placeholders.toArray(Placeholder[]::new));
        });
        if (lines.size() > MAX_LINES) {
            context.send(Message.SCAN_MORE, Placeholder.of("more", lines.size() - MAX_LINES));
        }
        final Placeholder count = Placeholder.of("count", findings.size());
        switch (mode) {
            case REPORT -> context.send(Message.SCAN_HINT);
            case REMOVE -> context.send(Message.SCAN_REMOVED, count, targetPlaceholder);
            case CONFISCATE -> context.send(Message.SCAN_CONFISCATED, count, targetPlaceholder, Placeholder.of("label", context.label()));
        }
    }

    @Override
    public List<String> complete(final CommandContext context) {
        final List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.matching(args.get(0), List.of(PLAYERS, CONTAINERS));
        }
        final List<String> options = new ArrayList<>(Completions.options(context, List.of("actions", "radius", "world")));
        if (args.size() == 2) {
            options.addAll(0, Completions.matching(args.get(1), List.of(REMOVE, CONFISCATE)));
        }
        return options;
    }
}
