// Stand-in for Bukkit's JavaPlugin: only what TGVIPConversor calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin{
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return false;
	}
	
	public Server getServer(){
		return new Server();
	}
	
	/**
	 * Class name here; Bukkit gives plugin.yml's name instead.
	 */
	public String getName(){
		return getClass().getName();
	}
}
