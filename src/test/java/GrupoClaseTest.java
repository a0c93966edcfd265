/*
 * Drives the class tab of GrupoClase through its widgets on a program opened with test data. The
 * tests read the grade table's headers, texts and colours, click cells to open the inline editor
 * and type marks, and switch the partial, subject-class and view combos. Each test stores marks
 * straight in the database, calls actualizar so the table is rebuilt, and then compares table and
 * database. Two evaluable types with weights 60 and 40 make totals weighted means; setup places
 * one exam in October and an exam and a work in December.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Class tab (GrupoClase): grade sheet, views, marks typed in the grid. */
public class GrupoClaseTest {
	Programa prog;
	BBDD b;
	GrupoClase g;
	/**
	 * Ids of the first two students and of the three evaluables made in abrir.
	 */
	String ana, luis, ex0, ex1, tr1;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		b = prog.p.bbdd;
		g = prog.p.grupoClase;
		ana = prog.estudiantes.get(0);
		luis = prog.estudiantes.get(1);
		// Types EX (weight 60, minimum 3) and TR (weight 40); EX0 in partial 1, EX1 and TR1 in partial 2.
		String tipoEx = b.insertarTipoEvaluable(prog.materia, "EX", "Examen", 60, "3");
		String tipoTr = b.insertarTipoEvaluable(prog.materia, "TR", "Trabajo", 40, "0");
		ex0 = evaluable(Calendar.OCTOBER, 5, prog.horas.get(0), "EX0", tipoEx);
		ex1 = evaluable(Calendar.DECEMBER, 14, prog.horas.get(0), "EX1", tipoEx);
		tr1 = evaluable(Calendar.DECEMBER, 16, prog.horas.get(1), "TR1", tipoTr);
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	String evaluable(int mes, int dia, String uh, String ref, String tipo) {
		Calendar f = Calendar.getInstance();
		// clear drops the current time and milliseconds, so the due date is midnight of that day
		// in 2026; mes is a 0-based Calendar constant.
		f.clear();
		f.set(2026, mes, dia);
		// The type id comes back as a string from insertarTipoEvaluable and is passed on as an
		// Integer.
		return b.insertarEvaluable(f, uh, ref, "Enunciado " + ref, 1, Integer.valueOf(tipo), null);
	}

	// ---- reading the grid

	Table tabla() throws Exception {
		return Programa.campo(g, "tableLista");
	}

	TableConId conId() throws Exception {
		return Programa.campo(g, "tableConIdLista");
	}

	List<String> cabeceras() throws Exception {
		List<String> l = new ArrayList<String>();
		for (TableColumn c : tabla().getColumns()) l.add(c.getText());
		return l;
	}

	int fila(String estudiante) throws Exception {
		// Row index in the table for the student id, or -1 if the student has no row.
		return conId().getIdFila().indexOf(estudiante);
	}

	int columna(String cabecera) throws Exception {
		// lastIndexOf because a header can repeat: in the Global view "EX" appears under both
		// partials, and this picks partial 2's.
		return cabeceras().lastIndexOf(cabecera);
	}

	/** The row of the student, one text a column. */
	List<String> textos(String estudiante) throws Exception {
		List<String> l = new ArrayList<String>();
		// The texts follow the same column order as cabeceras.
		for (int c = 0; c < tabla().getColumnCount(); c++) l.add(tabla().getItem(fila(estudiante)).getText(c));
		return l;
	}

	String celda(String estudiante, String cabecera) throws Exception {
		return tabla().getItem(fila(estudiante)).getText(columna(cabecera));
	}

	Color color(String estudiante, String cabecera) throws Exception {
		return tabla().getItem(fila(estudiante)).getForeground(columna(cabecera));
	}

	Color sistema(int c) {
		return prog.p.display.getSystemColor(c);
	}

	String nota(String estudiante, String evaluable) {
		return b.consultarEvalNota(evaluable, estudiante);
	}

	// ---- using the grid

	/** Mouse-up in the middle of the cell, as the user clicks it; returns the editor opened, if any. */
	Text pulsarCelda(String estudiante, String cabecera) throws Exception {
		while (prog.p.display.readAndDispatch());
		// The bounds are read only after the event queue is drained, so events queued by earlier
		// actions have already been handled.
		Rectangle r = tabla().getItem(fila(estudiante)).getBounds(columna(cabecera));
		Event e = new Event();
		e.button = 1;
		e.x = r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		// The event goes straight to the table's listeners, so no real mouse is needed; the editor
		// opened is found as an undisposed Text child of the table.
		tabla().notifyListeners(SWT.MouseUp, e);
		for (Control c : tabla().getChildren()) if (c instanceof Text && !c.isDisposed()) return (Text) c;
		return null;
	}

