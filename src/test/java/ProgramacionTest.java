/*
 * Drives the programming tab through its private widgets, read by reflection, against a fresh
 * database opened before each test and closed after it. Most tests build the sample school with
 * prog.datos(), insert outline nodes and durations directly, then call tab.actualizar(), since the
 * tab shows only what it reads on refresh. Results are checked in both places: comprobar compares
 * the stored outline with the tree's items. Native dialogs block the button press that opens them,
 * so their answers are armed with Programa.teclas helpers or dentroDe before pulsar is called.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Programming tab (Programacion, TreeConId) on the sample school of Programa. */
public class ProgramacionTest {
	Programa prog;
	Programacion tab;
	BBDD b;
	Tree arbol;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir();
		tab = prog.p.programacion;
		b = prog.p.bbdd;
		// arbol is the SWT Tree inside the tab, and tc() returns the TreeConId that maps its items
		// to node ids.
		arbol = w("treeIndice");
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
		// The flag is static, so it is reset here to keep one test's value out of the next.
		TextoDemorado.activo = false;
	}

	// ---- helpers

	<T> T w(String nombre) throws Exception {
		// Reads any private field of the tab by name; the result is cast to whatever type the
		// caller assigns it to.
		return Programa.campo(tab, nombre);
	}

	TreeConId tc() throws Exception {
		return w("treeConIdIndice");
	}

	String nodo(String texto, String padre, int pos) {
		// A root node is stored with the literal text "NULL" as its parent, and every node belongs
		// to the sample subject.
		return b.insertarProgramacionNodo(texto, padre == null ? "NULL" : padre, pos, prog.materia);
	}

	String dato(String sql) {
		Vector<Vector<String>> t = b.sqlConsulta(sql);
		// Returns the first column of the first row, or null when the query returns no row; COUNT
		// queries therefore come back as text such as "0".
		return t.isEmpty() ? null : t.get(0).get(0);
	}

	String duracionBD(String nodo, String clase) {
		// Null means the node has no stored duration for that class.
		return dato("SELECT DURACION FROM PROGRAMACION_TEMPORAL WHERE NODO=" + nodo + " AND CLASE=" + clase);
	}

	void elegirNodo(String id) throws Exception {
		TreeItem it = tc().getNodo(id);
		// setSelection fires no event in SWT, so a Selection event carrying the item is sent by
		// hand, as a click would send it.
		arbol.setSelection(it);
		Event e = new Event();
		e.item = it;
		arbol.notifyListeners(SWT.Selection, e);
	}

	void elegirId(String combo, String id) throws Exception {
		// The id's index in ComboConId's identificadores list is used as the combo index; an
		// unknown id gives -1.
		Vector<String> ids = Programa.campo(w("comboConId" + combo), "identificadores");
		Programa.elegir((Combo) w("combo" + combo), ids.indexOf(id));
	}

	String texto(String label) throws Exception {
		return ((Label) w(label)).getText();
	}

	/** Outline from the database as "text:position[children]". */
	String esquemaBD(String padre) {
		StringBuilder s = new StringBuilder();
		for (Vector<String> f : b.consultarProgramacionNodoHijos(padre, prog.materia)) {
			// Column 4 is the node text, column 2 its position and column 0 its id, which is used
			// to recurse into the children; a result looks like "R1:1[A:1,B:2],R3:2".
			s.append(s.length() > 0 ? "," : "").append(f.get(4)).append(":").append(f.get(2));
			String h = esquemaBD(f.get(0));
			if (!h.isEmpty()) s.append("[").append(h).append("]");
		}
		return s.toString();
	}

	String esquema(TreeItem[] items) {
		StringBuilder s = new StringBuilder();
		for (TreeItem it : items) {
			s.append(s.length() > 0 ? "," : "").append(it.getText());
			if (it.getItemCount() > 0) s.append("[").append(esquema(it.getItems())).append("]");
		}
		return s.toString();
	}

	void comprobar(String esperado) {
		assertEquals(esperado, esquemaBD(null));
		// Stripping the ":n" positions lets one expected string check the tree too, for example
		// "R1:1[A:1]" becomes "R1[A]".
		assertEquals(esperado.replaceAll(":\\d+", ""), esquema(arbol.getItems()));
	}

	void teclaEn(Control c, int tecla) {
		Event e = new Event();
		e.keyCode = tecla;
		// doit starts as true so that a listener which cancels the key can be seen doing so.
		e.doit = true;
		c.notifyListeners(SWT.KeyDown, e);
	}

	Text editor() {
		// The inline editor opened by F2 is a Text child of the tree, and it counts as closed once
		// disposed.
		for (Control c : arbol.getChildren()) if (c instanceof Text && !c.isDisposed()) return (Text) c;
		return null;
	}

	String evaluable(String ref, String nodo) {
		b.insertarTipoEvaluable(prog.materia, "EX", "Examen", 1, "0");
		// Each call adds a new evaluable type and takes the highest id as its id, then places the
		// evaluable in the first hour made by datos.
		String tipo = dato("SELECT MAX(ID) FROM TIPOS_EVALUABLE");
		String id = b.insertarEvaluable(new GregorianCalendar(2026, Calendar.SEPTEMBER, 7), prog.horas.get(0), ref, "Examen " + ref, 1, Integer.valueOf(tipo), null);
		b.insertarEvaluableNodo(id, nodo);
		return id;
	}

	/** Runs r from a timer once a native dialog opened by the method llamador is on the stack. */
	static void dentroDe(String llamador, Runnable r) {
		Display d = Display.getDefault();
		d.timerExec(300, new Runnable() {
			int veces = 0;
			public void run() {
				StackTraceElement[] pila = Thread.currentThread().getStackTrace();
				// Runs r only when a SWT widget's open is called directly from llamador, so it
				// acts inside the loop of the right dialog.
				for (int i = 0; i < pila.length - 1; i++) {
					if (pila[i].getMethodName().equals("open") && pila[i].getClassName().startsWith("org.eclipse.swt.widgets.")
							&& pila[i + 1].getMethodName().equals(llamador)) {
						r.run();
						return;
					}
				}
				// It polls every 300 ms and gives up after 60 tries, about eighteen seconds.
				if (++veces < 60) d.timerExec(300, this);
			}
		});
	}

	File archivo(String contenido) throws Exception {
		// Every call writes the same file in the test folder, replacing what was there before.
		File f = new File(prog.dir, "indice.txt");
		Files.writeString(f.toPath(), contenido);
		return f;
	}

	/** Level 2 with classes A and B and the subject FIS in both; returns the subject id. */
	String materiaFIS() {
		String nivel2 = b.insertarNivel(prog.titulo, "2");
		b.insertarClase(nivel2, "A");
		b.insertarClase(nivel2, "B");
		return b.insertarMateria(nivel2, "FIS", "Fisica");
	}

	@Test
	void eligeMateriaYClase() throws Exception {
		prog.datos();
		// Class A gets 60, 3000 and 60, a required total of 3120, while class B has a duration
		// only on X1.
		String x1 = nodo("X1", null, 1), x2 = nodo("X2", null, 2), x3 = nodo("X3", null, 3);
		b.insertarProgramacionDuracionNodo(x1, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(x2, prog.claseA, 3000);
		b.insertarProgramacionDuracionNodo(x3, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(x1, prog.claseB, 30);
		String fis = materiaFIS();
		b.insertarProgramacionNodo("F1", "NULL", 1, fis);
		tab.actualizar();
		ComboConId materias = w("comboConIdMateria"), clases = w("comboConIdClase");
		assertEquals(prog.materia, materias.idSeleccionado());
		assertTrue(((Combo) w("comboMateria")).getText().contains("MAT"));
		assertEquals(prog.claseA, clases.idSeleccionado());
		comprobar("X1:1,X2:2,X3:3");
		// total is the time available on class A's timetable and lleva the time already taught.
		int total = MateriaClase.disponibleMateriaClase(null), lleva = MateriaClase.llevaMateriaClase(Calendar.getInstance());
		assertTrue(total > 3120 && lleva > 60);
		// Both labels read as remaining/total: here the taught time is subtracted from what is
		// available and from the 3120 required.
		assertEquals((total - lleva) + "/" + total, texto("lblDisponible"));
		assertEquals((3120 - lleva) + "/3120", texto("lblRequerido"));
		Color amarillo = Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW);
		assertEquals(amarillo, ((Label) w("lblRequerido")).getForeground());

		// Changing the class also changes the working subject-class to MAT-B, which has no hours
		// and therefore shows 0/0.
		elegirId("Clase", prog.claseB);
		assertEquals(prog.mcB, MateriaClase.getIdMateriaClaseDeTrabajo());
		assertEquals("0/0", texto("lblDisponible"));
		assertEquals("30/30", texto("lblRequerido"));
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED), ((Label) w("lblRequerido")).getForeground());
		// With nothing taught in B the selection lands on X1; back in A it lands on X2, after X1's
		// 60.
		assertEquals(x1, tc().getIdSeleccionado());
		assertEquals("30", ((Text) w("textDuracion")).getText());

		elegirId("Clase", prog.claseA);
		assertEquals(prog.mcA, MateriaClase.getIdMateriaClaseDeTrabajo());
		assertEquals(x2, tc().getIdSeleccionado());
		assertEquals("3000", ((Text) w("textDuracion")).getText());
		assertEquals(amarillo, ((Label) w("lblRequerido")).getForeground());

		// Picking FIS reloads the tree with its only node and refills the class combo with its two
		// classes; the working ids follow the combo.
		elegirId("Materia", fis);
		assertEquals(fis, MateriaClase.getIdMateriaDeTrabajo());
		assertEquals("F1", esquema(arbol.getItems()));
		assertEquals(2, ((Combo) w("comboClase")).getItemCount());
		assertEquals(clases.idSeleccionado(), MateriaClase.getIdClaseDeTrabajo());
		assertEquals(MateriaClase.getIdMateriaClase(fis, clases.idSeleccionado()), MateriaClase.getIdMateriaClaseDeTrabajo());
		assertEquals("0/0", texto("lblDisponible"));
	}

	@Test
	void actualizarMuestraLaClaseDeTrabajoElegidaEnOtraFicha() throws Exception {
		prog.datos();
		String fis = materiaFIS();
		tab.actualizar();
		assertEquals(prog.claseA, ((ComboConId) w("comboConIdClase")).idSeleccionado());
		Vector<Vector<String>> clasesFIS = b.consultarClasesParaMateria(fis);
		// The class the combo would fall back to is the first; the working one is the second.
		String segunda = clasesFIS.get(1).get(0);
		MateriaClase.fijarMateriaClase(MateriaClase.getIdMateriaClase(fis, segunda));
		// The refresh must keep the working class set elsewhere rather than fall back to the first
		// one.
		tab.actualizar();
		ComboConId clases = w("comboConIdClase");
		assertEquals(fis, ((ComboConId) w("comboConIdMateria")).idSeleccionado());
		assertEquals(segunda, clases.idSeleccionado());
		assertEquals(segunda, MateriaClase.getIdClaseDeTrabajo());
	}

	@Test
	void muestraSumarioDuracionFinYEvaluables() throws Exception {
		prog.datos();
		String r = nodo("R", null, 1), l1 = nodo("L1", r, 1), l2 = nodo("L2", r, 2);
		nodo("R2", null, 2);
		b.insertarProgramacionDuracionNodo(l1, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(l2, prog.claseA, 60);
		b.sqlEjecuta("UPDATE PROGRAMACION_NODO SET SUMARIO='Uno' WHERE ID=" + l1 + ";UPDATE PROGRAMACION_NODO SET SUMARIO='Dos' WHERE ID=" + l2 + ";");
		// E1 is linked to the parent R and E2 to the leaf L2.
		evaluable("E1", r);
		evaluable("E2", l2);
		tab.actualizar();
		Text sumario = w("textSumario"), duracion = w("textDuracion");
		List evaluables = w("listEvaluables");

		elegirNodo(l1);
		assertEquals("Uno", sumario.getText());
		assertEquals("60", duracion.getText());
		assertEquals(Fecha.formaFechaDiaHora(new GregorianCalendar(2026, Calendar.SEPTEMBER, 2, 8, 59)), texto("lblTermina"));
		// L1 has no link of its own but lists E1 from its parent R, while L2 lists both E1 and E2.
		assertEquals(1, evaluables.getItemCount());
		assertTrue(evaluables.getItem(0).contains("E1"));
		// The first child cannot move earlier and the last cannot move later, and only nested
		// nodes can be moved up a level.
		assertFalse(((Button) w("btnAdelantarNodo")).getEnabled());
		assertTrue(((Button) w("btnRetrasarNodo")).getEnabled());
		assertTrue(((Button) w("btnSubirNodo")).getEnabled());

		elegirNodo(l2);
		assertEquals("Dos", sumario.getText());
		assertEquals(Fecha.formaFechaDiaHora(new GregorianCalendar(2026, Calendar.SEPTEMBER, 7, 8, 59)), texto("lblTermina"));
		assertEquals(2, evaluables.getItemCount());
		assertTrue(String.join("|", evaluables.getItems()).contains("E2"));
		assertTrue(((Button) w("btnAdelantarNodo")).getEnabled());
		assertFalse(((Button) w("btnRetrasarNodo")).getEnabled());

		elegirNodo(r);
		// A node with children shows the sum of its leaves, 60 + 60 = 120, and the field cannot be
		// edited there.
		assertEquals("120", duracion.getText());
		assertFalse(duracion.getEnabled());
		assertFalse(((Button) w("btnSubirNodo")).getEnabled());
	}

	@Test
	void creaRaizHijosYHermano() throws Exception {
		prog.datos();
		tab.actualizar();
		String nuevo = prog.p.mensajes.getString("Programacion_BtnCrearNodo_Nuevo");
		// On an empty tree the button makes a root at position 1 with the localized default text
		// and selects it.
		Programa.pulsar(w("btnCrearNodoHijo"));
		comprobar(nuevo + ":1");
		String raiz = dato("SELECT ID FROM PROGRAMACION_NODO");
		assertEquals(raiz, tc().getIdSeleccionado());
		b.insertarProgramacionDuracionNodo(raiz, prog.claseA, 90);

		// The first child takes over the parent's 90, so no duration is left on the parent; the
		// second child starts with none.
		Programa.pulsar(w("btnCrearNodoHijo"));
		String c1 = dato("SELECT ID FROM PROGRAMACION_NODO WHERE PADRE=" + raiz);
		assertNull(duracionBD(raiz, prog.claseA));
		assertEquals("90", duracionBD(c1, prog.claseA));
		Programa.pulsar(w("btnCrearNodoHijo"));
		String c2 = dato("SELECT ID FROM PROGRAMACION_NODO WHERE PADRE=" + raiz + " AND POSICION=2");
		assertNull(duracionBD(c2, prog.claseA));
		b.modificarProgramcionNodoEnunciado(c1, "C1");
		b.modificarProgramcionNodoEnunciado(c2, "C2");

		elegirNodo(c1);
		// The sibling goes straight after the selected node, which moves C2 from position 2 to 3,
		// and the new sibling is selected.
		Programa.pulsar(w("btnCrearHermano"));
		comprobar(nuevo + ":1[C1:1," + nuevo + ":2,C2:3]");
		assertEquals(dato("SELECT ID FROM PROGRAMACION_NODO WHERE PADRE=" + raiz + " AND POSICION=2"), tc().getIdSeleccionado());
	}

	@Test
	void sinMateriasAvisaYNoCrea() throws Exception {
		// Without datos there is no subject, and the error is answered through the armed Return
		// key.
		tab.actualizar();
		Programa.aceptarMensaje();
		Programa.pulsar(w("btnCrearNodoHijo"));
		assertTrue(Programa.dialogo.startsWith("error Programacion"), Programa.dialogo);
		assertEquals("0", dato("SELECT COUNT(*) FROM PROGRAMACION_NODO"));
	}

	@Test
	void renombraConF2() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2), n3 = nodo("N3", null, 3);
		tab.actualizar();
		elegirNodo(n1);
		// F2 opens the editor. Return or FocusOut saves the text and Escape drops it, and each of
		// them closes the editor.
		teclaEn(arbol, SWT.F2);
		editor().setText("Primero");
		teclaEn(editor(), SWT.CR);
		assertNull(editor());

		elegirNodo(n2);
		teclaEn(arbol, SWT.F2);
		// The apostrophe checks that text containing a quote is stored intact.
		editor().setText("Segundo d'algebra");
		editor().notifyListeners(SWT.FocusOut, new Event());
		assertNull(editor());

		elegirNodo(n3);
		teclaEn(arbol, SWT.F2);
		editor().setText("Descartado");
		teclaEn(editor(), SWT.ESC);
		assertNull(editor());
		while (Display.getDefault().readAndDispatch());
		// Pending UI events are run before the check so that anything the editors queued is
		// finished.
		comprobar("Primero:1,Segundo d'algebra:2,N3:3");
	}

	@Test
	void adelantaRetrasaSubeYBaja() throws Exception {
		prog.datos();
		String r1 = nodo("R1", null, 1);
		String a = nodo("A", r1, 1), bb = nodo("B", r1, 2), c = nodo("C", r1, 3);
		String r2 = nodo("R2", null, 2);
		tab.actualizar();
		elegirNodo(bb);
		// B moves ahead of A within R1 and stays selected, and the next press moves it back.
		Programa.pulsar(w("btnAdelantarNodo"));
		comprobar("R1:1[B:1,A:2,C:3],R2:2");
		assertEquals(bb, tc().getIdSeleccionado());
		Programa.pulsar(w("btnRetrasarNodo"));
		comprobar("R1:1[A:1,B:2,C:3],R2:2");

		elegirNodo(c);
		// C leaves R1 and becomes a root just after it, which shifts R2 to position 3.
		Programa.pulsar(w("btnSubirNodo"));
		comprobar("R1:1[A:1,B:2],C:2,R2:3");

		elegirNodo(r2);
		Programa.pulsar(w("btnBajarNodo"));
		// R2 goes under C, the sibling before it. A has no sibling before it, so it goes under B,
		// and B is renumbered to 1.
		comprobar("R1:1[A:1,B:2],C:2[R2:1]");
		elegirNodo(a);
		Programa.pulsar(w("btnBajarNodo"));
		comprobar("R1:1[B:1[A:1]],C:2[R2:1]");
	}

	@Test
	void borraHojaYRamaConPregunta() throws Exception {
		prog.datos();
		String r1 = nodo("R1", null, 1);
		String a = nodo("A", r1, 1);
		nodo("B", r1, 2);
		String r2 = nodo("R2", null, 2), r3 = nodo("R3", null, 3);
		b.insertarProgramacionDuracionNodo(a, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(a, prog.claseB, 30);
		tab.actualizar();
		elegirNodo(r2);
		// A leaf is deleted without a question, the later roots are renumbered and the selection
		// moves to R1.
		Programa.pulsar(w("btnBorrarNodo"));
		comprobar("R1:1[A:1,B:2],R3:2");
		assertEquals(r1, tc().getIdSeleccionado());

		// A node with children asks first, and Return presses the focused Cancel, so nothing
		// changes.
		Programa.aceptarMensaje();
		Programa.pulsar(w("btnBorrarNodo"));
		comprobar("R1:1[A:1,B:2],R3:2");
		// Confirming removes R1, its children and their durations for both classes, so the
		// required total drops to 0.
		Programa.aceptarPregunta();
		Programa.pulsar(w("btnBorrarNodo"));
		assertTrue(Programa.dialogo.startsWith("pregunta Programacion"), Programa.dialogo);
		comprobar("R3:1");
		assertEquals("0", dato("SELECT COUNT(*) FROM PROGRAMACION_TEMPORAL"));
		assertEquals(r3, tc().getIdSeleccionado());
		assertTrue(texto("lblRequerido").endsWith("/0"));
	}

	@Test
	void borraNodoEnlazadoAEvaluable() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2);
		String e1 = evaluable("E1", n1);
		String e2 = evaluable("E2", n1);
		b.insertarEvaluableNodo(e1, n2);
		tab.actualizar();
		elegirNodo(n1);
		Programa.pulsar(w("btnBorrarNodo"));
		// Only N1's links go: the evaluables themselves and E1's link to N2 remain.
		comprobar("N2:1");
		assertEquals("[[" + e1 + ", " + n2 + "]]", b.sqlConsulta("SELECT EVALUABLE,NODO FROM EVALUABLES_NODOS").toString());
		assertEquals("2", dato("SELECT COUNT(*) FROM EVALUABLES WHERE ID IN (" + e1 + "," + e2 + ")"));
	}

	@Test
	void escribeSumarios() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2);
		tab.actualizar();
		Text sumario = w("textSumario");
		elegirNodo(n1);
		// Programa.escribir sets the text and sends FocusOut, which saves the summary for the node
		// selected at that moment.
		Programa.escribir(sumario, "Repaso de fracciones");
		elegirNodo(n2);
		assertEquals("", sumario.getText());
		Programa.escribir(sumario, "Ejercicios d'examen");
		assertEquals("Repaso de fracciones", dato("SELECT SUMARIO FROM PROGRAMACION_NODO WHERE ID=" + n1));
		assertEquals("Ejercicios d'examen", dato("SELECT SUMARIO FROM PROGRAMACION_NODO WHERE ID=" + n2));
		elegirNodo(n1);
		assertEquals("Repaso de fracciones", sumario.getText());
		Programa.escribir(sumario, "");
		// An empty summary is stored as an empty string, not as NULL.
		assertEquals("", dato("SELECT SUMARIO FROM PROGRAMACION_NODO WHERE ID=" + n1));
	}

	@Test
	void escribeDuracionParaLaClase() throws Exception {
		prog.datos();
		String r = nodo("R", null, 1), l1 = nodo("L1", r, 1), l2 = nodo("L2", r, 2);
		b.insertarProgramacionDuracionNodo(l2, prog.claseA, 120);
		b.insertarProgramacionDuracionNodo(l2, prog.claseB, 30);
		tab.actualizar();
		Text duracion = w("textDuracion");
		elegirNodo(l1);
		// A leaf with no stored duration shows 0.
		assertEquals("0", duracion.getText());
		Programa.escribir(duracion, "45");
		assertEquals("45", duracionBD(l1, prog.claseA));
		// The parent's total becomes 45 + 120 = 165.
		assertEquals(Integer.valueOf(165), tc().getDuracion(tc().getNodo(r)));
		assertTrue(texto("lblRequerido").endsWith("/165"));
		assertEquals(Fecha.formaFechaDiaHora(new GregorianCalendar(2026, Calendar.SEPTEMBER, 2, 8, 44)), texto("lblTermina"));

		elegirNodo(l2);
		Programa.escribir(duracion, "90");
		assertEquals("90", duracionBD(l2, prog.claseA));
		// Writing a new value updates the existing row for class A; class B's 30 is untouched and
		// R becomes 45 + 90 = 135.
		assertEquals("1", dato("SELECT COUNT(*) FROM PROGRAMACION_TEMPORAL WHERE NODO=" + l2 + " AND CLASE=" + prog.claseA));
		assertEquals("30", duracionBD(l2, prog.claseB));
		assertEquals(Integer.valueOf(135), tc().getDuracion(tc().getNodo(r)));
		assertTrue(texto("lblRequerido").endsWith("/135"));

		// Not a number: shown but not stored.
		Programa.escribir(duracion, "9x");
		assertEquals("90", duracionBD(l2, prog.claseA));
		elegirNodo(r);
		assertFalse(duracion.getEnabled());
	}

	@Test
	void ahoraGuardaLoImpartidoConYSinDuracionPrevia() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2);
		b.insertarProgramacionDuracionNodo(n1, prog.claseA, 60);
		tab.actualizar();
		int lleva = MateriaClase.llevaMateriaClase(Calendar.getInstance());
		assertTrue(lleva > 60);
		elegirNodo(n2);
		// Ahora gives N2 the time taught minus the 60 of N1 before it, so N2 ends at the present
		// moment.
		Programa.pulsar(w("buttonAhora"));
		assertEquals(String.valueOf(lleva - 60), duracionBD(n2, prog.claseA));
		assertEquals(String.valueOf(lleva - 60), ((Text) w("textDuracion")).getText());
		assertEquals("0/" + lleva, texto("lblRequerido"));

		elegirNodo(n1);
		Programa.pulsar(w("buttonAhora"));
		// N1 has nothing before it, so it receives all of lleva, which replaces its 60 in the same
		// row.
		assertEquals(String.valueOf(lleva), duracionBD(n1, prog.claseA));
		assertEquals("1", dato("SELECT COUNT(*) FROM PROGRAMACION_TEMPORAL WHERE NODO=" + n1));
		assertEquals(Integer.valueOf(lleva), tc().getDuracion(tc().getNodo(n1)));
	}

	/** A first child subtracted its parent's end, which already holds the child. */
	@Test
	void ahoraEnPrimerHijoYEnHermanoTerminaEnLoImpartido() throws Exception {
		prog.datos();
		String r = nodo("R", null, 1), l1 = nodo("L1", r, 1), l2 = nodo("L2", r, 2);
		b.insertarProgramacionDuracionNodo(l1, prog.claseA, 120);
		tab.actualizar();
		int lleva = MateriaClase.llevaMateriaClase(Calendar.getInstance());
		assertTrue(lleva > 120);
		// L2 receives lleva minus the 120 of L1 before it.
		elegirNodo(l2);
		Programa.pulsar(w("buttonAhora"));
		assertEquals(String.valueOf(lleva - 120), duracionBD(l2, prog.claseA));
		elegirNodo(l1);
		// Nothing precedes L1, so it receives the whole of lleva.
		Programa.pulsar(w("buttonAhora"));
		assertEquals(String.valueOf(lleva), duracionBD(l1, prog.claseA));
	}

	@Test
	void sinHorarioAvisaYNoCambia() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1);
		b.insertarProgramacionDuracionNodo(n1, prog.claseB, 20);
		tab.actualizar();
		// Class B has no hours, so Ahora shows an error and the stored 20 stays.
		elegirId("Clase", prog.claseB);
		elegirNodo(n1);
		Programa.aceptarMensaje();
		Programa.pulsar(w("buttonAhora"));
		assertTrue(Programa.dialogo.startsWith("error Programacion"), Programa.dialogo);
		assertEquals("20", duracionBD(n1, prog.claseB));
	}

	@Test
	void reajustaLasDuracionesRestantes() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2), n3 = nodo("N3", null, 3);
		b.insertarProgramacionDuracionNodo(n1, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(n2, prog.claseA, 120);
		b.insertarProgramacionDuracionNodo(n3, prog.claseA, 60);
		b.insertarProgramacionDuracionNodo(n2, prog.claseB, 50);
		tab.actualizar();
		elegirNodo(n2);
		Programa.aceptarPregunta();
		Programa.pulsar(w("buttonReajustar"));
		assertTrue(Programa.dialogo.startsWith("pregunta Programacion"), Programa.dialogo);
		int total = MateriaClase.disponibleMateriaClase(null);
		// N1, before the selected node, keeps 60. The rest of the available time is split between
		// N2 and N3 in the ratio 120:60, with N2 rounded and N3 taking what is left; a total of
		// 3360 would give 2200 and 1100.
		int d2 = (int) Math.round(120.0 * (total - 60) / 180.0);
		assertEquals("60", duracionBD(n1, prog.claseA));
		assertEquals(String.valueOf(d2), duracionBD(n2, prog.claseA));
		assertEquals(String.valueOf(total - 60 - d2), duracionBD(n3, prog.claseA));
		assertEquals("50", duracionBD(n2, prog.claseB));
		assertTrue(texto("lblRequerido").endsWith("/" + total));
		// Once the sum equals the available time, the label turns dark green.
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN), ((Label) w("lblRequerido")).getForeground());
	}

	@Test
	void sinTiempoDisponibleAvisaYNoCambia() throws Exception {
		prog.datos();
		String n1 = nodo("N1", null, 1), n2 = nodo("N2", null, 2);
		// With 9000 on N1, the readjustment is refused with an error and neither duration changes.
		b.insertarProgramacionDuracionNodo(n1, prog.claseA, 9000);
		b.insertarProgramacionDuracionNodo(n2, prog.claseA, 10);
		tab.actualizar();
		elegirNodo(n1);
		Programa.aceptarMensaje();
		Programa.pulsar(w("buttonReajustar"));
		assertTrue(Programa.dialogo.startsWith("error Programacion"), Programa.dialogo);
		assertEquals("9000", duracionBD(n1, prog.claseA));
		assertEquals("10", duracionBD(n2, prog.claseA));
	}

	@Test
	void importaIndiceTrasElUltimoNodo() throws Exception {
		prog.datos();
		String e = nodo("E", null, 1);
		nodo("H", e, 1);
		File f = archivo("Tema A\n\tFuncion d'onda\n\tA.2\n\t\tA.2.a\nTema B\n");
		tab.actualizar();
		// Both answers are armed before the press. Programa.dialogo then names
		// importarProgramacion as the caller of the last dialog answered, the file chooser.
		Programa.aceptarPregunta();
		dentroDe("importarProgramacion", () -> Programa.elegirArchivo(f.getAbsolutePath()));
		Programa.pulsar(w("btnImportar"));
		assertTrue(Programa.dialogo.startsWith("importarProgramacion"), Programa.dialogo);
		// Each tab adds one level, and the imported roots follow E as positions 2 and 3.
		comprobar("E:1[H:1],Tema A:2[Funcion d'onda:1,A.2:2[A.2.a:1]],Tema B:3");
		assertEquals("0", dato("SELECT COUNT(*) FROM PROGRAMACION_TEMPORAL"));
		// The import creates no durations, and all seven nodes, E and H included, have an empty
		// summary.
		assertEquals("7", dato("SELECT COUNT(*) FROM PROGRAMACION_NODO WHERE MATERIA=" + prog.materia + " AND SUMARIO=''"));
	}

	@Test
	void saltaLineasVaciasOSoloDeTabulados() throws Exception {
		prog.datos();
		File f = archivo("Tema A\n\tA.1\n\n\tA.2\n\t\t\nTema B\n");
		tab.actualizar();
		Programa.aceptarPregunta();
		dentroDe("importarProgramacion", () -> Programa.elegirArchivo(f.getAbsolutePath()));
		Programa.pulsar(w("btnImportar"));
		// The empty line and the tab-only line add no nodes and do not break the numbering.
		comprobar("Tema A:1[A.1:1,A.2:2],Tema B:2");
	}

	@Test
	void saltoDeDosNivelesSeRechaza() throws Exception {
		prog.datos();
		File f = archivo("Uno\n\t\tSalto\nDos\n");
		tab.actualizar();
		Programa.aceptarPregunta();
		dentroDe("importarProgramacion", () -> Programa.elegirArchivo(f.getAbsolutePath()));
		dentroDe("informacion", () -> Programa.aceptarMensaje());
		Programa.pulsar(w("btnImportar"));
		// The jump of two levels is reported by an informacion dialog from BBDD. Only the line
		// read before it, Uno, is stored.
		assertEquals("informacion BBDD", Programa.dialogo);
		assertEquals("Uno", esquema(arbol.getItems()));
		assertEquals("1", dato("SELECT COUNT(*) FROM PROGRAMACION_NODO"));
	}
}
