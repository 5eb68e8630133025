/*
 * Integration tests for Integracion, run against databases that a bash script resets before each
 * test, using settings loaded once into system properties. Each test calls one or more of
 * writeFile, pntExt, execBI and MaxFechaBIHistorialInv. It then checks the text file written under
 * a JUnit temporary directory and reads rows back through consulta from biaudit, bi_historialinv
 * or bi_llamadas. Expected dates are computed from the current clock by dia, so the assertions
 * hold on any run day.
 */
package org.norlevan.integracion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Corre contra los stand-ins de stubs/bases.sh, con los mismos ajustes que el arranque (stubs/integracion.args).
class IntegracionTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void ajustes() throws Exception {
		// Only lines starting with -D are used. The key is the text between "-D" and the first
		// '=', and the value is everything after it, so "-Da=b=c" sets a to "b=c".
		for (String linea : Files.readAllLines(Paths.get("stubs/integracion.args"))) {
			if (linea.startsWith("-D")) {
				System.setProperty(linea.substring(2, linea.indexOf('=')), linea.substring(linea.indexOf('=') + 1));
			}
		}
	}

	@BeforeEach
	void bases() throws Exception {
		// The reset runs before every test so each one starts from the same rows, and its output
		// goes to the test console. A nonzero exit fails the test before its body runs.
		assertEquals(0, new ProcessBuilder("bash", "stubs/bases.sh").inheritIO().start().waitFor());
	}

	/**
	 * Returns the first column of each row as a string. For statements without a result set, such
	 * as delete or revoke, it returns an empty list. It connects with the url, usuario and clave
	 * properties set in ajustes.
	 */
	static List<String> consulta(String sql) throws Exception {
		List<String> filas = new ArrayList<String>();
		Connection con = DriverManager.getConnection(System.getProperty("url"), System.getProperty("usuario"), System.getProperty("clave"));
		Statement stmt = con.createStatement();
		if (stmt.execute(sql)) {
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				filas.add(rs.getString(1));
			}
		}
		con.close();
		return filas;
	}

	static String dia(int dias, String formato) {
		// Multiplying by a long literal makes the product long, so large day offsets do not
		// overflow int; -2 gives -172800000 ms. English locale and upper case produce month
		// abbreviations in capitals.
		return new SimpleDateFormat(formato, Locale.ENGLISH).format(new Date(System.currentTimeMillis() + dias * 86400000L)).toUpperCase();
	}

	@Test
	void derivadosEscribeLoPendienteDeLaPlantaD() throws Exception {
		new Integracion().writeFile(dir.toString(), "InsertaDerivados", "DERIVADOS");
		List<String> lineas = Files.readAllLines(dir.resolve("InsertaDerivados.txt"));
		assertEquals(4, lineas.size());
		// The apostrophe inside the name is doubled within its quoted field, and the date is two
		// days before today.
		assertTrue(lineas.contains("'DERIVADOS','102','Jamon D''Aragon','02','Coccion','8.00','M','2','" + dia(-2, "dd/MMM/yy") + "','15.25','16.00','L2',''"));
		assertTrue(consulta("select detalle from biaudit").contains("DERIVADOS: Archivo generado con exito en: " + dir + ". 4 registros"));
	}

	@Test
	void precocidosEscribeLoPendienteDeLaPlantaP() throws Exception {
		new Integracion().writeFile(dir.toString(), "InsertaPrecocidos", "PRECOCIDOS");
		List<String> lineas = Files.readAllLines(dir.resolve("InsertaPrecocidos.txt"));
		assertEquals(3, lineas.size());
		assertTrue(lineas.contains("'PRECOCIDOS','103','Pollo PRECOCIDOS','01','Embutido','-3.00','P','1','" + dia(-1, "dd/MMM/yy") + "','4.00','5.00','L1',''"));
		assertTrue(consulta("select detalle from biaudit").contains("PRECOCIDOS: Archivo generado con exito en: " + dir + ". 3 registros"));
	}

	@Test
	void pntExtCargaElArchivo() throws Exception {
		Integracion a = new Integracion();
		a.writeFile(dir.toString(), "InsertaDerivados", "DERIVADOS");
		// Four lines are loaded but the count expected is 5, so the reset data already holds one
		// DERIVADOS row. The doubled apostrophe is stored as a single one, and the latest date
		// comes back as yesterday in dd/MM/yyyy.
		a.pntExt(dir.toString(), "InsertaDerivados", "bi_historialinv", "DERIVADOS");
		assertEquals(Arrays.asList("5"), consulta("select count(*) from bi_historialinv where uorg = 'DERIVADOS'"));
		assertEquals(Arrays.asList("Jamon D'Aragon"), consulta("select dart from bi_historialinv where cart = '102'"));
		assertEquals(dia(-1, "dd/MM/yyyy"), a.MaxFechaBIHistorialInv("DERIVADOS"));
		assertTrue(consulta("select detalle from biaudit").contains("DERIVADOS: 4 Registros insertados con éxito"));
	}

	@Test
	void execBILlamaAlProcedimiento() throws Exception {
		new Integracion().execBI();
		assertEquals(Arrays.asList("BI"), consulta("select procedimiento from bi_llamadas"));
	}

	@Test
	void pntExtRegistraLaLineaMalFormada() throws Exception {
		String buena = "'DERIVADOS','101','Salchicha','01','Embutido','-1','P','1','01/JAN/26','1','1','D1',''";
		Files.write(dir.resolve("InsertaDerivados.txt"), Arrays.asList(buena, "'DERIVADOS','101", buena, "'DERIVADOS','101"));
		Integracion a = new Integracion();
		// The first call names a missing file, and the second loads a file whose 2nd and 4th lines
		// are truncated. Line numbers in the error text are 1-based and appended directly after
		// "invalido". Exactly one exito row shows the missing-file call logged no success.
		a.pntExt(dir.toString(), "NoExiste", "bi_historialinv", "DERIVADOS");
		a.pntExt(dir.toString(), "InsertaDerivados", "bi_historialinv", "DERIVADOS");
		assertEquals(Arrays.asList("3"), consulta("select count(*) from bi_historialinv where uorg = 'DERIVADOS'"));
		assertTrue(consulta("select detalle from biaudit where estatus = 'error'").containsAll(Arrays.asList(
				"DERIVADOS: Formato de linea invalidoRevise la linea2", "DERIVADOS: Formato de linea invalidoRevise la linea4")));
		assertEquals(Arrays.asList("DERIVADOS: 2 Registros insertados con éxito"), consulta("select detalle from biaudit where estatus = 'exito'"));
	}

	@Test
	void plantaSinHistorialNoExtrae() throws Exception {
		// With no PRECOCIDOS history, MaxFechaBIHistorialInv returns an empty string, and
		// writeFile then writes an empty file and logs that nothing was extracted.
		consulta("delete from bi_historialinv where uorg = 'PRECOCIDOS'");
		Integracion a = new Integracion();
		assertEquals("", a.MaxFechaBIHistorialInv("PRECOCIDOS"));
		a.writeFile(dir.toString(), "InsertaPrecocidos", "PRECOCIDOS");
		assertEquals(0, Files.size(dir.resolve("InsertaPrecocidos.txt")));
		assertTrue(consulta("select detalle from biaudit").contains("PRECOCIDOS: Extracción de datos no realizada, no se encontraron registros"));
		// Removing select rights from role bi makes the last-date lookup fail, and the logged
		// error carries the database message text.
		consulta("revoke select on bi_historialinv from bi");
		a.writeFile(dir.toString(), "InsertaDerivados", "DERIVADOS");
		assertTrue(consulta("select detalle from biaudit where estatus = 'error'").contains(
				"DERIVADOS: No se pudo obtener la ultima fecha cargada: ERROR: permission denied for table bi_historialinv"));
	}
}
