/*
 * Starts the item-blocking plugin. onEnable migrates old data files, then loads config, messages
 * and rules.yml. It builds one Enforcement object that most listeners, the armor, limit, potion
 * and enchantment enforcers and the scanner share. Rules and settings are read through suppliers
 * such as rules::rules and () -> settings, so reload() can replace the settings field and reload
 * the repository without rebuilding any listener. Scheduling comes from a platform extension when
 * one is found for the server, otherwise from Bukkit. The command executor and the ItemBlockerApi
 * service are registered last, once everything they reach is built.
 */
package pl.zallerix.itemblocker;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import pl.zallerix.itemblocker.api.ItemBlockerApi;
import pl.zallerix.itemblocker.command.ItemBlockerCommand;
import pl.zallerix.itemblocker.config.Settings;
import pl.zallerix.itemblocker.gui.ChatPrompt;
import pl.zallerix.itemblocker.gui.Gui;
import pl.zallerix.itemblocker.gui.MenuListener;
import pl.zallerix.itemblocker.integration.Integrations;
import pl.zallerix.itemblocker.integration.PlaceholderResolver;
import pl.zallerix.itemblocker.integration.Regions;
import pl.zallerix.itemblocker.listener.AcquisitionListener;
import pl.zallerix.itemblocker.listener.ArmorListener;
import pl.zallerix.itemblocker.listener.CombatListener;
import pl.zallerix.itemblocker.listener.ContainerListener;
import pl.zallerix.itemblocker.listener.CraftingListener;
import pl.zallerix.itemblocker.listener.EnchantmentFixListener;
import pl.zallerix.itemblocker.listener.EnchantmentListener;
import pl.zallerix.itemblocker.listener.ItemListener;
import pl.zallerix.itemblocker.listener.LimitListener;
import pl.zallerix.itemblocker.listener.PlacementListener;
import pl.zallerix.itemblocker.listener.PotionEffectListener;
import pl.zallerix.itemblocker.listener.RegionChangeListener;
import pl.zallerix.itemblocker.log.ActionLog;
import pl.zallerix.itemblocker.message.Messages;
import pl.zallerix.itemblocker.platform.PlatformExtension;
import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.platform.RegionScheduler;
import pl.zallerix.itemblocker.restriction.ArmorEnforcer;
import pl.zallerix.itemblocker.restriction.EnchantmentFixer;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.restriction.LimitEnforcer;
import pl.zallerix.itemblocker.restriction.Notifier;
import pl.zallerix.itemblocker.restriction.RestrictionService;
import pl.zallerix.itemblocker.restriction.TemporaryRules;
import pl.zallerix.itemblocker.restriction.WearableSlots;
import pl.zallerix.itemblocker.scan.ConfiscatedItems;
import pl.zallerix.itemblocker.scan.Scanner;
import pl.zallerix.itemblocker.storage.PresetTemplates;
import pl.zallerix.itemblocker.storage.RuleFile;
import pl.zallerix.itemblocker.storage.RuleRepository;
import pl.zallerix.itemblocker.storage.legacy.LegacyMigration;

public class ItemBlockerPlugin extends JavaPlugin {

  /**
   * Starts at DEFAULTS so the () -> settings suppliers return a value even if reload() fails
   * before assigning it. It is volatile so a Settings object assigned by reload() is visible to
   * any thread that reads it through those suppliers.
   */
  private volatile Settings settings = Settings.DEFAULTS;
  private Messages messages;
  private RuleRepository rules;
  /**
   * Starts as Regions.NONE and is replaced by loadRegions() in onEnable.
   */
  private Regions regions = Regions.NONE;
  private Enforcement enforcement;
  private Gui gui;
  private ActionLog actionLog;
  private TemporaryRules temporaryRules;
  private PresetTemplates templates;
  private Scanner scanner;
  private ConfiscatedItems confiscated;

