/*
 * Keeps the MySQL login given to load, which builds a jdbc:mysql URL from host and database, and
 * opens a new connection on each getConnection call.
 */
package me.trow.tgvipconversor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DB{
	
	private String url, user, password;
	
	public static DB load(String host, String database, String user, String password){
		DB db = new DB();
		db.url = "jdbc:mysql://" + host + "/" + database;
		db.user = user;
		db.password = password;
		return db;
	}
	
	public Connection getConnection() throws SQLException{
		return DriverManager.getConnection(url, user, password);
	}
}
