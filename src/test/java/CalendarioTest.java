/*
 * Tests the Calendario tab on a program with sample data opened by Programa.abrir().datos() and
 * closed after each test. Each row of tableCalendario holds its day in getData as an Integer key
 * yyyymmdd; clave builds the same key from a Calendar and filas groups rows by it. Events and
 * non-teaching days are added either directly through BBDD or with the buttons of the Eventos and
 * Mantenimiento tabs. The tests then check row text: column 1 for the non-teaching day, column 2
 * for the hour and column 3 for the event. They also check each event type's foreground colour and
 * the grey background of days without classes. The last test double-clicks rows to open their
 * event in Eventos.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Calendar tab (Calendario). */
public class CalendarioTest {
	Programa prog;
	Table tabla;
	String ordinal;

	@BeforeEach
	void abrir() throws Exception {
		// datos() supplies the students and claseA used below.
		prog = Programa.abrir().datos();
		tabla = Programa.campo(prog.p.calendario, "tableCalendario");
		ordinal = prog.p.mensajes.getString("Ordinal");
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	/** Shows the tab as the user's click on it does. */
	void mostrar() {
		prog.p.seleccionarFicha(prog.p.tituloCalendario);
		// The tab is refreshed explicitly and the event loop is drained, so the table is complete
		// before it is read.
		prog.p.calendario.actualizar();
		while (prog.p.display.readAndDispatch());
	}

	static int clave(Calendar c) {
		// Calendar.MONTH counts from 0, hence the +1: 17 December 2026 gives 2026*10000 + 12*100 +
		// 17 = 20261217.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	static Calendar dia(int y, int m, int d, int hora, int minuto) {
		// Fecha.fecha takes day, month and year as strings in that order; the hour and minute are
		// set afterwards.
		Calendar c = Fecha.fecha(String.valueOf(d), String.valueOf(m), String.valueOf(y));
		c.set(Calendar.HOUR_OF_DAY, hora);
		c.set(Calendar.MINUTE, minuto);
		return c;
	}

	/** The rows of one day (key yyyymmdd). */
	java.util.List<TableItem> filas(int clave) {
		java.util.List<TableItem> l = new ArrayList<TableItem>();
		// getData holds an Integer and clave is boxed to Integer, so equals compares the day
		// values.
		for (TableItem i : tabla.getItems()) if (i.getData().equals(clave)) l.add(i);
		return l;
	}

	Color color(int swt) {
		return prog.p.display.getSystemColor(swt);
	}

	String tipo(String clave) {
		return prog.p.mensajes.getString(clave);
	}

	String pestana() throws Exception {
		TabFolder f = Programa.campo(prog.p, "tabFolderClasificador");
		// The text of the selected tab tells which tab a row click led to.
		return f.getSelection()[0].getText();
	}

	@Test
	void cadaDiaDelCursoConSusEventosColoreadosYSusDiasNoLectivos() throws Exception {
		BBDD b = prog.p.bbdd;
		b.insertarEvento(BBDD.idTipoClaustro, dia(2026, 12, 17, 12, 0), "", "", "");
		// The 9:30 appointment is inserted after the 12:00 meeting, so its row coming first shows
		// rows are sorted by hour, not by insertion.
		String cita = b.insertarEvento(BBDD.idTipoCitaConTutores, dia(2026, 12, 17, 9, 30), "", "", "");
		Vector<String> ana = new Vector<String>();
		ana.add(prog.estudiantes.get(0));
		// Linking the first student to the appointment makes the name appear in brackets after the
		// type.
		b.modificarEstudiantesCitaTutor(cita, ana);
		// A null class makes a day off for everyone; claseA makes one for that class only.
		b.insertarDiaNoLectivo(dia(2026, 12, 22, 0, 0), null, "Navidad");
		b.insertarDiaNoLectivo(dia(2026, 12, 23, 0, 0), prog.claseA, "Excursion");
		mostrar();

		// Every course day, in order, from the first to the last.
		Calendar c = (Calendar) Fecha.inicioCurso.clone();
		java.util.List<Integer> dias = new ArrayList<Integer>();
		// A day with several events has several consecutive rows, so only changes of key are
		// collected.
		for (TableItem i : tabla.getItems()) if (dias.isEmpty() || !dias.get(dias.size() - 1).equals(i.getData())) dias.add((Integer) i.getData());
		for (Integer d : dias) {
			// Comparing each key with a counter advanced one day at a time shows no day is skipped
			// or repeated.
			assertEquals(clave(c), d);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertEquals(clave(Fecha.finCurso), dias.get(dias.size() - 1));
		assertEquals(Integer.valueOf(20260901), dias.get(0));

		// Two events in hour order, each in its type's colour.
		java.util.List<TableItem> jueves = filas(20261217);
		assertEquals(2, jueves.size());
		assertEquals("09:30", jueves.get(0).getText(2));
		assertTrue(jueves.get(0).getText(3).startsWith(tipo("AppoimentTutors") + " (Ana, Garcia)"), jueves.get(0).getText(3));
		assertEquals(color(SWT.COLOR_RED), jueves.get(0).getForeground(3));
		assertEquals("12:00", jueves.get(1).getText(2));
		assertEquals(tipo("MeetingTeachers") + " " + BBDD.expOrdinario, jueves.get(1).getText(3));
		assertEquals(color(SWT.COLOR_MAGENTA), jueves.get(1).getForeground(3));
		// Event rows on a teaching day keep a normal background.
		assertNotEquals(color(SWT.COLOR_GRAY), jueves.get(0).getBackground());

		// Whole non-teaching day greyed; one class's day named but not greyed; weekend greyed.
		TableItem navidad = filas(20261222).get(0);
		assertEquals(BBDD.expDiaCompleto + ": Navidad", navidad.getText(1));
		assertEquals(color(SWT.COLOR_GRAY), navidad.getBackground());
		TableItem excursion = filas(20261223).get(0);
		assertEquals("1" + ordinal + "A ESO: Excursion", excursion.getText(1));
		assertNotEquals(color(SWT.COLOR_GRAY), excursion.getBackground());
		TableItem sabado = filas(20261219).get(0);
		assertEquals(color(SWT.COLOR_GRAY), sabado.getBackground());
		// A weekend row has neither non-teaching text nor an event.
		assertEquals("", sabado.getText(1) + sabado.getText(3));
	}

	@Test
	void eventosYMantenimientoMantienenLosDiasAlDia() throws Exception {
		mostrar();
		// New events land on this day: the working date, moved on by diaLaboralOSiguiente.
		int hoy = clave(Fecha.diaLaboralOSiguiente(Fecha.fechaDeTrabajo, false));
		assertEquals("", filas(hoy).get(0).getText(3));
		// Events: a new evaluation session and a new school council appear on the working day.
		Evento ev = prog.p.evento;
		prog.p.seleccionarFicha(prog.p.tituloEventos);
		ev.actualizar();
		ComboConId tipos = Programa.campo(ev, "comboConIdTipo");
		Combo comboTipo = Programa.campo(ev, "comboTipo");
		tipos.seleccionarId("1");
		// Programa.seleccionar fires the combo's selection, so Evento takes the new type before
		// Nuevo is pressed.
		Programa.seleccionar(comboTipo);
		Programa.pulsar(Programa.campo(ev, "buttonNuevo"));
		tipos.seleccionarId("3");
		Programa.seleccionar(comboTipo);
		Programa.pulsar(Programa.campo(ev, "buttonNuevo"));
		java.util.List<TableItem> filas = filas(hoy);
		assertEquals(2, filas.size());
		assertEquals(tipo("Evaluation") + " 1" + ordinal + "A ESO", filas.get(0).getText(3));
		assertEquals(color(SWT.COLOR_GREEN), filas.get(0).getForeground(3));
		assertEquals(tipo("SchoolCouncil") + " " + BBDD.expOrdinario, filas.get(1).getText(3));
		// The type colour is checked on the hour column here, so it applies to column 2 as well as
		// column 3.
		assertEquals(color(SWT.COLOR_DARK_CYAN), filas.get(1).getForeground(2));
		// Deleting the council (selected after New) leaves the session.
		Programa.pulsar(Programa.campo(ev, "buttonBorrar"));
		assertEquals(1, filas(hoy).size());
		assertTrue(filas(hoy).get(0).getText(3).startsWith(tipo("Evaluation")));

		// Maintenance: a new whole non-teaching day greys its day; deleting it clears it.
		Mantenimiento m = prog.p.mantenimiento;
		prog.p.seleccionarFicha(prog.p.tituloMantenimiento);
		m.actualizar();
		Programa.pulsar(Programa.campo(m, "btnDiaNoLectivoNuevo"));
		// The date of the new day is read back in the same yyyymmdd form that filas matches.
		Vector<String> nl = prog.p.bbdd.sqlConsulta("SELECT YEAR(FECHA)*10000+MONTH(FECHA)*100+DAYOFMONTH(FECHA) FROM DIASNOLECTIVOS").get(0);
		int noLectivo = Integer.parseInt(nl.get(0));
		assertEquals(BBDD.expDiaCompleto, filas(noLectivo).get(0).getText(1));
		assertEquals(color(SWT.COLOR_GRAY), filas(noLectivo).get(0).getBackground());
		Programa.pulsar(Programa.campo(m, "btnDiaNoLectivoBorrar"));
		assertEquals(0, prog.p.bbdd.sqlConsulta("SELECT * FROM DIASNOLECTIVOS").size());
		// The row stays after the day is deleted; only its text and grey are removed.
		assertEquals("", filas(noLectivo).get(0).getText(1));
		assertNotEquals(color(SWT.COLOR_GRAY), filas(noLectivo).get(0).getBackground());
	}

	@Test
	void elegirUnEventoLoAbreEnEventos() throws Exception {
		BBDD b = prog.p.bbdd;
		String pasado = b.insertarEvento(BBDD.idTipoETCP, dia(2026, 10, 5, 10, 0), "", "", "");
		String futuro = b.insertarEvento(BBDD.idTipoOtroTipo, dia(2027, 1, 11, 16, 15), "", "", "");
		mostrar();
		ListConId eventos = Programa.campo(prog.p.evento, "listConIdEventos");
		// A day with no event does nothing.
		abrirFila(filas(20261006).get(0));
		assertEquals(prog.p.tituloCalendario, pestana());
		abrirFila(filas(20261005).get(0));
		assertEquals(prog.p.tituloEventos, pestana());
		assertEquals(pasado, eventos.idSeleccionado());
		// Opening the past event leaves the past checkbox on and the type combo at id 0.
		assertTrue(((Button) Programa.campo(prog.p.evento, "checkBoxPasado")).getSelection());
		assertEquals("0", ((ComboConId) Programa.campo(prog.p.evento, "comboConIdTipo")).idSeleccionado());
		mostrar();
		abrirFila(filas(20270111).get(0));
		assertEquals(prog.p.tituloEventos, pestana());
		assertEquals(futuro, eventos.idSeleccionado());
		// After the future event is opened, the Eventos list holds both events.
		assertEquals(2, eventos.numeroElementos().intValue());
	}

	/** Double click (or Return) on a row. */
	void abrirFila(TableItem fila) {
		tabla.setSelection(fila);
		// DefaultSelection is the event SWT sends for a double click or Return; setSelection on
		// its own sends none.
		tabla.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
	}
}
