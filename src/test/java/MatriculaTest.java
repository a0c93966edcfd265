/*
 * Drives the enrolment tab through its widgets and checks each effect with SQL on the gradebook's
 * database. Each test opens a gradebook with sample data, refreshes the tab, and closes the
 * gradebook afterwards; widgets are reached by field name through Programa.campo. Dialogs are
 * answered by timers armed before the button press, because the press blocks inside the modal
 * dialog: responder feeds key steps to native dialogs and records who opened them, and
 * dialogoPropio fills the program's own input or list shells. Import tests zip the current
 * database, switch to an empty gradebook and press an import button.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Enrollment tab (Matricula). */
public class MatriculaTest {
	/**
	 * Reassigned by cambiarACopia, so m must be reassigned with it to keep pointing at the open
	 * gradebook's tab.
	 */
	Programa prog;
	Matricula m;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		m = prog.p.matricula;
		// Fills the tab's lists before any test reads them.
		m.actualizar();
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	// ---- helpers

	ListConId lista(String nombre) throws Exception {
		// Same reflective lookup as w, typed as ListConId for the list fields.
		return Programa.campo(m, nombre);
	}

	<T> T w(String nombre) throws Exception {
		// Generic so the caller's target type picks the widget class without a cast.
		return Programa.campo(m, nombre);
	}

	java.util.List<String> items(String nombre) throws Exception {
		// The strings as the list shows them, in display order.
		return Arrays.asList(lista(nombre).lista().getItems());
	}

	/** The user clicks the rows with these ids. */
	void elegirIds(String nombre, String... ids) throws Exception {
		ListConId l = lista(nombre);
		// Only sets the selection; the next call fires the selection event so the tab reacts as it
		// would to a click.
		l.seleccionarIds(new Vector<String>(Arrays.asList(ids)));
		Programa.seleccionar(l.lista());
	}

	String titulo(String grupo) throws Exception {
		// Group titles carry a count, e.g. the students title followed by " 2".
		return ((Group) Programa.campo(m, grupo)).getText();
	}

	Vector<Vector<String>> sql(String consulta) {
		return prog.p.bbdd.sqlConsulta(consulta);
	}

	String uno(String consulta) {
		Vector<Vector<String>> t = sql(consulta);
		// First column of the first row, or null when no rows; a COUNT query always gives a row,
		// so counts come back as "0" rather than null.
		return t.isEmpty() ? null : t.get(0).get(0);
	}

	String msg(String clave) {
		return prog.p.mensajes.getString(clave);
	}

	static Calendar dia(int agno, int mes, int d) {
		// Cleared so milliseconds and other fields are zero and two equal dates compare equal;
		// months are 1-based here, so dia(2026, 11, 30) sets Calendar month 10.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(agno, mes - 1, d, 0, 0, 0);
		return c;
	}

	/** Answered native dialogs, each as "caller class" (like Programa.dialogo). */
	static final java.util.List<String> vistos = new ArrayList<String>();

	/** Answers native dialogs in turn: each step's keys go to the next dialog opened from another line. */
	static void responder(String[]... pasos) {
		Display d = Display.getDefault();
		vistos.clear();
		// First look after 300 ms, then every 250 ms until every step is used or 120 rounds (about
		// 30 s) pass.
		d.timerExec(300, new Runnable() {
			int k = 0, vueltas = 0;
			String ultimo = null;

			public void run() {
				StackTraceElement[] pila = Thread.currentThread().getStackTrace();
				// The bound keeps pila[i + 2] inside the array.
				for (int i = 0; i < pila.length - 2; i++) {
					// A Shell opening is one of the program's own dialogs, answered by dialogoPropio.
					if (pila[i].getMethodName().equals("open") && pila[i].getClassName().startsWith("org.eclipse.swt.widgets.") && !pila[i].getClassName().equals("org.eclipse.swt.widgets.Shell")) {
						// Full frames include the calling line, so repeated ticks on the same open
						// dialog are not answered twice, while a dialog opened from another line
						// counts as new.
						String clave = pila[i + 1] + " " + pila[i + 2];
						if (!clave.equals(ultimo)) {
							ultimo = clave;
							// The method that opened the dialog and the class that called it, e.g.
							// "pregunta Matricula$..." as the tests check with startsWith.
							vistos.add(pila[i + 1].getMethodName() + " " + pila[i + 2].getClassName());
							// Steps are used in the order dialogs appear; k only grows, and the
							// rescheduling check stops the timer once all steps are used.
							Programa.teclas(pasos[k++]);
						}
						break;
					}
				}
				if (k < pasos.length && ++vueltas < 120) d.timerExec(250, this);
			}
		});
	}

	static final String[] OK = { "key Return" };
	/** OK of an OK/Cancel question (Return alone gives Cancel, the focused first button). */
	static final String[] SI = { "key Tab", "key Return" };

	/**
	 * Types the absolute path after ctrl+l and confirms with Return.
	 */
	static String[] archivo(File f) {
		return new String[] { "key ctrl+l", "type '" + f.getAbsolutePath() + "'", "key Return" };
	}

