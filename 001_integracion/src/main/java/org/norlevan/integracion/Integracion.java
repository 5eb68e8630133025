/*
 * Moves inventory history from two SQL Server sources into an Oracle table in two steps per
 * source. writeFile queries rows dated after the latest day already loaded and writes them to a
 * text file as quoted, comma-separated values; pntExt then reads that file back and inserts each
 * line through a prepared statement. Outcomes and failures are recorded as rows in the BIAUDIT
 * table through insertLog. The query methods fill the shared fields arr, rows and columns on a
 * helper instance, and callers read them through the getters. main runs both sources in order and
 * then calls the BI procedure.
 */
package org.norlevan.integracion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Integracion extends Conecciones {
	
	/**
	 * Last error or result text; writeFile and pntExt build their audit message in it, and getMsj
	 * exposes a failed query's reason to the caller.
	 */
	private String msj = null;
	/**
	 * arr is a rows x columns grid of column values as strings, filled by the private select
	 * methods and read through getArr and getRows.
	 */
	private int columns;
	private String arr[][];
	private int rows;
	/**
	 * Grid that writeFile takes from the helper instance that ran the query.
	 */
	private String tabla[][];
	/**
	 * cuenta is the line number shown in pntExt errors and i counts successful inserts; pntExt
	 * resets both at its end because main reuses one object for both sources.
	 */
	int cuenta = 0;
	int i;

	/**
	 * Taken once when the instance is created, on a 12-hour clock with an AM/PM marker, so every
	 * audit row from this instance carries the same timestamp.
	 */
	Date fecact = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aaa");
	String fecha = sdf.format(fecact);
  	
	Date fechadiaD = new Date(); //obtiene la fecha del sistema del equipo 
	SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy");
	/**
	 * Day string for the audit row, built from fecact with the month abbreviated in the default
	 * locale.
	 */
	String fechadia = sdf1.format(fecact); //convierte el objeto date al formato de string 
	
	
	/**
	 * Opens its own Oracle connection and inserts one BIAUDIT row with values in column order:
	 * timestamp, detail, status, source label, day. If the insert fails, the driver message
	 * replaces msj.
	 */
	private void insertLog(String detfaz,String estatus,String negocio){
		
		try {
			Connection con = null;
			PreparedStatement pstmt = null;
			Class.forName(getDriver());
	        con = DriverManager.getConnection(getUrl(), getUsuario(), getClave());
	        String query = "INSERT INTO BIAUDIT VALUES (?,?,?,?,?)";
	        pstmt = con.prepareStatement(query);
	        pstmt.setString(1, fecha);
	        pstmt.setString(2, detfaz);
	        pstmt.setString(3, estatus);
	        pstmt.setString(4, negocio);
	        pstmt.setString(5, fechadia);
	        System.out.println(query);
	 
	        try {
				pstmt.executeUpdate();
				System.out.println("Se ha insertado registro en el log");
			} catch (SQLException e) {
				msj = e.getMessage();
			}
		        
			pstmt.close();
			con.close();
	        
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the latest feop stored in bi_historialinv for the label, as dd/mm/yyyy text. Because
	 * max is an aggregate, a successful query yields exactly one row, holding null when the label
	 * has no history. The scroll-insensitive cursor is needed so that last() can count rows and
	 * beforeFirst() can rewind.
	 */
	private void selectMaxFechaBI(String uorg) {
		try {
			Connection con = null;
			Class.forName(getDriver());
			con  = DriverManager.getConnection(getUrl(), getUsuario(), getClave());

			String query = "select to_char(max(feop),'dd/mm/yyyy')  from bi_historialinv where uorg = ?";
			PreparedStatement stmt = con.prepareStatement(query, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, uorg.toUpperCase());
			System.out.println(query);
			
			try {
				ResultSet rs=stmt.executeQuery();
				//Obteniendo tamaño del resultSet
				rows = 1;
				
				//nos posicionamos de último 
                rs.last();
				//obtenemos el row actual
                rows = rs.getRow();
                System.out.println(rows);
                //obtenemos el conjunto de columnas
                ResultSetMetaData rsmd = rs.getMetaData();
                //obtenemos la cantidad de columnas
                columns = rsmd.getColumnCount();
                System.out.println(columns);
             
                // getRow on the last row gave the row count (0 when empty); here the grid is 1 x
                // 1, filled through 1-based JDBC column indexes.
                arr = new String[rows][columns];
				
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for(int j = 0; j< columns; j++){
						arr[i][j]=rs.getString(j + 1);					
					}
					i++;
				}
			} catch (SQLException e) {
				// On failure arr and rows keep their earlier values, null and 0 on a fresh
				// instance, and msj carries the reason.
				e.printStackTrace();
				msj = e.getMessage();
			}
			stmt.close();
			con.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
			msj = e.getMessage();
		}
	}

	/**
	 * Runs the lookup on a new instance so this object's arr and rows are not overwritten. Zero
	 * rows can only mean the query did not run, so that throws with the captured message. A null
	 * maximum (no history yet) returns an empty string instead.
	 */
	public String MaxFechaBIHistorialInv(String uorg) throws SQLException{
		String vTmaxfecha = "";
		
		Integracion q=new Integracion();
		q.selectMaxFechaBI(uorg.toUpperCase());
		String [][] vTtabla=q.getArr();
		int filas =q.getRows();
		if(filas == 0){
			throw new SQLException("No se pudo obtener la ultima fecha cargada: " + q.getMsj());
		}
		
		// max() devuelve una fila con null cuando no hay historial
		if(filas > 0 && vTtabla[0][0] != null){
			vTmaxfecha = vTtabla[0][0];
			
		}	
	return vTmaxfecha; 
	}
	
	/**
	 * Queries the DERIVADOS source for movements with status P or M dated after the last loaded
	 * day and up to one day before the server's current time. Rows are summed per article,
	 * process, status, shift, exact timestamp and CPLA. The twelve columns are in the order
	 * writeFile expects: index 8 is the date text and indexes 5, 9 and 10 are sums. Status P
	 * quantities are negated, so a P group whose CANT adds to 10 yields -10.
	 */
	private void selectDerivados(String uorg) {
		try {
			Connection con = null;
			Class.forName(getSlqdriverD());
			con  = DriverManager.getConnection(getSqlurlD(), getSqlusuarioD(), getSqlclaveD());

			Statement stmt = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
			
			String query = "select 'DERIVADOS', A.CART, B.DART, A.CPRO, C.NPRO, CASE WHEN STAT ='P' THEN sum(A.CANT)*-1 ELSE sum(A.CANT) END, A.STAT, A.TURN,";
			// CONVERT style 6 gives 'dd mon yy'; characters 1-2, 4-6 and 8 onward build dd/MON/yy
			// with the month upper-cased.
			query += " (SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),1,2)+'/'+UPPER(SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),4,3))+'/'+SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),8,4))";
			query += " , sum(A.CSTO), sum(A.CFAB), A.CPLA"; 
			query += " from historialinv A, Articulos B, TProcesos C" ;
			query += " where a.cart=b.cart";
			query += " AND A.CPRO=C.CPRO";
			query += " AND A.STAT IN ('P','M')";
			// The boundary day comes from Oracle; if that lookup throws, the outer catch logs the
			// error and no query runs.
			query += " and feop > '" + MaxFechaBIHistorialInv(uorg.toUpperCase())+ "'" ;
			query += " and feop <= getdate()-1";
			query += " GROUP BY A.CART, B.DART, A.CPRO, C.NPRO, "+ " A.STAT, A.TURN, A.FEOP, A.CPLA";
				
			
			System.out.println(query);
			
			try {
				ResultSet rs=stmt.executeQuery(query);
				//Obteniendo tamaño del resultSet
				rows = 1;
				
				//nos posicionamos de último 
                rs.last();
				//obtenemos el row actual
                rows = rs.getRow();
                System.out.println(rows);
                //obtenemos el conjunto de columnas
                ResultSetMetaData rsmd = rs.getMetaData();
                //obtenemos la cantidad de columnas
                columns = rsmd.getColumnCount();
                System.out.println(columns);
             
                arr = new String[rows][columns];
				
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for(int j = 0; j< columns; j++){
						arr[i][j]=rs.getString(j + 1);					
					}
					i++;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// Query errors go to BIAUDIT under the DERIVADOS label, and msj is left unchanged.
				insertLog("DERIVADOS: " + e.getMessage(),"error","DERIVADOS");
			}
			stmt.close();
			con.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
			msj = e.getMessage();
			insertLog("DERIVADOS: " + e.getMessage(),"error","DERIVADOS");
		}
	}
	
	/**
	 * Same extraction as selectDerivados, against the P connection settings, with PRECOCIDOS as
	 * the row label and as the key for the last loaded day.
	 */
	private void selectPrecocidos(String uorg) {
		try {
			Connection con = null;
			Class.forName(getSlqdriverP());
			con  = DriverManager.getConnection(getSqlurlP(), getSqlusuarioP(), getSqlclaveP());

			Statement stmt = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
			
			String query = "select 'PRECOCIDOS', A.CART, B.DART, A.CPRO, C.NPRO, CASE WHEN STAT ='P' THEN sum(A.CANT)*-1 ELSE sum(A.CANT) END, A.STAT, A.TURN,";
			query += " (SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),1,2)+'/'+UPPER(SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),4,3))+'/'+SUBSTRING (CONVERT (VARCHAR,A.FEOP,6),8,4))";
			query += " , sum(A.CSTO), sum(A.CFAB), A.CPLA"; 
			query += " from historialinv A, Articulos B, TProcesos C" ;
			query += " where a.cart=b.cart";
			query += " AND A.CPRO=C.CPRO";
			query += " AND A.STAT IN ('P','M')";
			query += " and feop > '" + MaxFechaBIHistorialInv(uorg.toUpperCase())+ "'" ;
			query += " and feop <= getdate()-1";
			query += " GROUP BY A.CART, B.DART, A.CPRO, C.NPRO, "+ " A.STAT, A.TURN, A.FEOP, A.CPLA";
			
			System.out.println(query);
			
			try {
				ResultSet rs=stmt.executeQuery(query);
				
				//Obteniendo tamaño del resultSet
				rows = 1;
				
				//nos posicionamos de último 
                rs.last();
				//obtenemos el row actual
                rows = rs.getRow();
                System.out.println(rows);
                //obtenemos el conjunto de columnas
                ResultSetMetaData rsmd = rs.getMetaData();
                //obtenemos la cantidad de columnas
                columns = rsmd.getColumnCount();
                System.out.println(columns);
             
                arr = new String[rows][columns];
				
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for(int j = 0; j< columns; j++){
						arr[i][j]=rs.getString(j + 1);					
					}
					i++;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				insertLog("PRECOCIDOS: " + e.getMessage(),"error","PRECOCIDOS");
			}
			stmt.close();
			con.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
			msj = e.getMessage();
			insertLog("PRECOCIDOS: " + e.getMessage(),"error","PRECOCIDOS");
		}
	}
	
	/**
	 * Runs the extraction on a helper instance and writes each returned row as one line of
	 * ruta/nombreTxt.txt. It then logs success with the row count, or an error when nothing was
	 * found. Any uorg other than exactly DERIVADOS takes the PRECOCIDOS query.
	 */
	public void writeFile(String ruta,String nombreTxt, String uorg) throws IOException {
		// Prefix for every audit message, such as "DERIVADOS: ".
		String vTuorg = uorg.toUpperCase() + ": ";
		if (uorg.equals("PRECOCIDOS")) {
			vTuorg = "PRECOCIDOS: ";
		}
		try {
			// Opening without append empties any earlier file, so it holds only this extraction.
			FileWriter fichero = new FileWriter(ruta + File.separator + nombreTxt + ".txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(ruta + File.separator + nombreTxt + ".txt", true));
			
			Integracion q=new Integracion();
			if (uorg.equals("DERIVADOS")) {
				q.selectDerivados(uorg);
				// rows is copied from q because the log message below reports it.
				tabla=q.getArr();
				rows = q.getRows();
			} else {
				q.selectPrecocidos(uorg);
				tabla=q.getArr();
				rows = q.getRows();
			}
			
			if(rows > 0){
				for(int i = 0; i < rows; i++){
					// Index 8 holds dd/MON/yy. Characters 3-5 are the month, mapped from Spanish
					// to English abbreviations (ENE to JAN, ABR to APR, AGO to AUG, DIC to DEC),
					// and characters 7-8 are the year, so dd/ABR/yy becomes dd/APR/yy.
					String fmes=tabla[i][8].substring(3, 6);
					if(fmes.equals("ENE"))fmes="JAN";
					if(fmes.equals("FEB"))fmes="FEB";
					if(fmes.equals("MAR"))fmes="MAR";
					if(fmes.equals("ABR"))fmes="APR";
					if(fmes.equals("MAY"))fmes="MAY";
					if(fmes.equals("JUN"))fmes="JUN";
					if(fmes.equals("JUL"))fmes="JUL";
					if(fmes.equals("AGO"))fmes="AUG";
					if(fmes.equals("SEP"))fmes="SEP";
					if(fmes.equals("OCT"))fmes="OCT";
					if(fmes.equals("NOV"))fmes="NOV";
					if(fmes.equals("DIC"))fmes="DEC";
					String laFecha = tabla[i][8].substring(0, 2) + "/" + fmes + "/" + tabla[i][8].substring(7, 9);
					// Each line is twelve single-quoted values plus a trailing empty one, joined
					// by commas and ended with CRLF, which is the format valoresLinea parses.
					// Commas in the three sums become dots, so 1,5 is written as 1.5.
					fichero.write("'"+ literal(tabla[i][0])+"','"+literal(tabla[i][1])+"','"+literal(tabla[i][2])+"','"+literal(tabla[i][3])+"','"+literal(tabla[i][4])+"','"+literal(tabla[i][5].replace(",", "."))+
							"','"+literal(tabla[i][6])+"','"+literal(tabla[i][7])+"','"+ literal(laFecha)+"','"+literal(tabla[i][9].replace(",", "."))+
							"','"+ literal(tabla[i][10].replace(",", "."))+"','"+literal(tabla[i][11])+"',''"+"\r\n");
				}
			} else {
				fichero.write("");
			}
			out.close();
			fichero.close();
			
			// An empty result is logged as an error, not as success.
			if (rows == 0){
				msj = vTuorg + "Extracción de datos no realizada, no se encontraron registros";
				insertLog(msj,"error",vTuorg);
			}else{
				msj = vTuorg + "Archivo generado con exito en: " + ruta + ". " + rows + " registros";
				insertLog(msj,"exito",vTuorg);
			}
		} 
		catch (Exception e){
			// File, grid or formatting errors are logged with the exception message under the
			// source prefix.
			insertLog(e.getMessage(),"error",vTuorg);
		}
	}
	
	/**
	 * Doubles each single quote so the value can sit inside quotes (a'b becomes a''b); a null
	 * value becomes the text null.
	 */
	private static String literal(String valor) {
		return String.valueOf(valor).replace("'", "''");
	}
	
	/**
	 * Splits a line written by writeFile back into its values, undoing literal. After trimming,
	 * every value must open with a quote; a doubled quote inside stands for one quote, and a
	 * single quote closes the value. The next character must be a comma or the line end. Anything
	 * else, an empty line included, throws SQLException, which pntExt logs for that line. Example:
	 * 'a''b','' gives a'b and an empty string.
	 */
	private static String[] valoresLinea(String linea) throws SQLException {
		List<String> valores = new ArrayList<String>();
		String texto = linea.trim();
		int n = texto.length();
		int pos = 0;
		while (true) {
			if (pos >= n || texto.charAt(pos) != '\'') {
				throw new SQLException("Formato de linea invalido");
			}
			pos++;
			StringBuilder valor = new StringBuilder();
			while (true) {
				if (pos >= n) {
					throw new SQLException("Formato de linea invalido");
				}
				char c = texto.charAt(pos++);
				if (c == '\'') {
					if (pos < n && texto.charAt(pos) == '\'') {
						valor.append('\'');
						pos++;
					} else {
						break;
					}
				} else {
					valor.append(c);
				}
			}
			valores.add(valor.toString());
			if (pos == n) {
				break;
			}
			if (texto.charAt(pos) != ',') {
				throw new SQLException("Formato de linea invalido");
			}
			pos++;
		}
		return valores.toArray(new String[0]);
	}
	
	/**
	 * Loads externos/archivo.txt into table tabla, one INSERT per line, each over its own Oracle
	 * connection. The parsed values are bound to one placeholder each, so a thirteen-value line
	 * from writeFile gets thirteen markers. A failing line is logged with its line number, and the
	 * loop moves on to the next line.
	 */
	public void pntExt(String externos,String archivo,String tabla, String uorg) throws IOException{
		String vTuorg = uorg.toUpperCase() + ": ";
		if (uorg.equals("PRECOCIDOS")) {
			vTuorg = "PRECOCIDOS: ";
		}
		
		try {
		    
		    FileReader fr = new FileReader(externos+ File.separator +archivo+".txt");		   
		 	BufferedReader bf = new BufferedReader(fr);

		 	String entrada;
		 	String[] st= new String[3];
		 	st[0] = "INSERT INTO " + tabla + " VALUES (";
		 	st[1] = ")";
		 	

		 	while ((entrada=bf.readLine())!=null) {
		 		
		 		cuenta++; 
		 		 		
		 		// This pasted statement is only printed; the one executed is built from
		 		// placeholders below.
		 		st[2] = st[0] + entrada + st[1];	 		
		 		
		 		try {
		 			Connection con = null;
		 			PreparedStatement pstmt = null;
		 			Class.forName(getDriver());
		 	        con = DriverManager.getConnection(getUrl(), getUsuario(), getClave());
		 	        System.out.println(st[2]);
		 	       
		 	        try {
		 	        	String[] valores = valoresLinea(entrada);
		 	        	StringBuilder marcadores = new StringBuilder();
		 	        	for (int k = 0; k < valores.length; k++) {
		 	        		if (k > 0) {
		 	        			marcadores.append(",");
		 	        		}
		 	        		marcadores.append("?");
		 	        	}
		 	        	pstmt = con.prepareStatement(st[0] + marcadores + st[1]);
		 	        	for (int k = 0; k < valores.length; k++) {
		 	        		pstmt.setString(k + 1, valores[k]);
		 	        	}
		 				pstmt.executeUpdate();
		 				// With 3 lines of which 2 succeed, msj ends as "DERIVADOS: 2 Registros
		 				// insertados con éxito".
		 				i++;
		 				if(i <= 1){
		 					msj = vTuorg + i + " " + "Registro insertado con exito";
		 				}else{
		 					msj = vTuorg + i + " " + "Registros insertados con éxito";
		 				}
		 			} catch (SQLException e) {
						e.printStackTrace();
						insertLog(vTuorg+e.getMessage() + "Revise la linea" +cuenta,"error",vTuorg);
					}
		 	        
		 			// pstmt is still null when parsing failed before prepareStatement.
		 			if (pstmt != null) {
		 				pstmt.close();
		 			}
		 			con.close();
		 		} catch (Exception e) {
					e.printStackTrace();
					insertLog(vTuorg+e.getMessage(),"error",vTuorg);
				}
		         
		 	}
		 	
		 	// Lets the second source's run in main number its lines from 1 again.
		 	cuenta = 0;
		 	bf.close();
		
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			insertLog(vTuorg+e.getMessage(),"error",vTuorg);
		}
		
		// One success entry per file, written only when at least one insert succeeded, carrying
		// the count message from msj.
		if (i > 0) {
			insertLog(msj,"exito",vTuorg);
		}
		i = 0;
	}
	/**
	 * metodo para ejecutar el procedimiento almacenado BI
	 * 
	 */
	public void execBI(){
		
		try {
			
			CallableStatement proc=null;
			Connection con = null;
			Class.forName(getDriver());
			con  = DriverManager.getConnection(getUrl(), getUsuario(), getClave());
			// Calls the Oracle stored procedure BI with no arguments; failures are only printed,
			// not written to BIAUDIT.
			proc = con.prepareCall("{CALL BI()}");
			
			try {
				proc.execute();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			proc.close();
			con.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//método para obtener los valores de las variables y ocuparlos fuera de clase
		public String[][] getArr() {
			return arr;
		}
		public int getRows(){
			return rows;
		}
		public String getMsj(){
			return msj;
		}
	
    /**
     * Each source is written and then loaded before the next source starts, and BI runs last.
     * pntExt must get the same directory and file name that writeFile used, since it reads the
     * file writeFile produced.
     */
    public static void main(String[] args) throws IOException{
    	
    	Integracion a=new Integracion();
    	
    	System.out.println("EJECUTANDO DERIVADOS");
    	a.writeFile("/home/oracle/bijar","InsertaDerivados", "DERIVADOS");
    	a.pntExt("/home/oracle/bijar", "InsertaDerivados", "bi_historialinv", "DERIVADOS");
    	 
    	System.out.println("EJECUTANDO PRECOCIDOS");
    	a.writeFile("/home/oracle/bijar","InsertaPrecocidos", "PRECOCIDOS");
    	a.pntExt("/home/oracle/bijar", "InsertaPrecocidos", "bi_historialinv", "PRECOCIDOS");
    	 
    	a.execBI();
    } 

}
