package org.norlevan.integracion.reproductoras;

public class Conecciones {
    private String usuario = "db_user";
    private String clave="CHANGE_ME";
    private String url = "jdbc:oracle:thin:@172.20.5.86:1521:orcl";
    private String driver ="oracle.jdbc.driver.OracleDriver";
    
    private String SqlusuarioD = "sql_user";
    private String SqlclaveD = "CHANGE_ME";
    private String SqlurlD = "jdbc:sqlserver://172.20.5.128:1433;instanceName=mtech-ccs1;databaseName=MTECH-CAT2";
    private String SlqdriverD = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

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
