// Stand-in for TGVIP's Keys: a key kept in TGVIP's keys table.
package me.trow.tgvip.utils;

import me.trow.tgvip.Main;

public class Keys{
	
	private final Object[] valores;
	
	public Keys(String chave, String grupo, int quantidade, int dias, String player, int desban){
		valores = new Object[]{chave, grupo, quantidade, dias, player, desban};
	}
	
	public boolean createKey(){
		return Main.db.executar("INSERT INTO tg_keys VALUES (?, ?, ?, ?, ?, ?)", valores);
	}
}
