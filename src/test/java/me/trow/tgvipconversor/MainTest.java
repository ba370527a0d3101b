/*
 * Runs the conversor's convertervip command against the TGVIP stub, fed a VipZero config.yml or
 * SQL tables. Each test then reads TGVIP's SQLite tables back and checks the replies and whether
 * the plugin is still enabled. setUp clears both data files, then enables TGVIP before the plugin,
 * so TGVIP's tables already exist when the plugin enables.
 */
package me.trow.tgvipconversor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.junit.Before;
import org.junit.Test;

public class MainTest{
	
	private final me.trow.tgvip.Main tgvip = new me.trow.tgvip.Main();
	private final Main plugin = new Main();
	
	@Before
	public void setUp() throws Exception{
		// Starts each test without rows or config left by an earlier one; deleting a file that is
		// not there just returns false.
		new File("plugins/TGVIP/tgvip.db").delete();
		new File("plugins/VipZero/config.yml").delete();
		Bukkit.getPluginManager().enablePlugin(tgvip);
		Bukkit.getPluginManager().enablePlugin(plugin);
	}
	
	private List<String> comando(String... args){
		List<String> mensagens = new ArrayList<>();
		// CommandSender has one method, so mensagens::add serves as the sender and collects every
		// reply in order.
		plugin.onCommand(mensagens::add, new Command(), "convertervip", args);
		return mensagens;
	}
	
	private void config(String yml) throws Exception{
		new File("plugins/VipZero").mkdirs();
		Files.write(new File("plugins/VipZero/config.yml").toPath(), yml.getBytes("UTF-8"));
	}
	
	/**
	 * Joins the columns of each row with single spaces, so the row (Alex, vip, 15) becomes "Alex
	 * vip 15".
	 */
	private List<String> linhas(String sql) throws Exception{
		List<String> linhas = new ArrayList<>();
		ResultSet rs = me.trow.tgvip.Main.db.getConnection().createStatement().executeQuery(sql);
		while(rs.next()){
			String linha = rs.getString(1);
			for(int i = 2; i <= rs.getMetaData().getColumnCount(); i++){
				linha += " " + rs.getString(i);
			}
			linhas.add(linha);
		}
		return linhas;
	}
	
	/**
	 * True only while the PluginManager still maps the plugin's name to this instance;
	 * disablePlugin removes that entry.
	 */
	private boolean ativado(){
		return Bukkit.getPluginManager().getPlugin(plugin.getName()) == plugin;
	}
	
	@Test
	public void vipZeroConfig() throws Exception{
		// Steve has two groups, so he should give two rows (vip 30 and mvp 10) and Alex one, three
		// in all.
		config("MySQL:\n  use: false\nvips:\n  Steve:\n    inicio: 01/01/2030\n    vip: 30\n    mvp: 10\n"
				+ "  Alex:\n    inicio: 05/03/2030\n    usando: vip\n    vip: 15\n");
		List<String> mensagens = comando("vipzero");
		assertTrue(mensagens.get(0).contains("foram convertidos com sucesso"));
		assertEquals(Arrays.asList("Alex vip 15", "Steve mvp 10", "Steve vip 30"), linhas("SELECT player, grupo, dias FROM tg_vips ORDER BY player, grupo"));
		assertFalse(ativado());
	}
	
	@Test
	public void vipZeroMySQL() throws Exception{
		// Needs a MySQL server on localhost with a vipzero database and user.
		try(Connection con = DriverManager.getConnection("jdbc:mysql://localhost/vipzero", "vipzero", "vipzero"); Statement st = con.createStatement()){
			st.execute("DROP TABLE IF EXISTS vips");
			st.execute("CREATE TABLE vips (nome VARCHAR(16), inicio VARCHAR(10), vip INT, mvp INT)");
			st.execute("INSERT INTO vips VALUES ('Ana', '02/01/2030', 20, 0), ('Bia', '03/01/2030', 0, 7)");
		}
		// Ana has 0 mvp days and Bia 0 vip days, and only the nonzero groups are expected in
		// tg_vips.
		config("MySQL:\n  use: true\n  Host: localhost\n  Database: vipzero\n  Username: vipzero\n  Password: vipzero\nvip_groups: [vip, mvp]\n");
		assertTrue(comando("vipzero").get(0).contains("foram convertidos com sucesso"));
		assertEquals(Arrays.asList("Ana vip 20", "Bia mvp 7"), linhas("SELECT player, grupo, dias FROM tg_vips ORDER BY player"));
	}
	
	@Test
	public void tgvipAntigo() throws Exception{
		Statement st = me.trow.tgvip.Main.db.getConnection().createStatement();
		// Old-format tables with a 1 suffix; the conversion is expected to move them into tg_vips
		// and tg_keys.
		st.execute("CREATE TABLE tg_vips1 (player TEXT, grupo TEXT, start_ts TEXT, fim TEXT)");
		st.execute("INSERT INTO tg_vips1 VALUES ('Caio', 'vip', '1893456000', '31/01/2030')");
		st.execute("CREATE TABLE tg_keys1 (chave TEXT, grupo TEXT, dias INT, desban BOOLEAN, quantidade INT, player TEXT)");
		st.execute("INSERT INTO tg_keys1 VALUES ('ABC', 'vip', 30, 1, 2, 'Caio'), ('DEF', 'mvp', 7, 0, 1, 'Dani')");
		List<String> mensagens = comando("tgvip");
		assertTrue(mensagens.get(0).contains("foram convertidos para o novo TGVIP"));
		assertTrue(mensagens.get(1).contains("foram convertidas com sucesso"));
		assertEquals(Arrays.asList("Caio vip"), linhas("SELECT player, grupo FROM tg_vips"));
		// The old columns run dias, desban, quantidade, while tg_keys runs quantidade, dias,
		// desban, so ('ABC', 'vip', 30, 1, 2, 'Caio') should come back as "ABC vip 2 30 Caio 1".
		assertEquals(Arrays.asList("ABC vip 2 30 Caio 1", "DEF mvp 1 7 Dani 0"), linhas("SELECT * FROM tg_keys ORDER BY chave"));
		assertFalse(ativado());
	}
	
	@Test
	public void erros() throws Exception{
		String uso = "§cUse: §a/convertervip §6<§aVIPZero§f/§aTGVIP§6>";
		assertEquals(Arrays.asList(uso), comando());
		assertEquals(Arrays.asList(uso), comando("vipone"));
		// No config.yml was written, so the VipZero conversion should fail and leave the plugin
		// enabled.
		assertTrue(comando("vipzero").get(0).contains("Houve um erro ao converter os VIPs do VIPZero"));
		assertTrue(ativado());
		List<String> mensagens = comando("tgvip");
		// tg_vips1 and tg_keys1 do not exist here, so both steps should report an error.
		assertTrue(mensagens.get(0).contains("Houve um erro ao atualizar os VIPs"));
		assertTrue(mensagens.get(1).contains("Houve um erro ao converter as Keys"));
		// With TGVIP disabled, enabling the plugin again is expected to leave it disabled.
		Bukkit.getPluginManager().disablePlugin(tgvip);
		Bukkit.getPluginManager().enablePlugin(plugin);
		assertFalse(ativado());
	}
	
	@Test
	public void data(){
		// data formats in the default time zone, so the zone is pinned to UTC for the expected
		// text.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("31/01/2030", plugin.data(1893456000L, 30));
		assertEquals(plugin.data(0, 10000), plugin.data(0, 20000));
	}
}
