// Stand-in for Bukkit's Server: only what TGVIPConversor calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public class Server{
	
	public PluginManager getPluginManager(){
		return Bukkit.getPluginManager();
	}
}
