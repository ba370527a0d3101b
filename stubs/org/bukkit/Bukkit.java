// Stand-in for the Bukkit server (not served anywhere): only what TGVIPConversor calls, and a console as main.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit{
	
	private static final ConsoleCommandSender console = new ConsoleCommandSender();
	private static final PluginManager pluginManager = new PluginManager();
	
	public static ConsoleCommandSender getConsoleSender(){
		return console;
	}
	
	public static PluginManager getPluginManager(){
		return pluginManager;
	}
	
	/**
	 * The Bukkit class has no main; this enables TGVIP if its folder exists, then plugin.yml's
	 * main class, and runs console lines as commands.
	 */
	public static void main(String[] args) throws Exception{
		if(new File("plugins/TGVIP").isDirectory()){
			pluginManager.enablePlugin(new me.trow.tgvip.Main());
		}
		Map<String, Object> yml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		pluginManager.enablePlugin(plugin);
		Map<?, ?> commands = (Map<?, ?>) yml.get("commands");
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()){
			String[] words = in.nextLine().trim().split("\\s+");
			if(commands.containsKey(words[0]) && pluginManager.getPlugin(plugin.getName()) == plugin){
				plugin.onCommand(console, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
			}else{
				console.sendMessage("Unknown command.");
			}
		}
		pluginManager.disablePlugin(plugin);
	}
}
