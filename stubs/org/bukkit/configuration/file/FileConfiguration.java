// Stand-in for Bukkit's configuration: answers on dotted paths as Bukkit does where a path is missing.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileConfiguration{
	
	private final Map<?, ?> map;
	
	FileConfiguration(Map<?, ?> map){
		this.map = map;
	}
	
	private Object get(String path){
		Object o = map;
		for(String key : path.split("\\.")){
			if(!(o instanceof Map)){
				return null;
			}
			Object valor = null;
			for(Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()){
				if(String.valueOf(e.getKey()).equals(key)){
					valor = e.getValue();
				}
			}
			o = valor;
		}
		return o;
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public int getInt(String path){
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
	
	public String getString(String path){
		Object o = get(path);
		return o == null ? null : o.toString();
	}
	
	public List<String> getStringList(String path){
		List<String> lista = new ArrayList<>();
		Object o = get(path);
		if(o instanceof List){
			for(Object item : (List<?>) o){
				lista.add(String.valueOf(item));
			}
		}
		return lista;
	}
	
	public FileConfiguration getConfigurationSection(String path){
		Object o = get(path);
		return o instanceof Map ? new FileConfiguration((Map<?, ?>) o) : null;
	}
	
	/**
	 * deep is ignored and only top-level keys come back, where Bukkit with deep true also lists
	 * nested paths.
	 */
	public Set<String> getKeys(boolean deep){
		Set<String> keys = new LinkedHashSet<>();
		for(Object key : map.keySet()){
			keys.add(String.valueOf(key));
		}
		return keys;
	}
}
