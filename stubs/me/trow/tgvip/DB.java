// Stand-in for TGVIP's database: a SQLite file, plugins/TGVIP/tgvip.db.
package me.trow.tgvip;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DB{
	
	private Connection connection;
	
	public Connection getConnection() throws SQLException{
		if(connection == null){
			connection = DriverManager.getConnection("jdbc:sqlite:plugins/TGVIP/tgvip.db");
		}
		return connection;
	}
	
	public boolean executar(String sql, Object... valores){
		try(PreparedStatement ps = getConnection().prepareStatement(sql)){
			for(int i = 0; i < valores.length; i++){
				ps.setObject(i + 1, valores[i]);
			}
			ps.executeUpdate();
			return true;
		}catch(SQLException e){
			System.out.println("[TGVIP] " + e.getMessage());
			return false;
		}
	}
}
