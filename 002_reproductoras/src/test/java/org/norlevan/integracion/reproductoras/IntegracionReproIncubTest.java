/*
 * Integration tests for IntegracionReproIncub, which writes breeder and hatchery extracts and
 * loads them into history tables. Databases are reset by a bash script before each test, and the
 * JNDI settings are loaded once into system properties. consulta reads back through the
 * "jdbc/orabiz" DataSource looked up from those settings. The tests check the written files, the
 * loaded rows, the audit messages, and the stored-procedure calls recorded by main in bi_llamadas.
 */
package org.norlevan.integracion.reproductoras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Corre contra los stand-ins de stubs/bases.sh, con la misma configuracion JNDI que el arranque (stubs/reproductoras.args).
class IntegracionReproIncubTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void ajustes() throws Exception {
		for (String linea : Files.readAllLines(Paths.get("stubs/reproductoras.args"))) {
			if (linea.startsWith("-D")) {
				System.setProperty(linea.substring(2, linea.indexOf('=')), linea.substring(linea.indexOf('=') + 1));
			}
		}
	}

	@BeforeEach
	void bases() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", "stubs/bases.sh").inheritIO().start().waitFor());
	}

	static List<String> consulta(String sql) throws Exception {
		List<String> filas = new ArrayList<String>();
		// InitialContext finds its provider through the system properties set in ajustes, so
		// consulta works only after that has run.
		Connection con = ((DataSource) new InitialContext().lookup("jdbc/orabiz")).getConnection();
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

	static String dia(int dias) {
		// Uses a four-digit year, with the month abbreviation in capitals from the English locale.
		return new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + dias * 86400000L)).toUpperCase();
	}

	@Test
	void reproductorasEscribeLasDivisiones100Y130() throws Exception {
		new IntegracionReproIncub().writeFileRepro(dir.toString(), "InsertaReproductoras", "BI_HISTORIALREPRO");
		List<String> lineas = Files.readAllLines(dir.resolve("InsertaReproductoras.txt"));
		assertEquals(3, lineas.size());
		// The apostrophe in the farm name is doubled inside its quoted field, and the date field
		// is yesterday.
		assertTrue(lineas.contains("'G02','Granja O''Higgins','3000','5','2997.50','0','45','0','0','360.00','0.1200','5','2500','2450','" + dia(-1) + "','2995','2302'"));
		assertTrue(consulta("select detalle from biaudit").contains("BI_HISTORIALREPRO: Archivo generado con exito en: " + dir + ". 3 registros"));
	}

	@Test
	void incubadorasEscribeLoNacidoConFechaMas21() throws Exception {
		new IntegracionReproIncub().writeFileIncub(dir.toString(), "InsertaIncubadoras", "BI_HISTORIALINCUB");
		List<String> lineas = Files.readAllLines(dir.resolve("InsertaIncubadoras.txt"));
		assertEquals(3, lineas.size());
		// The expected date is a row dated 25 days back moved forward 21 days, which comes to four
		// days before today.
		assertTrue(lineas.contains("'30','Granja Norte','2301A','INC2','Incubadora Dos','5000','4300','20','4280','" + dia(-25 + 21) + "'"));
		assertTrue(consulta("select detalle from biaudit").contains("BI_HISTORIALINCUB: Archivo generado con exito en: " + dir + ". 3 registros"));
	}

	@Test
	void mainCargaYLlamaLosProcedimientosSoloConFilasNuevas() throws Exception {
		// The first run loads three rows into each table and calls the three procedures in this
		// order. The second run changes neither the row count nor the call list, so no rows or
		// calls are repeated when nothing new is found.
		IntegracionReproIncub.main(new String[0]);
		assertEquals(Arrays.asList("3"), consulta("select count(*) from bi_historialrepro"));
		assertEquals(Arrays.asList("3"), consulta("select count(*) from bi_historialincub"));
		assertEquals(Arrays.asList("Granja O'Higgins"), consulta("select farmname from bi_historialrepro where farmno = 'G02'"));
		assertTrue(consulta("select detalle from biaudit").containsAll(Arrays.asList(
				"REPRODUCTORAS: 3 Registros insertados con éxito", "INCUBADORAS: 3 Registros insertados con éxito")));
		List<String> llamadas = Arrays.asList("BICALPRE01_PROD", "BICALPRE01_CRIA", "BICALPRE01_INCUB");
		assertEquals(llamadas, consulta("select procedimiento from bi_llamadas order by momento"));

		IntegracionReproIncub.main(new String[0]);
		assertEquals(Arrays.asList("3"), consulta("select count(*) from bi_historialrepro"));
		assertEquals(llamadas, consulta("select procedimiento from bi_llamadas order by momento"));
	}

	@Test
	void pntExtRegistraLasLineasMalFormadasYElArchivoQueFalta() throws Exception {
		String buena = "'G01','Granja Norte','5000','12','4994.50','0','30','0','0','600.50','0.1202','10','4200','4100','08/DEC/2026','4988','2301'";
		Files.write(dir.resolve("InsertaReproductoras.txt"), Arrays.asList(buena, "'G01','Granja", buena, "'G01','Granja"));
		IntegracionReproIncub a = new IntegracionReproIncub();
		// The missing file logs one error and the two truncated lines log one each, giving three.
		// Only the two good lines are inserted into the empty table.
		a.pntExt(dir.toString(), "NoExiste", "BI_HISTORIALREPRO", "REPRODUCTORAS");
		a.pntExt(dir.toString(), "InsertaReproductoras", "BI_HISTORIALREPRO", "REPRODUCTORAS");
		assertEquals(Arrays.asList("2"), consulta("select count(*) from bi_historialrepro"));
		List<String> errores = consulta("select detalle from biaudit where estatus = 'error'");
		assertEquals(3, errores.size());
		assertTrue(errores.containsAll(Arrays.asList(
				"REPRODUCTORAS: Formato de linea invalidoRevise la linea2", "REPRODUCTORAS: Formato de linea invalidoRevise la linea4")));
		assertEquals(Arrays.asList("REPRODUCTORAS: 2 Registros insertados con éxito"), consulta("select detalle from biaudit where estatus = 'exito'"));
	}

	@Test
	void maxFechaDeTablaVaciaYLlena() throws Exception {
		IntegracionReproIncub a = new IntegracionReproIncub();
		// On an empty table the fixed default is returned. After the insert, the later of the two
		// dates comes back month first, as MM/dd/yyyy.
		assertEquals("01/SEP/2010", a.MaxFecha("BI_HISTORIALREPRO"));
		consulta("insert into bi_historialrepro (creationdate) values ('2026-03-05'), ('2026-01-20')");
		assertEquals("03/05/2026", a.MaxFecha("BI_HISTORIALREPRO"));
	}
}
