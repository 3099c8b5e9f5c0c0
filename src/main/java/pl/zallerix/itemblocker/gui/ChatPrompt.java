package pl.zallerix.itemblocker.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.zallerix.itemblocker.platform.PlayerScheduler;

/**
 * Collects answers that players type into the chat, because Bukkit inventories cannot receive
 * text. Answers are processed on the player's scheduler in the next tick.
 */
public final class ChatPrompt implements Listener {

    /** The word that always cancels a prompt, in addition to the per-question cancel word. */
    static final String CANCEL = "cancel";

    /** The command that cancels a pending prompt. */
    static final String CANCEL_COMMAND = "/itemblocker cancel";

    /**
     * One pending question per player; asking again replaces the earlier one.
     */
    private record Question(String cancelWord, Consumer<String> answer, Runnable cancelled) {
    }

    private final Map<UUID, Question> questions = new ConcurrentHashMap<>();
    private final PlayerScheduler scheduler;

    public ChatPrompt(final PlayerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** Asks a player a question; the next chat message or /itemblocker cancel counts as the answer. */
    void ask(final Player player, final Consumer<String> answer, final Runnable cancelled) {
        ask(player, CANCEL, answer, cancelled);
    }

    /** See {@link #ask(Player, Consumer, Runnable)}; additionally accepts the given cancel word. */
    void ask(final Player player, final String cancelWord, final Consumer<String> answer,
             final Runnable cancelled) {
        // Replaces any question still pending, so its cancel callback never runs.
        questions.put(player.getUniqueId(), new Question(cancelWord, answer, cancelled));
    }

    /** Delivers a chat message typed by a player. Returns true if it was consumed as an answer. */
    boolean answer(final Player player, final String text) {
        // Removing before handling makes each question answerable once, even if chat and command
        // arrive together on different threads.
        final Question question = questions.remove(player.getUniqueId());
        if (question == null) {
            return false;
        }
        final String answer = text.trim();
        // The chat event fires off the main thread, so the callbacks are deferred to the player's
        // scheduler before touching inventories or rules.
        scheduler.runNextTick(player, () -> {
            // The global cancel word always works, even when the per-question word differs.
            if (answer.equalsIgnoreCase(CANCEL) || answer.equalsIgnoreCase(question.cancelWord())) {
                question.cancelled().run();
            } else {
                question.answer().accept(answer);
            }
        });
        return true;
    }

    /**
     * Lowest priority runs first, so the answer is cancelled before other chat listeners see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(final AsyncPlayerChatEvent event) {
        if (answer(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }

    /** Swallows /itemblocker cancel and treats it as a cancel answer. */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(final PlayerCommandPreprocessEvent event) {
        // Exact match only after trimming; extra arguments leave the command to run normally.
        if (event.getMessage().trim().equalsIgnoreCase(CANCEL_COMMAND)) {
            event.setCancelled(true);
            // Without a pending question this does nothing, but the command is still swallowed.
            answer(event.getPlayer(), CANCEL);
        }
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        // Drops the question without running its cancel callback.
        questions.remove(event.getPlayer().getUniqueId());
    }
}
