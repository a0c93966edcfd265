/*
 * JUnit tests drive the maintenance tab of an SWT program through its widgets and check the
 * database rows behind them with BBDD queries. Each test gets a fresh program from abrir, which
 * also deletes backup zips left in the working folder. cerrar closes the program unless a failed
 * restore has already disposed the display. Helpers find widgets by field name or by label text
 * and choose combo entries by id or by day. Native modal dialogs are answered by timers that look
 * for the dialog's open call on the UI thread's stack, and the static counter ronda ties every
 * pending timer to one test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Maintenance tab (Mantenimiento). */
public class MantenimientoTest {
	/**
	 * The program under test, opened anew for each test; m and b cache its maintenance tab and
	 * database so tests need not reach through prog.p each time.
	 */
	Programa prog;
	Mantenimiento m;
	BBDD b;
	/**
	 * Count of finished tests, raised in cerrar; a timer captures the value when it is scheduled
	 * and does nothing once the value has moved on.
	 */
	static int ronda = 0;

	@BeforeEach
	void abrir() throws Exception {
		// Deleting earlier backups first lets copia assert that exactly one backup zip exists
		// after Back up is pressed.
		for (File f : copias()) f.delete();
		prog = Programa.abrir().datos();
		m = prog.p.mantenimiento;
		b = prog.p.bbdd;
		// actualizar runs before any widget is read, so the tab's lists show the rows present when
		// the test begins.
		m.actualizar();
	}

	@AfterEach
	void cerrar() {
		// The counter goes up before the program closes, so any timer still queued by enOrden or
		// entrada sees r != ronda and stops instead of acting on the next test's dialogs.
		ronda++;
		// A failed restore ends the program (shell and display disposed).
		if (!prog.p.display.isDisposed()) prog.cerrar();
	}

	// ---- helpers

	String msg(String clave) {
		// Texts are compared through the program's own message table, so assertions follow
		// whatever language the table holds.
		return prog.p.mensajes.getString(clave);
	}

	<T> T w(String campo) throws Exception {
		// The generic return lets the caller's declared type choose the cast; a field of another
		// type fails with ClassCastException at the assignment, not here.
		return Programa.campo(m, campo);
	}

	/**
	 * Each row is a Vector of strings and a SQL NULL comes back as a null element, so toString
	 * forms such as "[[Aaa, , 1, 5]]" show empty text as nothing and NULL as null.
	 */
	Vector<Vector<String>> sql(String s) {
		return b.sqlConsulta(s);
	}

	Button boton(String claveTexto) {
		// A button is found by its visible label; the first match wins, and a key whose text no
		// button carries throws with the key as message.
		for (Button x : Programa.todos(m, Button.class)) if (x.getText().equals(msg(claveTexto))) return x;
		throw new IllegalStateException(claveTexto);
	}

	/** What Programa.dialogo reads for a message box opened by the Selection handler of w. */
	static String dialogo(String metodo, Widget w) {
		// Builds the string the program stores in Programa.dialogo: the dialog kind, a space, and
		// the class name of the listener behind the first Selection listener of w. Matching it
		// proves which kind of box the widget's own handler opened, e.g. "pregunta" for a delete
		// button that asks first.
		return metodo + " " + ((TypedListener) w.getListeners(SWT.Selection)[0]).getEventListener().getClass().getName();
	}

	static Combo combo(Object conId) throws Exception {
		// A FechaCombo keeps its SWT combo in a field named combo; the other id combos keep it in
		// objetoCombo.
		return Programa.campo(conId, conId instanceof FechaCombo ? "combo" : "objetoCombo");
	}

	static void elegirId(Object conId, String id) throws Exception {
		// The id is turned into its index in identificadores and that index is selected; an id
		// that is not in the list gives -1.
		Vector<String> ids = Programa.campo(conId, "identificadores");
		Programa.elegir(combo(conId), ids.indexOf(id));
	}

	static void elegirFecha(FechaCombo fc, Calendar dia) throws Exception {
		Vector<Calendar> fechas = Programa.campo(fc, "fechas");
		// Entries are compared by their bbddSoloDia day text, so the time of day in either
		// Calendar does not matter; if no entry has that day, the test fails.
		for (int i = 0; i < fechas.size(); i++) {
			if (Fecha.bbddSoloDia(fechas.get(i)).equals(Fecha.bbddSoloDia(dia))) { Programa.elegir(combo(fc), i); return; }
		}
		fail("no date " + Fecha.bbddSoloDia(dia));
	}

	static void elegirFila(ListConId l, String id) {
		// After the row is chosen by id, Programa.seleccionar is applied to the list widget so the
		// tab's selection handlers run as they do after a click.
		l.seleccionarId(id);
		Programa.seleccionar(l.lista());
	}

	static File[] copias() {
		// Backups are looked for by name pattern in the working folder; listFiles returns null
		// when the folder cannot be listed, which becomes an empty array.
		File[] z = new File(".").getAbsoluteFile().listFiles((d, n) -> n.startsWith("PCuaderno_backup_") && n.endsWith(".zip"));
		return z == null ? new File[0] : z;
	}

	/**
	 * Answers native dialogs in order: pairs of (dialog class, action). Each action runs once that
	 * dialog is open; the next pair is watched for 2.5 s later. Stops at the end of the test.
	 */
	static void enOrden(Object... pasos) {
		// The chain starts at the first pair, bound to the current round and the default display,
		// with no previous dialog to skip.
		enOrden(0, pasos, ronda, Display.getDefault(), null);
	}

