/*
 * Drives the weekly schedule tab, Horario, through its grid, its list of hours and its combos for
 * subject-class, weekday, start hour and end hour, checking each action against the UH_SEMANA
 * rows. The test data holds two MAT-A hours, Monday and Wednesday 08:00-09:00, and prog.horas
 * keeps their ids in that order. Choices are made by setting a widget and firing its selection
 * event. Dialogs are answered by calling Programa.aceptarMensaje, aceptarPregunta or teclas before
 * the action, after which Programa.dialogo names the dialog shown.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Class schedule tab (Horario). */
public class HorarioTest {
	Programa prog;
	Horario h;
	Table rejilla;
	/**
	 * The list widget inside listaId, which maps its rows to hour ids.
	 */
	List lista;
	ListConId listaId;
	ComboConId materiaClase, dia;
	/**
	 * Inner combos of the two hour pickers, read from each picker's field named combo.
	 */
	Combo horaInicio, horaFin;
	/**
	 * Label prefix in the grid and the list: "MAT 1" plus the ordinal suffix from the messages,
	 * followed by group and level such as "A ESO".
	 */
	String mat;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		mostrar();
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	/** Shows the tab as the user's click on it does, and reads its widgets. */
	void mostrar() throws Exception {
		// Selecting the tab by its title, then calling actualizar and draining the event queue,
		// fills the widgets before they are read; tests that change rows directly call mostrar
		// again.
		prog.p.seleccionarFicha(prog.p.tituloHorario);
		h = prog.p.horario;
		h.actualizar();
		while (prog.p.display.readAndDispatch());
		rejilla = Programa.campo(h, "tableHorario");
		listaId = Programa.campo(h, "listConIdUHs");
		lista = listaId.lista();
		materiaClase = Programa.campo(h, "comboConIdMateriaClase");
		dia = Programa.campo(h, "comboConIdDiaSemana");
		horaInicio = Programa.campo(Programa.campo(h, "horaComboInicio"), "combo");
		horaFin = Programa.campo(Programa.campo(h, "horaComboFin"), "combo");
		mat = "MAT 1" + prog.p.mensajes.getString("Ordinal");
	}

	Vector<Vector<String>> uh(String id) {
		// Columns 0 to 3 are the subject-class id, the weekday as a Calendar constant, and the
		// start and end hours as unpadded numbers such as "9", while the combos show "09".
		return prog.p.bbdd.sqlConsulta("SELECT MATERIACLASE,DIA_SEMANA,HOUR(INICIO),HOUR(FIN) FROM UH_SEMANA WHERE ID=" + id);
	}

	int filas(String tabla) {
		return prog.p.bbdd.sqlConsulta("SELECT * FROM " + tabla).size();
	}

	void elegirLista(String idUH) {
		listaId.seleccionarId(idUH);
		// The selection event is fired after the id is chosen so that the tab loads that hour into
		// its editors.
		Programa.seleccionar(lista);
	}

	static void elegirId(ComboConId c, String id) throws Exception {
		c.seleccionarId(id);
		Programa.seleccionar((Combo) Programa.campo(c, "objetoCombo"));
	}

	static void elegirTexto(Combo c, String texto) {
		Programa.elegir(c, c.indexOf(texto));
	}

	boolean rojo(Combo c) {
		// Conflicting fields are marked by a red foreground.
		return c.getForeground().equals(prog.p.display.getSystemColor(SWT.COLOR_RED));
	}

	/** An evaluable of MAT due in that hour, with a mark of the first student. */
	String evaluableEn(String idUH) {
		BBDD b = prog.p.bbdd;
		// Weight 1 and minimum "0"; the new type's id is read back as the highest ID in
		// TIPOS_EVALUABLE.
		b.insertarTipoEvaluable(prog.materia, "EX", "Examen", 1, "0");
		Integer tipo = Integer.valueOf(b.sqlConsulta("SELECT MAX(ID) FROM TIPOS_EVALUABLE").get(0).get(0));
		// One evaluable in the given hour plus one mark, so deleting or moving the hour has rows
		// depending on it.
		String ev = b.insertarEvaluable(Fecha.fecha("14", "12", "2026"), idUH, "EX1", "Examen 1", 1, tipo, null);
		b.insertarEvalEstudianteEvaluable(prog.estudiantes.get(0), ev, "7");
		return ev;
	}

