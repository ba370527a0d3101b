// Stand-in for Bukkit's CommandSender: only what TGVIPConversor calls.
package org.bukkit.command;

public interface CommandSender{
	
	void sendMessage(String message);
}
