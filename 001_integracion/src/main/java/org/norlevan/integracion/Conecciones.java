/*
 * Holds JDBC settings for one Oracle database and two SQL Server databases. Integracion inherits
 * these getters and uses them to open its connections.
 */
package org.norlevan.integracion;

public class Conecciones {
	
	/**
	 * Each field is set once, when the object is built, from the system property of the same name,
	 * or else from the default. So -D options must be given before construction.
	 */
	private String usuario=System.getProperty("usuario", "bi"), clave=System.getProperty("clave", "<ORACLE_PASSWORD>");  
	private String url=System.getProperty("url", "jdbc:oracle:thin:@172.20.5.86:1521:orcl"); 
	private String driver=System.getProperty("driver", "oracle.jdbc.driver.OracleDriver");
	/**
	 * The D fields serve the DERIVADOS source and the P fields the PRECOCIDOS source. The driver
	 * keys keep the Slq spelling, as in -DSlqdriverD.
	 */
	private String SqlusuarioD = System.getProperty("SqlusuarioD", "sa"), SqlclaveD = System.getProperty("SqlclaveD", "");
	private String SqlurlD=System.getProperty("SqlurlD", "jdbc:sqlserver://203.0.113.10;databaseName=cimdb"); 
	private String SlqdriverD = System.getProperty("SlqdriverD", "com.microsoft.sqlserver.jdbc.SQLServerDriver"); 
	private String SqlusuarioP = System.getProperty("SqlusuarioP", "sa"),	SqlclaveP = System.getProperty("SqlclaveP", "<SQLSERVER_PASSWORD>"); 
	private String SqlurlP=System.getProperty("SqlurlP", "jdbc:sqlserver://172.20.32.11;instanceName=CIMDBPC;databaseName=cimdb");
	private String SlqdriverP = System.getProperty("SlqdriverP", "com.microsoft.sqlserver.jdbc.SQLServerDriver");  
	
	public String getUsuario(){
		return usuario;
	}
	
	public String getClave(){
	    return clave;
	}
	
	public String getUrl(){
		return url;
	}
	
	public String getDriver(){
		return driver;
	}
	
	public String getSqlusuarioD(){
		return SqlusuarioD;
	}
	
	public String getSqlclaveD(){
	    return SqlclaveD;
	}
	
	public String getSqlurlD(){
		return SqlurlD;
	}
	
	public String getSlqdriverD(){
		return SlqdriverD;
	}
	
	public String getSqlusuarioP(){
		return SqlusuarioP;
	}
	
	public String getSqlclaveP(){
	    return SqlclaveP;
	}
	
	public String getSqlurlP(){
		return SqlurlP;
	}
	
	public String getSlqdriverP(){
		return SlqdriverP;
	}
}