	/** antes: the line that opened the dialog answered last, which may still be closing. */
	static void enOrden(int i, Object[] pasos, int r, Display d, StackTraceElement antes) {
		// Done once every pair has been used.
		if (i >= pasos.length) return;
		// Each pair has its own deadline of 40 s, counted from when the watch for that pair
		// starts; after it the timer stops polling.
		long hasta = System.currentTimeMillis() + 40000;
		// The timer polls every 250 ms on the UI thread. A native dialog's open runs its own event
		// loop, so the timer fires inside it, and the dialog's open frame is then on the stack.
		d.timerExec(250, new Runnable() {
			public void run() {
				// A timer from an earlier test, or one past its deadline, ends silently.
				if (r != ronda || System.currentTimeMillis() > hasta) return;
				StackTraceElement[] pila = Thread.currentThread().getStackTrace();
				for (int j = 0; j < pila.length - 1; j++) {
					// Frame j must be the open method of the named SWT class, e.g. "MessageBox"
					// matches org.eclipse.swt.widgets.MessageBox, and frame j+1 is the code that
					// opened it. A caller equal to antes is skipped, so a dialog just answered and
					// still closing is not answered twice.
					if (pila[j].getClassName().equals("org.eclipse.swt.widgets." + pasos[i]) && pila[j].getMethodName().equals("open") && !pila[j + 1].equals(antes)) {
						StackTraceElement abierto = pila[j + 1];
						((Runnable) pasos[i + 1]).run();
						// The watch for the next pair begins 2.5 s later and skips this dialog's
						// caller.
						d.timerExec(2500, () -> enOrden(i + 2, pasos, r, d, abierto));
						return;
					}
				}
				// No dialog yet: the same runnable polls again in 250 ms.
				d.timerExec(250, this);
			}
		});
	}

	/**
	 * These are the actions paired with dialogs in enOrden; tests also call them just before a
	 * press whose box should get that answer.
	 */
	static final Runnable aceptar = Programa::aceptarMensaje;
	static final Runnable si = Programa::aceptarPregunta;