	void tecla(Text t, int detalle) {
		Event e = new Event();
		e.detail = detalle;
		// detail carries the key, Return or Escape, that the editor's Traverse listener receives.
		e.doit = true;
		t.notifyListeners(SWT.Traverse, e);
		while (prog.p.display.readAndDispatch());
	}

	/** Types the text in the cell's editor and presses Return. */
	void teclear(String estudiante, String cabecera, String texto) throws Exception {
		Text t = pulsarCelda(estudiante, cabecera);
		assertNotNull(t, "no editor on " + cabecera);
		// setText changes the editor's content without key events; only the Return traversal makes
		// the tab take the value.
		t.setText(texto);
		tecla(t, SWT.TRAVERSE_RETURN);
		// After Return the editor must be gone; a failure here means the cell did not finish
		// editing.
		assertTrue(t.isDisposed());
	}

	void vista(int i) throws Exception {
		Programa.elegir((Combo) Programa.campo(g, "comboVista"), i);
	}

	// ---- grade sheet

	@Test
	void hojaDeNotasPorMateriaClaseYParcial() throws Exception {
		// Ana has EX0 6 in partial 1 and EX1 8 and TR1 6 in partial 2; Luis has only EX1 2.
		b.insertarEvalEstudianteEvaluable(ana, ex0, "6");
		b.insertarEvalEstudianteEvaluable(ana, ex1, "8");
		b.insertarEvalEstudianteEvaluable(ana, tr1, "6");
		b.insertarEvalEstudianteEvaluable(luis, ex1, "2");
		g.actualizar();
		Combo parcial = Programa.campo(g, "comboParcial");
		assertEquals(2, parcial.getItemCount());
		assertEquals(1, parcial.getSelectionIndex(), "today is in partial 2");
		// Partial 2 lists its own evaluables, then one column for each type, then the total; EX0
		// belongs to partial 1 and is absent.
		assertEquals(List.of("Students", "EX1", "TR1", "TR", "EX", "Total"), cabeceras());
		// Ana's total weighs EX by 60 and TR by 40: 0.6 × 8 + 0.4 × 6 = 4.8 + 2.4 = 7.20. Marks
		// show one decimal, and type averages and totals show two.
		assertEquals(List.of("Garcia, Ana", "8.0", "6.0", "6.00", "8.00", "7.20"), textos(ana));
		assertEquals(sistema(SWT.COLOR_DARK_GREEN), color(ana, "EX1"));
		assertEquals(sistema(SWT.COLOR_DARK_GREEN), color(ana, "Total"));
		// Luis's 2 is under the EX minimum of 3: the type and the total show a red "-".
		assertEquals(List.of("Lopez, Luis", "2.0", "", "", "-", "-"), textos(luis));
		assertEquals(sistema(SWT.COLOR_RED), color(luis, "EX1"));
		assertEquals(sistema(SWT.COLOR_RED), color(luis, "EX"));

		Programa.elegir(parcial, 0);
		// Choosing partial 1 in the combo also moves the working date into partial 1.
		assertEquals(1, Parcial.getParcial(Fecha.fechaDeTrabajo));
		assertEquals(List.of("Students", "EX0", "EX", "Total"), cabeceras());
		// Only EX0 counts here, so EX and Total both equal Ana's 6; Luis has nothing in partial 1,
		// so all his cells are blank.
		assertEquals(List.of("Garcia, Ana", "6.0", "6.00", "6.00"), textos(ana));
		assertEquals(List.of("Lopez, Luis", "", "", ""), textos(luis));

		// MAT-B has no students: it becomes the working subject-class and the sheet is empty.
		Combo materiaClase = Programa.campo(g, "comboMateriaClase");
		ComboConId mc = Programa.campo(g, "comboConIdMateriaClase");
		// The id is chosen first, then a selection event is fired so the tab reacts as it would to
		// a user's choice.
		mc.seleccionarId(prog.mcB);
		Programa.seleccionar(materiaClase);
		assertEquals(prog.mcB, MateriaClase.getIdMateriaClaseDeTrabajo());
		assertEquals(0, tabla().getColumnCount());
		assertEquals(0, tabla().getItemCount());
	}

	// ---- views

