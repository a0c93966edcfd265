/*
 * Checks Fecha's date rules on a program opened with test data. It covers which days count as
 * working, with days off for every class or for one class only, and which lesson hour a moment
 * falls in or moves to. It also checks how the course start and end follow the configured month,
 * length and year, and that date and time literals make a round trip through HSQLDB. Each test
 * opens its own program and closes it afterwards, and the static course fields are saved before
 * each test and put back after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules of Fecha: working days, lesson times, course bounds, SQL literals. */
public class FechaTest {
	Programa prog;
	BBDD b;
	/**
	 * Course start month, length in months and start year as they were before the test, restored
	 * in cerrar.
	 */
	int mes, meses, agno;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		b = prog.p.bbdd;
		mes = Fecha.MesInicioCurso;
		meses = Fecha.MesesLectivosCurso;
		agno = Fecha.AgnoInicioCurso;
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
		// The course fields are static: the next program must start with the usual course.
		Fecha.MesInicioCurso = mes;
		Fecha.MesesLectivosCurso = meses;
		Fecha.AgnoInicioCurso = agno;
	}

	static Calendar dia(int a, int m, int d, int h, int min) {
		// Takes a 1-based month and subtracts one for Calendar's 0-based months, so dia(2027, 1,
		// 4) is 4 January 2027 at the given hour and minute.
		return new GregorianCalendar(a, m - 1, d, h, min);
	}

	static Calendar dia(int a, int m, int d) {
		return dia(a, m, d, 0, 0);
	}

	static void mismo(Calendar esperado, Calendar real) {
		// Checking for null first turns a missing result into a clear failure instead of an
		// exception in getTime; the comparison is by instant, so calendars that differ only in
		// other settings still match.
		assertNotNull(real);
		assertEquals(esperado.getTime(), real.getTime());
	}

	@Test
	void diaLaboralSaltaFinesDeSemanaYNoLectivosConOSinLosDeLaClase() {
		b.insertarDiaNoLectivo(dia(2027, 1, 1), null, "Ano nuevo");
		b.insertarDiaNoLectivo(dia(2027, 1, 4), prog.claseA, "Salida A");
		// Fecha is told to reload both kinds of day off after the inserts and before any query.
		Fecha.actualizarDiasNoLectivosCompletos();
		Fecha.actualizarDiasNoLectivosClase();
		Calendar sabado = dia(2027, 1, 2, 17, 45);
		Calendar copia = (Calendar) sabado.clone();

		// From Saturday 2 January 2027, Sunday is skipped and Monday 4 is class A's own day off,
		// counted only when the flag is true, so true gives Tuesday 5 and false gives Monday 4;
		// going back, 1 January is off for every class, which leaves Thursday 31 December 2026.
		mismo(dia(2027, 1, 5), Fecha.diaLaboralOSiguiente(sabado, true));
		mismo(dia(2027, 1, 4), Fecha.diaLaboralOSiguiente(sabado, false));
		mismo(dia(2026, 12, 31), Fecha.diaLaboralOAnterior(sabado, false));
		// From Monday 4 with the flag true, Monday itself, the weekend and 1 January are all
		// skipped, landing on 31 December; with false, Monday 4 is kept.
		mismo(dia(2026, 12, 31), Fecha.diaLaboralOAnterior(dia(2027, 1, 4, 9, 0), true));
		mismo(dia(2027, 1, 4), Fecha.diaLaboralOAnterior(dia(2027, 1, 4, 9, 0), false));
		// A working day gives itself, at 00:00.
		mismo(dia(2026, 12, 31), Fecha.diaLaboralOSiguiente(dia(2026, 12, 31, 10, 30), true));
		// None of the calls may change the calendar passed in.
		assertEquals(copia, sabado);

		// With class B working, class A's own day is a working day again.
		MateriaClase.fijarMateriaClaseParaClase(prog.materia, prog.claseB);
		// With class B as the working class, only the weekend lies between Saturday and Monday 4.
		mismo(dia(2027, 1, 4), Fecha.diaLaboralOSiguiente(sabado, true));
		mismo(dia(2027, 1, 4), Fecha.diaLaboralOAnterior(dia(2027, 1, 4), true));
	}

	@Test
	void fechaHoraLaboralCaeEnUnaHoraDeLaMateriaClaseDeTrabajo() {
		// Thursday 17 December 2026; the next Monday is 21 December.
		Calendar jueves = dia(2026, 12, 17, 10, 0);
		// MAT-B has no hours yet.
		MateriaClase.fijarMateriaClase(prog.mcB);
		// The working subject-class has no hour to land on, so the result is null.
		assertNull(Fecha.getFechaHoraLaboralOSiguiente(jueves, true));
		b.insertarUHsiguiente(prog.mcB, String.valueOf(Calendar.MONDAY)); // 09:00-10:00
		mismo(dia(2026, 12, 21, 9, 0), Fecha.getFechaHoraLaboralOSiguiente(jueves, true));
		// Monday 28 December at 09:15 already lies inside the 09:00-10:00 hour, so it comes back
		// unchanged.
		mismo(dia(2026, 12, 28, 9, 15), Fecha.getFechaHoraLaboralOSiguiente(dia(2026, 12, 28, 9, 15), true));

		MateriaClase.fijarMateriaClase(prog.mcA);
		b.insertarDiaNoLectivo(dia(2026, 12, 21), prog.claseA, "Salida A");
		Fecha.actualizarDiasNoLectivosClase();
		// MAT-A meets Monday and Wednesday at 08:00; counting class A's day off on Monday 21, the
		// next hour is Wednesday 23, and without it, Monday 21.
		mismo(dia(2026, 12, 23, 8, 0), Fecha.getFechaHoraLaboralOSiguiente(jueves, true));
		mismo(dia(2026, 12, 21, 8, 0), Fecha.getFechaHoraLaboralOSiguiente(jueves, false));
		// Inside MAT-A's hour it stays; inside MAT-B's it moves on to MAT-A's next one.
		Calendar enClase = dia(2026, 12, 28, 8, 40);
		enClase.set(Calendar.SECOND, 30);
		Calendar r = Fecha.getFechaHoraLaboralOSiguiente(enClase, true);
		// Compared in whole minutes because the result's seconds are not asserted; the next line
		// checks that the input kept its 30 seconds.
		assertEquals(dia(2026, 12, 28, 8, 40).getTimeInMillis() / 60000, r.getTimeInMillis() / 60000);
		assertEquals(30, enClase.get(Calendar.SECOND));
		r = Fecha.getFechaHoraLaboralOSiguiente(dia(2026, 12, 28, 9, 15), true);
		// Monday 28 at 09:15 is outside MAT-A's 08:00-09:00, so the next MAT-A hour is Wednesday
		// 30 at 08:00, and the database maps that moment back to MAT-A and its Wednesday hour.
		mismo(dia(2026, 12, 30, 8, 0), r);
		assertEquals(prog.mcA, b.consultarIdMateriaClaseParaFechaHora(r));
		assertEquals(prog.horas.get(1), b.consultarIdUHoraria(r));
	}

	@Test
	void limitesDelCursoCruzandoElAgno() throws Exception {
		// Each case is the start month as a 0-based Calendar constant, the number of months and
		// the start year.
		int[][] casos = { { Calendar.DECEMBER, 1, 2026 }, { Calendar.SEPTEMBER, 5, 2027 } };
		// The end is the last day of the month reached by adding the length to the start month:
		// December plus 1 ends on 31 January 2027, and September plus 5 ends on 29 February 2028,
		// a leap year.
		Calendar[][] limites = { { dia(2026, 12, 1), dia(2027, 1, 31) }, { dia(2027, 9, 1), dia(2028, 2, 29) } };
		for (int i = 0; i < casos.length; i++) {
			b.sqlEjecuta("UPDATE CONFIGURACION SET MESINICIOCURSO=" + casos[i][0] + ",MESESCURSO=" + casos[i][1]
					+ ",AGNOINICIOCURSO=" + casos[i][2] + ";");
			// As after a restore: the configuration is read and Fecha is started again.
			prog.p.iniciar();
			assertEquals(casos[i][0], Fecha.MesInicioCurso);
			mismo(limites[i][0], Fecha.inicioCurso);
			mismo(limites[i][1], Fecha.finCurso);
		}
	}

	@Test
	void literalesSqlPasanPorHsqldbDeIdaYVuelta() {
		// One date on each side of the new year.
		for (Calendar d : List.of(dia(2026, 12, 31), dia(2027, 1, 5))) {
			String id = b.insertarDiaNoLectivo(d, null, "x");
			Vector<String> f = b.sqlConsulta("SELECT DAYOFMONTH(FECHA),MONTH(FECHA),YEAR(FECHA) FROM DIASNOLECTIVOS WHERE ID=" + id).get(0);
			// Day, month and year read back through HSQLDB functions rebuild the same date through
			// Fecha.fecha, and the literal from bbddSoloDia finds the same row again.
			mismo(d, Fecha.fecha(f.get(0), f.get(1), f.get(2)));
			assertEquals(List.of(List.of(id)),
					b.sqlConsulta("SELECT ID FROM DIASNOLECTIVOS WHERE FECHA='" + Fecha.bbddSoloDia(d) + "'"));
		}
		String uh = prog.horas.get(0);
		// The hour becomes Monday 09:05 to 15:30.
		b.modificarUH(uh, String.valueOf(Calendar.MONDAY), prog.mcA, "9", "5", "15", "30");
		assertEquals(List.of(List.of("9", "5", "15", "30")),
				b.sqlConsulta("SELECT HOUR(INICIO),MINUTE(INICIO),HOUR(FIN),MINUTE(FIN) FROM UH_SEMANA WHERE ID=" + uh));
		assertEquals(List.of(List.of(uh)),
				b.sqlConsulta("SELECT ID FROM UH_SEMANA WHERE INICIO='" + Fecha.bbddSoloHora(Fecha.hora(9, 5)) + "'"));
		// On Monday 21 December 2026, 15:29 is inside the hour but 15:30 is not, so the end time
		// is exclusive.
		assertEquals(uh, b.consultarIdUHoraria(dia(2026, 12, 21, 15, 29)));
		assertNull(b.consultarIdUHoraria(dia(2026, 12, 21, 15, 30)));
	}
}