  @Override
  public void onEnable() {
    Path dataFolder = getDataFolder().toPath();
    // Runs before saveDefaultConfig, so the migration sees the data folder before a default
    // config.yml is written into it.
    migrateLegacyFiles(dataFolder);

    saveDefaultConfig();
    // Must be set before reload(), which asks regions.isAvailable() when rules are limited to
    // regions.
    regions = loadRegions();
    // Must exist before reload(), which calls messages.load.
    messages = new Messages(dataFolder.resolve("lang"), this::getResource, getLogger(),
        loadPlaceholderResolver());
    rules = new RuleRepository(new RuleFile(dataFolder.resolve("rules.yml"), getLogger()));
    // A failure here is logged and enabling continues. reload() assigns settings and loads
    // messages before reading rules.yml, so those may already be updated when the exception
    // arrives.
    try {
      reload();
    } catch (IOException exception) {
      getLogger().log(Level.SEVERE,
          "Could not load rules.yml, no rules are active until it is fixed and reloaded", exception);
    }

    // When no extension is found, both the player and region schedulers fall back to Bukkit, and
    // extension.enable further down is skipped.
    Optional<PlatformExtension> platform =
        PlatformExtension.forServer(getClassLoader());
    PlayerScheduler scheduler = platform
        .map(extension -> extension.scheduler(this))
        .orElseGet(() -> PlayerScheduler.bukkit(this));

    // The cooldown is read through a lambda, so a reload changes it for the running Notifier.
    Notifier notifier = new Notifier(messages, () -> settings.messageCooldown());
    actionLog = new ActionLog(dataFolder.resolve("logs"), () -> settings, getLogger(),
        java.time.Clock.systemDefaultZone());
    temporaryRules = new TemporaryRules();
    // Each time the rules supplier is invoked, it merges the active temporary rules with the
    // repository's current rules. This lets reloads and API blocks take effect without rebuilding
    // the service. Events are raised through the plugin manager's callEvent.
    RestrictionService restrictions = new RestrictionService(
        () -> temporaryRules.merge(rules.rules()), () -> settings,
        regions, temporaryRules, getServer().getPluginManager()::callEvent);
    enforcement = new Enforcement(restrictions, notifier, actionLog);
    ArmorEnforcer armorEnforcer = new ArmorEnforcer(enforcement);
    WearableSlots wearableSlots = wearableSlots();
    ChatPrompt chatPrompt = new ChatPrompt(scheduler);
    templates = PresetTemplates.load(this::getResource, getLogger());
    gui = new Gui(rules, messages, scheduler, chatPrompt, regions, templates.all());
    RegionScheduler regionScheduler =
        platform.map(extension -> extension.regionScheduler(this))
            .orElseGet(() -> RegionScheduler.bukkit(this));
    confiscated = new ConfiscatedItems(dataFolder.resolve("confiscated.yml"), getLogger());
    scanner = new Scanner(enforcement.restrictions(), scheduler, regionScheduler, confiscated);
    PotionEffectListener potionEffects = new PotionEffectListener(enforcement);
    LimitEnforcer limitEnforcer = new LimitEnforcer(enforcement);
    EnchantmentFixer enchantmentFixer = new EnchantmentFixer(enforcement, confiscated);
    // notifier, chatPrompt and temporaryRules are registered as listeners here and are also used
    // as services elsewhere in onEnable. List.of rejects null entries.
    List<Listener> listeners = List.of(
        notifier,
        new ItemListener(enforcement, wearableSlots),
        new PlacementListener(enforcement),
        new CraftingListener(enforcement),
        new ArmorListener(enforcement, armorEnforcer, wearableSlots),
        new ContainerListener(enforcement),
        new EnchantmentListener(enforcement),
        potionEffects,
        new CombatListener(enforcement),
        new AcquisitionListener(enforcement),
        new LimitListener(limitEnforcer, scheduler),
        new EnchantmentFixListener(enchantmentFixer, scheduler, rules::rules),
        new RegionChangeListener(scheduler, regions, rules::rules, player -> {
          // Callback for RegionChangeListener. It reruns the armor, potion-effect, limit and
          // enchantment enforcers for that player.
          armorEnforcer.removeBlockedArmor(player);
          potionEffects.removeBlockedEffects(player);
          limitEnforcer.enforce(player);
          enchantmentFixer.fixInventory(player);
        }),
        new MenuListener(),
        chatPrompt,
        temporaryRules);
    listeners.forEach(listener -> getServer().getPluginManager().registerEvents(listener, this));
    // CrafterCraftEvent only exists on some servers, so the listener is loaded by name and is
    // never linked where the event class is missing. This depends on enforcement having been
    // assigned above.
    registerIfSupported("org.bukkit.event.block.CrafterCraftEvent",
        "pl.zallerix.itemblocker.modern.CrafterListener");
    platform.ifPresent(extension -> extension.enable(this, armorEnforcer));

    // A missing command throws here, after the listeners are already registered.
    PluginCommand command = Objects.requireNonNull(getCommand("itemblocker"),
        "itemblocker command missing from plugin.yml");
    ItemBlockerCommand executor = new ItemBlockerCommand(this);
    command.setExecutor(executor);
    command.setTabCompleter(executor);
    // ItemBlockerApi.get() looks this instance up through the ServicesManager.
    getServer().getServicesManager().register(ItemBlockerApi.class,
        new ItemBlockerService(restrictions, temporaryRules), this, ServicePriority.Normal);
  }

