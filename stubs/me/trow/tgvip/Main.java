// Stand-in for the TGVIP plugin (served nowhere): only what TGVIPConversor calls, its data kept in SQLite.
package me.trow.tgvip;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.trow.tgvip.utils.PlayerVip;
import me.trow.tgvip.utils.Vips;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	public static Main pl;
	public static DB db;
	
	@Override
	public String getName(){
		return "TGVIP";
	}
	
	@Override
	public void onEnable(){
		new File("plugins/TGVIP").mkdirs();
		pl = this;
		db = new DB();
		db.executar("CREATE TABLE IF NOT EXISTS tg_vips (player TEXT, grupo TEXT, dias INT, fim BIGINT, PRIMARY KEY (player, grupo))");
		db.executar("CREATE TABLE IF NOT EXISTS tg_keys (chave TEXT PRIMARY KEY, grupo TEXT, quantidade INT, dias INT, player TEXT, desban INT)");
	}
	
	public boolean updateVips(String player, String grupo, int dias, long fim, boolean ativo){
		return db.executar("REPLACE INTO tg_vips VALUES (?, ?, ?, ?)", player, grupo, dias, fim);
	}
	
	public PlayerVip getPlayerVip(String player){
		PlayerVip pv = new PlayerVip();
		try(PreparedStatement ps = db.getConnection().prepareStatement("SELECT grupo, dias, fim FROM tg_vips WHERE player = ?")){
			ps.setString(1, player);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				pv.atualizarVip(new Vips(player, rs.getString(1), rs.getLong(3) - rs.getInt(2) * 86400L, rs.getLong(3)));
			}
		}catch(SQLException e){
			System.out.println("[TGVIP] " + e.getMessage());
		}
		return pv;
	}
}
