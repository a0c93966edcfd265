/*
 * Tests the events tab. Each test opens the program with its sample data, inserts events with
 * insertarEvento, and calls ev.actualizar() to reload the tab. It then drives widgets fetched by
 * field name and checks EVENTOS and the per-type tables such as CLAUSTROS or CITAS_TUTORES with
 * SQL. Index 0 of the type combo lists all types, and the list can be limited to one type. Nuevo
 * is enabled only when a single type is chosen. The widgets fetched in setup stay valid for the
 * whole test because the same tab instance is used throughout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Events tab (Evento), with new events at hour 12 and auto-saved texts. */
public class EventoTest {
	Programa prog;
	Evento ev;
	List lista;
	Combo tipo;
	Button nuevo, borrar;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		ev = prog.p.evento;
		// These widgets are fetched once per test and shared by all the helpers.
		lista = Programa.campo(ev, "listEventos");
		tipo = Programa.campo(ev, "comboTipo");
		nuevo = Programa.campo(ev, "buttonNuevo");
		borrar = Programa.campo(ev, "buttonBorrar");
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	static Calendar dia(int agno, int mes, int dia, int hora, int minuto) {
		Calendar c = Calendar.getInstance();
		// The fields of the current instant are overwritten down to the second, and the next line
		// zeroes the milliseconds, so equal arguments give equal dates. Months count from zero:
		// mes 1 is January.
		c.set(agno, mes - 1, dia, hora, minuto, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.get(Calendar.AM_PM); // fields computed, as in a working date the program has used
		return c;
	}

	String evento(int t, Calendar fecha, String sumario) {
		// Every seeded event gets empty strings for its other two texts; only type, date and
		// summary vary.
		return prog.p.bbdd.insertarEvento(t, fecha, "", sumario, "");
	}

	Vector<Vector<String>> q(String sql) {
		return prog.p.bbdd.sqlConsulta(sql);
	}

	String uno(String sql) {
		// Expects at least one row; an empty result makes Vector.get(0) throw
		// ArrayIndexOutOfBoundsException.
		return q(sql).get(0).get(0);
	}

	String mensaje(String clave) {
		// Expected texts are looked up by key in the program's messages, so the tests match the
		// tab's wording whichever language it loads.
		return prog.p.mensajes.getString(clave);
	}

	/** Types a text and leaves the field, as a user does. */
	static void teclear(Text t, String s) {
		t.setText(s);
		t.notifyListeners(SWT.FocusOut, new Event());
	}

	void elegirTipo(String clave) {
		int i = tipo.indexOf(mensaje(clave));
		// i > 0 rules out both a missing text (-1) and index 0, the all-types entry.
		assertTrue(i > 0, clave);
		Programa.elegir(tipo, i);
	}

	static void elegirTexto(Combo c, String texto) {
		int i = c.indexOf(texto);
		// Unlike elegirTipo, any index is allowed here.
		assertTrue(i >= 0, texto);
		Programa.elegir(c, i);
	}

	String idSeleccionado() throws Exception {
		return ((ListConId) Programa.campo(ev, "listConIdEventos")).idSeleccionado();
	}

	Group grupo(String nombre) throws Exception {
		return Programa.campo(ev, nombre);
	}

	@Test
	void listaFiltraPorTipoYPasadoYMuestraElEvento() throws Exception {
		// The October event is left out until checkBoxPasado is ticked at the end of the test.
		evento(BBDD.idTipoClaustro, dia(2026, 10, 7, 10, 0), "Pasado");
		String claustro = evento(BBDD.idTipoClaustro, dia(2027, 1, 13, 9, 30), "Claustro");
		String otro = evento(BBDD.idTipoOtroTipo, dia(2027, 2, 10, 17, 0), "Excursion");
		ev.actualizar();
		assertEquals(0, tipo.getSelectionIndex());
		assertEquals(2, lista.getItemCount());
		// Events are listed by date, each line starting with its date and time. A staff meeting
		// shows as ordinary by default.
		assertTrue(lista.getItem(0).startsWith(Fecha.formaFechaDiaHora(dia(2027, 1, 13, 9, 30))));
		assertTrue(lista.getItem(0).contains(mensaje("MeetingTeachers") + " " + BBDD.expOrdinario));
		assertTrue(lista.getItem(1).contains(mensaje("OtherTypeEvent")));
		// Nuevo stays disabled while all types are listed.
		assertFalse(nuevo.getEnabled());

		Programa.elegir(lista, 0);
		assertEquals(claustro, idSeleccionado());
		assertEquals("Claustro", ev.getTextAreaSumario().getText());
		assertEquals("09", ((Combo) Programa.campo(ev, "comboHoras")).getText());
		assertEquals("30", ((Combo) Programa.campo(ev, "comboMinutos")).getText());
		// Only the panel of the selected event's type is enabled.
		assertTrue(grupo("groupCCEscolar").getEnabled());
		assertTrue(((Button) Programa.campo(ev, "radioButtonCCEOrdinario")).getSelection());
		assertFalse(grupo("groupOtro").getEnabled());
		assertTrue(borrar.getEnabled());

		elegirTipo("OtherTypeEvent");
		assertEquals(1, lista.getItemCount());
		// Filtering to one type selects its first event and loads it into the fields.
		assertEquals(otro, idSeleccionado());
		assertEquals("Excursion", ev.getTextAreaSumario().getText());
		assertTrue(grupo("groupOtro").getEnabled());
		assertFalse(grupo("groupCCEscolar").getEnabled());
		assertTrue(nuevo.getEnabled());

		Programa.elegir(tipo, 0);
		Button pasado = Programa.campo(ev, "checkBoxPasado");
		pasado.setSelection(true);
		// setSelection on an SWT Button sends no event, so seleccionar runs the tab's listener.
		Programa.seleccionar(pasado);
		assertEquals(3, lista.getItemCount());
		assertTrue(lista.getItem(0).startsWith(Fecha.formaFechaDiaHora(dia(2026, 10, 7, 10, 0))));
	}

	// Type 6 keeps the working day, the others move to the next teaching day.
	@Test
	void nuevoCreaUnEventoDeCadaTipo() throws Exception {
		Fecha.fechaDeTrabajo = dia(2027, 1, 16, 10, 0); // a Saturday
		ev.actualizar();
		String[] claves = { "Evaluation", "MeetingTeachers", "SchoolCouncil", "AppoimentTutors", "MeetingCoordPed", "OtherTypeEvent" };
		// claves and tablas run in type-id order 1 to 6: entry t - 1 holds the message key and the
		// detail table of type t.
		String[] tablas = { "EVALUACIONES", "CLAUSTROS", "C_ESCOLARES", "CITAS_TUTORES", "ETCPS", "OTROS_EVENTOS" };
		for (int t = 1; t <= 6; t++) {
			elegirTipo(claves[t - 1]);
			Programa.pulsar(nuevo);
			String id = uno("SELECT MAX(ID) FROM EVENTOS");
			assertEquals(String.valueOf(t), uno("SELECT TIPO FROM EVENTOS WHERE ID=" + id));
			// 2027-01-18 is the Monday after the Saturday working date. Only the last type keeps
			// the Saturday.
			assertEquals(t == BBDD.idTipoOtroTipo ? "2027-01-16" : "2027-01-18", uno("SELECT DIA FROM EVENTOS WHERE ID=" + id));
			assertEquals("12:00:00", uno("SELECT HORA FROM EVENTOS WHERE ID=" + id));
			// Every event gets one detail row with the same ID in its type's table.
			assertEquals(1, q("SELECT * FROM " + tablas[t - 1] + " WHERE ID=" + id).size(), tablas[t - 1]);
			assertEquals(id, idSeleccionado());
			// The list is limited to the chosen type, so it holds only the event just created.
			assertEquals(1, lista.getItemCount());
		}
		assertEquals(6, q("SELECT * FROM EVENTOS").size());
		// A new evaluation session defaults to class A, and new staff and school-council meetings
		// default to ordinary.
		assertEquals(prog.claseA, uno("SELECT CLASE FROM EVALUACIONES"));
		assertEquals("TRUE", uno("SELECT ORDINARIO FROM CLAUSTROS"));
		assertEquals("TRUE", uno("SELECT ORDINARIO FROM C_ESCOLARES"));
		assertTrue(grupo("groupOtro").getEnabled());
		Programa.elegir(tipo, 0);
		assertEquals(6, lista.getItemCount());
	}

	// A tutor appointment needs a tutor class.
	@Test
	void citaSinSerTutorDaErrorYNoCrea() throws Exception {
		String otro = prog.p.bbdd.insertarProfesor("Otra", "Profesora", "");
		// Both classes are handed to a newly inserted teacher as tutor, leaving no tutor class for
		// the appointment.
		prog.p.bbdd.modificarClaseTutor(prog.claseA, otro);
		prog.p.bbdd.modificarClaseTutor(prog.claseB, otro);
		ev.actualizar();
		elegirTipo("AppoimentTutors");
		// The reply is set before the press so that the error dialog gets answered.
		Programa.aceptarMensaje();
		Programa.pulsar(nuevo);
		assertTrue(Programa.dialogo != null && Programa.dialogo.startsWith("error Evento"), Programa.dialogo);
		assertEquals(0, q("SELECT * FROM EVENTOS").size());
		assertEquals(0, lista.getItemCount());
	}

	// New events at 12:00 of the working day even in the afternoon; the working date kept.
	@Test
	void nuevoPorLaTardeQuedaALasDoceDelMismoDia() throws Exception {
		Fecha.fechaDeTrabajo = dia(2027, 1, 13, 16, 45);
		ev.actualizar();
		elegirTipo("OtherTypeEvent");
		Programa.pulsar(nuevo);
		elegirTipo("MeetingTeachers");
		Programa.pulsar(nuevo);
		// The 13th is a teaching day, so both the last type and a staff meeting stay on it, at
		// 12:00 rather than the working time of 16:45.
		Vector<Vector<String>> filas = q("SELECT DIA,HORA FROM EVENTOS ORDER BY ID");
		assertEquals(2, filas.size());
		for (Vector<String> f : filas) {
			assertEquals("2027-01-13", f.get(0));
			assertEquals("12:00:00", f.get(1));
		}
		// Creating events does not change the working date's own hour or day.
		assertEquals(16, Fecha.fechaDeTrabajo.get(Calendar.HOUR_OF_DAY));
		assertEquals(13, Fecha.fechaDeTrabajo.get(Calendar.DAY_OF_MONTH));
		assertEquals("12", ((Combo) Programa.campo(ev, "comboHoras")).getText());
		assertTrue(lista.getItem(0).startsWith(Fecha.formaFechaDiaHora(dia(2027, 1, 13, 12, 0))));
	}

	@Test
	void borrarQuitaElEventoConSusDatosYSeleccionaElVecino() throws Exception {
		String cita = evento(BBDD.idTipoCitaConTutores, dia(2027, 1, 13, 17, 0), "Cita");
		// Both students are linked to the appointment, so deleting it must clear
		// ESTUDIANTES_CITATUTORES too.
		prog.p.bbdd.modificarEstudiantesCitaTutor(cita, prog.estudiantes);
		String consejo = evento(BBDD.idTipoConsejoEscolar, dia(2027, 1, 20, 18, 0), "Consejo");
		ev.actualizar();
		Programa.elegir(lista, 0);
		assertEquals(cita, idSeleccionado());
		Programa.pulsar(borrar);
		// Only the school-council event and its detail row remain, and the remaining neighbour
		// becomes the selection.
		assertEquals(1, q("SELECT * FROM EVENTOS").size());
		assertEquals(0, q("SELECT * FROM CITAS_TUTORES").size());
		assertEquals(0, q("SELECT * FROM ESTUDIANTES_CITATUTORES").size());
		assertEquals(1, q("SELECT * FROM C_ESCOLARES").size());
		assertEquals(1, lista.getItemCount());
		assertEquals(consejo, idSeleccionado());
		assertEquals("Consejo", ev.getTextAreaSumario().getText());
		Programa.pulsar(borrar);
		assertEquals(0, q("SELECT * FROM EVENTOS").size());
		assertEquals(0, q("SELECT * FROM C_ESCOLARES").size());
		assertEquals(0, lista.getItemCount());
		// With the list empty, nothing can be deleted.
		assertFalse(borrar.getEnabled());
	}

	@Test
	void cambiarFechaHoraYMinuto() throws Exception {
		String claustro = evento(BBDD.idTipoClaustro, dia(2027, 1, 13, 9, 30), "Claustro");
		evento(BBDD.idTipoOtroTipo, dia(2027, 1, 14, 23, 0), "Cena");
		ev.actualizar();
		Combo fecha = Programa.campo(ev, "comboFecha");
		Combo horas = Programa.campo(ev, "comboHoras");
		Combo minutos = Programa.campo(ev, "comboMinutos");
		Programa.elegir(lista, 1);
		// An event of the last type offers all 24 hours, while a staff meeting offers 16.
		assertEquals(24, horas.getItemCount());
		assertEquals("23", horas.getText());
		Programa.elegir(lista, 0);
		assertEquals(claustro, idSeleccionado());
		assertEquals(16, horas.getItemCount());
		assertEquals("09", horas.getText());
		// Saturday 2027-01-16 is not among a staff meeting's dates.
		assertEquals(-1, fecha.indexOf(Fecha.formaFechaDia(dia(2027, 1, 16, 0, 0))));

		elegirTexto(fecha, Fecha.formaFechaDia(dia(2027, 1, 20, 0, 0)));
		elegirTexto(horas, "11");
		elegirTexto(minutos, "45");
		// Date, hour and minute are each stored as soon as they are chosen.
		assertEquals("2027-01-20", uno("SELECT DIA FROM EVENTOS WHERE ID=" + claustro));
		assertEquals("11:45:00", uno("SELECT HORA FROM EVENTOS WHERE ID=" + claustro));
		assertEquals("2027-01-14", uno("SELECT DIA FROM EVENTOS WHERE ID<>" + claustro));
		assertEquals(claustro, idSeleccionado());
		// Moved to the 20th, the meeting now sorts after the 14th, and the selection follows it.
		assertEquals(1, lista.getSelectionIndex());
		assertTrue(lista.getItem(1).startsWith(Fecha.formaFechaDiaHora(dia(2027, 1, 20, 11, 45))));
		// The working date follows the event's new day.
		assertEquals(Fecha.formaFechaDia(dia(2027, 1, 20, 0, 0)), Fecha.formaFechaDia(Fecha.fechaDeTrabajo));
	}

	@Test
	void sumarioPreparativosYConclusionSeGuardanPorEvento() throws Exception {
		String a = evento(BBDD.idTipoETCP, dia(2027, 1, 13, 16, 0), "");
		String b = evento(BBDD.idTipoClaustro, dia(2027, 1, 14, 16, 0), "");
		ev.actualizar();
		Programa.elegir(lista, 0);
		teclear(ev.getTextAreaSumario(), "Orden del dia");
		teclear(ev.getTextAreaPreparativos(), "Traer actas");
		teclear(ev.getTextAreaConclusion(), "Aprobado");
		Programa.elegir(lista, 1);
		// The second event shows its own empty summary, not the first one's text.
		assertEquals("", ev.getTextAreaSumario().getText());
		teclear(ev.getTextAreaSumario(), "Presupuesto");
		Programa.elegir(lista, 0);
		assertEquals("Orden del dia", ev.getTextAreaSumario().getText());
		assertEquals("Traer actas", ev.getTextAreaPreparativos().getText());
		assertEquals("Aprobado", ev.getTextAreaConclusion().getText());
		// A row's toString lists the three columns in order; empty columns show as nothing between
		// the commas.
		assertEquals("[Orden del dia, Traer actas, Aprobado]", q("SELECT SUMARIO,PREPARATIVOS,CONCLUSION FROM EVENTOS WHERE ID=" + a).get(0).toString());
		assertEquals("[Presupuesto, , ]", q("SELECT SUMARIO,PREPARATIVOS,CONCLUSION FROM EVENTOS WHERE ID=" + b).get(0).toString());
	}

	// A summary over 1024 characters turns red and is not saved.
	@Test
	void sumarioDemasiadoLargoNoSeGuarda() throws Exception {
		String a = evento(BBDD.idTipoETCP, dia(2027, 1, 13, 16, 0), "Corto");
		evento(BBDD.idTipoETCP, dia(2027, 1, 14, 16, 0), "Otro");
		ev.actualizar();
		Programa.elegir(lista, 0);
		Text t = ev.getTextAreaSumario();
		teclear(t, "x".repeat(1025));
		assertEquals(prog.p.display.getSystemColor(SWT.COLOR_RED), t.getForeground());
		assertEquals("Corto", uno("SELECT SUMARIO FROM EVENTOS WHERE ID=" + a));
		// 1024 characters is the longest summary accepted, so lengths on both sides of the limit
		// are checked.
		teclear(t, "x".repeat(1024));
		assertEquals(1024, uno("SELECT SUMARIO FROM EVENTOS WHERE ID=" + a).length());
	}

	// Apostrophes, $, \ and ; are stored as typed.
	@Test
	void textosConApostrofoDolarBarraYPuntoYComaSeGuardanTalCual() throws Exception {
		String a = evento(BBDD.idTipoETCP, dia(2027, 1, 13, 16, 0), "");
		String b = evento(BBDD.idTipoETCP, dia(2027, 1, 14, 16, 0), "");
		ev.actualizar();
		Programa.elegir(lista, 0);
		teclear(ev.getTextAreaSumario(), "Cita con O'Neill; traer notas");
		Programa.elegir(lista, 1);
		teclear(ev.getTextAreaSumario(), "Cuota $1 y C:\\actas\\");
		// The texts read back from the table exactly as typed, and reselecting shows them
		// unchanged.
		assertEquals("Cita con O'Neill; traer notas", uno("SELECT SUMARIO FROM EVENTOS WHERE ID=" + a));
		assertEquals("Cuota $1 y C:\\actas\\", uno("SELECT SUMARIO FROM EVENTOS WHERE ID=" + b));
		Programa.elegir(lista, 0);
		assertEquals("Cita con O'Neill; traer notas", ev.getTextAreaSumario().getText());
	}

	@Test
	void sesionDeEvaluacionClaseYDescripcion() throws Exception {
		String e1 = evento(BBDD.idTipoEvaluacion, dia(2027, 1, 13, 16, 0), "");
		String e2 = evento(BBDD.idTipoEvaluacion, dia(2027, 1, 14, 16, 0), "");
		ev.actualizar();
		Combo clase = Programa.campo(ev, "comboEvaluacionClase");
		Programa.elegir(lista, 1);
		assertTrue(grupo("groupEvaluacion").getEnabled());
		// The class combo offers the two sample classes; index 1 is class B.
		assertEquals(2, clase.getItemCount());
		elegirTexto(clase, clase.getItem(1));
		assertTrue(clase.getText().startsWith("1" + mensaje("Ordinal") + "B"));
		teclear(ev.getTextAreaEvaluacionDescripcion(), "Segunda evaluacion");
		Programa.elegir(lista, 0);
		teclear(ev.getTextAreaEvaluacionDescripcion(), "Primera evaluacion");
		// Class and description are stored per evaluation event.
		assertEquals("[Primera evaluacion, " + prog.claseA + "]", q("SELECT DESCRIPCION,CLASE FROM EVALUACIONES WHERE ID=" + e1).get(0).toString());
		assertEquals("[Segunda evaluacion, " + prog.claseB + "]", q("SELECT DESCRIPCION,CLASE FROM EVALUACIONES WHERE ID=" + e2).get(0).toString());
		String sesion = mensaje("Evaluation") + " 1" + mensaje("Ordinal");
		// Each list line ends with the session name followed by the class.
		assertTrue(lista.getItem(0).endsWith(sesion + "A ESO"), lista.getItem(0));
		assertTrue(lista.getItem(1).endsWith(sesion + "B ESO"), lista.getItem(1));
		Programa.elegir(lista, 1);
		assertEquals("Segunda evaluacion", ev.getTextAreaEvaluacionDescripcion().getText());
	}

	@Test
	void citaConTutoresEstudiantesYRelacion() throws Exception {
		String cita = evento(BBDD.idTipoCitaConTutores, dia(2027, 1, 13, 17, 0), "");
		evento(BBDD.idTipoCitaConTutores, dia(2027, 1, 14, 17, 0), "");
		ev.actualizar();
		List alumnos = Programa.campo(ev, "listCitaTutoresEstudiantes");
		Programa.elegir(lista, 0);
		assertTrue(grupo("groupCitaTutores").getEnabled());
		// Students are listed as surname then name.
		assertEquals("[Garcia, Ana, Lopez, Luis]", java.util.Arrays.toString(alumnos.getItems()));
		alumnos.setSelection(new int[] { 0, 1 });
		Programa.seleccionar(alumnos);
		assertEquals(2, q("SELECT * FROM ESTUDIANTES_CITATUTORES WHERE EVENTO_CITATUTORES=" + cita).size());
		// With two students linked, the list line shows the first one and then ";...".
		assertTrue(lista.getItem(0).endsWith(" (Ana, Garcia;...)"), lista.getItem(0));
		// elegir replaces the multiple selection with luis alone, and the link table follows.
		Programa.elegir(alumnos, 1);
		assertEquals("[[" + prog.estudiantes.get(1) + "]]", q("SELECT ESTUDIANTE FROM ESTUDIANTES_CITATUTORES").toString());
		assertTrue(lista.getItem(0).endsWith(" (Luis, Lopez)"), lista.getItem(0));
		// The other appointment has no students, so its line has no parenthesis.
		assertFalse(lista.getItem(1).contains("("));
		teclear(ev.getTextCitaTutoresRelacion(), "Madre");
		assertEquals("Madre", uno("SELECT RELACION FROM CITAS_TUTORES WHERE ID=" + cita));
		Programa.elegir(lista, 1);
		// The student selection and the relation are kept per appointment.
		assertEquals(0, alumnos.getSelectionCount());
		Programa.elegir(lista, 0);
		assertEquals(1, alumnos.getSelectionIndex());
		assertEquals("Madre", ev.getTextCitaTutoresRelacion().getText());
	}

	// Choosing a radio deselects the other, and SWT sends Selection to both.
	@Test
	void ordinarioYExtraordinario() throws Exception {
		String claustro = evento(BBDD.idTipoClaustro, dia(2027, 1, 13, 17, 0), "");
		String consejo = evento(BBDD.idTipoConsejoEscolar, dia(2027, 1, 14, 17, 0), "");
		ev.actualizar();
		Button ord = Programa.campo(ev, "radioButtonCCEOrdinario");
		Button extra = Programa.campo(ev, "radioButtonCCEExtraordinario");
		for (int i = 0; i < 2; i++) {
			Programa.elegir(lista, i);
			// Sets the radios as a click on Extraordinario leaves them, then sends Selection to
			// both, as SWT does.
			ord.setSelection(false);
			extra.setSelection(true);
			Programa.seleccionar(ord);
			Programa.seleccionar(extra);
		}
		assertEquals("FALSE", uno("SELECT ORDINARIO FROM CLAUSTROS WHERE ID=" + claustro));
		assertEquals("FALSE", uno("SELECT ORDINARIO FROM C_ESCOLARES WHERE ID=" + consejo));
		assertTrue(lista.getItem(0).endsWith(BBDD.expExtraordinario));
		assertTrue(extra.getSelection());
		assertFalse(ord.getSelection());
		// On the school-council event, still selected, Ordinario is chosen again, and only its own
		// Selection is sent.
		ord.setSelection(true);
		extra.setSelection(false);
		Programa.seleccionar(ord);
		assertEquals("TRUE", uno("SELECT ORDINARIO FROM C_ESCOLARES WHERE ID=" + consejo));
		// The staff meeting keeps the extraordinary value it was given in the loop.
		assertEquals("FALSE", uno("SELECT ORDINARIO FROM CLAUSTROS WHERE ID=" + claustro));
		assertTrue(lista.getItem(1).endsWith(mensaje("SchoolCouncil") + " " + BBDD.expOrdinario));
		assertTrue(lista.getItem(0).endsWith(mensaje("MeetingTeachers") + " " + BBDD.expExtraordinario));
	}

	@Test
	void descripcionDeOtroEvento() throws Exception {
		String a = evento(BBDD.idTipoOtroTipo, dia(2027, 1, 13, 17, 0), "");
		String b = evento(BBDD.idTipoOtroTipo, dia(2027, 1, 14, 17, 0), "");
		ev.actualizar();
		Programa.elegir(lista, 0);
		assertTrue(grupo("groupOtro").getEnabled());
		teclear(ev.getTextAreaOtroDescripcion(), "Excursion al museo");
		Programa.elegir(lista, 1);
		// The second event has its own description, still empty.
		assertEquals("", ev.getTextAreaOtroDescripcion().getText());
		teclear(ev.getTextAreaOtroDescripcion(), "Festival");
		assertEquals("Excursion al museo", uno("SELECT DESCRIPCION FROM OTROS_EVENTOS WHERE ID=" + a));
		assertEquals("Festival", uno("SELECT DESCRIPCION FROM OTROS_EVENTOS WHERE ID=" + b));
		Programa.elegir(lista, 0);
		assertEquals("Excursion al museo", ev.getTextAreaOtroDescripcion().getText());
	}
}
