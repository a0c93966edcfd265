/*
 * Tests start-up by running PCuaderno.main in the working directory, with the database folders
 * deleted before each test. arrancar sets up the answer to the key dialog and a display timer,
 * then calls main, which returns only once the main shell is disposed. The timer polls every 300
 * ms. If the course dialog is showing, it answers it and sets cursoPedido. Once the main shell is
 * visible, it sets abierta and runs the test body inside the event loop. Any failure is kept in
 * fallo and rethrown after main returns. The three fields are shared between the timer and the
 * test, so tests that start twice reset them in between.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Start-up, each test through PCuaderno.main in the working directory. */
public class ArranqueTest {
	/**
	 * carpeta is the folder the tests expect the database in; vieja differs only in case and is
	 * the name carpetaViejaSeRenombra expects main to rename.
	 */
	static final File carpeta = new File("PCuaderno_bbdd");
	static final File vieja = new File("pCuaderno_bbdd");
	boolean abierta;
	boolean cursoPedido;
	Throwable fallo;

	@BeforeEach
	void vaciar() {
		// Deleting both folders makes every test begin as a first start, so the course dialog is
		// asked for unless the test starts a second time.
		borrar(carpeta);
		borrar(vieja);
	}

	static void borrar(File f) {
		// Children are deleted first because File.delete fails on a non-empty directory; a missing
		// folder is not a directory and its delete just returns false.
		if (f.isDirectory()) for (File h : f.listFiles()) borrar(h);
		f.delete();
	}

	/** Runs main with the key; on the first start answers the course dialog with 9 months. */
	void arrancar(String clave, Runnable enVentana) throws Throwable {
		Display d = Display.getDefault();
		// This is set up before main because main keeps the thread in its event loop until the
		// shell is disposed.
		Programa.pulsarEnDialogo("OK", clave);
		d.timerExec(500, new Runnable() {
			public void run() {
				PCuaderno p = PCuaderno.MiPCuaderno;
				for (Shell s : d.getShells()) {
					for (Shell h : s.getShells()) {
						if (h.isVisible() && h.getText().endsWith(p.mensajes.getString("Configuracion_Shell_Text"))) {
							cursoPedido = true;
							// Item 8 of the second combo is what the first test later reads back
							// as MESESCURSO 9.
							Programa.todos(h, Combo.class).get(1).select(8);
							Programa.pulsarEnDialogo(p.mensajes.getString("Ok"), null);
						}
					}
				}
				if (p.shellPrincipal != null && !p.shellPrincipal.isDisposed() && p.shellPrincipal.isVisible()) {
					abierta = true;
					try {
						enVentana.run();
					} catch (Throwable t) {
						// Closed as the user would, so that main shuts the database down.
						fallo = t;
						p.shellPrincipal.dispose();
					}
				} else if (p.shellPrincipal == null || !p.shellPrincipal.isDisposed()) {
					d.timerExec(300, this);
				}
			}
		});
		PCuaderno.main(new String[0]);
		// Rethrowing on the test's own thread, after main has shut the database down, lets JUnit
		// report the assertion.
		if (fallo != null) throw fallo;
	}

	static Runnable cerrar = () -> PCuaderno.MiPCuaderno.shellPrincipal.dispose();

	static Vector<Vector<String>> consulta(String sql) {
		return PCuaderno.MiPCuaderno.bbdd.sqlConsulta(sql);
	}

	@Test
	void primerArranqueCreaLaBasePideElCursoYMuestraLasOchoFichas() throws Throwable {
		arrancar("secreto", () -> {
			PCuaderno p = PCuaderno.MiPCuaderno;
			assertEquals("9", consulta("SELECT MESESCURSO FROM CONFIGURACION").get(0).get(0));
			assertEquals(9, Fecha.MesesLectivosCurso);
			// Every tab refreshes itself when chosen.
			TabFolder fichas = (TabFolder) p.shellPrincipal.getChildren()[0];
			assertEquals(8, fichas.getItemCount());
			// Going from the last tab back to the first leaves the first tab selected at the end.
			for (int i = fichas.getItemCount() - 1; i >= 0; i--) {
				fichas.setSelection(i);
				Event e = new Event();
				e.item = fichas.getItem(i);
				// TabFolder.setSelection sends no Selection event, so the listeners are notified
				// by hand.
				fichas.notifyListeners(SWT.Selection, e);
			}
			cerrar.run();
		});
		assertTrue(abierta);
		assertTrue(cursoPedido);
		assertTrue(new File(carpeta, "bbdd.hsqldb.script").exists());
		// With no lock file left, main has shut the database down on closing.
		assertFalse(new File(carpeta, "bbdd.hsqldb.lck").exists());
	}

