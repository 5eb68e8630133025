package org.norlevan.integracion;

public class Conecciones {
	
	private String usuario="bi", clave="<ORACLE_PASSWORD>";  
	private String url="jdbc:oracle:thin:@172.20.5.86:1521:orcl"; 
	private String driver="oracle.jdbc.driver.OracleDriver";
	private String SqlusuarioD = "sa", SqlclaveD = "";
	private String SqlurlD="jdbc:sqlserver://203.0.113.10;databaseName=cimdb"; 
	private String SlqdriverD = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; 
	private String SqlusuarioP = "sa",	SqlclaveP = "<SQLSERVER_PASSWORD>"; 
	private String SqlurlP="jdbc:sqlserver://172.20.32.11;instanceName=CIMDBPC;databaseName=cimdb";
	private String SlqdriverP = "com.microsoft.sqlserver.jdbc.SQLServerDriver";  
	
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
