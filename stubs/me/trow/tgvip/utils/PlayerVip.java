// Stand-in for TGVIP's PlayerVip: the VIPs of one player, by group.
package me.trow.tgvip.utils;

import java.util.HashMap;
import java.util.Map;

public class PlayerVip{
	
	private final Map<String, Vips> vips = new HashMap<>();
	
	public boolean ehVip(String grupo){
		return vips.containsKey(grupo);
	}
	
	public void atualizarVip(Vips vip){
		vips.put(vip.grupo, vip);
	}
}
