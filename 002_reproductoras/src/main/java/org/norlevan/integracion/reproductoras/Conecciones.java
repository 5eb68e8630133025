/*
 * Holds connection settings for an Oracle database and a SQL Server database, each taken from a
 * JVM system property with a built-in fallback, and exposes them through plain getters.
 */
package org.norlevan.integracion.reproductoras;

public class Conecciones {
    /**
     * Each value is read when the object is constructed, so a property set later does not affect
     * an existing instance, and an absent property yields the default.
     */
    private String usuario = System.getProperty("usuario", "db_user");
    private String clave = System.getProperty("clave", "CHANGE_ME");
    private String url = System.getProperty("url", "jdbc:oracle:thin:@172.20.5.86:1521:orcl");
    private String driver = System.getProperty("driver", "oracle.jdbc.driver.OracleDriver");
    
    /**
     * These SQL Server fields use property keys that equal the field names as written.
     */
    private String SqlusuarioD = System.getProperty("SqlusuarioD", "sql_user");
    private String SqlclaveD = System.getProperty("SqlclaveD", "CHANGE_ME");
    private String SqlurlD = System.getProperty("SqlurlD", "jdbc:sqlserver://172.20.5.128:1433;instanceName=mtech-ccs1;databaseName=MTECH-CAT2");
    private String SlqdriverD = System.getProperty("SlqdriverD", "com.microsoft.sqlserver.jdbc.SQLServerDriver");

    public String getUsuario() {
        return usuario;
    }

    public String getClave() {
        return clave;
    }

    public String getUrl() {
        return url;
    }

    public String getDriver() {
        return driver;
    }

    public String getSqlusuarioD() {
        return SqlusuarioD;
    }

    public String getSqlclaveD() {
        return SqlclaveD;
    }

    public String getSqlurlD() {
        return SqlurlD;
    }

    public String getSlqdriverD() {
        return SlqdriverD;
    }

    
}
