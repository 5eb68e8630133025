/*
 * Extracts flock and hatchery records from two source databases into a text file of quoted,
 * comma-separated values. It loads that file line by line into an Oracle table and then runs
 * stored procedures. Each extraction first asks the destination table for its latest creationdate
 * and pulls only newer source rows; if the table is empty it uses a fixed date instead. Every
 * database call looks up a DataSource by JNDI name and opens and closes its own connection, and
 * outcomes go to an audit table through insertLog. Query results pass through the instance fields
 * arr, rows and columns, so helper queries run on fresh instances to leave the caller's fields
 * intact. The static counters carry source row counts back to main, which calls write, load and
 * procedures in that order.
 */
package org.norlevan.integracion.reproductoras;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class IntegracionReproIncub extends Conecciones {

	/**
	 * Last outcome or error text, overwritten by whichever step ran last; pntExt logs it as its
	 * final success message and getMsj exposes it.
	 */
	private String msj = null;
	private int columns;
	/**
	 * Result of the latest select: a rows by columns grid of strings, replaced as a whole by each
	 * select method.
	 */
	private String[][] arr;
	private int rows;
	/**
	 * Receives the array reference taken from a helper instance by the file writers.
	 */
	private String[][] tabla;
	/**
	 * Line number within the file pntExt is loading, used in its error log text; reset to zero
	 * after the file is read.
	 */
	int cuenta = 0;
	/**
	 * Count of successful inserts in the current pntExt run, reset to zero at its end.
	 */
	int i;
	/**
	 * Static so the count set by selectReproductoras on a helper instance is visible to main,
	 * which decides from it whether to run the procedures.
	 */
	static int filasRepro = 0;
	static int filasIncub = 0;

	/**
	 * Both stamps are computed once when the instance is built, so every audit row from one
	 * instance carries its creation time, not the time of the logged event.
	 */
	Date fecact = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aaa");
	String fecha = sdf.format(fecact);

	Date fechadiaD = new Date();
	SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MMM/yyyy");
	/**
	 * Formatted from fecact, like fecha, so both stamps come from the same instant; MMM yields a
	 * short month name in the default locale.
	 */
	String fechadia = sdf1.format(fecact);

	// para generar registros en la tabla
	private void insertLog(String detfaz, String estatus, String negocio) {
		// Writes one audit row of creation stamp, detail, status, business label and day stamp. A
		// failed insert only stores its message in msj, and any other failure, such as a failed
		// lookup, is swallowed, so logging never interrupts the caller.
		try {
			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/orabiz"); // Context
																			// lookup
																			// Oracle
			Connection con = ds.getConnection();

			PreparedStatement pstmt = null;
			// No column list is given, so the five parameters must follow BIAUDIT's column order.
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
	 * Puts the table's latest creationdate in arr[0][0] as an mm/dd/yyyy string; max over an empty
	 * table yields one row holding null. The table name is concatenated into the SQL text.
	 */
	private void selectMaxFechaBI(String tabla) {
		try {
			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/orabiz"); // Context
																			// lookup
																			// Oracle
			Connection con = ds.getConnection();

			// Scroll-insensitive is needed because the row count is found by jumping to the last
			// row and rewinding.
			Statement stmt = con
					.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String query = "select to_char(max(creationdate),'mm/dd/yyyy') "
					+ " from " + tabla;

			System.out.println(query);

			try {
				ResultSet rs = stmt.executeQuery(query);
				rows = 1;
				rs.last();
				// After last(), getRow() is the row count, e.g. 3 for three rows; on an empty
				// result last() returns false and getRow() gives 0, leaving a zero-length arr.
				rows = rs.getRow();
				System.out.println(rows);
				ResultSetMetaData rsmd = rs.getMetaData();
				columns = rsmd.getColumnCount();
				System.out.println(columns);
				arr = new String[rows][columns];
				int i = 0;
				// Rewinds before copying; without it next() would start past the last row and
				// nothing would be copied.
				rs.beforeFirst();
				while (rs.next()) {
					for (int j = 0; j < columns; j++) {
						arr[i][j] = rs.getString(j + 1);
					}
				i++;
				}
			} catch (SQLException e) {

				e.printStackTrace();
				// Query errors are only printed and kept in msj; arr is not reassigned by this
				// call.
				msj = e.getMessage();
			}
			stmt.close();
			con.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same scrolling copy as selectMaxFechaBI, but count(*) always returns exactly one row, so arr
	 * becomes a 1 by 1 grid holding the count as text.
	 */
	private void selectCount(String tabla) {
		try {
			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/orabiz"); // Context
																			// lookup
																			// Oracle
			Connection con = ds.getConnection();

			Statement stmt = con
					.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String query = "select count(*) "
					+ " from " + tabla;

			System.out.println(query);

			try {
				ResultSet rs = stmt.executeQuery(query);
				rows = 1;
				rs.last();
				rows = rs.getRow();
				System.out.println(rows);
				ResultSetMetaData rsmd = rs.getMetaData();
				columns = rsmd.getColumnCount();
				System.out.println(columns);
				arr = new String[rows][columns];
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for (int j = 0; j < columns; j++) {
						arr[i][j] = rs.getString(j + 1);
					}
				i++;
				}
			} catch (SQLException e) {

				e.printStackTrace();
				msj = e.getMessage();
			}
			stmt.close();
			con.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the date after which source rows are extracted: the table's latest creationdate as
	 * mm/dd/yyyy, or the fixed default when the table has no rows.
	 */
	public String MaxFecha(String tabla) {
		String vTmaxfecha = "01/SEP/2010";
		// Fresh instances run both queries so this instance's arr, rows and columns survive; the
		// select methods call this while still building their own query.
		IntegracionReproIncub q = new IntegracionReproIncub();
		IntegracionReproIncub r = new IntegracionReproIncub();
		r.selectCount(tabla);
		String vTtabla[][] = r.getArr();
		
		System.out.println("Filas : " + vTtabla[0][0]);

		// The count arrives as text: "0" keeps the default, "125" triggers the max-date query.
		if (Integer.parseInt(vTtabla[0][0]) > 0) {//verifica si hay datos en la tabla
			// Only the max-date query receives the upper-cased name; the count query uses it as
			// passed.
			q.selectMaxFechaBI(tabla.toUpperCase());
			vTtabla = q.getArr();			
			vTmaxfecha = vTtabla[0][0];
		}
		System.out.println("MaxFecha: " + vTmaxfecha);		
		return vTmaxfecha;
	}

	/**
	 * Reads source rows newer than the last loaded date into arr as 17 columns and records their
	 * count in the static filasRepro.
	 */
	private void selectReproductoras() {
		try {
			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/reproductoras"); // Context
																					// lookup
																					// Sqlserv
			Connection con = ds.getConnection();

			Statement stmt = con
					.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Column positions matter: writeFileRepro reads them by index 0 to 16, with the
			// formatted date at index 14.
			String query = "select rtrim(farmno)";

			query += ", rtrim(farmname)";
			query += ", FmlBeginInv";
			query += ", FmlMort";
			query += ", FmlAvgInv";
			// The constant '0' columns at positions 5, 7 and 8 keep the row at 17 values, which
			// the column-list-free INSERT in pntExt depends on.
			query += ", '0'";// De donde saco este dato?
			query += ", age";
			query += ", '0'";// De donde saco este dato?
			query += ", '0'";// De donde saco este dato?
			query += ", FmlFeedCons";
			query += ", FmlFeedConsPerHen";
			query += ", TotalCEProd";
			query += ", TotalEggsProd";
			query += ", TotalHEProd";
			// SQL Server style 6 renders a date as dd mon yy, e.g. "05 sep 10"; characters 1-2,
			// 4-6 upper-cased and 8-9, with a fixed "20" prefix, give 05/SEP/2010.
			query += ", (SUBSTRING (CONVERT (VARCHAR,currentdate,6),1,2)+'/'+UPPER(SUBSTRING (CONVERT (VARCHAR,currentdate,6),4,3))+'/'+'20'+SUBSTRING (CONVERT (VARCHAR,currentdate,6),8,4))";
			query += ", FmlEndInv";
			query += ", substring(sFlockNo,1,4)";
			query += " from BimFlockData";
			// MaxFecha runs first, against the Oracle history table, and its result is spliced in
			// as a quoted literal; only divisions 100 and 130 are read.
			query += " where currentdate > '" + MaxFecha("BI_HISTORIALREPRO") + "' and DivisionId in ('100','130')";

			System.out.println(query);

			try {
				ResultSet rs = stmt.executeQuery(query);
				rows = 1;
				rs.last();
				rows = rs.getRow();
				// Counts extracted source rows, not rows later inserted.
				filasRepro = rs.getRow();
				System.out.println(rows);
				System.out.println("Filas Repro: " + filasRepro);
				ResultSetMetaData rsmd = rs.getMetaData();
				columns = rsmd.getColumnCount();
				System.out.println(columns);
				arr = new String[rows][columns];
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for (int j = 0; j < columns; j++) {
						arr[i][j] = rs.getString(j + 1);
					}
				i++;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// Query errors go to the audit log labelled with this source.
				insertLog("REPRODUCTORAS: " + e.getMessage(), "error",
						"REPRODUCTORAS");
			}
			stmt.close();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();
			msj = e.getMessage();
			// Lookup or connection failures are also kept in msj and logged.
			insertLog("REPRODUCTORAS: " + e.getMessage(), "error",
					"REPRODUCTORAS");
		}
	}

	/**
	 * Reads hatch records newer than the last loaded date into arr as 10 columns and stores their
	 * count in filasIncub; the four SUM columns add up rows sharing flock, hatchery and hatch
	 * date.
	 */
	private void selectIncubadoras() {
		try {
			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/incubadoras"); // Context
																					// lookup
																					// Sqlserv
			Connection con = ds.getConnection();

			Statement stmt = con
					.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String query = "select FlockAge";
			query += ", rtrim(FarmName)";
			query += ", rtrim(FlockNo)";
			query += ", rtrim(HatcheryCode)";
			query += ", rtrim(HatcheryName)";
			query += ", SUM(EggsSet)";
			query += ", SUM(ChicksHatch)";
			query += ", SUM(CullChicks)";
			query += ", SUM(SaleableChicks)";
			// Same dd/MON/yyyy construction as the flock query, applied to HatchDate plus 21 days,
			// e.g. a hatch on "01 sep 10" is written as 22/SEP/2010.
			query += ", (SUBSTRING (CONVERT (VARCHAR,HatchDate + 21,6),1,2)+'/'+UPPER(SUBSTRING (CONVERT (VARCHAR,HatchDate + 21,6),4,3))+'/'+'20'+SUBSTRING (CONVERT (VARCHAR,HatchDate + 21,6),8,4))";
			query += " from HimChicksHatchData";
			// The filter compares the unshifted HatchDate with the history table's latest
			// creationdate.
			query += " where HatchDate > '" + MaxFecha("BI_HISTORIALINCUB") + "'";
			query += " GROUP BY FlockAge, FarmName, FlockNo, HatcheryCode, HatcheryName " +
					" , HatchDate"; // agrupa para sumar los registros del mismo día
			// Ordering by date makes the file lines, and so the inserts, follow hatch date order.
			query += " order by  HatchDate";

			System.out.println(query);

			try {
				ResultSet rs = stmt.executeQuery(query);
				rows = 1;
				rs.last();
				rows = rs.getRow();
				System.out.println(rows);
				filasIncub = rs.getRow();
				System.out.println("Filas Incub: " + filasIncub);

				ResultSetMetaData rsmd = rs.getMetaData();
				columns = rsmd.getColumnCount();
				System.out.println(columns);
				arr = new String[rows][columns];
				int i = 0;
				rs.beforeFirst();
				while (rs.next()) {
					for (int j = 0; j < columns; j++) {
						arr[i][j] = rs.getString(j + 1);
					}
				i++;
				}
			} catch (SQLException e) {

				e.printStackTrace();
				insertLog("INCUBADORAS: " + e.getMessage(), "error",
						"INCUBADORAS");
			}
			stmt.close();
			con.close();
		} catch (Exception e) {

			e.printStackTrace();
			msj = e.getMessage();
			insertLog("INCUBADORAS: " + e.getMessage(), "error", "INCUBADORAS");
		}
	}

	// Metodo para generar el archivo txt de REPRODUCTORAS
	public void writeFileRepro(String ruta, String nombreTxt, String vtabla)
			throws IOException {
		// This label tags every log row of the run and also fills the business column.
		String vTuorg = vtabla.toUpperCase() + ": ";
		try {

			// Opening without append truncates the file, so each run replaces the previous
			// extract.
			FileWriter fichero = new FileWriter(ruta + File.separator
					+ nombreTxt + ".txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(ruta
					+ File.separator + nombreTxt + ".txt", true));
			// A fresh instance does the query; its grid and count are then copied into this
			// instance's tabla and rows.
			IntegracionReproIncub q = new IntegracionReproIncub();
			q.selectReproductoras();
			tabla = q.getArr();
			rows = q.getRows();

			// With no rows the file stays empty, so the following pntExt loads nothing.
			if (rows > 0) {
				for (int i = 0; i < rows; i++) {
					String fmes = tabla[i][14].substring(3, 6);
					if (fmes.equals("JAN")) {
						fmes = "ENE";
					}
					if (fmes.equals("FEB")) {
						fmes = "FEB";
					}
					if (fmes.equals("MAR")) {
						fmes = "MAR";
					}
					if (fmes.equals("APR")) {
						fmes = "ABR";
					}
					if (fmes.equals("MAY")) {
						fmes = "MAY";
					}
					if (fmes.equals("JUN")) {
						fmes = "JUN";
					}
					if (fmes.equals("JUL")) {
						fmes = "JUL";
					}
					if (fmes.equals("AUG")) {
						fmes = "AGO";
					}
					if (fmes.equals("SEP")) {
						fmes = "SEP";
					}
					if (fmes.equals("OCT")) {
						fmes = "OCT";
					}
					if (fmes.equals("NOV")) {
						fmes = "NOV";
					}
					if (fmes.equals("DEC")) {
						fmes = "DIC";
					}
					// Each line is single-quoted values joined by commas and ended by CRLF, the
					// format valoresLinea parses back. Columns 0, 1 and 16 pass through literal so
					// an apostrophe is doubled. Columns 3 to 13 have commas turned into dots,
					// column 15 has dots turned into commas, and columns 2 and 14 are written as
					// read.
					fichero.write("'" + literal(tabla[i][0]) + "'," + "'"
							+ literal(tabla[i][1]) + "'," + "'" + tabla[i][2] + "',"
							+ "'" + tabla[i][3].replace(",", ".") + "'," + "'"
							+ tabla[i][4].replace(",", ".") + "'," + "'"
							+ tabla[i][5].replace(",", ".") + "'," + "'"
							+ tabla[i][6].replace(",", ".") + "'," + "'"
							+ tabla[i][7].replace(",", ".") + "'," + "'"
							+ tabla[i][8].replace(",", ".") + "'," + "'"
							+ tabla[i][9].replace(",", ".") + "'," + "'"
							+ tabla[i][10].replace(",", ".") + "'," + "'"
							+ tabla[i][11].replace(",", ".") + "'," + "'"
							+ tabla[i][12].replace(",", ".") + "'," + "'"
							+ tabla[i][13].replace(",", ".") + "'," + "'"
							+ tabla[i][14] + "'," + "'"
							+ tabla[i][15].replace(".", ",") + "'," + "'"
							+ literal(tabla[i][16]) + "'" + "\r\n");
				}

			} else {

				fichero.write("");
			}
			out.close();
			fichero.close();
			System.out.println("Archivo generado con exito en: " + ruta + ". "
					+ rows + " registros");
			// Zero rows is logged with status error and any other count with status exito; either
			// message is also kept in msj.
			if (rows == 0) {
				msj = vTuorg
						+ "Extracci\u00f3n de datos no realizada, no se encontraron registros";
				System.out.println(msj);
				insertLog(msj, "error", vTuorg);

			} else {
				msj = vTuorg + "Archivo generado con exito en: " + ruta + ". "
						+ rows + " registros";
				System.out.println(msj);
				insertLog(msj, "exito", vTuorg);
			}
		} catch (Exception e) {
			// Any failure, file errors included, is logged and printed rather than thrown, so main
			// goes on to the load step.
			insertLog(e.getMessage(), "error", vTuorg);
			System.out.println(e.getMessage());
		}

	}

	// Metodo para generar el archivo txt de INCUBADORAS
	public void writeFileIncub(String ruta, String nombreTxt, String vtabla)
			throws IOException {
		// Same flow as writeFileRepro, fed by selectIncubadoras.
		String vTuorg = vtabla.toUpperCase() + ": ";
		try {

			FileWriter fichero = new FileWriter(ruta + File.separator
					+ nombreTxt + ".txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(ruta
					+ File.separator + nombreTxt + ".txt", true));
			IntegracionReproIncub q = new IntegracionReproIncub();
			q.selectIncubadoras();
			tabla = q.getArr();
			rows = q.getRows();
			if (rows > 0) {
				for (int i = 0; i < rows; i++) {
					String fmes = tabla[i][9].substring(3, 6);
					if (fmes.equals("JAN")) {
						fmes = "ENE";
					}
					if (fmes.equals("FEB")) {
						fmes = "FEB";
					}
					if (fmes.equals("MAR")) {
						fmes = "MAR";
					}
					if (fmes.equals("APR")) {
						fmes = "ABR";
					}
					if (fmes.equals("MAY")) {
						fmes = "MAY";
					}
					if (fmes.equals("JUN")) {
						fmes = "JUN";
					}
					if (fmes.equals("JUL")) {
						fmes = "JUL";
					}
					if (fmes.equals("AUG")) {
						fmes = "AGO";
					}
					if (fmes.equals("SEP")) {
						fmes = "SEP";
					}
					if (fmes.equals("OCT")) {
						fmes = "OCT";
					}
					if (fmes.equals("NOV")) {
						fmes = "NOV";
					}
					if (fmes.equals("DEC")) {
						fmes = "DIC";
					}
					// Column 0 and the sums at 5 to 8 have commas turned into dots; names and
					// codes at 1 to 4 pass through literal, the code at 3 upper-cased first; the
					// date at 9 is written as built.
					fichero.write("'" + tabla[i][0].replace(",", ".") + "',"
							+ "'" + literal(tabla[i][1]) + "'," + "'" + literal(tabla[i][2]) + "',"
							+ "'" + literal(tabla[i][3].toUpperCase()) + "'," + "'"
							+ literal(tabla[i][4]) + "'," + "'"
							+ tabla[i][5].replace(",", ".") + "'," + "'"
							+ tabla[i][6].replace(",", ".") + "'," + "'"
							+ tabla[i][7].replace(",", ".") + "'," + "'"
							+ tabla[i][8].replace(",", ".") + "'," + "'"
							+ tabla[i][9] + "'" + "\r\n");
				}
			} else {

				fichero.write("");
			}
			out.close();
			fichero.close();
			System.out.println("Archivo generado con exito en: " + ruta + ". "
					+ rows + " registros");
			if (rows == 0) {
				msj = vTuorg
						+ "Extracci\u00f3n de datos no realizada, no se encontraron registros";
				System.out.println(msj);
				insertLog(msj, "error", vTuorg);

			} else {
				msj = vTuorg + "Archivo generado con exito en: " + ruta + ". "
						+ rows + " registros";
				System.out.println(msj);
				insertLog(msj, "exito", vTuorg);
			}
		} catch (Exception e) {
			insertLog(e.getMessage(), "error", vTuorg);
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Doubles each apostrophe so the value can sit inside single quotes, e.g. a'b becomes a''b;
	 * String.valueOf turns null into the text null.
	 */
	private static String literal(String valor) {
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * Splits one file line back into values, undoing literal. Each value must open and close with
	 * an apostrophe, a doubled apostrophe inside stands for one, and values are separated by a
	 * single comma. For example 'a''b','1.5' gives a'b and 1.5. An empty line, a missing closing
	 * quote, a trailing comma or stray text throws SQLException, which pntExt treats as a per-line
	 * failure.
	 */
	private static String[] valoresLinea(String linea) throws SQLException {
		List<String> valores = new ArrayList<String>();
		// Only outer whitespace is trimmed; a space after a comma fails the opening-quote check.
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
					// A quote followed by another quote is an escaped apostrophe; any other quote
					// closes the value.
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
			// Reaching the end right after a closing quote is the only normal exit.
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

	// para insertar datos enviar los parametros
	public void pntExt(String externos, String archivo, String tabla,
			String uorg) throws IOException {
		// Loads the file one INSERT per line, each on its own connection, so a bad line is logged
		// with its line number and later lines still load.
		System.out.println("Insertando");
		String vTuorg = uorg.toUpperCase() + ": ";
		try {
			FileReader fr = new FileReader(externos + File.separator + archivo
					+ ".txt");
			BufferedReader bf = new BufferedReader(fr);
			String entrada;
			String st[] = new String[3];

			st[0] = "INSERT INTO " + tabla + " VALUES (";

			st[1] = ")";

			// ** arreglo lleno con concatenados
			while ((entrada = bf.readLine()) != null) {
				cuenta++;
				// The statement with the line's text spliced in is only printed; the executed
				// statement uses placeholders.
				st[2] = st[0] + entrada + st[1];				
				try {
					Context initContext = new InitialContext();
					DataSource ds = (DataSource) initContext.lookup("jdbc/orabiz"); // Context
																					// lookup
																					// Oracle
					Connection con = ds.getConnection();
					PreparedStatement pstmt = null;
					System.out.println(st[2]);
					try {
						String[] valores = valoresLinea(entrada);
						StringBuilder marcadores = new StringBuilder();
						// One placeholder per parsed value, e.g. three values give (?,?,?); with
						// no column list, count and order must match the table.
						for (int k = 0; k < valores.length; k++) {
							if (k > 0) {
								marcadores.append(",");
							}
							marcadores.append("?");
						}
						pstmt = con.prepareStatement(st[0] + marcadores + st[1]);
						for (int k = 0; k < valores.length; k++) {
							// Every value is bound as a string, leaving conversion to the column
							// types to the database.
							pstmt.setString(k + 1, valores[k]);
						}
						pstmt.executeUpdate();
						// The running total picks the wording, e.g. 1 gives the singular message
						// and 2 the plural.
						i++;
						if (i <= 1) {
							msj = vTuorg + i + " " + "Registro insertado con exito";
						} else {
							msj = vTuorg + i + " " + "Registros insertados con éxito";
						}

					} catch (SQLException e) {
						e.printStackTrace();

						// Parse and insert errors are logged with the current line number, and the
						// loop continues.
						insertLog(vTuorg + e.getMessage() + "Revise la linea"
								+ cuenta, "error", vTuorg);
					}
					// pstmt stays null when parsing fails before the statement is prepared.
					if (pstmt != null) {
						pstmt.close();
					}
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
					insertLog(vTuorg + e.getMessage(), "error", vTuorg);
				}
			}
			cuenta = 0;
			bf.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			insertLog(vTuorg + e.getMessage(), "error", vTuorg);
		}
		// A single success row with the final count is logged only if at least one insert worked.
		if (i > 0) {
			insertLog(msj, "exito", vTuorg);
		}
		i = 0;
		System.out.println(msj);
	}
	
	/**
	 * Calls the named stored procedure without arguments through the JDBC escape syntax; failures
	 * are logged under the procedure's name and kept in msj.
	 */
	public void execBI(String procedimiento) {
		try {
			CallableStatement proc = null;

			Context initContext = new InitialContext();
			DataSource ds = (DataSource) initContext.lookup("jdbc/orabiz"); // Context
																			// lookup
																			// Oracle
			Connection con = ds.getConnection();

			// The procedure name is concatenated into the call text.
			proc = con.prepareCall("{CALL " + procedimiento + "}");
			try {
				proc.execute();
				msj = "Procedimiento ejecutado con éxito";
				System.out.println(msj);
			} catch (SQLException e) {
				insertLog(e.getMessage(), "error", procedimiento);
				e.printStackTrace();
				msj = e.getMessage();
				System.out.println(msj);
			}
			proc.close();
			con.close();
		} catch (Exception e) {
			insertLog(e.getMessage(), "error", procedimiento);
			e.printStackTrace();
			msj = e.getMessage();
			System.out.println(msj);
		}

	}

	// getters
	public String[][] getArr() {
		// Returns the grid itself, shared with this instance.
		return arr;
	}

	public int getRows() {
		return rows;
	}

	public String getMsj() {
		return msj;
	}

	public static int getFilasRepro() {
		return filasRepro;
	}

	public static void setFilasRepro(int filasRepro) {
		IntegracionReproIncub.filasRepro = filasRepro;
	}

	public static int getFilasIncub() {
		return filasIncub;
	}

	public static void setFilasIncub(int filasIncub) {
		IntegracionReproIncub.filasIncub = filasIncub;
	}

	/**
	 * Runs the flock pipeline, then the hatch pipeline, on one instance. Each writes the file
	 * before loading it, because the load reads what the write produced, and calls its procedures
	 * only after the load.
	 */
	public static void main(String[] args) throws IOException {
		IntegracionReproIncub integracion = new IntegracionReproIncub();

		System.out.println("EJECUTANDO REPRODUCTORAS");
		integracion.writeFileRepro("/home/oracle/bijar",
				"InsertaReproductoras", "BI_HISTORIALREPRO");
		integracion.pntExt("/home/oracle/bijar", "InsertaReproductoras",
				"BI_HISTORIALREPRO", "REPRODUCTORAS");
		
	// filasRepro holds the extracted row count, so the procedures run whenever rows were
	// extracted, whatever the inserts did.
	if(filasRepro > 0){
		System.out.println("EJECUTANDO PROCEDIMIENTO DISTRIBUCION");
		integracion.execBI("BICALPRE01_PROD");
		integracion.execBI("BICALPRE01_CRIA");
		}
		
		
		System.out.println("EJECUTANDO INCUBADORAS");
		integracion.writeFileIncub("/home/oracle/bijar", "InsertaIncubadoras",
				"BI_HISTORIALINCUB");
		integracion.pntExt("/home/oracle/bijar", "InsertaIncubadoras",
				"BI_HISTORIALINCUB", "INCUBADORAS");
		// Same check for the hatch extract, using filasIncub.
		if(filasIncub > 0){
		System.out.println("EJECUTANDO PROCEDIMIENTO DISTRIBUCION");		
		integracion.execBI("BICALPRE01_INCUB");
		}

	}

}