  @Override
  public void onDisable() {
    // actionLog is still null if onEnable threw before creating it.
    if (actionLog != null) {
      actionLog.close();
    }
  }

  /**
   * Reloads {@code config.yml}, the messages and {@code rules.yml}.
   *
   * @throws IOException if {@code rules.yml} cannot be read
   */
  public void reload() throws IOException {
    // Settings must be assigned before messages.load, which reads the language from them.
    // rules.reload can throw after both are already updated.
    reloadConfig();
    settings = Settings.from(getConfig());
    messages.load(settings.language());
    rules.reload();
    if (rules.rules().usesRegions() && !regions.isAvailable()) {
      getLogger().warning("Some presets are limited to regions, but WorldGuard is not installed. "
          + "Those presets do not apply anywhere until it is.");
    }
  }

  /**
   * Protected, so a subclass can supply its own wearable slots, regions or placeholder resolver.
   */
  protected WearableSlots wearableSlots() {
    return WearableSlots.fromItemTypes();
  }

  protected Regions loadRegions() {
    // Loads the integration only when the named plugin is available. An empty result falls back to
    // Regions.NONE, which reports itself as unavailable.
    return Integrations.load(this, "WorldGuard", Regions.class).orElse(Regions.NONE);
  }

  protected PlaceholderResolver loadPlaceholderResolver() {
    return Integrations.load(this, "PlaceholderAPI", PlaceholderResolver.class)
        .orElse(PlaceholderResolver.NONE);
  }

  /**
   * These accessors return null until onEnable has assigned the matching field.
   */
  public Messages messages() {
    return messages;
  }

  public RuleRepository rules() {
    return rules;
  }

  public Regions regions() {
    return regions;
  }

  public Enforcement enforcement() {
    return enforcement;
  }

  public Gui gui() {
    return gui;
  }

  public ActionLog actionLog() {
    return actionLog;
  }

  public PresetTemplates templates() {
    return templates;
  }

  public Scanner scanner() {
    return scanner;
  }

  public ConfiscatedItems confiscated() {
    return confiscated;
  }

  /**
   * Works in two stages. A missing event class returns silently. Any reflection or linkage failure
   * while building or registering the listener is logged as a warning, and enabling continues. The
   * listener class needs a public constructor taking Enforcement.
   */
  private void registerIfSupported(String eventClass, String listenerClass) {
    try {
      Class.forName(eventClass);
    } catch (ClassNotFoundException missing) {
      return;
    }
    try {
      Listener listener = (Listener) Class.forName(listenerClass)
          .getConstructor(Enforcement.class)
          .newInstance(enforcement);
      getServer().getPluginManager().registerEvents(listener, this);
    } catch (ReflectiveOperationException | LinkageError exception) {
      getLogger().log(Level.WARNING, "Could not enable " + listenerClass, exception);
    }
  }

  private void migrateLegacyFiles(Path dataFolder) {
    LegacyMigration migration = new LegacyMigration(dataFolder, getLogger());
    // Does nothing when there are no legacy files to migrate.
    if (!migration.isNeeded()) {
      return;
    }
    try (InputStream defaultConfig = getResource("config.yml")) {
      // getResource returns null when config.yml is not in the jar. Throwing an IOException sends
      // that case to the same catch block as a read failure.
      if (defaultConfig == null) {
        throw new IOException("The bundled config.yml is missing");
      }
      // The bundled default config is decoded as UTF-8, and migrate receives it as text.
      migration.migrate(new String(defaultConfig.readAllBytes(),
          java.nio.charset.StandardCharsets.UTF_8));
    } catch (IOException exception) {
      getLogger().log(Level.SEVERE,
          "Could not migrate the ItemBlocker 1.x files, they were left unchanged", exception);
    }
  }
}
