// Stand-in for Bukkit's PluginManager: keeps the enabled plugins by name.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager{
	
	private final Map<String, JavaPlugin> plugins = new HashMap<>();
	
	public JavaPlugin getPlugin(String name){
		return plugins.get(name);
	}
	
	public void enablePlugin(JavaPlugin plugin){
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
	}
	
	/**
	 * Unlike Bukkit, getPlugin stops finding a disabled plugin here.
	 */
	public void disablePlugin(JavaPlugin plugin){
		if(plugins.remove(plugin.getName(), plugin)){
			plugin.onDisable();
		}
	}
}
