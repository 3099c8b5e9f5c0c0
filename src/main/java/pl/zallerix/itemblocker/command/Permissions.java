/*
 * Collects the permission node strings that subcommands pass to hasPermission in isAvailableTo and
 * to context.requirePermission in execute. Several subcommands check more than one node.
 */
package pl.zallerix.itemblocker.command;

/**
 * The permission node each subcommand and action is guarded by.
 */
final class Permissions {

	static final String ADD = "itemblocker.add";
	static final String REMOVE = "itemblocker.remove";
	static final String EDIT = "itemblocker.edit";
	static final String LIMIT = "itemblocker.limit";
	static final String FILTER = "itemblocker.filter";
	static final String GROUP = "itemblocker.group";
	static final String ALLOW = "itemblocker.allow";
	static final String SCAN = "itemblocker.scan";
	static final String LOG = "itemblocker.log";
	static final String LIST = "itemblocker.list";
	static final String INFO = "itemblocker.info";
	static final String PRESET = "itemblocker.preset";
	static final String ENCHANTMENT = "itemblocker.enchantment";
	static final String POTION = "itemblocker.potion";
	static final String RELOAD = "itemblocker.reload";
	static final String GUI = "itemblocker.gui";

	/**
	 * The private constructor keeps this holder of constants from being instantiated.
	 */
	private Permissions() {
	}
}
