// Stand-in for Bukkit's YamlConfiguration: SnakeYAML parses the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration{
	
	YamlConfiguration(Map<?, ?> map){
		super(map == null ? new HashMap<>() : map);
	}
	
	public static YamlConfiguration loadConfiguration(File file){
		try(Reader reader = Files.newBufferedReader(file.toPath())){
			return new YamlConfiguration(new Yaml().load(reader));
		}catch(Exception e){
			System.out.println("Cannot load " + file + ": " + e);
			return new YamlConfiguration(null);
		}
	}
}
