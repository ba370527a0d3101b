// Stand-in for TGVIP's Vips: one VIP of a player.
package me.trow.tgvip.utils;

public class Vips{
	
	final String grupo;
	
	public Vips(String player, String grupo, long inicio, long fim){
		this.grupo = grupo;
	}
}
