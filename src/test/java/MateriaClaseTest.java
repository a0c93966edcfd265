import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules of the working subject-class: which pair each fijar* picks, start-up, teaching minutes. */
public class MateriaClaseTest {
	Programa prog;
	BBDD b;
	// Level 2: class C with subject FIS (one partial); level 3: class D with no subject.
	String nivel2, claseC, fis, mcC, nivel3, claseD;

	@BeforeEach
	void abrir() throws Exception {
		prog = Programa.abrir().datos();
		b = prog.p.bbdd;
		nivel2 = b.insertarNivel(prog.titulo, "2");
		claseC = b.insertarClase(nivel2, "C");
		fis = b.insertarMateria(nivel2, "FIS", "Fisica");
		mcC = b.consultarIdMateriaClase(fis, claseC).get(0);
		b.insertarParcial(fis, Fecha.inicioCurso, Fecha.finCurso);
		nivel3 = b.insertarNivel(prog.titulo, "3");
		claseD = b.insertarClase(nivel3, "D");
	}

	@AfterEach
	void cerrar() {
		prog.cerrar();
	}

	static Calendar dia(int a, int m, int d, int h, int min) {
		return new GregorianCalendar(a, m - 1, d, h, min);
	}

	/** The working ids and the number of partials defined for the working subject. */
	static void trabajo(String mc, String materia, String clase, String nivel, int parciales) {
		assertEquals(mc, MateriaClase.getIdMateriaClaseDeTrabajo(), "materia-clase");
		assertEquals(materia, MateriaClase.getIdMateriaDeTrabajo(), "materia");
		assertEquals(clase, MateriaClase.getIdClaseDeTrabajo(), "clase");
		assertEquals(nivel, MateriaClase.getIdNivelDeTrabajo(), "nivel");
		assertEquals(parciales, Parcial.numeroParciales(), "parciales");
	}

	@Test
	void paraMateriaGanaLaMateria() {
		MateriaClase.fijarMateriaClaseParaMateria(prog.materia, prog.claseB);
		trabajo(prog.mcB, prog.materia, prog.claseB, prog.nivel, 2);
		// FIS is not taught in A: the class follows the subject.
		MateriaClase.fijarMateriaClaseParaMateria(fis, prog.claseA);
		trabajo(mcC, fis, claseC, nivel2, 1);
		assertEquals(Fecha.inicioCurso.getTime(), Parcial.getFechaInicioParcial(1).getTime());
		MateriaClase.fijarMateriaClaseParaMateria(prog.materia, null);
		String clase = MateriaClase.getIdClaseDeTrabajo();
		assertTrue(clase.equals(prog.claseA) || clase.equals(prog.claseB), clase);
		trabajo(MateriaClase.getIdMateriaClase(prog.materia, clase), prog.materia, clase, prog.nivel, 2);
		// No subject: the class given is kept, the level stays.
		MateriaClase.fijarMateriaClaseParaMateria(null, claseC);
		trabajo(null, null, claseC, prog.nivel, 0);
	}

	@Test
	void paraClaseGanaLaClase() {
		MateriaClase.fijarMateriaClaseParaClase(fis, prog.claseA);
		trabajo(prog.mcA, prog.materia, prog.claseA, prog.nivel, 2);
		MateriaClase.fijarMateriaClaseParaClase(null, claseC);
		trabajo(mcC, fis, claseC, nivel2, 1);
		// A class with no subject: still the working class, with its own level.
		MateriaClase.fijarMateriaClaseParaClase(prog.materia, claseD);
		trabajo(null, null, claseD, nivel3, 0);
		// No class: the subject given, with its level.
		MateriaClase.fijarMateriaClaseParaClase(fis, null);
		trabajo(null, fis, null, nivel2, 1);
	}

	@Test
	void inicializarEligeLaQueSeImparteEnLaFechaDeTrabajoOLaPrimera() {
		b.insertarUHsiguiente(prog.mcB, String.valueOf(Calendar.MONDAY)); // 09:00-10:00
		MateriaClase.fijarMateriaClaseParaMateria(null, null);
		Fecha.fechaDeTrabajo = dia(2026, 12, 21, 9, 30);
		MateriaClase.inicializar();
		trabajo(prog.mcB, prog.materia, prog.claseB, prog.nivel, 2);
		MateriaClase.fijarMateriaClase(mcC);
		// Thursday: nothing is taught, so the first subject-class.
		Fecha.fechaDeTrabajo = dia(2026, 12, 17, 12, 0);
		MateriaClase.inicializar();
		trabajo(prog.mcA, prog.materia, prog.claseA, prog.nivel, 2);
	}

	@Test
	void minutosDeClaseEnDiasLectivosEntreParciales() {
		// P = Mon 4 Jan .. Wed 13 Jan 2027; MAT-A: Monday 08:00-09:00, Wednesday 10:00-11:30.
		b.modificarParcial(prog.parcial1, dia(2027, 1, 4, 0, 0), dia(2027, 1, 10, 0, 0));
		b.modificarParcial(prog.parcial2, dia(2027, 1, 11, 0, 0), dia(2027, 1, 13, 0, 0));
		b.modificarUH(prog.horas.get(1), String.valueOf(Calendar.WEDNESDAY), prog.mcA, "10", "0", "11", "30");
		MateriaClase.fijarMateriaClase(prog.mcA);
		assertEquals(300, MateriaClase.disponibleMateriaClase(null));

		b.insertarDiaNoLectivo(dia(2027, 1, 6, 0, 0), null, "Reyes");
		b.insertarDiaNoLectivo(dia(2027, 1, 11, 0, 0), prog.claseA, "Salida A");
		b.insertarDiaNoLectivo(dia(2027, 1, 13, 0, 0), prog.claseB, "Salida B");
		Fecha.actualizarDiasNoLectivosCompletos();
		Fecha.actualizarDiasNoLectivosClase();
		// Left: Monday 4 (60) and Wednesday 13 (90).
		assertEquals(150, MateriaClase.disponibleMateriaClase(null));
		assertEquals(0, MateriaClase.llevaMateriaClase(dia(2027, 1, 1, 12, 0)));
		assertEquals(60, MateriaClase.llevaMateriaClase(dia(2027, 1, 11, 8, 30)));
		Calendar enClase = dia(2027, 1, 13, 10, 30);
		assertEquals(90, MateriaClase.llevaMateriaClase(enClase));
		assertEquals(60, MateriaClase.disponibleMateriaClase(enClase));
		assertEquals(150, MateriaClase.llevaMateriaClase(dia(2027, 2, 1, 12, 0)));

		assertEquals(dia(2027, 1, 4, 8, 0).getTime(), MateriaClase.fechaDuracionMateriaClase(0).getTime());
		assertEquals(dia(2027, 1, 4, 8, 59).getTime(), MateriaClase.fechaDuracionMateriaClase(59).getTime());
		assertEquals(dia(2027, 1, 13, 10, 0).getTime(), MateriaClase.fechaDuracionMateriaClase(60).getTime());
		assertEquals(dia(2027, 1, 13, 11, 29).getTime(), MateriaClase.fechaDuracionMateriaClase(149).getTime());
		assertNull(MateriaClase.fechaDuracionMateriaClase(150));

		// A subject-class with no hours counts nothing.
		MateriaClase.fijarMateriaClase(prog.mcB);
		assertEquals(0, MateriaClase.disponibleMateriaClase(null));
		assertEquals(0, MateriaClase.llevaMateriaClase(enClase));
		assertNull(MateriaClase.fechaDuracionMateriaClase(0));
	}
}
