/*
 * Tests the assessable tab against the sample data that Programa.abrir().datos() opens before each
 * test. Each test seeds rows through the BBDD insert methods and then calls ev.actualizar() so the
 * tab reloads them. It drives the tab's widgets, reached by field name through w(), with the
 * Programa helpers, and checks both what the widgets show and the table rows, read back with plain
 * SQL. Widgets that carry ids are addressed by id: indice() turns an id into the matching widget
 * index. tipos() must run before evaluable(), because the type ids it stores are what evaluable()
 * parses back into integers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Assessable tab (Evaluable). */
public class EvaluableTest {
	Programa prog;
	BBDD b;
	Evaluable ev;
	/**
	 * examen and trabajo hold the type ids returned by tipos(). ana and luis are the first two
	 * students of the sample data, and the student lists show them in that order.
	 */
	String examen, trabajo, ana, luis;

	@BeforeEach
	void abrir() throws Exception {
		// Every test starts from a newly opened program, and all the handles below come from that
		// one instance.
		prog = Programa.abrir().datos();
		b = prog.p.bbdd;
		ev = prog.p.evaluable;
		ana = prog.estudiantes.get(0);
		luis = prog.estudiantes.get(1);
	}

	@AfterEach
	void cerrar() {
		// The program is closed after each test so that the next one opens from its own data
		// again.
		prog.cerrar();
	}

	// ---- helpers

	/** Two types: TRA for every subject (listed first), EXA for MAT. */
	void tipos() {
		// Each insert returns the new type's id as a string, and evaluable() passes it to
		// Integer.valueOf. An assessable seeded before tipos() would therefore get a null type
		// string and throw NumberFormatException.
		examen = b.insertarTipoEvaluable(prog.materia, "EXA", "Examen", 70, "0");
		trabajo = b.insertarTipoEvaluable(null, "TRA", "Trabajo", 30, "0");
	}

	static Calendar dia(int a, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields so that two dia() calls with the same arguments give
		// equal Calendars. fechaYHora relies on this when it looks a day up with indexOf.
		c.clear();
		// Calendar months count from zero: dia(2027, 1, 11) sets month 0, which is January.
		c.set(a, m - 1, d);
		return c;
	}

	String evaluable(Calendar dia, String uh, String ref, int peso, String tipo) {
		// The statement text is left empty and the last argument is null for every seeded
		// assessable.
		return b.insertarEvaluable(dia, uh, ref, "", peso, Integer.valueOf(tipo), null);
	}

	Vector<Vector<String>> q(String sql) {
		return b.sqlConsulta(sql);
	}

	String q1(String sql) {
		Vector<Vector<String>> t = q(sql);
		// Returns null both when the query finds no row and when the first column of the first row
		// is NULL. assertNull uses this to check deleted rows as well as cleared links.
		return t.isEmpty() ? null : t.get(0).get(0);
	}

	String columna(String sql) {
		StringBuilder s = new StringBuilder();
		// Joins the first column of every row with commas, for example rows [5] and [8] become
		// "5,8". An empty result gives "". The order is whatever the SQL's ORDER BY sets.
		for (Vector<String> f : q(sql)) s.append(s.length() > 0 ? "," : "").append(f.get(0));
		return s.toString();
	}

	<T> T w(String campo) throws Exception {
		// Reads the tab's field with this name. The type parameter lets callers assign the result
		// to a typed local without a cast.
		return Programa.campo(ev, campo);
	}

	/** Index of an id in a ListConId or ComboConId of the tab. */
	int indice(String conId, String id) throws Exception {
		// The id list of a ListConId or ComboConId is taken to run parallel to its widget's items,
		// so the id's position is used directly as the widget index.
		Vector<String> ids = Programa.campo(w(conId), "identificadores");
		// An id missing from the list fails the test with a message, instead of selecting index
		// -1.
		assertTrue(ids.contains(id), id + " not in " + conId);
		return ids.indexOf(id);
	}

	void elegirEvaluable(String id) throws Exception {
		Programa.elegir((List) w("listEvaluables"), indice("listConIdEvaluables", id));
	}

	/** Selects these students in the student list of the selected group. */
	void elegirEstudiantes(String... ids) throws Exception {
		int[] ind = new int[ids.length];
		for (int i = 0; i < ids.length; i++) ind[i] = indice("listConIdEvaluacionesEstudiantes", ids[i]);
		List l = w("listEvaluacionesEstudiantes");
		// setSelection on an SWT List sends no selection event, so Programa.seleccionar is called
		// afterwards to run the tab's listener.
		l.setSelection(ind);
		Programa.seleccionar(l);
	}

	void elegirGrupo(String id) throws Exception {
		Programa.elegir((List) w("listEvaluacionesGrupos"), indice("listConIdEvaluacionesGrupos", id));
	}

