/*
 * A Bukkit plugin that copies VIP records and keys from older storage into the TGVIP plugin, then
 * disables itself. onEnable copies TGVIP's static instance into pl, or disables this plugin when
 * TGVIP is absent. The command /convertervip vipzero reads VipZero's config.yml, using its YAML
 * section or its MySQL table as the MySQL.use flag says. The command /convertervip tgvip reads the
 * old tg_vips1 and tg_keys1 tables through TGVIP's own database. Each converted VIP goes to
 * pl.updateVips and, on success, into the player's PlayerVip through atualizarVip.
 */
package me.trow.tgvipconversor;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.trow.tgvip.utils.Keys;
import me.trow.tgvip.utils.PlayerVip;
import me.trow.tgvip.utils.Vips;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * The TGVIP instance shared by the conversions. It is null until onEnable finds TGVIP, and it
	 * is reset to null after a conversion command (for VipZero, only when that conversion
	 * succeeds).
	 */
	private static me.trow.tgvip.Main pl = null;
	
	@Override
	public void onEnable(){
		ConsoleCommandSender console = Bukkit.getConsoleSender();
		// The static Main.pl is copied only when a plugin named TGVIP is registered; otherwise
		// this plugin disables itself at once.
		if(Bukkit.getPluginManager().getPlugin("TGVIP") != null){
			pl = me.trow.tgvip.Main.pl;
			console.sendMessage("§6=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
			console.sendMessage("§3[TGVIPConversor] §bAtivado...");
			console.sendMessage("§3Criador: §bKelvo");
			console.sendMessage("§bAgradeco por usar meu(s) plugin(s)");
			console.sendMessage("§6=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
		}else{
			console.sendMessage("§4[TGVIP] §cTGVIP nao encontrado!");
			this.getServer().getPluginManager().disablePlugin(this);
		}
	}
	
	@Override
	public void onDisable(){
		ConsoleCommandSender console = Bukkit.getConsoleSender();
		console.sendMessage("§6=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
		console.sendMessage("§3[TGVIPConversor] §bDesativado...");
		console.sendMessage("§3Criador: §bKelvo");
		console.sendMessage("§bAgradeco por usar meu(s) plugin(s)");
		console.sendMessage("§6=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(label.equalsIgnoreCase("convertervip")){
			if(args.length == 0){
				sender.sendMessage("§cUse: §a/convertervip §6<§aVIPZero§f/§aTGVIP§6>");
				return false;
			}
			
			if(args.length >= 1){
				String tipo = args[0];
				// A first argument other than vipzero or tgvip, in any letter case, gets the usage
				// line; extra arguments are ignored.
				if(!tipo.equalsIgnoreCase("vipzero") && !tipo.equalsIgnoreCase("tgvip")){
					sender.sendMessage("§cUse: §a/convertervip §6<§aVIPZero§f/§aTGVIP§6>");
					return false;
				}
				
				if(tipo.equalsIgnoreCase("vipzero")){
					// On success pl is cleared and the plugin is disabled. On failure it stays
					// enabled, so the command can be run again.
					if(converterVipZero()){
						pl = null;
						sender.sendMessage("§3[TGVIPConversor] §bTodos os VIPs do §aVipZero§b, foram convertidos com sucesso para o §aTGVIP§b.");
						this.getServer().getPluginManager().disablePlugin(this);
					}else{
						sender.sendMessage("§4[TGVIPConversor] §cHouve um erro ao converter os VIPs do VIPZero.");
					}
				}
				
				if(tipo.equalsIgnoreCase("tgvip")){
					// VIPs and keys are converted independently, so a failure in one still lets
					// the other run. The plugin is then disabled whatever either result was.
					if(converterVipsTGVIP()){
						sender.sendMessage("§3[TGVIPConversor] §bOs VIPs da tabela do TGVIP foram convertidos para o novo TGVIP.");
					}else{
						sender.sendMessage("§4[TGVIPConversor] §cHouve um erro ao atualizar os VIPs do TGVIP para o sistema novo.");
					}
					if(converterKeysTGVIP()){
						sender.sendMessage("§3[TGVIPConversor] §bAs keys do TGVIP antigo foram convertidas com sucesso para o novo TGVIP.");
					}else{
						sender.sendMessage("§4[TGVIPConversor] §cHouve um erro ao converter as Keys para o novo TGVIP.");
					}
					pl = null;
					this.getServer().getPluginManager().disablePlugin(this);
				}
			}
		}		
		return false;
	}
	
	public void print(String s){
		System.out.println(s);
	}
	
	/**
	 * Copies each row of tg_keys1 into a new Keys and saves it with createKey. A false from
	 * createKey is only printed and the loop goes on. A thrown exception stops the loop and
	 * returns false, and keys already created stay in place. The desban boolean becomes 1 or 0 for
	 * the Keys constructor, which takes the quantity before the days.
	 */
	public boolean converterKeysTGVIP(){
		me.trow.tgvip.DB db = me.trow.tgvip.Main.db;
		PreparedStatement ps = null;
		try {
			ps = db.getConnection().prepareStatement("SELECT * FROM `tg_keys1`;");
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				String chave = rs.getString("chave");
				String grupo = rs.getString("grupo");
				int dias = rs.getInt("dias");
				boolean desb = rs.getBoolean("desban");
				int qnt = rs.getInt("quantidade");
				String player = rs.getString("player");
				
				Keys key = new Keys(chave, grupo, qnt, dias, player, desb ? 1 : 0);
				if(key.createKey()){
					this.print("[TGVIP] Key " + chave + " foi atualizada do sistema antigo para o novo.");
				}else{
					this.print("[TGVIP] Houve um erro ao atualizar a key " + chave + ", para o novo TGVIP.");
				}
			}
		} catch (Exception e) {
			return false;
		}finally{
			try {
				// The statement is closed in finally on both the success path and the exception
				// path; an error while closing is ignored.
				ps.close();
			} catch (Exception e) {}
		}
		return true;
	}
	
	/**
	 * Rebuilds each tg_vips1 row as a day count and an end timestamp. start_ts holds seconds as
	 * text, and fim is a dd/MM/yyyy date parsed at local midnight. The day count is the whole days
	 * between them, truncated: an end 10.5 days after the start is 907200000 ms, which TimeUnit
	 * turns into 10. A non-numeric start_ts, an unparsable fim or an SQL error ends the loop and
	 * returns false.
	 */
	public boolean converterVipsTGVIP(){
		me.trow.tgvip.DB db = me.trow.tgvip.Main.db;
		PreparedStatement ps = null;
		SimpleDateFormat formatadorDataDiaMesAno = new SimpleDateFormat("dd/MM/yyyy");
		try {
			ps = db.getConnection().prepareStatement("SELECT * FROM `tg_vips1`");
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				String jogador = rs.getString("player");
				String grupo = rs.getString("grupo");
				String inicio = rs.getString("start_ts");
				long sts = Long.valueOf(inicio);
				String fim = rs.getString("fim");
				Date endDate = formatadorDataDiaMesAno.parse(fim);
				long startts = sts * 1000;
				long diferenca = endDate.getTime() - startts; //diferenca em milisegundos
				long diferencaDias = TimeUnit.DAYS.convert(diferenca, TimeUnit.MILLISECONDS);
				int dias = (int) diferencaDias;
				// updateVips and Vips get the end in seconds, and Vips keeps the original start
				// seconds sts.
				if(pl.updateVips(jogador, grupo, dias, (endDate.getTime() / 1000), true)){
					this.print("[TGVIP] O VIP de " + jogador + ", do grupo: " + grupo + " foi convertido do sistema antigo para o novo!");
					PlayerVip pv = pl.getPlayerVip(jogador);
					Vips vip = new Vips(jogador, grupo, sts, (endDate.getTime() / 1000));
					pv.atualizarVip(vip);
				}else{
					this.print("[TGVIP] Houve um erro ao converter o VIP de " + jogador + ", do grupo: " + grupo);
				}
			}
		} catch (Exception e) {
			return false;
		}finally{
			try {
				ps.close();
			} catch (Exception e) {}
		}
		return true;
	}
	
	/**
	 * Returns timestamp, in seconds, plus dias days as a dd/MM/yyyy string. dias * 86400 is
	 * computed in int, and the cap of 10000 keeps the product at most 864000000, inside int range.
	 * For example, timestamp 0 with dias 1 gives 86400 s, the day after the epoch in the default
	 * time zone.
	 */
	public String data(long timestamp, int dias){
		if(dias > 10000){
			dias = 10000;
		}
		long tempo = timestamp + (dias * 86400);
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(tempo * 1000L));
	}
	
	/**
	 * Adds dias days to ts seconds in long arithmetic. For example, dias 30 and ts 1000 give
	 * 2593000 s, which is Date(2593000000 ms).
	 */
	public Date getFim(int dias, long ts){
		long tempo = ts + (dias * 86400L);
		return new Date(tempo * 1000L);
	}
	
	/**
	 * Returns false when pl is unset, when the VipZero file is missing, or when a non-parse
	 * exception escapes the MySQL branch. Failures for single players or groups are only printed,
	 * and the method still returns true.
	 */
	public boolean converterVipZero(){
		if(pl == null){
			this.print("[TGVIPConversor] Instancia do TGVIP nao encontrada.");
			return false;
		}
		// The path is resolved against the process working directory.
		File f = new File("plugins/VipZero/config.yml");
		YamlConfiguration configuration = YamlConfiguration.loadConfiguration(f);

		if (!f.exists()) {
			print("File " + f.getName() + ", not found!");
			return false;
		}
		boolean usandoMySQL = configuration.getBoolean("MySQL.use");
		SimpleDateFormat formatadorDataDiaMesAno = new SimpleDateFormat("dd/MM/yyyy");
		if(!usandoMySQL){
			// In the YAML layout, vips.<player>.inicio is a dd/MM/yyyy start date. Every other key
			// under the player, except inicio and usando, is a group name mapped to its day count,
			// and groups for which pv.ehVip is true are skipped.
			for(String jogador : configuration.getConfigurationSection("vips").getKeys(false)){
				if(jogador == null) continue;
				
				PlayerVip pv = pl.getPlayerVip(jogador);
				String start = configuration.getString("vips." + jogador + ".inicio");
				try {
					// An unparsable start date skips all of that player's groups through the outer
					// catch. An error in one group skips only that group.
					Date dataInicioVipAtual = formatadorDataDiaMesAno.parse(start);
					for(String grupo : configuration.getConfigurationSection("vips." + jogador).getKeys(false)){
						try {
							if(grupo.equalsIgnoreCase("inicio") || grupo.equalsIgnoreCase("usando")){
								continue;
							}
							int dias = configuration.getInt("vips." + jogador + "." + grupo);
							Date fim = getFim(dias, (dataInicioVipAtual.getTime() / 1000));
							if(pv.ehVip(grupo)){
								continue;
							}
							if(pl.updateVips(jogador, grupo, dias, (fim.getTime() / 1000), true)){
								Vips v = new Vips(jogador, grupo, (dataInicioVipAtual.getTime() / 1000), (fim.getTime() / 1000));
								pv.atualizarVip(v);
								print("[TGVIP] " + jogador+ " Convertido do VipZero (MySQL:false) para TGVIP! G: " + grupo + ", D: " + dias);
							}else{
								print("[TGVIP] Houve um problema ao converter o VIP de " + jogador + " do grupo "+ grupo +", de "+dias+" dias.");
							}
						} catch (Exception e) {
							print("[TGVIP] Houve um problema ao converter o VIP de " + jogador + " do grupo "+ grupo +". Erro: " + e.getMessage());
						}
					}
				} catch (ParseException e) {
					print("[TGVIP] Houve um problema ao converter o VIP de " + jogador + ". Erro ao realizar parse da data. Data Inicio: "+start+". Erro: " + e.getMessage());
				}
			}
			return true;
		}else{
			// The host, database, user and password are read from VipZero's own MySQL section.
			DB db = DB.load(configuration.getString("MySQL.Host"), configuration.getString("MySQL.Database"), configuration.getString("MySQL.Username"), configuration.getString("MySQL.Password"));
			PreparedStatement ps = null;
			try {
				ps = db.getConnection().prepareStatement("SELECT * FROM `vips`;");
				ResultSet rs = ps.executeQuery();
				while(rs.next()){
					String nome = rs.getString("nome");
					String start = rs.getString("inicio");
					PlayerVip pv = pl.getPlayerVip(nome);
					// vip_groups lists group names, and each is also a column of the vips table
					// holding that player's days; 0 means no VIP in that group.
					for(String gname : configuration.getStringList("vip_groups")){
						if(pv.ehVip(gname)){
							continue;
						}
						// An invalid column label makes getInt throw SQLException outside the
						// inner catch, which ends the whole conversion with false.
						if(rs.getInt(gname) == 0){
							continue;
						}
						try {
							// The start date is parsed again for each group. A bad date is
							// printed, and only that group is skipped.
							Date dataInicioVipAtual = formatadorDataDiaMesAno.parse(start);
							int dias = rs.getInt(gname);
							Date fim = getFim(dias, (dataInicioVipAtual.getTime() / 1000));
							if(pl.updateVips(nome, gname, dias, (fim.getTime() / 1000), true)){
								Vips v = new Vips(nome, gname, (dataInicioVipAtual.getTime() / 1000), (fim.getTime() / 1000));
								pv.atualizarVip(v);
								print("[TGVIP] " + nome+ " Convertido do VipZero (MySQL:true) para TGVIP! G: " + gname + ", D: " + dias);
							}else{
								print("[TGVIP] Houve um problema ao converter o VIP de " + nome + " do grupo "+ gname +", de "+dias+" dias.");
							}
						} catch (ParseException e) {
							print("[TGVIP] Houve um problema ao converter o VIP de " + nome + ". Erro ao realizar parse da data. Data Inicio: "+start+". Erro: " + e.getMessage());
						}
					}
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}
}