	/**
	 * Answers the next Entrada (typing valor) or ElegirDeUnList (choosing the row containing valor)
	 * with OK, once its shell has finished opening.
	 */
	static void dialogoPropio(boolean lista, String valor) {
		Display d = Display.getDefault();
		d.timerExec(300, new Runnable() {
			int vueltas = 0;

			public void run() {
				boolean abriendo = false;
				// While a Shell is still in open, its widgets may not be ready, so nothing is
				// touched on this tick.
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					abriendo |= e.getClassName().equals("org.eclipse.swt.widgets.Shell") && e.getMethodName().equals("open");
				for (Shell s : d.getShells()) {
					for (Shell h : s.getShells()) {
						java.util.List<List> ls = Programa.todos(h, List.class);
						java.util.List<Text> ts = new ArrayList<Text>();
						// Read-only texts are skipped so the value goes into the first field the
						// user could edit.
						for (Text t : Programa.todos(h, Text.class)) if ((t.getStyle() & org.eclipse.swt.SWT.READ_ONLY) == 0) ts.add(t);
						// A shell is answered only when visible and holding the widget kind asked
						// for; otherwise the next one is tried.
						if (abriendo || !h.isVisible() || (lista ? ls.isEmpty() : ts.isEmpty())) continue;
						if (lista) {
							List l = ls.get(0);
							// Every matching row overwrites the selection, so the last row
							// containing valor is the one chosen.
							for (int i = 0; i < l.getItemCount(); i++) if (l.getItem(i).contains(valor)) l.setSelection(i);
						} else {
							ts.get(0).setText(valor);
						}
						for (Button b : Programa.todos(h, Button.class))
							if (b.getText().equals(PCuaderno.MiPCuaderno.mensajes.getString("Ok"))) Programa.pulsar(b);
						// One shell answered per call; returning here also ends the rescheduling.
						return;
					}
				}
				// Retries every 200 ms for up to 200 rounds, about 40 s.
				if (++vueltas < 200) d.timerExec(200, this);
			}
		});
	}