	@Test
	void segundoArranqueConLaMismaClaveAbreSinPedirElCurso() throws Throwable {
		// A key whose md5 starts with a zero byte.
		arrancar("clave265", cerrar);
		// arrancar only ever sets these flags to true, so they are cleared before the second
		// start.
		cursoPedido = false;
		abierta = false;
		arrancar("clave265", () -> {
			assertEquals(1, consulta("SELECT * FROM CONFIGURACION").size());
			cerrar.run();
		});
		assertTrue(abierta);
		assertFalse(cursoPedido);
	}

	@Test
	void claveEquivocadaNoAbre() throws Throwable {
		arrancar("secreto", cerrar);
		abierta = false;
		Programa.aceptarMensaje();
		arrancar("otra", cerrar);
		assertFalse(abierta);
		assertEquals("informacion PCuaderno", Programa.dialogo);
		// After the refused key, no driver connection is left open.
		assertFalse(PCuaderno.MiPCuaderno.bbdd.conexionDriverComprobar());
	}

	@Test
	void carpetaViejaSeRenombra() throws Throwable {
		arrancar("secreto", cerrar);
		assertTrue(carpeta.renameTo(vieja));
		cursoPedido = false;
		arrancar("secreto", cerrar);
		assertTrue(new File(carpeta, "bbdd.hsqldb.script").exists());
		assertFalse(vieja.exists());
		assertFalse(cursoPedido);
	}

	@Test
	void esquemaViejoSeActualiza() throws Throwable {
		arrancar("secreto", cerrar);
		// The schema of version 0.2: no EVALUABLES_NODOS, EVALUABLES with its old start columns.
		String url = "jdbc:hsqldb:file:" + new File(carpeta, "bbdd.hsqldb") + ";crypt_key=" + PCuaderno.MiPCuaderno.md5("secreto") + ";crypt_type=AES;shutdown=true";
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("DROP TABLE EVALUABLES_NODOS");
			s.execute("ALTER TABLE EVALUABLES DROP CONSTRAINT IDX_EVALUABLES_FK0");
			s.execute("ALTER TABLE EVALUABLES ADD DIA_INICIO DATE");
			s.execute("ALTER TABLE EVALUABLES ADD UH_INICIO INT");
			s.execute("ALTER TABLE EVALUABLES ADD CONSTRAINT IDX_EVALUABLES_FK0 FOREIGN KEY (UH_INICIO) REFERENCES UH_SEMANA (ID)");
			// SHUTDOWN writes the altered schema to the files before main opens them again.
			s.execute("SHUTDOWN");
		}
		arrancar("secreto", () -> {
			assertEquals(1, consulta("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='EVALUABLES_NODOS'").size());
			assertEquals(0, consulta("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='EVALUABLES' AND COLUMN_NAME='UH_INICIO'").size());
			cerrar.run();
		});
		assertTrue(abierta);
	}

	@Test
	void conexionOciosaSeCierraYSeReabre() throws Throwable {
		arrancar("secreto", () -> {
			consulta("SELECT * FROM CONFIGURACION");
			// Every event re-arms the 10 s timer, so the test looks again every 12 s, a few times.
			Display.getDefault().timerExec(12000, new Runnable() {
				int veces = 0;
				public void run() {
					try {
						// The timer checks the connection field up to 5 times, about 60 s in all;
						// after that the assertions run anyway and fail if the connection is still
						// open.
						if (Programa.campo(PCuaderno.MiPCuaderno.bbdd, "conexion") != null && ++veces < 5) {
							Display.getDefault().timerExec(12000, this);
							return;
						}
						assertNull(Programa.campo(PCuaderno.MiPCuaderno.bbdd, "conexion"));
						// A query on a closed connection must open a new one by itself.
						assertEquals(1, consulta("SELECT * FROM CONFIGURACION").size());
						assertNotNull(Programa.campo(PCuaderno.MiPCuaderno.bbdd, "conexion"));
					} catch (Throwable t) {
						fallo = t;
					}
					// The shell is closed whether or not an assertion failed, so that main returns
					// and fallo is rethrown.
					cerrar.run();
				}
			});
		});
		assertTrue(abierta);
	}
}