	@Test
	void vistasNormalReducidaResumenYGlobal() throws Exception {
		b.insertarEvalEstudianteEvaluable(ana, ex0, "6");
		b.insertarEvalEstudianteEvaluable(ana, ex1, "7.5");
		b.insertarEvalEstudianteEvaluable(ana, tr1, "6");
		b.insertarEvalEstudianteEvaluable(luis, ex1, "2");
		g.actualizar();
		Combo parcial = Programa.campo(g, "comboParcial");

		vista(1);
		// In the Reduced view, evaluable headers become one letter and marks show as whole
		// numbers, with 7.5 appearing as 7.
		assertEquals(List.of("Students", "E", "T", "TR", "EX", "Total"), cabeceras());
		// Total 0.6 × 7.5 + 0.4 × 6 = 4.5 + 2.4 = 6.90.
		assertEquals(List.of("Garcia, Ana", "7", "6", "6.00", "7.50", "6.90"), textos(ana));
		assertNull(pulsarCelda(ana, "E"), "no editing in the Reduced view");

		vista(2);
		// The Summary view keeps only the type columns and the total.
		assertEquals(List.of("Students", "TR", "EX", "Total"), cabeceras());
		assertEquals(List.of("Garcia, Ana", "6.00", "7.50", "6.90"), textos(ana));
		assertEquals(List.of("Lopez, Luis", "", "-", "-"), textos(luis));

		vista(3);
		// The Global view spans all partials, so the partial combo is disabled.
		assertFalse(parcial.getEnabled());
		assertEquals(List.of("Students", "EX", "Partial 1", " ", "TR", "EX", "Partial 2", " ", "Global"), cabeceras());
		// Partial 1 is EX0's 6.00 and partial 2 is 6.90; Global 6.45 is their mean, (6.00 + 6.90)
		// / 2. The " " columns separate the partials, and Luis's failed partial 2 gives him a red
		// "-" as Global.
		assertEquals(List.of("Garcia, Ana", "6.00", "6.00", "", "6.00", "7.50", "6.90", "", "6.45"), textos(ana));
		assertEquals(List.of("Lopez, Luis", "", "", "", "", "-", "-", "", "-"), textos(luis));
		assertEquals(sistema(SWT.COLOR_DARK_GREEN), color(ana, "Global"));
		assertEquals(sistema(SWT.COLOR_RED), color(luis, "Global"));

		vista(0);
		assertTrue(parcial.getEnabled());
		assertEquals(List.of("Garcia, Ana", "7.5", "6.0", "6.00", "7.50", "6.90"), textos(ana));
		Text t = pulsarCelda(ana, "EX1");
		assertNotNull(t, "Normal view edits again");
		assertEquals("7.5", t.getText());
		// Escape closes the editor without saving, leaving the 7.5.
		tecla(t, SWT.TRAVERSE_ESCAPE);
	}

	@Test
	void globalSinNingunaNotaQuedaVacia() throws Exception {
		// 0/0 gave NaN, painted red, for a student with no mark at all.
		b.insertarEvalEstudianteEvaluable(ana, ex1, "8");
		g.actualizar();
		vista(3);
		assertEquals("8.00", celda(ana, "Global"));
		// Luis has no mark at all, so the cell stays blank and takes neither the pass colour nor
		// the fail colour.
		assertEquals("", celda(luis, "Global"));
		assertNotEquals(sistema(SWT.COLOR_RED), color(luis, "Global"));
		assertNotEquals(sistema(SWT.COLOR_DARK_GREEN), color(luis, "Global"));
	}

	/** EX1 on partial 2's first day was counted in partial 1 too. */
	@Test
	void globalCuentaUnaVezElEvaluableDelPrimerDiaDelParcial() throws Exception {
		// Partial 1 ends on Friday 11 December and partial 2 starts on Monday 14 December, the day
		// EX1 is due; defParciales reloads the partials after the direct database change.
		b.modificarParcial(prog.parcial1, Fecha.inicioCurso, Fecha.fecha("11", "12", "2026"));
		b.modificarParcial(prog.parcial2, Fecha.fecha("14", "12", "2026"), Fecha.finCurso);
		Parcial.defParciales();
		b.insertarEvalEstudianteEvaluable(ana, ex0, "6");
		b.insertarEvalEstudianteEvaluable(ana, ex1, "8");
		b.insertarEvalEstudianteEvaluable(ana, tr1, "6");
		g.actualizar();
		vista(3);
		assertEquals(List.of("Students", "EX", "Partial 1", " ", "TR", "EX", "Partial 2", " ", "Global"), cabeceras());
		// Partial 2 is 0.6 × 8 + 0.4 × 6 = 7.20, and Global is (6.00 + 7.20) / 2 = 6.60.
		assertEquals(List.of("Garcia, Ana", "6.00", "6.00", "", "6.00", "8.00", "7.20", "", "6.60"), textos(ana));
	}

	// ---- marks typed in the grid