	/** Types texto in the next Entrada dialog and presses OK (like Programa.pulsarEnDialogo, but stops at the end of the test). */
	void entrada(String texto) {
		// The round and the Ok text are read now, because the timer runs later, when the test may
		// have ended.
		Display d = Display.getDefault();
		int r = ronda;
		String ok = msg("Ok");
		d.timerExec(300, new Runnable() {
			public void run() {
				if (r != ronda) return;
				boolean abriendo = false;
				// abriendo is true if any frame on the stack is Shell.open; nothing is typed until
				// that opening has returned.
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) abriendo |= e.getMethodName().equals("open") && e.getClassName().endsWith(".Shell");
				if (!abriendo) for (Shell s : prog.p.shellPrincipal.getShells()) {
					// The Entrada dialog is recognized as a visible child shell of the main shell
					// whose title starts with the program title and " - "; every editable Text in
					// it gets the same texto.
					if (s.isVisible() && s.getText().startsWith(prog.p.titulo + " - ")) {
						for (Text t : Programa.todos(s, Text.class)) if ((t.getStyle() & SWT.READ_ONLY) == 0) t.setText(texto);
						// Pressing Ok ends the polling; a matching shell that has no Ok button yet
						// leads to the next shell and then another try in 200 ms, with no deadline
						// but the end of the test.
						for (Button x : Programa.todos(s, Button.class)) if (x.getText().equals(ok)) { Programa.pulsar(x); return; }
					}
				}
				d.timerExec(200, this);
			}
		});
	}

	/** A backup as the user makes it: Back up, then OK on the message. */
	File copia() {
		// The message box is answered in advance, as the other tests do before a press that opens
		// one; the count check relies on abrir having deleted older zips.
		Programa.aceptarMensaje();
		Programa.pulsar(boton("Mantenimiento_BtnAlmacenHacer_Text"));
		assertEquals(1, copias().length);
		return copias()[0];
	}

	// ---- evaluable types

	@Test
	void tiposEvaluablesNuevoModificarYBorrar() throws Exception {
		Combo materia = w("comboTiposEvaluablesGrupoMateria");
		List lista = w("listTiposEvaluables");
		ListConId listaId = w("listConIdTiposEvaluables");
		// Index 1 is a subject, since the rows created below carry prog.materia; index 0 is the
		// list common to all subjects, whose rows have MATERIA NULL.
		Programa.elegir(materia, 1);
		Button nuevo = w("btnTiposEvaluablesNuevo");
		Programa.pulsar(nuevo);
		// New selects the row it creates, so idSeleccionado gives each new id; the fields typed
		// next go to t1.
		String t1 = listaId.idSeleccionado();
		Programa.escribir(m.getTxtTiposEvaluablesReferencia(), "EXA");
		Programa.escribir(m.getTxtTiposEvaluablesPeso(), "60");
		Programa.escribir(m.getTxtTiposEvaluablesMinimo(), "3.5");
		Programa.escribir(m.getTxtTiposEvaluablesDescripcion(), "Examenes");
		Programa.pulsar(nuevo);
		String t2 = listaId.idSeleccionado();
		assertNotEquals(t1, t2);
		// t1 keeps the typed values, while t2 holds the defaults New gives: reference Aaa, empty
		// description, weight 1.
		assertEquals("[[EXA, Examenes, 60, " + prog.materia + ", 3.5]]", sql("SELECT REFERENCIA,DESCRIPCION,PESO,MATERIA,MINIMO FROM TIPOS_EVALUABLE WHERE ID=" + t1).toString());
		assertEquals("[[Aaa, , 1, " + prog.materia + "]]", sql("SELECT REFERENCIA,DESCRIPCION,PESO,MATERIA FROM TIPOS_EVALUABLE WHERE ID=" + t2).toString());
		// Items read "reference (weight)"; Aaa comes before EXA although it was created later, so
		// the order is not creation order.
		assertArrayEquals(new String[] { "Aaa (1)", "EXA (60)" }, lista.getItems());
		// Types common to every subject are another list.
		Programa.elegir(materia, 0);
		assertEquals(0, lista.getItemCount());
		Programa.pulsar(nuevo);
		assertEquals(1, sql("SELECT ID FROM TIPOS_EVALUABLE WHERE MATERIA IS NULL").size());
		assertArrayEquals(new String[] { "Aaa (1)" }, lista.getItems());
		// The common type just created shows a minimum of "0.0".
		assertEquals("0.0", m.getTxtTiposEvaluablesMinimo().getText());
		Programa.elegir(materia, 1);
		elegirFila(listaId, t2);
		// The yes answer is set before the press that asks; the dialogo check below proves the
		// question came from the delete button's own handler.
		si.run();
		Programa.pulsar((Button) w("btnTiposEvaluablesBorrar"));
		assertEquals(dialogo("pregunta", (Button) w("btnTiposEvaluablesBorrar")), Programa.dialogo);
		assertEquals(0, sql("SELECT ID FROM TIPOS_EVALUABLE WHERE ID=" + t2).size());
		assertEquals("EXA", sql("SELECT REFERENCIA FROM TIPOS_EVALUABLE WHERE ID=" + t1).get(0).get(0));
		assertArrayEquals(new String[] { "EXA (60)" }, lista.getItems());
		// With t2 gone, the fields show t1 again, including its minimum of 3.5.
		assertEquals("3.5", m.getTxtTiposEvaluablesMinimo().getText());
	}

	/** The evaluables of the type, their marks and their links to outline nodes go with it. */
	@Test
	void borrarTipoConEvaluableEnlazadoANodo() throws Exception {
		Programa.elegir((Combo) w("comboTiposEvaluablesGrupoMateria"), 1);
		Programa.pulsar((Button) w("btnTiposEvaluablesNuevo"));
		String tipo = ((ListConId) w("listConIdTiposEvaluables")).idSeleccionado();
		// One evaluable of the new type at the working date and first hour, with a mark of 7 for
		// the first student and a link to a new outline node.
		String ev = b.insertarEvaluable(Fecha.fechaDeTrabajo, prog.horas.get(0), "EX1", "Examen", 1, Integer.valueOf(tipo), null);
		b.insertarEvalEstudianteEvaluable(prog.estudiantes.get(0), ev, "7");
		String nodo = b.insertarProgramacionNodo("Tema 1", "NULL", 1, prog.materia);
		b.insertarEvaluableNodo(ev, nodo);
		si.run();
		Programa.pulsar((Button) w("btnTiposEvaluablesBorrar"));
		// Deleting the type removes its evaluables, their marks and their node links; the node
		// itself stays.
		assertEquals(0, sql("SELECT ID FROM TIPOS_EVALUABLE").size());
		assertEquals(0, sql("SELECT ID FROM EVALUABLES").size());
		assertEquals(0, sql("SELECT * FROM EVALUABLES_NODOS").size());
		assertEquals(0, sql("SELECT * FROM EVALUACIONES_EVALUABLES").size());
		assertEquals(1, sql("SELECT ID FROM PROGRAMACION_NODO").size());
		assertEquals(0, ((List) w("listTiposEvaluables")).getItemCount());
	}

	/** A text written at once when another type is chosen is not written again, with that type's text, on leaving the field. */
	@Test
	void textoEscritoAlElegirOtroTipoNoSeReescribeAlSalir() throws Exception {
		Programa.elegir((Combo) w("comboTiposEvaluablesGrupoMateria"), 1);
		ListConId listaId = w("listConIdTiposEvaluables");
		Text descripcion = m.getTxtTiposEvaluablesDescripcion();
		Programa.pulsar((Button) w("btnTiposEvaluablesNuevo"));
		String t1 = listaId.idSeleccionado();
		Programa.pulsar((Button) w("btnTiposEvaluablesNuevo"));
		String t2 = listaId.idSeleccionado();
		Programa.escribir(descripcion, "Trabajos");
		elegirFila(listaId, t1);
		// setText raises no FocusOut, so "Examenes" is only pending for t1 when t2 is chosen;
		// choosing t2 must store it in t1.
		descripcion.setText("Examenes");
		elegirFila(listaId, t2);
		assertEquals("Trabajos", descripcion.getText());
		// The FocusOut that follows, with t2's text in the field, must leave t1 with "Examenes"
		// and t2 with "Trabajos".
		descripcion.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Examenes", sql("SELECT DESCRIPCION FROM TIPOS_EVALUABLE WHERE ID=" + t1).get(0).get(0));
		assertEquals("Trabajos", sql("SELECT DESCRIPCION FROM TIPOS_EVALUABLE WHERE ID=" + t2).get(0).get(0));
	}

	// ---- non-teaching days

	@Test
	void diasNoLectivos() throws Exception {
		List lista = w("listDiasNoLectivos");
		ListConId listaId = w("listConIdDiasNoLectivos");
		Button nuevo = w("btnDiaNoLectivoNuevo");
		// The first New is expected on the working day after the working date, the second on the
		// working day after that.
		Calendar dia1 = Fecha.diaLaboralOSiguiente(Fecha.fechaDeTrabajo, false);
		Programa.pulsar(nuevo);
		String d1 = listaId.idSeleccionado();
		Programa.escribir(m.getTxtDiaNoLectivoDescripcion(), "Fiesta");
		Calendar dia2 = Fecha.diaLaboralOSiguiente(dia1, false);
		Programa.pulsar(nuevo);
		String d2 = listaId.idSeleccionado();
		assertTrue(dia2.after(dia1));
		// CLASE NULL marks a day off for all classes; the second day has an empty description.
		assertEquals("[[" + Fecha.bbddSoloDia(dia1) + ", null, Fiesta]]", sql("SELECT FECHA,CLASE,DESCRIPCION FROM DIASNOLECTIVOS WHERE ID=" + d1).toString());
		assertEquals("[[" + Fecha.bbddSoloDia(dia2) + ", null, ]]", sql("SELECT FECHA,CLASE,DESCRIPCION FROM DIASNOLECTIVOS WHERE ID=" + d2).toString());
		// A list item is the formatted day, a space, then the description.
		assertEquals(Fecha.formaFechaDia(dia1) + " Fiesta", lista.getItem(0));
		// The second day only for class A, then on another date.
		elegirId(w("comboConIdDiaNoLectivoClase"), prog.claseA);
		assertEquals(prog.claseA, sql("SELECT CLASE FROM DIASNOLECTIVOS WHERE ID=" + d2).get(0).get(0));
		// dia2 is already a working day, so moving it by 7 days and adjusting gives a date clearly
		// apart from it.
		assertEquals(dia2, Fecha.diaLaboralOSiguiente(dia2, false));
		Calendar otro = Fecha.diaLaboralOSiguiente(sumar(dia2, 7), false);
		elegirFecha(w("fechaComboDiaNoLectivoFecha"), otro);
		assertEquals(Fecha.bbddSoloDia(otro), sql("SELECT FECHA FROM DIASNOLECTIVOS WHERE ID=" + d2).get(0).get(0));
		// Moving the day also moves the program's working date to it.
		assertEquals(Fecha.bbddSoloDia(otro), Fecha.bbddSoloDia(Fecha.fechaDeTrabajo));
		assertEquals(d2, listaId.idSeleccionado());
		Programa.pulsar((Button) w("btnDiaNoLectivoBorrar"));
		// After the delete only d1 is left, and the selection falls on it.
		assertEquals(1, sql("SELECT ID FROM DIASNOLECTIVOS").size());
		assertEquals(1, lista.getItemCount());
		assertEquals(d1, listaId.idSeleccionado());
	}

	static Calendar sumar(Calendar c, int dias) {
		// The Calendar is cloned so shared dates such as Fecha.inicioCurso are never changed; a
		// negative count moves back, e.g. sumar(fin1, -8) gives the day eight days before fin1.
		Calendar r = (Calendar) c.clone();
		r.add(Calendar.DAY_OF_MONTH, dias);
		return r;
	}

	/** Choosing "all classes" again stored the combo id in the INT column CLASE. */
	@Test
	void diaCompletoOtraVezDejaClaseNula() throws Exception {
		Calendar dia = Fecha.diaLaboralOSiguiente(Fecha.fechaDeTrabajo, false);
		Programa.pulsar((Button) w("btnDiaNoLectivoNuevo"));
		String id = ((ListConId) w("listConIdDiasNoLectivos")).idSeleccionado();
		ComboConId clase = w("comboConIdDiaNoLectivoClase");
		elegirId(clase, prog.claseB);
		// The class id is stored in CLASE as text equal to the combo's id.
		assertEquals(prog.claseB, sql("SELECT CLASE FROM DIASNOLECTIVOS WHERE ID=" + id).get(0).get(0));
		elegirId(clase, BBDD.idDiaCompleto);
		assertNull(sql("SELECT CLASE FROM DIASNOLECTIVOS WHERE ID=" + id).get(0).get(0));
		// The combo then shows the FullDay text.
		assertEquals(msg("FullDay"), combo(clase).getText());
		assertTrue(Fecha.diaLaboralOSiguiente(dia, false).after(dia));
	}

	// ---- teachers

	@Test
	void profesoresNuevoModificarYBorrar() throws Exception {
		ListConId listaId = w("listConIdProfesores");
		List lista = listaId.lista();
		Button nuevo = w("btnProfesorNuevo");
		Programa.pulsar(nuevo);
		String p1 = listaId.idSeleccionado();
		Programa.escribir(m.getTxtProfesorNombre(), "Eva");
		Programa.escribir(m.getTxtProfesorApellidos(), "Ruiz");
		Programa.escribir(m.getTxtProfesorDatos(), "Dpto. Ciencias");
		Programa.pulsar(nuevo);
		String p2 = listaId.idSeleccionado();
		assertEquals("[[Eva, Ruiz, Dpto. Ciencias]]", sql("SELECT NOMBRE,APELLIDOS,DATOS FROM PROFESORES WHERE ID=" + p1).toString());
		// A new teacher gets the default name and surname from the message table.
		assertEquals("[[" + msg("Mantenimiento_BtnProfesoresNuevo_Nombre") + ", " + msg("Mantenimiento_BtnProfesoresNuevo_Apellidos") + "]]",
				sql("SELECT NOMBRE,APELLIDOS FROM PROFESORES WHERE ID=" + p2).toString());
		assertEquals(3, lista.getItemCount());
		assertTrue(java.util.Arrays.asList(lista.getItems()).contains("Ruiz, Eva"));
		// Three items: the user, whose item comes first with the User text in parentheses, and the
		// two new teachers; the new one shows as "surname, name".
		assertTrue(lista.getItem(0).startsWith("(" + msg("User") + ") "));
		Button borrar = w("btnProfesorBorrar");
		si.run();
		Programa.pulsar(borrar);
		assertEquals(dialogo("pregunta", borrar), Programa.dialogo);
		assertEquals(0, sql("SELECT ID FROM PROFESORES WHERE ID=" + p2).size());
		assertEquals(2, lista.getItemCount());
		assertEquals("Eva", sql("SELECT NOMBRE FROM PROFESORES WHERE ID=" + p1).get(0).get(0));
	}

	/** The user and the tutor of a class are not deleted; a message says why. */
	@Test
	void noSeBorraElUsuarioNiUnTutor() throws Exception {
		ListConId listaId = w("listConIdProfesores");
		Button borrar = w("btnProfesorBorrar");
		Programa.pulsar((Button) w("btnProfesorNuevo"));
		String tutor = listaId.idSeleccionado();
		// The new teacher becomes tutor of class B directly in the database, so the tab learns of
		// it only from that row.
		b.modificarClaseTutor(prog.claseB, tutor);
		Programa.aceptarMensaje();
		Programa.pulsar(borrar);
		assertEquals(dialogo("informacion", borrar), Programa.dialogo);
		// The user's own id is tried too, and refused with the same kind of message.
		elegirFila(listaId, b.consultarIdPropio());
		Programa.aceptarMensaje();
		Programa.pulsar(borrar);
		assertEquals(dialogo("informacion", borrar), Programa.dialogo);
		assertEquals(2, sql("SELECT ID FROM PROFESORES").size());
		assertEquals(2, listaId.lista().getItemCount());
	}

	/** Before the own user is chosen (no USUARIO row), the teachers are listed. */
	@Test
	void sinUsuarioSeListanLosProfesores() throws Exception {
		b.insertarProfesor("Eva", "Ruiz", "");
		// Removing the USUARIO row leaves no own user; the list must still show both teachers.
		b.sqlEjecuta("DELETE FROM USUARIO;");
		m.actualizar();
		List lista = ((ListConId) w("listConIdProfesores")).lista();
		assertEquals(2, lista.getItemCount());
		assertTrue(java.util.Arrays.asList(lista.getItems()).contains("Ruiz, Eva"));
	}

	// ---- partials

	@Test
	void parcialesBorrarNuevoYCambiarFechas() throws Exception {
		List lista = w("listParciales");
		ListConId listaId = w("listConIdParciales");
		// The subject combo starts on prog.materia, whose two partials are listed as "1: ..." and
		// "2: ...".
		assertEquals(prog.materia, ((ComboConId) w("comboConIdParcialesMateria")).idSeleccionado());
		assertEquals(2, lista.getItemCount());
		assertTrue(lista.getItem(1).startsWith("2: "));
		Programa.elegir(lista, 1);
		Programa.pulsar((Button) w("btnParcialBorrar"));
		assertEquals(1, sql("SELECT ID FROM PARCIALES").size());
		assertEquals(1, lista.getItemCount());
		Programa.pulsar((Button) w("btnParcialNuevo"));
		String nuevo = listaId.idSeleccionado();
		Calendar fin1 = sumar(Fecha.inicioCurso, 0);
		fin1.add(Calendar.MONTH, 3);
		// The expected start assumes the first partial ends three months after the course start;
		// the new partial then runs from the working day after that to the end of the course.
		Calendar inicio2 = Fecha.diaLaboralOSiguiente(fin1, true);
		assertEquals("[[" + Fecha.bbddSoloDia(inicio2) + ", " + Fecha.bbddSoloDia(Fecha.finCurso) + "]]",
				sql("SELECT INICIO,FIN FROM PARCIALES WHERE ID=" + nuevo).toString());
		assertEquals(2, lista.getItemCount());
		// The first partial ends a week earlier; the second starts a day later.
		Programa.elegir(lista, 0);
		Calendar fin = Fecha.diaLaboralOAnterior(sumar(fin1, -8), true);
		elegirFecha(w("fechaComboParcialFin"), fin);
		assertEquals(Fecha.bbddSoloDia(fin), sql("SELECT FIN FROM PARCIALES WHERE ID=" + prog.parcial1).get(0).get(0));
		// The item of the first partial ends with " - " and its new end day.
		assertTrue(lista.getItem(0).endsWith(" - " + Fecha.formaFechaDia(fin)));
		Programa.elegir(lista, 1);
		Calendar inicio = Fecha.diaLaboralOSiguiente(sumar(inicio2, 1), true);
		elegirFecha(w("fechaComboParcialInicio"), inicio);
		assertEquals(Fecha.bbddSoloDia(inicio), sql("SELECT INICIO FROM PARCIALES WHERE ID=" + nuevo).get(0).get(0));
		// The working date now falls in partial 2, and the start of partial 2 reads back as the
		// chosen day.
		assertEquals(2, Parcial.getParcial(Fecha.fechaDeTrabajo));
		assertEquals(Fecha.bbddSoloDia(inicio), Fecha.bbddSoloDia(Parcial.getFechaInicioParcial(2)));
	}

	/** No working day left after the last partial. */
	@Test
	void nuevoParcialSinTiempo() throws Exception {
		List lista = w("listParciales");
		Programa.elegir(lista, 1);
		Calendar ultimo = Fecha.diaLaboralOAnterior(Fecha.finCurso, true);
		// The last working day lies strictly before the course end, so a partial ending there
		// leaves no working day for a new one.
		assertTrue(ultimo.before(Fecha.finCurso));
		elegirFecha(w("fechaComboParcialFin"), ultimo);
		Button nuevo = w("btnParcialNuevo");
		assertTrue(nuevo.getEnabled());
		Programa.aceptarMensaje();
		Programa.pulsar(nuevo);
		// New stays enabled, and the refusal comes as an information message; the partial count
		// stays at 2.
		assertEquals(dialogo("informacion", nuevo), Programa.dialogo);
		assertEquals(2, sql("SELECT ID FROM PARCIALES").size());
		assertEquals(2, lista.getItemCount());
	}

	/** MAT-B has the partials of MAT but no class hours; choosing a partial threw. */
	@Test
	void parcialSinHorasDeClase() throws Exception {
		// Switches the current subject-class to mcB, then refreshes the tab for it.
		MateriaClase.fijarMateriaClase(prog.mcB);
		m.actualizar();
		Programa.elegir((List) w("listParciales"), 0);
		Calendar fin = Fecha.diaLaboralOAnterior(sumar(Fecha.inicioCurso, 60), true);
		elegirFecha(w("fechaComboParcialFin"), fin);
		assertEquals(Fecha.bbddSoloDia(fin), sql("SELECT FIN FROM PARCIALES WHERE ID=" + prog.parcial1).get(0).get(0));
		// The new end, about 60 days into the course, keeps the working date inside partial 1.
		assertEquals(1, Parcial.getParcial(Fecha.fechaDeTrabajo));
	}

	/** Delete had the tooltip of New. */
	@Test
	void borrarParcialTieneSuAyuda() throws Exception {
		assertEquals(msg("Mantenimiento_BtnParcialBorrar_ToolTip"), ((Button) w("btnParcialBorrar")).getToolTipText());
		assertEquals(msg("Mantenimiento_BtnParcialNuevo_ToolTip"), ((Button) w("btnParcialNuevo")).getToolTipText());
	}

	/** With no partials left the course's day count threw. */
	@Test
	void sinParcialesLosDiasDelCurso() throws Exception {
		// The day count is read while both partials exist, to compare with the count once none are
		// left.
		int dias = Parcial.numeroDiasCurso();
		List lista = w("listParciales");
		for (int i = 0; i < 2; i++) {
			// Index 0 is deleted twice, since the second partial moves up after the first delete.
			Programa.elegir(lista, 0);
			Programa.pulsar((Button) w("btnParcialBorrar"));
		}
		assertEquals(0, Parcial.numeroParciales());
		assertEquals(dias, Parcial.numeroDiasCurso());
	}

	// ---- back up, restore

	@Test
	void copiaDeSeguridad() throws Exception {
		File zip = copia();
		// The information box came from the Back up button's own handler.
		assertEquals(dialogo("informacion", boton("Mantenimiento_BtnAlmacenHacer_Text")), Programa.dialogo);
		// The database connection field is null once the backup is done.
		assertNull(Programa.campo(b, "conexion"));
		try (ZipFile z = new ZipFile(zip)) {
			ArrayList<String> nombres = new ArrayList<String>();
			for (ZipEntry e : Collections.list(z.entries())) nombres.add(e.getName());
			// The zip holds exactly two entries, the properties file then the script, under the
			// PCuaderno_bbdd folder, and the script is byte for byte the file on disk.
			assertEquals(2, nombres.size());
			assertTrue(nombres.get(0).endsWith("PCuaderno_bbdd/bbdd.hsqldb.properties"));
			assertTrue(nombres.get(1).endsWith("PCuaderno_bbdd/bbdd.hsqldb.script"));
			assertArrayEquals(Files.readAllBytes(new File(b.dirBBDD, "bbdd.hsqldb.script").toPath()), z.getInputStream(z.getEntry(nombres.get(1))).readAllBytes());
		}
		// The database still answers queries after the backup.
		assertEquals(2, sql("SELECT ID FROM ESTUDIANTES").size());
	}

	/** A backup whose zip cannot be made, or whose database file is missing, is reported as an error. */
	@Test
	void copiaFallidaAvisa() throws Exception {
		Button hacer = boton("Mantenimiento_BtnAlmacenHacer_Text");
		// A folder takes the zip's name for each of the next ten seconds.
		Calendar t = Calendar.getInstance();
		// One folder per second for ten seconds, named as the zip of that second would be, so the
		// backup hits a folder whichever second it runs in.
		for (int i = 0; i < 10; i++, t.add(Calendar.SECOND, 1))
			new File(prog.p.titulo + "_backup_" + Fecha.nomArchivoFecha(t) + ".zip").mkdir();
		Programa.aceptarMensaje();
		Programa.pulsar(hacer);
		assertEquals(dialogo("error", hacer), Programa.dialogo);
		// File.delete also removes these empty folders, since their names match the backup
		// pattern.
		for (File f : copias()) f.delete();
		b.conexionCerrar();
		// The second failure comes from a missing properties file, with the connection closed
		// first.
		assertTrue(new File(b.archivoPROPERTIES).delete());
		Programa.aceptarMensaje();
		Programa.pulsar(hacer);
		assertEquals(dialogo("error", hacer), Programa.dialogo);
		for (File f : copias()) f.delete();
	}

	@Test
	void restaurarCopia() throws Exception {
		File zip = copia();
		// Changes made after the backup: an added teacher and a removed partial; the list then
		// shows two teachers.
		b.insertarProfesor("Eva", "Ruiz", "");
		b.borrarParcial(prog.parcial2);
		m.actualizar();
		assertEquals(2, ((ListConId) w("listConIdProfesores")).lista().getItemCount());
		entrada(Programa.clave);
		// Yes to the question, then the zip is chosen in the file dialog; entrada types the key
		// when the Entrada dialog shows.
		enOrden("MessageBox", si, "FileDialog", (Runnable) () -> Programa.elegirArchivo(zip.getPath()));
		Programa.pulsar(boton("Mantenimiento_BtnAlmacenRestaurar_Text"));
		// The database and the tab are both back to the backup: one teacher, two partials.
		assertEquals(1, sql("SELECT ID FROM PROFESORES").size());
		assertEquals(2, sql("SELECT ID FROM PARCIALES").size());
		assertEquals(1, ((ListConId) w("listConIdProfesores")).lista().getItemCount());
		assertEquals(2, ((List) w("listParciales")).getItemCount());
	}

	/** A key other than the backup's: message, and the program ends. */
	@Test
	void restaurarConOtraClave() throws Exception {
		File zip = copia();
		Button restaurar = boton("Mantenimiento_BtnAlmacenRestaurar_Text");
		String esperado = dialogo("informacion", restaurar);
		entrada("otra clave");
		enOrden("MessageBox", si, "FileDialog", (Runnable) () -> Programa.elegirArchivo(zip.getPath()), "MessageBox", aceptar);
		Programa.pulsar(restaurar);
		assertEquals(esperado, Programa.dialogo);
		// The main shell is disposed, which is why cerrar checks the display.
		assertTrue(prog.p.shellPrincipal.isDisposed());
		// The restored files open with the key of the backup.
		String url = "jdbc:hsqldb:file:" + new File(b.dirBBDD, "bbdd.hsqldb") + ";crypt_key=" + prog.p.md5(Programa.clave) + ";crypt_type=AES;shutdown=true";
		try (Connection c = DriverManager.getConnection(url); ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM ESTUDIANTES")) {
			r.next();
			assertEquals(2, r.getInt(1));
			// SHUTDOWN closes the database files before the next test opens them.
			c.createStatement().execute("SHUTDOWN");
		}
	}

	/** A backup cut short is reported as no backup, and no key is asked. */
	@Test
	void restaurarCopiaCortada() throws Exception {
		byte[] datos = Files.readAllBytes(copia().toPath());
		File cortada = new File(prog.dir, "cortada.zip");
		// Only the first three quarters of the bytes are kept, e.g. a 4000-byte zip becomes 3000
		// bytes, so the archive's end is missing.
		Files.write(cortada.toPath(), java.util.Arrays.copyOf(datos, datos.length * 3 / 4));
		Button restaurar = boton("Mantenimiento_BtnAlmacenRestaurar_Text");
		String esperado = dialogo("informacion", restaurar);
		// The Entrada timer is still armed; with no key dialog it never acts and stops when the
		// test ends.
		entrada(Programa.clave);
		enOrden("MessageBox", si, "FileDialog", (Runnable) () -> Programa.elegirArchivo(cortada.getPath()), "MessageBox", aceptar);
		Programa.pulsar(restaurar);
		assertEquals(esperado, Programa.dialogo);
		// Unlike a wrong key, a cut backup leaves the program running.
		assertFalse(prog.p.shellPrincipal.isDisposed());
	}

	/** A file that is no zip is reported as no backup, and no key is asked. */
	@Test
	void restaurarArchivoQueNoEsCopia() throws Exception {
		File nota = new File(prog.dir, "nota.txt");
		// A plain text file picked in the file dialog in place of a zip.
		Files.writeString(nota.toPath(), "no es una copia\n");
		Button restaurar = boton("Mantenimiento_BtnAlmacenRestaurar_Text");
		String esperado = dialogo("informacion", restaurar);
		entrada(Programa.clave);
		enOrden("MessageBox", si, "FileDialog", (Runnable) () -> Programa.elegirArchivo(nota.getPath()), "MessageBox", aceptar);
		Programa.pulsar(restaurar);
		assertEquals(esperado, Programa.dialogo);
	}

	// ---- clean out the course

	@Test
	void limpiarCurso() throws Exception {
		// Setup: a type, one evaluable marked for both students, a tutors' appointment with one
		// student, and an event of another kind.
		String tipo = b.insertarTipoEvaluable(prog.materia, "EXA", "", 1, "0");
		String ev = b.insertarEvaluable(Fecha.fechaDeTrabajo, prog.horas.get(0), "EX1", "Examen", 1, Integer.valueOf(tipo), null);
		b.insertarEvalEstudianteEvaluable(prog.estudiantes.get(0), ev, "7");
		b.insertarEvalEstudianteEvaluable(prog.estudiantes.get(1), ev, "5");
		String cita = b.insertarEvento(BBDD.idTipoCitaConTutores, Fecha.fechaDeTrabajo, "", "Cita", "");
		b.insertarEstudianteCitaTutores(cita, prog.estudiantes.get(0));
		String otro = b.insertarEvento(BBDD.idTipoOtroTipo, Fecha.fechaDeTrabajo, "", "Otro", "");
		Button limpiar = boton("Mantenimiento_BtnAlmacenLimpiar_Text");
		si.run();
		Programa.pulsar(limpiar);
		// Cleaning shows a warning from the clean button's handler.
		assertEquals(dialogo("aviso", limpiar), Programa.dialogo);
		// Student enrolments, marks and tutors' appointments are emptied; the appointment event
		// goes, the other event, the students and the evaluable stay.
		for (String t : new String[] { "ESTUDIANTE_MATERIACLASE", "EE_ESTUDIANTES", "EVALUACIONES_EVALUABLES", "ESTUDIANTES_CITATUTORES", "CITAS_TUTORES" })
			assertEquals(0, sql("SELECT * FROM " + t).size(), t);
		assertEquals(0, sql("SELECT ID FROM EVENTOS WHERE ID=" + cita).size());
		assertEquals(1, sql("SELECT ID FROM EVENTOS WHERE ID=" + otro).size());
		assertEquals(2, sql("SELECT ID FROM ESTUDIANTES").size());
		assertEquals(1, sql("SELECT ID FROM EVALUABLES").size());
	}

	// ---- change the key

	/** The md5 of "clave265" starts with a zero byte; the key must keep its 32 digits. */
	@Test
	void cambiarClave() throws Exception {
		Button cambiar = boton("Mantenimiento_BtnProfesorClave_Text");
		// The recorded dialog must be a question opened by the change-key handler.
		String esperado = dialogo("pregunta", cambiar);
		entrada("clave265");
		enOrden("MessageBox", si, "MessageBox", aceptar);
		Programa.pulsar(cambiar);
		assertEquals(esperado, Programa.dialogo);
		// The program keeps running.
		assertFalse(prog.p.shellPrincipal.isDisposed());
		// The dump was closed once read (/proc/self/fd lists the open files).
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.exists()) assertFalse(Files.readSymbolicLink(fd.toPath()).toString().contains("bbdd.hsqldb.dump"));
		// The change leaves exactly one backup zip.
		assertEquals(1, copias().length);
		// Data survives the change, and new rows can still be added.
		assertEquals(2, sql("SELECT * FROM ESTUDIANTE_MATERIACLASE").size());
		assertEquals(2, sql("SELECT ID FROM PARCIALES").size());
		Programa.pulsar((Button) w("btnProfesorNuevo"));
		assertEquals(2, sql("SELECT ID FROM PROFESORES").size());
		assertEquals(2, ((ListConId) w("listConIdProfesores")).lista().getItemCount());
		// Closed, the files open with the new key only.
		b.conexionCerrar();
		// A second BBDD on the same folder checks which key opens the files: the old key's md5
		// fails, the new one's works.
		BBDD otra = new BBDD(b.dirBBDD);
		otra.conexionFijaCadena(prog.p.md5(Programa.clave));
		assertFalse(otra.conexionDriverComprobar());
		otra.conexionFijaCadena(prog.p.md5("clave265"));
		assertTrue(otra.conexionDriverComprobar());
		// Queries through b still answer after its connection was closed.
		assertEquals(2, sql("SELECT ID FROM ESTUDIANTES").size());
		// The dump's escapes are decoded, and a character that needs none is kept as it is.
		assertEquals("Matem\u00e1ticas \u00f1", b.textoQuitaEscapes("Matem\u00e1ticas \\u00f1"));
	}

	/** A dump that cannot be read fails the change as a lost connection does, without a crash. */
	@Test
	void cambiarClaveSinVolcadoFalla() throws Exception {
		// A folder at the dump's path makes the dump unreadable.
		assertTrue(new File(b.archivoDUMP).mkdir());
		Button cambiar = boton("Mantenimiento_BtnProfesorClave_Text");
		String esperado = dialogo("informacion", cambiar);
		entrada("clave265");
		enOrden("MessageBox", si, "MessageBox", aceptar);
		Programa.pulsar(cambiar);
		assertEquals(esperado, Programa.dialogo);
		// The change fails with an information message and the program ends.
		assertTrue(prog.p.shellPrincipal.isDisposed());
	}

	// ---- about

	@Test
	void acercaDe() throws Exception {
		Button acerca = boton("Mantenimiento_BtnAcercaDe_Text");
		// The box is answered in advance; the check proves the About button's handler opened an
		// information box.
		Programa.aceptarMensaje();
		Programa.pulsar(acerca);
		assertEquals(dialogo("informacion", acerca), Programa.dialogo);
	}
}