	/** The user types a text and leaves the field, which saves it if valid. */
	static void teclear(Text t, String texto) {
		t.setText(texto);
		// The FocusOut event is sent explicitly because the field's handling is tied to leaving
		// it. Setting the text alone is not how a user commits a value.
		t.notifyListeners(SWT.FocusOut, new Event());
	}

	static boolean rojo(Text t) {
		// A red foreground is how the tab flags a value it rejected.
		return t.getForeground().equals(t.getDisplay().getSystemColor(SWT.COLOR_RED));
	}

	String texto(Calendar dia, String hora, String resto) {
		// Builds an expected list line: the formatted day, the shown hour, then the rest, for
		// example texto(dia(2027,1,11), "09:00", "EXA ENE1").
		return Fecha.formaFechaDia(dia) + " " + hora + " " + resto;
	}

	String grupo(String evaluable, String nombre, String nota, String... estudiantes) {
		// The first student's evaluation creates the row that becomes the group, and the returned
		// id is that row's. estudiantes must not be empty, or estudiantes[0] throws.
		String id = b.insertarEvalEstudianteEvaluable(estudiantes[0], evaluable, nota);
		b.modificarGrupoEvalEvaluable(nombre, id);
		// Every further student is attached to the same evaluation row, so they share its name and
		// mark.
		for (int i = 1; i < estudiantes.length; i++) b.insertarEstudianteGrupoEvalEvaluable(estudiantes[i], id);
		return id;
	}

	String miembros(String idEval) {
		// Returns the group's members sorted by student id and joined with commas, which makes the
		// comparisons independent of insertion order.
		return columna("SELECT ESTUDIANTE FROM EE_ESTUDIANTES WHERE E_EVALUABLE=" + idEval + " ORDER BY ESTUDIANTE");
	}

	@Test
	void listaPorMateriaClaseYParcial() throws Exception {
		tipos();
		// October falls in partial 1 and both January dates fall in partial 2. ENE2 is inserted
		// before ENE1 to show that the list sorts by date.
		String oct = evaluable(dia(2026, 10, 5), prog.horas.get(0), "OCT", 10, examen);
		evaluable(dia(2027, 1, 13), prog.horas.get(1), "ENE2", 20, trabajo);
		evaluable(dia(2027, 1, 11), prog.horas.get(0), "ENE1", 30, examen);
		ev.actualizar();
		Combo parcial = w("comboParcial");
		List lista = w("listEvaluables");
		assertArrayEquals(new String[] { "1", "2" }, parcial.getItems());
		assertEquals(1, parcial.getSelectionIndex());
		// Only partial 2 is listed, ENE1 (the 11th) before ENE2 (the 13th). Both lessons run
		// 08:00-09:00, so both lines show 09:00, the end of the lesson hour.
		assertArrayEquals(new String[] { texto(dia(2027, 1, 11), "09:00", "EXA ENE1"), texto(dia(2027, 1, 13), "09:00", "TRA ENE2") }, lista.getItems());
		assertEquals(0, lista.getSelectionIndex());
		assertEquals("ENE1", ((Text) w("textReferencia")).getText());

		Programa.elegir(parcial, 0);
		assertArrayEquals(new String[] { texto(dia(2026, 10, 5), "09:00", "EXA OCT") }, lista.getItems());
		// Choosing a partial also moves the working date into it.
		assertEquals(1, Parcial.getParcial(Fecha.fechaDeTrabajo));
		elegirEvaluable(oct);
		assertEquals("OCT", ((Text) w("textReferencia")).getText());
		assertEquals("10", ((Text) w("textPeso")).getText());
		assertEquals("EXA", ((Combo) w("comboTipo")).getText());
		assertEquals(Fecha.formaFechaDia(dia(2026, 10, 5)), ((Combo) w("comboFinFecha")).getText());
		// The end-hour combo shows the whole lesson range, while the list showed only its end.
		assertEquals("08:00-09:00", ((Combo) w("comboFinHora")).getText());
		assertTrue(((Button) w("buttonBorrar")).getEnabled());

		// MAT-B has no timetable: no partials, empty list.
		Combo mc = Programa.campo(w("comboConIdMateriaClase"), "objetoCombo");
		Programa.elegir(mc, indice("comboConIdMateriaClase", prog.mcB));
		// Choosing in the subject-class combo also changes the global working subject-class.
		assertEquals(prog.mcB, MateriaClase.getIdMateriaClaseDeTrabajo());
		assertEquals(0, parcial.getItemCount());
		assertEquals(0, lista.getItemCount());
		Programa.elegir(mc, indice("comboConIdMateriaClase", prog.mcA));
		// One item means the October assessable: partial 2 holds two, so the working date is still
		// in partial 1.
		assertEquals(1, lista.getItemCount());
	}