	@Test
	void notaSeEscribeCambiaYBorraEnLaRejilla() throws Exception {
		g.actualizar();
		teclear(ana, "EX1", "8");
		// A comma is taken as the decimal separator, so "4,5" is stored as 4.5.
		teclear(ana, "TR1", "4,5");
		teclear(luis, "EX1", "5");
		assertEquals("8.0", nota(ana, ex1));
		assertEquals("4.5", nota(ana, tr1));
		assertEquals("5.0", nota(luis, ex1));
		assertEquals("", b.consultarEval(b.consultarIdEvalEstudianteEvaluable(ana, ex1)).get(0).get(4), "individual evaluation");
		// Total 0.6 × 8 + 0.4 × 4.5 = 4.8 + 1.8 = 6.60; the 4.5 is painted red while the 8 is dark
		// green.
		assertEquals(List.of("Garcia, Ana", "8.0", "4.5", "4.50", "8.00", "6.60"), textos(ana));
		assertEquals(sistema(SWT.COLOR_RED), color(ana, "TR1"));
		// Luis has no TR mark, so his total is his EX average alone, 5.00, not 0.6 × 5.
		assertEquals(List.of("Lopez, Luis", "5.0", "", "", "5.00", "5.00"), textos(luis));

		String id = b.consultarIdEvalEstudianteEvaluable(ana, ex1);
		teclear(ana, "EX1", "9");
		assertEquals(id, b.consultarIdEvalEstudianteEvaluable(ana, ex1), "changed in place");
		assertEquals("9.0", nota(ana, ex1));
		// With EX1 at 9 the total becomes 0.6 × 9 + 0.4 × 4.5 = 5.4 + 1.8 = 7.20.
		assertEquals("7.20", celda(ana, "Total"));

		String idTr = b.consultarIdEvalEstudianteEvaluable(ana, tr1);
		// An empty text deletes the mark: both the student link and the evaluation row are
		// removed.
		teclear(ana, "TR1", "");
		assertNull(nota(ana, tr1));
		assertEquals(0, b.sqlConsulta("SELECT * FROM EE_ESTUDIANTES WHERE E_EVALUABLE=" + idTr).size());
		assertEquals(0, b.sqlConsulta("SELECT * FROM EVALUACIONES_EVALUABLES WHERE ID=" + idTr).size());
		// With TR gone, the total is the EX average alone, 9.00.
		assertEquals(List.of("Garcia, Ana", "9.0", "", "", "9.00", "9.00"), textos(ana));

		// Escape leaves the mark as it was.
		Text t = pulsarCelda(luis, "EX1");
		t.setText("1");
		tecla(t, SWT.TRAVERSE_ESCAPE);
		assertEquals("5.0", nota(luis, ex1));
		assertEquals("5.0", celda(luis, "EX1"));
	}

	@Test
	void notaNoValidaSeRechaza() throws Exception {
		b.insertarEvalEstudianteEvaluable(ana, ex1, "7");
		g.actualizar();
		// 11 is above the range, "abc" is not a number and -3 is below zero; none of them is
		// stored, and Ana keeps 7.0.
		teclear(ana, "EX1", "11");
		teclear(luis, "EX1", "abc");
		teclear(luis, "TR1", "-3");
		assertEquals("7.0", nota(ana, ex1));
		assertNull(nota(luis, ex1));
		assertNull(nota(luis, tr1));
		// Only Ana's original evaluation exists.
		assertEquals(1, b.sqlConsulta("SELECT * FROM EVALUACIONES_EVALUABLES").size());
		assertEquals(List.of("Garcia, Ana", "7.0", "", "", "7.00", "7.00"), textos(ana));
		assertEquals(List.of("Lopez, Luis", "", "", "", "", ""), textos(luis));
	}

	@Test
	void borrarNotaDeGrupoDosVecesQuitaLaEvaluacion() throws Exception {
		// NOTA reads back "0.0", so comparing with "0" never removed it.
		String id = b.insertarEvalEstudianteEvaluable(ana, ex1, "6");
		// Ana's evaluation is put in a new group and Luis is added to it, so both students share
		// one mark.
		b.modificarGrupoEvalEvaluable(BBDD.expNuevoGrupoEvaluacion, id);
		b.insertarEstudianteGrupoEvalEvaluable(luis, id);
		g.actualizar();
		assertEquals("6.0", celda(luis, "EX1"));

		Text t = pulsarCelda(ana, "EX1");
		// Opening Ana's editor greys Luis's cell, since the mark is shared.
		assertEquals(sistema(SWT.COLOR_GRAY), color(luis, "EX1"), "the group mate is greyed");
		t.setText("");
		// The first empty Return sets the shared mark to 0 rather than deleting it.
		tecla(t, SWT.TRAVERSE_RETURN);
		assertEquals("0.0", b.consultarEval(id).get(0).get(2));
		assertEquals("0.0", celda(ana, "EX1"));
		assertEquals("0.0", celda(luis, "EX1"));

		// A second empty Return on a 0 mark removes the evaluation and every student link to it.
		teclear(luis, "EX1", "");
		assertEquals(0, b.consultarEval(id).size());
		assertEquals(0, b.consultarEstudiantesEvalEvaluable(id).size());
		assertEquals("", celda(ana, "EX1"));
		assertEquals("", celda(luis, "EX1"));
		assertEquals("", celda(luis, "Total"));
	}
}