	@Test
	void rejillaYListaMuestranLasHorasYSeEligenDesdeLaRejilla() throws Exception {
		// Monday and Wednesday 08:00-09:00: one slot row, day columns from Monday.
		assertEquals(1, rejilla.getItemCount());
		// Column 0 holds the time span and each later column one weekday from Monday, so column 1
		// is Monday and column 3 Wednesday, and Tuesday's column 2 is empty.
		assertEquals(6, rejilla.getColumnCount());
		assertEquals("08:00-09:00", rejilla.getItem(0).getText(0));
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(1));
		assertEquals("", rejilla.getItem(0).getText(2));
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(3));
		assertEquals(2, lista.getItemCount());
		// The list has one entry per hour; entry 1, Wednesday's, carries the span, the label and
		// the level in brackets.
		assertTrue(lista.getItem(1).contains("08:00-09:00 " + mat + "A ESO(ESO)"), lista.getItem(1));
		// A click on Wednesday's cell selects that hour and loads the editors.
		Rectangle r = rejilla.getItem(0).getBounds(3);
		Event e = new Event();
		e.x = r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		// MouseDown at the centre of Wednesday's cell, sent straight to the grid's listeners.
		rejilla.notifyListeners(SWT.MouseDown, e);
		assertEquals(prog.horas.get(1), listaId.idSeleccionado());
		assertEquals(String.valueOf(Calendar.WEDNESDAY), dia.idSeleccionado());
		assertEquals(prog.mcA, materiaClase.idSeleccionado());
		assertEquals("08", horaInicio.getText());
		assertEquals("09", horaFin.getText());
		// The editors and the delete button are enabled once an hour is chosen.
		assertTrue(horaInicio.getEnabled());
		assertTrue(((Button) Programa.campo(h, "btnUHBorrar")).getEnabled());
		// Choosing Monday in the list does the same.
		elegirLista(prog.horas.get(0));
		assertEquals(String.valueOf(Calendar.MONDAY), dia.idSeleccionado());
	}

	@Test
	void horaGuardadaSolapadaSeMarcaAlElegirla() throws Exception {
		// A MAT-B hour, Wednesday 08:30-09:30, overlapping MAT-A's Wednesday 08:00-09:00, written
		// straight into the table so the tab's checks never see it.
		prog.p.bbdd.sqlEjecuta("INSERT INTO UH_SEMANA (MATERIACLASE,DIA_SEMANA,INICIO,FIN) VALUES ("
				+ prog.mcB + "," + Calendar.WEDNESDAY + ",'08:30:00','09:30:00');");
		String id = prog.p.bbdd.sqlConsulta("SELECT MAX(ID) FROM UH_SEMANA").get(0).get(0);
		// The tab is rebuilt to show the new row, so the list now holds three hours.
		mostrar();
		assertEquals(3, lista.getItemCount());
		// The reply is set up before the choice, because choosing the overlapping hour opens an
		// information dialog.
		Programa.aceptarMensaje();
		elegirLista(id);
		assertEquals("informacion Horario", Programa.dialogo);
		assertTrue(rojo(horaInicio));
		assertTrue(rojo((Combo) Programa.campo(dia, "objetoCombo")));
		// A clean hour clears the marks.
		elegirLista(prog.horas.get(0));
		assertFalse(rojo(horaInicio));
	}

	@Test
	void nuevaHoraSigueALaElegidaEseDia() throws Exception {
		elegirLista(prog.horas.get(0));
		// The new hour follows the chosen one: same subject-class and day, starting where the
		// chosen hour ended.
		Programa.pulsar(Programa.campo(h, "btnUHNuevo"));
		String nueva = listaId.idSeleccionado();
		assertFalse(prog.horas.contains(nueva));
		assertEquals(3, filas("UH_SEMANA"));
		Vector<String> fila = uh(nueva).get(0);
		assertEquals(prog.mcA, fila.get(0));
		assertEquals(String.valueOf(Calendar.MONDAY), fila.get(1));
		assertEquals("9", fila.get(2));
		// Monday 08:00-09:00 gives Monday 09:00-10:00.
		assertEquals("10", fila.get(3));
		assertEquals(3, lista.getItemCount());
		assertEquals("09", horaInicio.getText());
		assertEquals("10", horaFin.getText());
		// The grid gains a 09:00-10:00 row, filled only under Monday.
		assertEquals(2, rejilla.getItemCount());
		assertEquals("09:00-10:00", rejilla.getItem(1).getText(0));
		assertEquals(mat + "A ESO", rejilla.getItem(1).getText(1));
		assertEquals("", rejilla.getItem(1).getText(3));
	}

	@Test
	void nuevaHoraSinMateriaClaseAvisa() throws Exception {
		prog.cerrar();
		// Opened without datos(), so there is no subject-class to give a new hour.
		prog = Programa.abrir();
		mostrar();
		Programa.aceptarMensaje();
		Programa.pulsar(Programa.campo(h, "btnUHNuevo"));
		assertEquals("informacion Horario$3", Programa.dialogo);
		assertEquals(0, filas("UH_SEMANA"));
		assertEquals(0, lista.getItemCount());
		assertEquals(0, rejilla.getItemCount());
	}

	@Test
	void borrarHoraConfirmadaBorraSusEvaluables() throws Exception {
		// The Monday hour gets an evaluable with one student's mark, so deleting the hour must
		// delete those too.
		String ev = evaluableEn(prog.horas.get(0));
		assertEquals(1, filas("EE_ESTUDIANTES"));
		elegirLista(prog.horas.get(0));
		// The confirmation is accepted ahead of pressing delete.
		Programa.aceptarPregunta();
		Programa.pulsar(Programa.campo(h, "btnUHBorrar"));
		assertEquals("pregunta Horario$4", Programa.dialogo);
		assertEquals(0, uh(prog.horas.get(0)).size());
		assertEquals(1, uh(prog.horas.get(1)).size());
		assertEquals(0, prog.p.bbdd.sqlConsulta("SELECT * FROM EVALUABLES WHERE ID=" + ev).size());
		assertEquals(0, filas("EVALUACIONES_EVALUABLES"));
		assertEquals(0, filas("EE_ESTUDIANTES"));
		assertEquals(1, lista.getItemCount());
		// After the delete, the remaining Wednesday hour becomes the selection and Monday's cell
		// is emptied.
		assertEquals(prog.horas.get(1), listaId.idSeleccionado());
		assertEquals("", rejilla.getItem(0).getText(1));
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(3));
	}

	@Test
	void borrarHoraCanceladaNoBorra() throws Exception {
		elegirLista(prog.horas.get(1));
		// Escape is queued to dismiss the confirmation, which leaves every row in place.
		Programa.teclas("key Escape");
		Programa.pulsar(Programa.campo(h, "btnUHBorrar"));
		assertEquals("pregunta Horario$4", Programa.dialogo);
		assertEquals(2, filas("UH_SEMANA"));
		assertEquals(2, lista.getItemCount());
		assertEquals(prog.horas.get(1), listaId.idSeleccionado());
	}

	@Test
	void botonBorrarTieneSuPropiaAyuda() throws Exception {
		Button borrar = Programa.campo(h, "btnUHBorrar");
		Button nuevo = Programa.campo(h, "btnUHNuevo");
		// The delete button's tooltip comes from its own message key and differs from the new
		// button's tooltip.
		assertEquals(prog.p.mensajes.getString("Horario_BtnUHBorrar_ToolTip"), borrar.getToolTipText());
		assertNotEquals(nuevo.getToolTipText(), borrar.getToolTipText());
	}

	@Test
	void horaPasaAOtraMateriaClase() throws Exception {
		elegirLista(prog.horas.get(1));
		elegirId(materiaClase, prog.mcB);
		// Only the chosen hour's row changes subject-class; the Monday hour keeps MAT-A.
		assertEquals(prog.mcB, uh(prog.horas.get(1)).get(0).get(0));
		assertEquals(prog.mcA, uh(prog.horas.get(0)).get(0).get(0));
		assertEquals(mat + "B ESO", rejilla.getItem(0).getText(3));
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(1));
		assertTrue(lista.getItem(lista.getSelectionIndex()).contains(mat + "B ESO"));
	}

	@Test
	void horaConEvaluablesNoCambiaDeMateriaClase() throws Exception {
		evaluableEn(prog.horas.get(0));
		elegirLista(prog.horas.get(0));
		Programa.aceptarMensaje();
		// An hour with evaluables keeps its subject-class: an error dialog is shown and the combo
		// returns to MAT-A.
		elegirId(materiaClase, prog.mcB);
		assertEquals("error Horario$6", Programa.dialogo);
		assertEquals(prog.mcA, uh(prog.horas.get(0)).get(0).get(0));
		assertEquals(prog.mcA, materiaClase.idSeleccionado());
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(1));
	}

	@Test
	void horaCambiaDeDiaYDeFin() throws Exception {
		elegirLista(prog.horas.get(1));
		elegirId(dia, String.valueOf(Calendar.TUESDAY));
		// Day and end are each saved on their own selection, one after the other.
		elegirTexto(horaFin, "10");
		Vector<String> fila = uh(prog.horas.get(1)).get(0);
		assertEquals(String.valueOf(Calendar.TUESDAY), fila.get(1));
		assertEquals("8", fila.get(2));
		assertEquals("10", fila.get(3));
		assertEquals(String.valueOf(Calendar.MONDAY), uh(prog.horas.get(0)).get(0).get(1));
		// Tuesday 08:00-10:00 needs a grid row of its own after Monday's 08:00-09:00, and
		// Wednesday's cell is now empty.
		assertEquals(2, rejilla.getItemCount());
		assertEquals("08:00-10:00", rejilla.getItem(1).getText(0));
		assertEquals(mat + "A ESO", rejilla.getItem(1).getText(2));
		assertEquals("", rejilla.getItem(0).getText(3));
		assertTrue(lista.getItem(lista.getSelectionIndex()).contains("08:00-10:00"));
		assertEquals(prog.horas.get(1), listaId.idSeleccionado());
	}

	@Test
	void finAntesDelInicioNoSeGuarda() throws Exception {
		elegirLista(prog.horas.get(1));
		Programa.aceptarMensaje();
		// A start of 11 while the end is still 09 is refused; the row keeps 08 and both hour
		// combos turn red.
		elegirTexto(horaInicio, "11");
		assertEquals("informacion Horario$8", Programa.dialogo);
		assertEquals("8", uh(prog.horas.get(1)).get(0).get(2));
		assertTrue(rojo(horaInicio));
		assertTrue(rojo(horaFin));
		assertTrue(lista.getItem(lista.getSelectionIndex()).contains("08:00-09:00"));
	}

	@Test
	void horaSolapadaNoSeGuarda() throws Exception {
		// Wednesday 08:00-09:00 moved onto Monday, where the same span is taken.
		elegirLista(prog.horas.get(1));
		Programa.aceptarMensaje();
		// Moving the Wednesday hour onto Monday would place it over Monday 08:00-09:00, so it is
		// refused with its own dialog and the day combo turns red.
		elegirId(dia, String.valueOf(Calendar.MONDAY));
		assertEquals("informacion Horario$7", Programa.dialogo);
		assertEquals(String.valueOf(Calendar.WEDNESDAY), uh(prog.horas.get(1)).get(0).get(1));
		assertTrue(rojo((Combo) Programa.campo(dia, "objetoCombo")));
		assertEquals(mat + "A ESO", rejilla.getItem(0).getText(3));
	}

	/** Monday 09:00-10:00 starting at 08 would hold Monday 08:00-09:00 and share its start. */
	@Test
	void horaQueContieneOtraConUnBordeComunNoSeGuarda() throws Exception {
		elegirLista(prog.horas.get(0));
		Programa.pulsar(Programa.campo(h, "btnUHNuevo"));
		String nueva = listaId.idSeleccionado();
		Programa.aceptarMensaje();
		// The refusal uses the same dialog as an end before the start, and the stored start stays
		// 9.
		elegirTexto(horaInicio, "08");
		assertEquals("informacion Horario$8", Programa.dialogo);
		assertEquals("9", uh(nueva).get(0).get(2));
		assertTrue(rojo(horaInicio));
	}
}