	@Test
	void nuevoConElTipoElegido() throws Exception {
		tipos();
		ev.actualizar();
		Button nuevo = w("buttonNuevo");
		Combo tipo = w("comboTipo");
		List lista = w("listEvaluables");
		// With no type chosen yet, Nuevo uses the first type in the combo, TRA.
		Programa.pulsar(nuevo);
		String primero = q1("SELECT MAX(ID) FROM EVALUABLES");
		assertEquals(primero, ((ListConId) w("listConIdEvaluables")).idSeleccionado());
		assertEquals("TRA", tipo.getText());
		Programa.elegir(tipo, 1);
		// Choosing EXA while the first new assessable was selected retyped it, so after this
		// second press both rows are EXA.
		Programa.pulsar(nuevo);
		Vector<Vector<String>> filas = q("SELECT E.ID, E.TIPO, E.REFERENCIA, E.PESO, E.RECUPERA, DAYOFWEEK(E.DIA_FIN), E.DIA_FIN, E.UH_FIN, U.DIA_SEMANA"
				+ " FROM EVALUABLES E JOIN UH_SEMANA U ON U.ID=E.UH_FIN ORDER BY E.ID");
		assertEquals(2, filas.size());
		assertEquals(examen, filas.get(0).get(1));
		assertEquals(examen, filas.get(1).get(1));
		Calendar hoy = Fecha.fechaHoraCero(Calendar.getInstance());
		for (Vector<String> f : filas) {
			assertEquals("", f.get(2));
			// A new assessable starts with an empty reference, weight 1 and no recovery link.
			assertEquals("1", f.get(3));
			assertNull(f.get(4));
			// Next lesson of MAT-A from today: the hour of that weekday.
			assertEquals(f.get(8), f.get(5));
			// Splits the stored yyyy-mm-dd text: "2027-01-11" gives day "11", month "01" and year
			// "2027".
			Calendar d = Fecha.fecha(f.get(6).substring(8), f.get(6).substring(5, 7), f.get(6).substring(0, 4));
			assertTrue(!d.before(hoy) && d.before(Fecha.finCurso), f.get(6));
		}
		assertEquals(2, lista.getItemCount());
		assertEquals(filas.get(1).get(0), ((ListConId) w("listConIdEvaluables")).idSeleccionado());
		// The partial combo's items start at "1", so the index of partial n is n - 1.
		assertEquals(Parcial.getParcial(Calendar.getInstance()) - 1, ((Combo) w("comboParcial")).getSelectionIndex());
		assertTrue(((Text) w("textReferencia")).getEnabled());
		assertEquals("", ((Text) w("textReferencia")).getText());
	}

	@Test
	void sinTiposAvisaYNoCrea() throws Exception {
		ev.actualizar();
		// The reply is set before the press, so the error dialog that the press opens gets
		// answered; Programa.dialogo then records it.
		Programa.aceptarMensaje();
		Programa.pulsar((Button) w("buttonNuevo"));
		assertEquals("error Evaluable$4", Programa.dialogo);
		assertEquals("0", q1("SELECT COUNT(*) FROM EVALUABLES"));
		assertEquals(0, ((List) w("listEvaluables")).getItemCount());
	}

	@Test
	void borrarDesenlazaRecuperacionesYBorraNotasYNodos() throws Exception {
		tipos();
		String ex = evaluable(dia(2027, 1, 11), prog.horas.get(0), "EX1", 50, examen);
		String rec = evaluable(dia(2027, 1, 13), prog.horas.get(1), "REC", 50, examen);
		String otro = evaluable(dia(2027, 1, 18), prog.horas.get(0), "EX2", 50, examen);
		// rec now recovers ex, which is why the list marks it with "(R)".
		b.modificarEvaluableRecupera(rec, ex);
		b.insertarEvalEstudianteEvaluable(ana, ex, "6");
		b.insertarEvalEstudianteEvaluable(ana, otro, "7");
		String nodo = b.insertarProgramacionNodo("Tema 1", "NULL", 1, prog.materia);
		b.insertarEvaluableNodo(ex, nodo);
		b.insertarEvaluableNodo(otro, nodo);
		ev.actualizar();
		List lista = w("listEvaluables");
		assertTrue(lista.getItem(1).contains("(R)EXA REC"));
		elegirEvaluable(ex);
		Programa.pulsar((Button) w("buttonBorrar"));
		// Deleting ex keeps the assessable that recovered it but clears its link. It removes ex's
		// marks and node links, while ana's mark for otro and otro's node link stay.
		assertEquals(rec + "," + otro, columna("SELECT ID FROM EVALUABLES ORDER BY ID"));
		assertNull(q1("SELECT RECUPERA FROM EVALUABLES WHERE ID=" + rec));
		assertEquals(otro, columna("SELECT EVALUABLE FROM EVALUACIONES_EVALUABLES"));
		assertEquals(ana, columna("SELECT ESTUDIANTE FROM EE_ESTUDIANTES"));
		assertEquals(otro, columna("SELECT EVALUABLE FROM EVALUABLES_NODOS"));
		assertArrayEquals(new String[] { texto(dia(2027, 1, 13), "09:00", "EXA REC"), texto(dia(2027, 1, 18), "09:00", "EXA EX2") }, lista.getItems());
	}

