// Stand-in for Bukkit's Command: TGVIPConversor only receives it.
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command carries a name.
 */
public class Command{
}