	/** A backup of the other gradebook as Mantenimiento writes it: the two HSQLDB files under PCuaderno_bbdd/. */
	static File copia(Programa origen) throws Exception {
		// The connection is closed before the files are read, so the copy is taken after the
		// database has stopped using them.
		origen.p.bbdd.conexionCerrar();
		File zip = new File(origen.dir, "copia.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String ext : new String[] { "properties", "script" }) {
				// Entry names give the folder layout the import expects inside the zip.
				z.putNextEntry(new ZipEntry("PCuaderno_bbdd/bbdd.hsqldb." + ext));
				Files.copy(new File(origen.dir, "PCuaderno_bbdd/bbdd.hsqldb." + ext).toPath(), z);
			}
		}
		return zip;
	}

	/** Closes this gradebook after its backup and opens an empty one to import into. */
	File cambiarACopia() throws Exception {
		// The backup must be written before prog is closed and replaced, because copia reads
		// prog's directory.
		File zip = copia(prog);
		prog.cerrar();
		// Opened without datos(), so the target gradebook starts empty.
		prog = Programa.abrir();
		m = prog.p.matricula;
		m.actualizar();
		return zip;
	}

	/** In the new gradebook: teaching "eso", title "ESO", level "1" with only class "b" (case differs). */
	String soloClaseB() {
		BBDD b = prog.p.bbdd;
		// Lower-case "eso" and "b" against the backup's "ESO" and "B"; tests then expect imported
		// rows that name class B to point at this class's id.
		String n = b.insertarNivel(b.insertarTitulo(b.insertarEnsenanza("eso", "Otra"), "ESO", "Otro"), "1");
		return b.insertarClase(n, "b");
	}

	/** An import from a backup: copy question OK, the file, the key, and for btnImportarMateria the subject. */
	void importar(String boton, File zip) throws Exception {
		// Steps in dialog order: OK to the copy question, then the file; both timers are armed
		// before the press blocks.
		responder(SI, archivo(zip));
		dialogoPropio(false, Programa.clave);
		// The subject choice is a list shell; its row is picked by the "(MAT)" text it contains.
		if (boton.equals("btnImportarMateria")) dialogoPropio(true, "(MAT)");
		Programa.pulsar(w(boton));
		// Exactly two native dialogs, the first a question from the tab; the key and subject
		// shells are the program's own and are not recorded.
		assertEquals(2, vistos.size(), vistos.toString());
		assertTrue(vistos.get(0).startsWith("pregunta Matricula$"), vistos.toString());
		// The temporary folder named after the gradebook title must be gone once the import ends.
		assertFalse(new File(prog.p.titulo + "_Temporal").exists());
	}

	@Test
	void navegarFijaLaMateriaClaseDeTrabajo() throws Exception {
		// Sample data: one teaching, level "1", classes A and B with A and the subject first
		// selected, and two students enrolled.
		assertEquals(Arrays.asList("ESO"), items("listConIdEnsenanzas"));
		assertEquals(Arrays.asList("1"), items("listConIdNiveles"));
		assertEquals(Arrays.asList("A", "B"), items("listConIdClases"));
		assertEquals(prog.claseA, lista("listConIdClases").idSeleccionado());
		assertEquals(prog.materia, lista("listConIdMaterias").idSeleccionado());
		assertEquals(Arrays.asList("Garcia, Ana", "Lopez, Luis"), items("listConIdEstudiantes"));
		assertEquals(msg("Matricula_Tit_Estudiantes") + " 2", titulo("grpEstudiantes"));
		assertEquals(msg("Matricula_Tit_Matriculados") + " 2", titulo("grpMatriculados"));

		elegirIds("listConIdClases", prog.claseB);
		assertEquals(prog.mcB, MateriaClase.getIdMateriaClaseDeTrabajo());
		// Class B has no students, and its enrolled count drops to 0 because the working
		// subject-class moved to B.
		assertEquals(0, lista("listConIdEstudiantes").numeroElementos());
		assertEquals(msg("Matricula_Tit_Matriculados") + " 0", titulo("grpMatriculados"));

		// A second level: choosing it moves the working subject-class there, and the tab keeps it.
		BBDD b = prog.p.bbdd;
		String nivel2 = b.insertarNivel(prog.titulo, "2");
		String claseC = b.insertarClase(nivel2, "C");
		String fis = b.insertarMateria(nivel2, "FIS", "Fisica");
		// After a refresh, the class chosen earlier stays selected rather than the first row.
		m.actualizar();
		assertEquals(prog.claseB, lista("listConIdClases").idSeleccionado());
		// Choosing the level narrows classes and subjects to it and moves the working
		// subject-class to FIS in C.
		elegirIds("listConIdNiveles", nivel2);
		assertEquals(Arrays.asList("C"), items("listConIdClases"));
		assertEquals(Arrays.asList("FIS"), items("listConIdMaterias"));
		assertEquals(b.consultarIdMateriaClase(fis, claseC).get(0), MateriaClase.getIdMateriaClaseDeTrabajo());
		// A second refresh keeps level 2 and class C, following the working subject-class.
		m.actualizar();
		assertEquals(nivel2, lista("listConIdNiveles").idSeleccionado());
		assertEquals(claseC, lista("listConIdClases").idSeleccionado());
	}

	@Test
	void ensenanzaTituloYNivelNuevosEditadosYBorrados() throws Exception {
		Programa.pulsar(w("btnEnsenanzaNueva"));
		String ens = lista("listConIdEnsenanzas").idSeleccionado();
		// A new teaching takes its reference from the localized message.
		assertEquals(msg("Matricula_BtnEnsenanzaNueva_Nueva"), uno("SELECT REFERENCIA FROM ENSENANZAS WHERE ID=" + ens));
		Programa.escribir(w("txtEnsenanza"), "Bachillerato");
		Programa.escribir(w("txtEnsenanzaRef"), "BAC");
		// Each text field writes to the database as it is edited; the list then sorts "BAC" before
		// "ESO".
		assertEquals(Arrays.asList("BAC", "Bachillerato"), sql("SELECT REFERENCIA,DESCRIPCION FROM ENSENANZAS WHERE ID=" + ens).get(0));
		assertEquals(Arrays.asList("BAC", "ESO"), items("listConIdEnsenanzas"));

		// The teaching is chosen first so the new title is created under it.
		elegirIds("listConIdEnsenanzas", ens);
		Programa.pulsar(w("btnTituloNuevo"));
		String tit = lista("listConIdTitulos").idSeleccionado();
		assertEquals(ens, uno("SELECT ENSENANZA FROM TITULOS WHERE ID=" + tit));
		Programa.escribir(w("txtTituloRef"), "CT");
		assertEquals("CT", uno("SELECT REFERENCIA FROM TITULOS WHERE ID=" + tit));
		assertEquals(Arrays.asList("CT"), items("listConIdTitulos"));

		elegirIds("listConIdTitulos", tit);
		Programa.pulsar(w("btnNivelNuevo"));
		String niv = lista("listConIdNiveles").idSeleccionado();
		// A new level starts with reference "999" under the chosen title.
		assertEquals(Arrays.asList(tit, "999"), sql("SELECT TITULO,REFERENCIA FROM NIVELES WHERE ID=" + niv).get(0));
		Programa.escribir(w("txtNivelRef"), "2");
		assertEquals("2", uno("SELECT REFERENCIA FROM NIVELES WHERE ID=" + niv));

		// A teaching with titles is not deleted: message.
		elegirIds("listConIdEnsenanzas", ens);
		// The message answer is armed before the press, which blocks while the information dialog
		// is up; the count of 2 is ESO plus the new teaching.
		Programa.aceptarMensaje();
		Programa.pulsar(w("btnEnsenanzaBorrar"));
		assertTrue(Programa.dialogo.startsWith("informacion Matricula$"), Programa.dialogo);
		assertEquals("2", uno("SELECT COUNT(*) FROM ENSENANZAS"));

		// Bottom up, each goes.
		elegirIds("listConIdTitulos", tit);
		elegirIds("listConIdNiveles", niv);
		Programa.pulsar(w("btnNivelBorrar"));
		Programa.pulsar(w("btnTituloBorrar"));
		Programa.pulsar(w("btnEnsenanzaBorrar"));
		assertEquals("0", uno("SELECT COUNT(*) FROM NIVELES WHERE ID=" + niv));
		assertEquals("0", uno("SELECT COUNT(*) FROM TITULOS WHERE ID=" + tit));
		assertEquals(Arrays.asList("ESO"), items("listConIdEnsenanzas"));
	}

	/** Saving a reference selected the working title again, and the name went to it. */
	@Test
	void tituloQueNoEsElDeTrabajoSigueElegidoTrasGuardarSuReferencia() throws Exception {
		Programa.pulsar(w("btnTituloNuevo"));
		String tit = lista("listConIdTitulos").idSeleccionado();
		Programa.escribir(w("txtTituloRef"), "BACH");
		// After its reference is saved, the new title, not the working one, stays selected.
		assertEquals(tit, lista("listConIdTitulos").idSeleccionado());
		assertEquals("", ((Text) w("txtTitulo")).getText());
		Programa.escribir(w("txtTitulo"), "Bachillerato");
		assertEquals(Arrays.asList("BACH", "Bachillerato"), sql("SELECT REFERENCIA,DESCRIPCION FROM TITULOS WHERE ID=" + tit).get(0));
		// The working title's description is unchanged, so the typed name went only to the new
		// title.
		assertEquals("Secundaria obligatoria", uno("SELECT DESCRIPCION FROM TITULOS WHERE ID=" + prog.titulo));
	}

	// A new class becomes the working class.
	@Test
	void claseNuevaEsLaDeTrabajoConTutorYSeBorraSiEstaVacia() throws Exception {
		String zapata = prog.p.bbdd.insertarProfesor("Marta", "Zapata", "");
		Programa.pulsar(w("btnClaseNueva"));
		String c = lista("listConIdClases").idSeleccionado();
		// A new class starts with reference "X" and tutor 0, gets a link to the subject, and
		// becomes the working class.
		assertEquals(Arrays.asList("X", "0"), sql("SELECT REFERENCIA,TUTOR FROM CLASES WHERE ID=" + c).get(0));
		assertNotNull(MateriaClase.getIdMateriaClase(prog.materia, c));
		assertEquals(c, MateriaClase.getIdClaseDeTrabajo());

		Programa.escribir(w("txtClaseRef"), "C");
		assertEquals("C", uno("SELECT REFERENCIA FROM CLASES WHERE ID=" + c));
		assertEquals(Arrays.asList("A", "B", "C"), items("listConIdClases"));
		assertEquals(c, lista("listConIdClases").idSeleccionado());

		// The SWT combo sits in the objetoCombo field of the id combo; choosing the row containing
		// the surname stores that teacher's id as tutor.
		Combo tutor = Programa.campo(Programa.campo(m, "comboConIdClaseTutor"), "objetoCombo");
		for (int i = 0; i < tutor.getItemCount(); i++) if (tutor.getItem(i).contains("Zapata")) Programa.elegir(tutor, i);
		assertEquals(zapata, uno("SELECT TUTOR FROM CLASES WHERE ID=" + c));

		// A new student goes into the new class, so it cannot be deleted: message.
		Programa.pulsar(w("btnEstudianteNuevo"));
		// The new student goes into the working class, which is the new one.
		assertEquals(c, uno("SELECT CLASE FROM ESTUDIANTES WHERE NOMBRE='" + msg("Matricula_BtnEstudianteNuevo_Nombre") + "'"));
		Programa.aceptarMensaje();
		Programa.pulsar(w("btnClaseBorrar"));
		assertTrue(Programa.dialogo.startsWith("informacion Matricula$"), Programa.dialogo);
		assertEquals("1", uno("SELECT COUNT(*) FROM CLASES WHERE ID=" + c));

		// B has no students and no hours: asked, then deleted with its subject link.
		elegirIds("listConIdClases", prog.claseB);
		// OK is armed for the delete question; afterwards the class and its subject link are both
		// gone.
		Programa.teclas(SI);
		Programa.pulsar(w("btnClaseBorrar"));
		assertTrue(Programa.dialogo.startsWith("pregunta Matricula$"), Programa.dialogo);
		assertEquals("0", uno("SELECT COUNT(*) FROM CLASES WHERE ID=" + prog.claseB));
		assertEquals("0", uno("SELECT COUNT(*) FROM MATERIA_CLASE WHERE ID=" + prog.mcB));
		assertEquals(Arrays.asList("A", "C"), items("listConIdClases"));
	}

	@Test
	void materiaNuevaYSoloSeBorraSinEstudiantes() throws Exception {
		Programa.pulsar(w("btnMateriaNueva"));
		String lgu = lista("listConIdMaterias").idSeleccionado();
		// A new subject uses the class-new message as reference and gets one link per class of the
		// level, here A and B.
		assertEquals(msg("Matricula_BtnClaseNueva_Nueva"), uno("SELECT REFERENCIA FROM MATERIAS WHERE ID=" + lgu));
		assertEquals("2", uno("SELECT COUNT(*) FROM MATERIA_CLASE WHERE MATERIA=" + lgu));
		assertEquals(lgu, MateriaClase.getIdMateriaDeTrabajo());
		Programa.escribir(w("txtMateria"), "Lengua");
		Programa.escribir(w("txtMateriaRef"), "LEN");
		assertEquals(Arrays.asList("LEN", "Lengua"), sql("SELECT REFERENCIA,DESCRIPCION FROM MATERIAS WHERE ID=" + lgu).get(0));
		assertEquals(Arrays.asList("LEN", "MAT"), items("listConIdMaterias"));
		assertEquals(lgu, lista("listConIdMaterias").idSeleccionado());

		// With a student enrolled: message, nothing deleted.
		String mc = prog.p.bbdd.consultarIdMateriaClase(lgu, prog.claseA).get(0);
		Vector<String> ana = new Vector<String>(Arrays.asList(prog.estudiantes.get(0)));
		// One enrolment in the new subject's class-A link is enough to refuse the delete.
		prog.p.bbdd.insertarEstudiantesMateriaClase(mc, ana);
		Programa.aceptarMensaje();
		Programa.pulsar(w("btnMateriaBorrar"));
		assertTrue(Programa.dialogo.startsWith("informacion Matricula$"), Programa.dialogo);
		assertEquals("1", uno("SELECT COUNT(*) FROM MATERIAS WHERE ID=" + lgu));
		assertEquals("1", uno("SELECT COUNT(*) FROM ESTUDIANTE_MATERIACLASE WHERE MATERIACLASE=" + mc));

		// With the enrolment removed, the delete asks and then takes the subject and all its
		// links.
		prog.p.bbdd.borrarEstudiantesMateriaClase(mc, ana);
		Programa.teclas(SI);
		Programa.pulsar(w("btnMateriaBorrar"));
		assertTrue(Programa.dialogo.startsWith("pregunta Matricula$"), Programa.dialogo);
		assertEquals("0", uno("SELECT COUNT(*) FROM MATERIAS WHERE ID=" + lgu));
		assertEquals("0", uno("SELECT COUNT(*) FROM MATERIA_CLASE WHERE MATERIA=" + lgu));
		assertEquals(Arrays.asList("MAT"), items("listConIdMaterias"));
	}

	@Test
	void estudianteNuevoEditadoYVariosBorrados() throws Exception {
		Programa.pulsar(w("btnEstudianteNuevo"));
		String eva = lista("listConIdEstudiantes").idSeleccionado();
		Programa.escribir(w("txtEstudianteNombre"), "Eva");
		Programa.escribir(w("txtEstudianteApellidos"), "Ruiz");
		// Eva is chosen again before her data field is written.
		elegirIds("listConIdEstudiantes", eva);
		Programa.escribir(w("txtEstudianteDatos"), "tel 600");
		assertEquals(Arrays.asList(prog.claseA, "Eva", "Ruiz", "tel 600"),
				sql("SELECT CLASE,NOMBRE,APELLIDOS,DATOS FROM ESTUDIANTES WHERE ID=" + eva).get(0));
		assertEquals(Arrays.asList("Garcia, Ana", "Lopez, Luis", "Ruiz, Eva"), items("listConIdEstudiantes"));
		assertEquals(msg("Matricula_Tit_Estudiantes") + " 3", titulo("grpEstudiantes"));

		// Two selected: the single-student fields are off; both go, with Luis's enrolment.
		elegirIds("listConIdEstudiantes", eva, prog.estudiantes.get(1));
		// With two students selected, the single-student fields are disabled.
		assertFalse(((Text) w("txtEstudianteNombre")).getEnabled());
		Programa.teclas(SI);
		Programa.pulsar(w("btnEstudianteBorrar"));
		assertTrue(Programa.dialogo.startsWith("pregunta Matricula$"), Programa.dialogo);
		assertEquals(Arrays.asList(Arrays.asList(prog.estudiantes.get(0))), sql("SELECT ID FROM ESTUDIANTES"));
		// Only Ana's enrolment row is left, since Luis's went with him.
		assertEquals("1", uno("SELECT COUNT(*) FROM ESTUDIANTE_MATERIACLASE"));
		assertEquals(Arrays.asList("Garcia, Ana"), items("listConIdMatriculados"));
	}

	@Test
	void matricularYQuitar() throws Exception {
		String eva = prog.p.bbdd.insertarEstudiante(prog.claseA, "Eva", "Ruiz");
		// A student inserted straight into the database appears only after a refresh.
		m.actualizar();
		String enMcA = "SELECT ESTUDIANTE FROM ESTUDIANTE_MATERIACLASE WHERE MATERIACLASE=" + prog.mcA + " ORDER BY ESTUDIANTE";

		elegirIds("listConIdMatriculados", prog.estudiantes.toArray(new String[0]));
		Programa.pulsar(w("btnMatriculadoQuitar"));
		assertEquals(0, sql(enMcA).size());
		assertEquals(msg("Matricula_Tit_Matriculados") + " 0", titulo("grpMatriculados"));

		// Ana twice: enrolled once.
		elegirIds("listConIdEstudiantes", prog.estudiantes.get(0), eva);
		Programa.pulsar(w("btnEstudianteMatricular"));
		elegirIds("listConIdEstudiantes", prog.estudiantes.get(0));
		Programa.pulsar(w("btnEstudianteMatricular"));
		assertEquals(Arrays.asList(Arrays.asList(prog.estudiantes.get(0)), Arrays.asList(eva)), sql(enMcA));
		assertEquals(Arrays.asList("Garcia, Ana", "Ruiz, Eva"), items("listConIdMatriculados"));
		assertEquals(msg("Matricula_Tit_Matriculados") + " 2", titulo("grpMatriculados"));
	}

	/** Taking Ana out of MAT-A takes her MAT-A mark only, not her mark in LEN-A. */
	@Test
	void quitarDeUnaMateriaClaseNoBorraLasNotasDeOtra() throws Exception {
		BBDD b = prog.p.bbdd;
		String ana = prog.estudiantes.get(0);
		String len = b.insertarMateria(prog.nivel, "LEN", "Lengua");
		String mcLen = b.consultarIdMateriaClase(len, prog.claseA).get(0);
		// Ana gets a second subject in class A with its own hour, assessment type and mark, next
		// to her MAT-A mark.
		b.insertarEstudiantesMateriaClase(mcLen, new Vector<String>(Arrays.asList(ana)));
		String uhLen = b.insertarUHsiguiente(mcLen, String.valueOf(Calendar.TUESDAY));
		String exLen = b.insertarEvaluable(Fecha.fechaDeTrabajo, uhLen, "EX1", "", 1, Integer.valueOf(b.insertarTipoEvaluable(len, "EXA", "", 1, "0")), null);
		String exMat = b.insertarEvaluable(Fecha.fechaDeTrabajo, prog.horas.get(0), "EX1", "", 1, Integer.valueOf(b.insertarTipoEvaluable(prog.materia, "EXA", "", 1, "0")), null);
		String notaLen = b.insertarEvalEstudianteEvaluable(ana, exLen, "7");
		b.insertarEvalEstudianteEvaluable(ana, exMat, "4");

		elegirIds("listConIdMatriculados", ana);
		Programa.pulsar(w("btnMatriculadoQuitar"));
		assertEquals(Arrays.asList("Lopez, Luis"), items("listConIdMatriculados"));
		// Only the LEN mark remains, and marks read back with a decimal, "7" as "7.0".
		assertEquals(Arrays.asList(Arrays.asList(notaLen, "7.0")),
				sql("SELECT E.ID, E.NOTA FROM EVALUACIONES_EVALUABLES E JOIN EE_ESTUDIANTES S ON S.E_EVALUABLE=E.ID WHERE S.ESTUDIANTE=" + ana));
	}

	/** When a later statement of a batch fails, the earlier ones are undone. */
	@Test
	void loteQueFallaNoDejaNadaAMedias() {
		String ana = prog.estudiantes.get(0);
		// Two statements in one call; the second names subject-class -1, which the test expects to
		// fail.
		prog.p.bbdd.sqlEjecuta("UPDATE ESTUDIANTES SET NOMBRE='Ana Maria' WHERE ID=" + ana + ";"
				+ "INSERT INTO ESTUDIANTE_MATERIACLASE (ESTUDIANTE,MATERIACLASE) VALUES (" + ana + ",-1);");
		// The name is still "Ana", so the first statement was undone with the second.
		assertEquals("Ana", uno("SELECT NOMBRE FROM ESTUDIANTES WHERE ID=" + ana));
	}

	@Test
	void importarEstudiantesIsoLatin1ConCabecera() throws Exception {
		File f = new File(prog.dir, "alumnos.csv");
		// ISO-8859-1 bytes with a header; fields quoted with double or single quotes and padded
		// with spaces, then a three-field line and a last valid line.
		Files.write(f.toPath(), ("Apellidos,Nombre\n\"Muñoz Pérez\", José \n'Núñez','Íñigo'\nMal,con,comas\nZapata,Ana\n")
				.getBytes(Charset.forName("ISO-8859-1")));
		elegirIds("listConIdClases", prog.claseB);
		// Two questions answered OK, then the file chooser.
		responder(SI, SI, archivo(f));
		Programa.pulsar(w("btnImportarEstudiantes"));
		assertEquals(3, vistos.size(), vistos.toString());
		// Only the two rows before the three-field line are expected, trimmed and unquoted, in
		// class B.
		assertEquals(Arrays.asList(Arrays.asList("Muñoz Pérez", "José"), Arrays.asList("Núñez", "Íñigo")),
				sql("SELECT APELLIDOS,NOMBRE FROM ESTUDIANTES WHERE CLASE=" + prog.claseB + " ORDER BY APELLIDOS"));
		assertEquals("2", uno("SELECT COUNT(*) FROM ESTUDIANTES WHERE CLASE=" + prog.claseA));
		assertEquals(Arrays.asList("Muñoz Pérez, José", "Núñez, Íñigo"), items("listConIdEstudiantes"));
		// The last imported student is left selected.
		assertEquals("Núñez, Íñigo", lista("listConIdEstudiantes").elementoSeleccionado());
	}

	// Partial windows stay put for the second class.
	@Test
	void importarMateriaConParcialesClasesYEvaluables() throws Exception {
		BBDD b = prog.p.bbdd;
		// EX has no subject, so it is shared; TR belongs to MAT.
		String ex = b.insertarTipoEvaluable(null, "EX", "Examen", 2, "0");
		String tr = b.insertarTipoEvaluable(prog.materia, "TR", "Trabajo", 1, "0");
		String uhB = b.insertarUHsiguiente(prog.mcB, String.valueOf(Calendar.MONDAY));
		for (String uh : new String[] { prog.horas.get(0), uhB }) {
			// Last day of parcial1 and first day of parcial2.
			b.insertarEvaluable(dia(2026, 11, 30), uh, "N", "Nov", 1, Integer.valueOf(ex), null);
			b.insertarEvaluable(dia(2026, 12, 1), uh, "D", "Dic", 1, Integer.valueOf(tr), null);
		}
		String nodo = b.insertarProgramacionNodo("Tema 1", "NULL", 0, prog.materia);
		b.insertarProgramacionDuracionNodo(nodo, prog.claseB, 5);
		File zip = cambiarACopia();

		importar("btnImportarMateria", zip);
		String mat = uno("SELECT ID FROM MATERIAS WHERE REFERENCIA='MAT'");
		assertEquals("ESO", uno("SELECT REFERENCIA FROM ENSENANZAS"));
		Vector<Vector<String>> parciales = sql("SELECT INICIO,FIN FROM PARCIALES WHERE MATERIA=" + mat + " ORDER BY INICIO");
		// Partial windows come over with the subject, so the boundary falls between 30 November
		// and 1 December.
		assertEquals(Arrays.asList("2026-09-01", "2026-11-30"), parciales.get(0));
		assertEquals("2026-12-01", parciales.get(1).get(0));
		assertEquals(Arrays.asList(Arrays.asList("EX", null), Arrays.asList("TR", mat)),
				sql("SELECT REFERENCIA,MATERIA FROM TIPOS_EVALUABLE ORDER BY REFERENCIA"));
		assertEquals(Arrays.asList(Arrays.asList("Tema 1", "B", "5")), sql("SELECT N.ENUNCIADO,C.REFERENCIA,T.DURACION"
				+ " FROM PROGRAMACION_NODO N, PROGRAMACION_TEMPORAL T, CLASES C WHERE T.NODO=N.ID AND T.CLASE=C.ID"));
		Vector<Vector<String>> ev = sql("SELECT C.REFERENCIA,E.ENUNCIADO,E.DIA_FIN FROM EVALUABLES E, UH_SEMANA U, MATERIA_CLASE MC, CLASES C"
				+ " WHERE E.UH_FIN=U.ID AND U.MATERIACLASE=MC.ID AND MC.CLASE=C.ID ORDER BY C.REFERENCIA,E.ENUNCIADO");
		assertEquals(4, ev.size(), ev.toString());
		for (Vector<String> e : ev) {
			// Dates are yyyy-mm-dd strings, so string comparison orders them; each "Dic" item must
			// land in partial 2 and each "Nov" before it.
			boolean enParcial2 = e.get(2).compareTo("2026-12-01") >= 0;
			assertEquals(e.get(1).equals("Dic"), enParcial2, ev.toString());
		}
		// The tab shows the imported subject as the working one.
		assertEquals(Arrays.asList("A", "B"), items("listConIdClases"));
		assertEquals(mat, lista("listConIdMaterias").idSeleccionado());
		assertEquals(mat, MateriaClase.getIdMateriaDeTrabajo());
	}

	@Test
	void importarDiasNoLectivos() throws Exception {
		BBDD b = prog.p.bbdd;
		// One day for all classes, one for B, one for A; the target gradebook has only class b.
		b.insertarDiaNoLectivo(dia(2026, 10, 12), null, "Pilar");
		b.insertarDiaNoLectivo(dia(2026, 11, 2), prog.claseB, "Excursion");
		b.insertarDiaNoLectivo(dia(2026, 11, 3), prog.claseA, "Sin clase A");
		File zip = cambiarACopia();
		String claseB = soloClaseB();

		importar("btnImportarNoLectivos", zip);
		// A's day is dropped and B's is stored against the new b id.
		assertEquals(Arrays.asList(Arrays.asList("2026-10-12", null, "Pilar"), Arrays.asList("2026-11-02", claseB, "Excursion")),
				sql("SELECT FECHA,CLASE,DESCRIPCION FROM DIASNOLECTIVOS ORDER BY FECHA"));
		// The maintenance tab's list is refreshed by the import and shows the two days.
		ListConId dias = Programa.campo(prog.p.mantenimiento, "listConIdDiasNoLectivos");
		assertEquals(2, dias.numeroElementos());
		// The whole day is no longer a working day.
		assertEquals("2026-10-13", Fecha.bbddSoloDia(Fecha.diaLaboralOSiguiente(dia(2026, 10, 12), false)));
	}

	// Summary and preparations are not swapped.
	@Test
	void importarEventosConSusDatos() throws Exception {
		BBDD b = prog.p.bbdd;
		// Arguments give preparations "Llevar mapas" then summary "Visita al museo", which the
		// expected row checks column by column.
		String otro = b.insertarEvento(BBDD.idTipoOtroTipo, dia(2027, 1, 20), "Llevar mapas", "Visita al museo", "Bien");
		b.sqlEjecuta("UPDATE OTROS_EVENTOS SET DESCRIPCION='Museo' WHERE ID=" + otro + ";");
		b.modificarOrdinarioEvento(b.insertarEvento(BBDD.idTipoClaustro, dia(2027, 2, 10), "Actas", "Claustro", ""), false);
		String ev = b.insertarEvento(BBDD.idTipoEvaluacion, dia(2027, 3, 15), "", "Evaluacion", "");
		b.modificarClaseEvaluacion(ev, prog.claseB);
		b.sqlEjecuta("UPDATE EVALUACIONES SET DESCRIPCION='Primera' WHERE ID=" + ev + ";");
		// The meeting with tutors is not among the expected imported rows, which hold three
		// events.
		b.insertarEvento(BBDD.idTipoCitaConTutores, dia(2027, 1, 25), "", "Cita", "");
		File zip = cambiarACopia();
		String claseB = soloClaseB();

		importar("btnImportarEventos", zip);
		assertEquals(Arrays.asList(Arrays.asList("2027-01-20", "6", "Visita al museo", "Llevar mapas", "Bien", "Museo"),
				Arrays.asList("2027-02-10", "2", "Claustro", "Actas", "", null),
				Arrays.asList("2027-03-15", "1", "Evaluacion", "", "", null)),
				sql("SELECT DIA,TIPO,SUMARIO,PREPARATIVOS,CONCLUSION,O.DESCRIPCION FROM EVENTOS E LEFT JOIN OTROS_EVENTOS O ON O.ID=E.ID ORDER BY DIA"));
		assertEquals("FALSE", uno("SELECT ORDINARIO FROM CLAUSTROS"));
		// The evaluation keeps its description and points at the new class b.
		assertEquals(Arrays.asList("Primera", claseB), sql("SELECT DESCRIPCION,CLASE FROM EVALUACIONES").get(0));
		ListConId eventos = Programa.campo(prog.p.evento, "listConIdEventos");
		assertEquals(3, eventos.numeroElementos());
	}

	/** Into the next course, which has a February 29: a day and an event after it keep their dates. */
	@Test
	void importarAlCursoSiguienteConservaLasFechas() throws Exception {
		// 19 March is after the 29 February of the next course's year.
		prog.p.bbdd.insertarDiaNoLectivo(dia(2027, 3, 19), null, "San Jose");
		prog.p.bbdd.insertarEvento(BBDD.idTipoOtroTipo, dia(2027, 3, 19), "", "Fallas", "");
		File zip = cambiarACopia();
		// Moves the target course one year later before importing.
		prog.p.bbdd.sqlEjecuta("UPDATE CONFIGURACION SET AGNOINICIOCURSO=AGNOINICIOCURSO+1;");
		importar("btnImportarNoLectivos", zip);
		importar("btnImportarEventos", zip);
		// Adding 365 days would give 2028-03-18 because 2028 has 29 February; the expected date
		// keeps day and month with the year shifted.
		assertEquals("2028-03-19", uno("SELECT FECHA FROM DIASNOLECTIVOS"));
		assertEquals("2028-03-19", uno("SELECT DIA FROM EVENTOS"));
	}

	// A wrong key for the backup.
	@Test
	void importarConClaveEquivocadaAvisaYNoImporta() throws Exception {
		prog.p.bbdd.insertarEvento(BBDD.idTipoOtroTipo, dia(2027, 1, 20), "", "Visita", "");
		File zip = cambiarACopia();
		// The third native dialog is an information message, answered with Return.
		responder(SI, archivo(zip), OK);
		// A key other than the one the backup was made with.
		dialogoPropio(false, "otra clave");
		Programa.pulsar(w("btnImportarEventos"));
		assertEquals(3, vistos.size(), vistos.toString());
		assertTrue(vistos.get(2).startsWith("informacion Matricula$"), vistos.toString());
		// Nothing is imported and the temporary folder is still removed.
		assertEquals("0", uno("SELECT COUNT(*) FROM EVENTOS"));
		assertFalse(new File(prog.p.titulo + "_Temporal").exists());
	}
}