	@Test
	void moverAOtroParcial() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String c = evaluable(dia(2027, 1, 13), prog.horas.get(1), "C", 10, examen);
		ev.actualizar();
		Combo mover = w("comboMoverA");
		// The move combo holds a blank entry and the partials other than the one shown, 2 here.
		assertArrayEquals(new String[] { "", "1" }, mover.getItems());
		elegirEvaluable(c);
		Programa.elegir(mover, 1);
		// 2026-09-01 is a Tuesday: the first lesson of partial 1 is Wednesday 2 at 08:00.
		assertEquals("2026-09-02 " + prog.horas.get(1), q1("SELECT DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + c));
		assertEquals("2027-01-11 " + prog.horas.get(0), q1("SELECT DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + a));
		// The view follows the moved assessable into partial 1, and the move combo now offers
		// partial 2.
		assertEquals(0, ((Combo) w("comboParcial")).getSelectionIndex());
		assertArrayEquals(new String[] { "", "2" }, mover.getItems());
		List lista = w("listEvaluables");
		assertArrayEquals(new String[] { texto(dia(2026, 9, 2), "09:00", "EXA C") }, lista.getItems());
		assertEquals(0, lista.getSelectionIndex());
		// The working date follows the moved assessable to its new day as well.
		assertEquals("2026-09-02", Fecha.bbddSoloDia(Fecha.fechaDeTrabajo));
	}

	/** Moved to partial 2, which starts on a lesson day, it was listed in partial 1 too. */
	@Test
	void movidoAlPrimerDiaDelParcialSoloEstaEnEse() throws Exception {
		tipos();
		// Partial 1 now ends on 2026-12-01 and partial 2 starts on 2026-12-02. defParciales
		// reloads these bounds before anything reads them.
		b.modificarParcial(prog.parcial1, Fecha.inicioCurso, dia(2026, 12, 1));
		b.modificarParcial(prog.parcial2, dia(2026, 12, 2), Fecha.finCurso);
		Parcial.defParciales();
		String a = evaluable(dia(2026, 10, 5), prog.horas.get(0), "A", 10, examen);
		ev.actualizar();
		Combo parcial = w("comboParcial");
		List lista = w("listEvaluables");
		Programa.elegir(parcial, 0);
		elegirEvaluable(a);
		// Index 1 is partial 2, since index 0 is the blank entry.
		Programa.elegir((Combo) w("comboMoverA"), 1);
		// 2026-12-02 is a Wednesday, which is a MAT-A lesson day, so the assessable lands on the
		// first day of partial 2.
		assertEquals("2026-12-02", q1("SELECT DIA_FIN FROM EVALUABLES WHERE ID=" + a));
		assertArrayEquals(new String[] { texto(dia(2026, 12, 2), "09:00", "EXA A") }, lista.getItems());
		Programa.elegir(parcial, 0);
		// Going back to partial 1 shows nothing: the moved assessable is listed only in partial 2.
		assertEquals(0, lista.getItemCount());
	}

	@Test
	void recuperacionEnlazarYDesenlazar() throws Exception {
		tipos();
		String ex = evaluable(dia(2027, 1, 11), prog.horas.get(0), "EX1", 40, examen);
		String rec = evaluable(dia(2027, 1, 20), prog.horas.get(1), "REC", 5, trabajo);
		evaluable(dia(2027, 1, 18), prog.horas.get(0), "EX2", 60, examen);
		ev.actualizar();
		Combo recupera = w("comboRecupera");
		Text peso = w("textPeso");
		Combo tipo = w("comboTipo");
		elegirEvaluable(rec);
		assertEquals(3, recupera.getItemCount());
		// expNo is shown while rec recovers nothing.
		assertEquals(BBDD.expNo, recupera.getText());
		Programa.elegir(recupera, indice("comboConIdEvaluableEsRecuperado", ex));
		// Linking copies the recovered assessable's day and hour: rec moves from the 20th to
		// 2027-01-11 at ex's hour.
		assertEquals(ex + " 2027-01-11 " + prog.horas.get(0), q1("SELECT RECUPERA || ' ' || DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + rec));
		List lista = w("listEvaluables");
		assertEquals(rec, ((ListConId) w("listConIdEvaluables")).idSeleccionado());
		assertTrue(Arrays.asList(lista.getItems()).contains(texto(dia(2027, 1, 11), "09:00", "(R)EXA REC")));
		// While linked, weight and type come from ex (40, EXA) and both fields are locked.
		assertEquals("40", peso.getText());
		assertFalse(peso.getEnabled());
		assertEquals("EXA", tipo.getText());
		assertFalse(tipo.getEnabled());
		// The recovered one cannot itself be a recovery.
		elegirEvaluable(ex);
		assertFalse(recupera.getEnabled());
		assertEquals(0, recupera.getItemCount());

		elegirEvaluable(rec);
		// Index 0 is the no-recovery entry. Unlinking shows rec's own weight 5 and type TRA again,
		// so linking had not overwritten them.
		Programa.elegir(recupera, 0);
		assertNull(q1("SELECT RECUPERA FROM EVALUABLES WHERE ID=" + rec));
		assertEquals("5", peso.getText());
		assertTrue(peso.getEnabled());
		assertEquals("TRA", tipo.getText());
		assertTrue(tipo.getEnabled());
		assertFalse(Arrays.toString(lista.getItems()).contains("(R)"));
	}

	@Test
	void tipoReferenciaPesoEnunciado() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, trabajo);
		String c = evaluable(dia(2027, 1, 13), prog.horas.get(1), "C", 20, trabajo);
		ev.actualizar();
		Text ref = w("textReferencia"), peso = w("textPeso"), enunciado = w("textAreaEnunciado");
		List lista = w("listEvaluables");
		elegirEvaluable(a);
		// Index 1 is EXA, since TRA is listed first.
		Programa.elegir((Combo) w("comboTipo"), 1);
		teclear(ref, "PARCIAL1");
		teclear(peso, "35");
		teclear(enunciado, "Ecuaciones de segundo grado");
		assertEquals(Arrays.asList(examen, "PARCIAL1", "35", "Ecuaciones de segundo grado"), q("SELECT TIPO, REFERENCIA, PESO, ENUNCIADO FROM EVALUABLES WHERE ID=" + a).get(0));
		// The list line is rebuilt from the new type and reference right away, and the selection
		// stays on a.
		assertEquals(texto(dia(2027, 1, 11), "09:00", "EXA PARCIAL1"), lista.getItem(0));
		assertEquals(a, ((ListConId) w("listConIdEvaluables")).idSeleccionado());

		// Invalid values turn red and are not saved.
		teclear(ref, "");
		assertTrue(rojo(ref));
		// A nine-letter reference is rejected just like an empty one. Weight 1000 is out of range
		// and "x" is not a number.
		teclear(ref, "DEMASIADO");
		assertTrue(rojo(ref));
		teclear(peso, "1000");
		assertTrue(rojo(peso));
		teclear(peso, "x");
		assertTrue(rojo(peso));
		// Rejected values leave the stored ones untouched.
		assertEquals(Arrays.asList("PARCIAL1", "35"), q("SELECT REFERENCIA, PESO FROM EVALUABLES WHERE ID=" + a).get(0));

		elegirEvaluable(c);
		assertEquals(Arrays.asList(trabajo, "C", "20", ""), q("SELECT TIPO, REFERENCIA, PESO, ENUNCIADO FROM EVALUABLES WHERE ID=" + c).get(0));
		assertEquals("C", ref.getText());
		assertEquals("20", peso.getText());
		// Selecting another assessable reloads its stored values, and the red mark is gone.
		assertFalse(rojo(ref));
	}

	@Test
	void fechaYHora() throws Exception {
		tipos();
		// Adds a second Monday lesson hour to MAT-A, which later shows as 09:00-10:00.
		String lunes2 = b.insertarUHsiguiente(prog.mcA, String.valueOf(Calendar.MONDAY));
		String a = evaluable(dia(2027, 1, 13), prog.horas.get(1), "A", 10, examen);
		String c = evaluable(dia(2027, 1, 20), prog.horas.get(1), "C", 10, examen);
		ev.actualizar();
		elegirEvaluable(a);
		Combo fecha = w("comboFinFecha"), hora = w("comboFinHora");
		// The date combo's Calendars are compared with equals, which is why dia() clears the time
		// fields.
		Vector<Calendar> dias = Programa.campo(w("fechaComboFin"), "fechas");
		Programa.elegir(fecha, dias.indexOf(dia(2027, 1, 25)));
		// 2027-01-25 is a Monday, so the hour switches to the first Monday lesson. The hour combo
		// then lists both Monday hours.
		assertEquals("2027-01-25 " + prog.horas.get(0), q1("SELECT DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + a));
		assertArrayEquals(new String[] { "08:00-09:00", "09:00-10:00" }, hora.getItems());
		assertEquals("2027-01-25", Fecha.bbddSoloDia(Fecha.fechaDeTrabajo));
		List lista = w("listEvaluables");
		// A is now the later of the two, so the list re-sorts it after C and the selection follows
		// it to index 1.
		assertArrayEquals(new String[] { texto(dia(2027, 1, 20), "09:00", "EXA C"), texto(dia(2027, 1, 25), "09:00", "EXA A") }, lista.getItems());
		assertEquals(1, lista.getSelectionIndex());

		Programa.elegir(hora, 1);
		// Choosing the second hour stores the new lesson's id, and the list line ends at 10:00.
		assertEquals("2027-01-25 " + lunes2, q1("SELECT DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + a));
		assertEquals(texto(dia(2027, 1, 25), "10:00", "EXA A"), lista.getItem(1));
		assertEquals("2027-01-20 " + prog.horas.get(1), q1("SELECT DIA_FIN || ' ' || UH_FIN FROM EVALUABLES WHERE ID=" + c));
	}

	@Test
	void enlazarNodos() throws Exception {
		tipos();
		String t1 = b.insertarProgramacionNodo("Tema 1", "NULL", 1, prog.materia);
		String t11 = b.insertarProgramacionNodo("Apartado 1.1", t1, 1, prog.materia);
		String t2 = b.insertarProgramacionNodo("Tema 2", "NULL", 2, prog.materia);
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String c = evaluable(dia(2027, 1, 13), prog.horas.get(1), "C", 10, examen);
		ev.actualizar();
		List nodos = w("listNodos");
		// Nodes are listed in tree order: a child follows its parent.
		assertArrayEquals(new String[] { "Tema 1", "Apartado 1.1", "Tema 2" }, nodos.getItems());
		elegirEvaluable(a);
		nodos.setSelection(new int[] { 0, 2 });
		Programa.seleccionar(nodos);
		assertEquals(t1 + "," + t2, columna("SELECT NODO FROM EVALUABLES_NODOS WHERE EVALUABLE=" + a + " ORDER BY NODO"));
		// A new selection replaces the stored links rather than adding to them.
		nodos.setSelection(new int[] { 1 });
		Programa.seleccionar(nodos);
		assertEquals(t11, columna("SELECT NODO FROM EVALUABLES_NODOS WHERE EVALUABLE=" + a));
		elegirEvaluable(c);
		assertEquals(0, nodos.getSelectionCount());
		// With no nodes linked, c shows none selected; this choice links Tema 1 to c alone.
		Programa.elegir(nodos, 0);
		elegirEvaluable(a);
		assertArrayEquals(new int[] { 1 }, nodos.getSelectionIndices());
		assertEquals(t11, columna("SELECT NODO FROM EVALUABLES_NODOS WHERE EVALUABLE=" + a));
		assertEquals(t1, columna("SELECT NODO FROM EVALUABLES_NODOS WHERE EVALUABLE=" + c));
	}

	@Test
	void notaYObservaciones() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String c = evaluable(dia(2027, 1, 13), prog.horas.get(1), "C", 10, examen);
		ev.actualizar();
		Text nota = w("textEvaluacionesNota"), obs = w("textAreaEvaluacionesObservaciones");
		elegirEvaluable(a);
		assertEquals(2, ((List) w("listEvaluacionesEstudiantes")).getItemCount());
		elegirEstudiantes(ana);
		// Observations stay disabled until the student has a mark.
		assertFalse(obs.getEnabled());
		teclear(nota, Numero.cadenaDecimal(7.5));
		// A single student's evaluation row has an empty group name.
		assertEquals(Arrays.asList(a, "7.5", "", ana), q("SELECT E.EVALUABLE, E.NOTA, E.GRUPO, S.ESTUDIANTE FROM EVALUACIONES_EVALUABLES E JOIN EE_ESTUDIANTES S ON S.E_EVALUABLE=E.ID").get(0));
		assertTrue(obs.getEnabled());
		teclear(obs, "Bien planteado");
		assertEquals("Bien planteado", q1("SELECT OBSERVACIONES FROM EVALUACIONES_EVALUABLES"));

		elegirEstudiantes(luis);
		assertEquals("", nota.getText());
		teclear(nota, "11");
		// A mark of 11 is rejected, and no row is created for luis.
		assertTrue(rojo(nota));
		assertEquals("1", q1("SELECT COUNT(*) FROM EVALUACIONES_EVALUABLES"));
		teclear(nota, "4");
		// Marks are stored as decimals, so "4" reads back as "4.0".
		assertEquals("4.0", q1("SELECT E.NOTA FROM EVALUACIONES_EVALUABLES E JOIN EE_ESTUDIANTES S ON S.E_EVALUABLE=E.ID WHERE S.ESTUDIANTE=" + luis));

		elegirEstudiantes(ana);
		assertEquals(Numero.cadenaDecimal(7.5), nota.getText());
		assertEquals("Bien planteado", obs.getText());
		teclear(nota, "8");
		assertEquals("8.0", q1("SELECT E.NOTA FROM EVALUACIONES_EVALUABLES E JOIN EE_ESTUDIANTES S ON S.E_EVALUABLE=E.ID WHERE S.ESTUDIANTE=" + ana));
		// Clearing a mark with no observations removes the evaluation.
		elegirEstudiantes(luis);
		teclear(nota, "");
		assertEquals(ana, columna("SELECT S.ESTUDIANTE FROM EVALUACIONES_EVALUABLES E JOIN EE_ESTUDIANTES S ON S.E_EVALUABLE=E.ID"));
		elegirEstudiantes(ana, luis);
		// With several students selected, the mark field is disabled.
		assertFalse(nota.getEnabled());
		elegirEvaluable(c);
		elegirEstudiantes(ana);
		assertEquals("", nota.getText());
		// Marks belong to one assessable, so c has none.
		assertEquals("0", q1("SELECT COUNT(*) FROM EVALUACIONES_EVALUABLES WHERE EVALUABLE=" + c));
	}

	@Test
	void nuevoGrupoConLosElegidos() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String c = evaluable(dia(2027, 1, 13), prog.horas.get(1), "C", 10, examen);
		// luis already has individual marks for a and c.
		b.insertarEvalEstudianteEvaluable(luis, a, "6");
		b.insertarEvalEstudianteEvaluable(luis, c, "9");
		ev.actualizar();
		elegirEvaluable(a);
		Button nuevo = w("buttonEvaluacionesNuevoGrupo");
		assertTrue(nuevo.getEnabled());
		elegirEstudiantes(ana, luis);
		// The group takes over luis's individual row for a, leaving a single row for the
		// assessable. His mark for c stays.
		Programa.pulsar(nuevo);
		Vector<Vector<String>> grupos = q("SELECT ID, GRUPO, NOTA FROM EVALUACIONES_EVALUABLES WHERE EVALUABLE=" + a);
		assertEquals(1, grupos.size());
		String g = grupos.get(0).get(0);
		assertEquals(BBDD.expNuevoGrupoEvaluacion, grupos.get(0).get(1));
		assertEquals(ana + "," + luis, miembros(g));
		assertEquals("9.0", q1("SELECT NOTA FROM EVALUACIONES_EVALUABLES WHERE EVALUABLE=" + c));
		List gruposLista = w("listEvaluacionesGrupos");
		// The group list always starts with the no-group entry, and the new group gets selected.
		assertArrayEquals(new String[] { BBDD.expSinGrupoEvaluacion, BBDD.expNuevoGrupoEvaluacion }, gruposLista.getItems());
		assertEquals(1, gruposLista.getSelectionIndex());
		assertEquals(BBDD.expNuevoGrupoEvaluacion, ((Text) w("textEvaluacionGrupoNombre")).getText());
		assertEquals(2, ((List) w("listEvaluacionesEstudiantes")).getItemCount());
		// Creating a group is disabled while a group is selected.
		assertFalse(nuevo.getEnabled());
		assertTrue(((Button) w("buttonEvaluacionesBorrarGrupo")).getEnabled());
		assertTrue(Arrays.asList(((Combo) w("comboEvaluacionesMoverA")).getItems()).contains(BBDD.expSinGrupoEvaluacion));
	}

	@Test
	void renombrarGrupo() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String g1 = grupo(a, "G1", "5", ana);
		String g2 = grupo(a, "G2", "6", luis);
		ev.actualizar();
		elegirEvaluable(a);
		elegirGrupo(g1);
		Text nombre = w("textEvaluacionGrupoNombre");
		assertEquals("G1", nombre.getText());
		// The rename is saved, and the group list and its selection follow it.
		teclear(nombre, "Equipo A");
		assertEquals("Equipo A,G2", columna("SELECT GRUPO FROM EVALUACIONES_EVALUABLES ORDER BY ID"));
		List grupos = w("listEvaluacionesGrupos");
		assertArrayEquals(new String[] { BBDD.expSinGrupoEvaluacion, "Equipo A", "G2" }, grupos.getItems());
		assertEquals(g1, ((ListConId) w("listConIdEvaluacionesGrupos")).idSeleccionado());
		// An empty name is rejected, and both groups keep their names and ids.
		teclear(nombre, "");
		assertTrue(rojo(nombre));
		assertEquals("Equipo A,G2", columna("SELECT GRUPO FROM EVALUACIONES_EVALUABLES ORDER BY ID"));
		assertEquals(g2, q1("SELECT ID FROM EVALUACIONES_EVALUABLES WHERE GRUPO='G2'"));
	}

	@Test
	void borrarGrupo() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String g1 = grupo(a, "G1", "5", ana);
		String g2 = grupo(a, "G2", "6", luis);
		ev.actualizar();
		elegirEvaluable(a);
		elegirGrupo(g1);
		// Deleting a group also removes its members' links.
		Programa.pulsar((Button) w("buttonEvaluacionesBorrarGrupo"));
		assertEquals(g2, columna("SELECT ID FROM EVALUACIONES_EVALUABLES"));
		assertEquals(luis, columna("SELECT ESTUDIANTE FROM EE_ESTUDIANTES"));
		List grupos = w("listEvaluacionesGrupos");
		assertArrayEquals(new String[] { BBDD.expSinGrupoEvaluacion, "G2" }, grupos.getItems());
		// The view returns to the no-group entry. Only ana is ungrouped now, since luis stays in
		// G2, and she is selected.
		assertEquals(0, grupos.getSelectionIndex());
		assertEquals(ana, ((ListConId) w("listConIdEvaluacionesEstudiantes")).idSeleccionado());
		assertEquals(1, ((List) w("listEvaluacionesEstudiantes")).getItemCount());
	}

	/** With none of its students selected, the group was not deleted. */
	@Test
	void borrarGrupoSinEstudianteElegido() throws Exception {
		tipos();
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String g1 = grupo(a, "G1", "5", ana);
		ev.actualizar();
		elegirEvaluable(a);
		elegirGrupo(g1);
		List estudiantes = w("listEvaluacionesEstudiantes");
		// deselectAll followed by seleccionar tells the tab that no student is selected.
		estudiantes.deselectAll();
		Programa.seleccionar(estudiantes);
		Programa.pulsar((Button) w("buttonEvaluacionesBorrarGrupo"));
		// The group is deleted even with no student selected.
		assertEquals("0", q1("SELECT COUNT(*) FROM EVALUACIONES_EVALUABLES"));
		assertArrayEquals(new String[] { BBDD.expSinGrupoEvaluacion }, ((List) w("listEvaluacionesGrupos")).getItems());
	}

	/** Moving every member of a group moves them all. */
	@Test
	void moverEstudiantesEntreGrupos() throws Exception {
		tipos();
		// A third student joins class A and MAT-A, so G2 has its own member.
		String carla = b.insertarEstudiante(prog.claseA, "Carla", "Diaz");
		b.insertarEstudiantesMateriaClase(prog.mcA, new Vector<String>(Arrays.asList(carla)));
		String a = evaluable(dia(2027, 1, 11), prog.horas.get(0), "A", 10, examen);
		String g1 = grupo(a, "G1", "7", ana, luis);
		String g2 = grupo(a, "G2", "5", carla);
		ev.actualizar();
		elegirEvaluable(a);
		elegirGrupo(g1);
		Combo mover = w("comboEvaluacionesMoverA");
		// The move combo lists a blank entry, the no-group entry and every group except the one
		// shown.
		assertArrayEquals(new String[] { "", BBDD.expSinGrupoEvaluacion, "G2" }, mover.getItems());
		// The blank entry moves nothing.
		Programa.elegir(mover, 0);
		assertEquals(ana + "," + luis, miembros(g1));

		elegirEstudiantes(ana, luis);
		Programa.elegir(mover, 2);
		// Moving all of G1's members into G2 removes G1, and the view switches to G2.
		assertNull(q1("SELECT ID FROM EVALUACIONES_EVALUABLES WHERE ID=" + g1));
		assertEquals(ana + "," + luis + "," + carla, miembros(g2));
		assertEquals(g2, ((ListConId) w("listConIdEvaluacionesGrupos")).idSeleccionado());
		assertEquals(3, ((List) w("listEvaluacionesEstudiantes")).getItemCount());
		assertArrayEquals(new String[] { BBDD.expSinGrupoEvaluacion, "G2" }, ((List) w("listEvaluacionesGrupos")).getItems());

		// Part of a group out to no group: the group keeps the others and its mark.
		elegirEstudiantes(carla);
		Programa.elegir(mover, 1);
		assertEquals(ana + "," + luis, miembros(g2));
		assertEquals("5.0", q1("SELECT NOTA FROM EVALUACIONES_EVALUABLES WHERE ID=" + g2));
		// The view switches to the no-group entry, whose id is "", with carla selected.
		assertEquals("", ((ListConId) w("listConIdEvaluacionesGrupos")).idSeleccionado());
		assertEquals(1, ((List) w("listEvaluacionesEstudiantes")).getItemCount());
		assertEquals(carla, ((ListConId) w("listConIdEvaluacionesEstudiantes")).idSeleccionado());
	}
}
